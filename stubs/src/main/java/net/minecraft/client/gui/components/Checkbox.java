// Stand-in for the Minecraft client (stubs/): a checkbox; a click toggles it and calls back.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean selected);
    }

    private boolean selected;
    private final OnValueChange onValueChange;

    private Checkbox(Builder builder) {
        super(builder.x, builder.y, builder.maxWidth, 17, builder.message);
        this.selected = builder.selected;
        this.onValueChange = builder.onValueChange;
    }

    /**
     * The font is ignored here; the game uses it to size the box and label.
     */
    public static Builder builder(Component message, Font font) {
        return new Builder(message);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Toggles even when active is false; the game ignores clicks on an inactive checkbox.
        selected = !selected;
        onValueChange.onValueChange(this, selected);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.text(Minecraft.getInstance().font, (selected ? "[x] " : "[ ] ") + getMessage().getString(), x, y + 4, 0xFFFFFFFF);
    }

    public static class Builder {
        private final Component message;
        private int x;
        private int y;
        private int maxWidth;
        private boolean selected;
        private OnValueChange onValueChange = (checkbox, selected) -> {};

        private Builder(Component message) {
            this.message = message;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(this);
        }
    }
}
