// Stand-in for Minecraft (stubs/): an entity with a player model.
package net.minecraft.world.entity;

public abstract class Avatar extends Entity {
    protected Avatar(int id) {
        super(id);
    }
}
