// Stand-in for the Minecraft client (stubs/): a slider whose value, 0 to 1, follows the mouse's x.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {

    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
        return true;
    }

    private void setValueFromMouse(double mouseX) {
        // Maps the whole width onto 0 to 1; the game insets the track 4 pixels per side.
        value = Math.max(0, Math.min(1, (mouseX - x) / width));
        updateMessage();
        applyValue();
    }
}
