// Stand-in for the Minecraft client (stubs/): a player in the client's world.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Avatar;

public abstract class AbstractClientPlayer extends Avatar {

    private final GameProfile profile;

    protected AbstractClientPlayer(int id, GameProfile profile) {
        super(id);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }
}
