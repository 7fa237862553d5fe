// Stand-in for the Minecraft client (stubs/): a mouse button press, drag or release at a position.
package net.minecraft.client.input;

/**
 * Unlike the game's event, this carries no button or modifiers, only the position.
 */
public record MouseButtonEvent(double x, double y) {}
