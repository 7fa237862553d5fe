// Stand-in for the Minecraft client (stubs/): keeps the texts a screen draws, with their positions,
// for the console; fills draw nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {

    private final List<String> texts = new ArrayList<>();

    public List<String> texts() {
        return texts;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    /** Text whose colour has zero alpha is not drawn. */
    public void text(Font font, String text, int x, int y, int color) {
        if (color >>> 24 == 0) return;
        texts.add("\"" + text + "\" at " + x + "," + y);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        // This records x as given, while the game shifts the text left by half its width.
        text(font, text.getString(), x, y, color);
    }
}
