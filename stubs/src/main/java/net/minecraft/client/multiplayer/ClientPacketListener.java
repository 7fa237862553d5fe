// Stand-in for the Minecraft client (stubs/): the connection to a server, with its tab list.
package net.minecraft.client.multiplayer;

import java.util.Collection;

public class ClientPacketListener {

    private final Collection<PlayerInfo> onlinePlayers;

    public ClientPacketListener(Collection<PlayerInfo> onlinePlayers) {
        this.onlinePlayers = onlinePlayers;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return onlinePlayers;
    }
}
