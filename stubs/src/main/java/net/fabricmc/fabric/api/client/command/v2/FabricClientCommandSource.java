// Stand-in for Fabric API (stubs/): a client command's source; its messages print on the console.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {

    public void sendFeedback(Component message) {
        Minecraft.getInstance().console.println(message.getString());
    }

    public void sendError(Component message) {
        // Prints like feedback, without the red Fabric gives errors.
        Minecraft.getInstance().console.println(message.getString());
    }
}
