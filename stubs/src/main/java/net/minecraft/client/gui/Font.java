// Stand-in for the Minecraft client (stubs/): the text font; the stand-in measures and draws no glyphs.
package net.minecraft.client.gui;

public class Font {}
