// Stand-in for the Minecraft client (stubs/): holds the open screen, sized 427 x 240.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {

    private Screen screen;

    /** Opens the screen, laid out anew; null closes the open one. */
    public void setScreen(Screen screen) {
        // Unlike Minecraft.setScreen, this does not call removed() on the screen it replaces.
        this.screen = screen;
        if (screen != null) {
            screen.init(427, 240);
        }
    }

    public Screen screen() {
        return screen;
    }
}
