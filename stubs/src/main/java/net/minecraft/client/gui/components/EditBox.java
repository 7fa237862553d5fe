// Stand-in for the Minecraft client (stubs/): a text field; a click focuses it, each typed character
// calls the responder with the new text.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {

    private String value = "";
    private Component hint = Component.empty();
    private Consumer<String> responder = value -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return true;
    }

    @Override
    public boolean charTyped(char character) {
        // Appends any character with no focus check or cap; the game inserts at the cursor,
        // filters characters and caps at 32.
        value += character;
        responder.accept(value);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.text(Minecraft.getInstance().font, value.isEmpty() ? hint.getString() : value, x + 4, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
