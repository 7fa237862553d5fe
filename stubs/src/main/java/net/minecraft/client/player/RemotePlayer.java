// Stand-in for the Minecraft client (stubs/): another player in the client's world.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(int id, GameProfile profile) {
        super(id, profile);
    }
}
