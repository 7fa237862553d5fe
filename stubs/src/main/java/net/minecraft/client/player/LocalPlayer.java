// Stand-in for the Minecraft client (stubs/): the signed-in player; system messages print on the console.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {

    public LocalPlayer(int id, GameProfile profile) {
        super(id, profile);
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().console.println(message.getString());
    }
}
