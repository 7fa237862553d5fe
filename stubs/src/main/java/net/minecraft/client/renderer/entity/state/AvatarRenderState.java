// Stand-in for Minecraft's renderer (stubs/): what a player model is drawn from.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.phys.Vec3;

public class AvatarRenderState {
    public int id;
    public Vec3 nameTagAttachment;
}
