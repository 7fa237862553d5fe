// Stand-in for the Minecraft client (stubs/): a tab list entry.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {

    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return new PlayerSkin();
    }
}
