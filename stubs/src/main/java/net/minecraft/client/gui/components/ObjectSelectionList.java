// Stand-in for the Minecraft client (stubs/): a list of rows laid out from its top, one item height
// each; a click goes to the row under the mouse, drags and the release to the row being dragged.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {

    private final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E dragged;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected void replaceEntries(Collection<E> entries) {
        children.clear();
        children.addAll(entries);
    }

    /**
     * Rows sit at fixed places with no scrolling; lists in the game scroll and shift rows by the
     * scroll amount.
     */
    private List<E> laidOut() {
        for (int i = 0; i < children.size(); i++) {
            Entry<E> entry = children.get(i);
            entry.x = x;
            entry.y = y + i * itemHeight;
            entry.width = width;
            entry.height = itemHeight;
        }
        return children;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (E entry : laidOut()) {
            if (entry.isMouseOver(event.x(), event.y())) {
                // The clicked row is only tracked for drags here; in the game a handled click also
                // makes that row the selected one.
                dragged = entry;
                return entry.mouseClicked(event, doubleClick);
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return dragged != null && dragged.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        E released = dragged;
        dragged = null;
        return released != null && released.mouseReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (E entry : laidOut()) {
            entry.extractContent(g, mouseX, mouseY, entry.isMouseOver(mouseX, mouseY), partialTick);
        }
    }

    public abstract static class Entry<E extends Entry<E>> {

        private int x;
        private int y;
        private int width;
        private int height;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getContentX() {
            return x + 2;
        }

        public int getContentY() {
            return y + 2;
        }

        boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        public abstract void extractContent(
                GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }

        public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
            return false;
        }

        public boolean mouseReleased(MouseButtonEvent event) {
            return false;
        }

        public abstract Component getNarration();
    }
}
