/*
 * Shows one row per player with the face, name, current height and dwarf marker, plus a hand-drawn
 * slider and checkbox that write that player's height and dwarf flag into HeightConfig by profile
 * id. Rows read HeightConfig on every frame rather than caching the values, so changes show at
 * once. When server mode is on, the controls are dimmed, and clicks and drags go to the default
 * list handling instead of editing.
 */
package com.github.caltabex.tiny.gui;

import com.github.caltabex.tiny.config.HeightConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

class PlayerHeightList extends ObjectSelectionList<PlayerHeightList.Row> {

    PlayerHeightList(Minecraft minecraft, int w, int h, int y0, int itemHeight) {
        super(minecraft, w, h, y0, itemHeight);
    }

    /**
     * Replaces every row, so a drag in progress on an old row ends along with that row.
     */
    void setPlayers(List<PlayerInfo> players) {
        this.replaceEntries(players.stream().map(Row::new).toList());
    }

    static class Row extends ObjectSelectionList.Entry<Row> {

        // Total slider track width
        private static final int SLIDER_WIDTH = 70;
        /**
         * The handle travels the track width minus this width, so at MAX the handle ends flush
         * with the track's right edge.
         */
        private static final int HANDLE_WIDTH = 6;
        private static final int CHECKBOX_SIZE = 12;

        private final PlayerInfo info;
        /**
         * Set by a press on the track and cleared on any release, so a drag moves the height only
         * when the drag began on this row's slider.
         */
        private boolean draggingSlider = false;

        Row(PlayerInfo info) {
            this.info = info;
        }

        /**
         * The layout is right-aligned: an 8 px margin, the checkbox, an 8 px gap, then the 70 px
         * track. For a row at x 20 with width 300, the track spans 222–292 and the checkbox spans
         * 300–312.
         */
        private int sliderX() {
            return this.getX() + this.getWidth() - 8 - CHECKBOX_SIZE - 8 - SLIDER_WIDTH;
        }

        private int checkboxX() {
            return this.getX() + this.getWidth() - 8 - CHECKBOX_SIZE;
        }

        /**
         * Converts mouse x into a fraction of the track and clamps it to 0–1, so dragging past
         * either end pins the height at MIN or MAX. A mouse at sliderX()+35 gives 0.5, which is
         * the midpoint height.
         */
        private void updateFromMouse(double mouseX) {
            double t = (mouseX - this.sliderX()) / SLIDER_WIDTH;
            t = Math.max(0, Math.min(1, t));

            // Scale from 0.5x to 2x
            float value = (float) (HeightConfig.MIN + t * (HeightConfig.MAX - HeightConfig.MIN));
            HeightConfig.setOtherHeight(this.info.getProfile().id(), value);
        }

        @Override
        public void extractContent(
                GuiGraphicsExtractor g,
                int mouseX,
                int mouseY,
                boolean hovered,
                float partialTick) {

            if (hovered) {
                g.fill(
                        this.getX(),
                        this.getY(),
                        this.getX() + this.getWidth(),
                        this.getY() + this.getHeight(),
                        0x20FFFFFF);
            }

            PlayerFaceExtractor.extractRenderState(
                    g, this.info.getSkin(), this.getContentX(), this.getContentY(), 16);

            UUID uuid = this.info.getProfile().id();
            float h = HeightConfig.heightFor(uuid);
            boolean dwarf = HeightConfig.dwarfFor(uuid);
            // Server mode only changes the colours here; the mouse handlers do the actual locking.
            boolean locked = HeightConfig.serverMode;

            String lineText =
                    info.getProfile().name()
                            + "  "
                            + String.format("%.2fx", h)
                            + (dwarf ? " D" : "");
            g.text(
                    Minecraft.getInstance().font,
                    lineText,
                    this.getContentX() + 20,
                    this.getContentY() + 4,
                    0xFFFFFFFF);

            // Slider
            int trackY = this.getY() + this.getHeight() / 2 - 1;
            // The track is a bar 2 pixels tall, centred vertically through trackY.
            g.fill(
                    this.sliderX(),
                    trackY,
                    this.sliderX() + SLIDER_WIDTH,
                    trackY + 2,
                    locked ? 0xFF555555 : 0xFFAAAAAA);

            double t = (h - HeightConfig.MIN) / (HeightConfig.MAX - HeightConfig.MIN);
            // The handle offset uses the 64 px of handle travel, while updateFromMouse uses the
            // full 70 px, so a t of 0.5 places the handle at sliderX()+32.
            int handleX = this.sliderX() + (int) (t * (SLIDER_WIDTH - HANDLE_WIDTH));
            g.fill(
                    handleX,
                    this.getY() + 3,
                    handleX + HANDLE_WIDTH,
                    this.getY() + this.getHeight() - 3,
                    locked ? 0xFF888888 : 0xFFFFFFFF);

            // Checkbox
            int boxX = this.checkboxX();
            // Subtracting half of CHECKBOX_SIZE centres the 12 px box vertically in the row.
            int boxY = this.getY() + this.getHeight() / 2 - 6;
            g.fill(
                    boxX,
                    boxY,
                    boxX + CHECKBOX_SIZE,
                    boxY + CHECKBOX_SIZE,
                    0xFF000000);
            // Insetting the fill by one pixel leaves a black border. The fill is bright green for
            // a dwarf, darker green for a dwarf while locked, and grey otherwise.
            g.fill(
                    boxX + 1,
                    boxY + 1,
                    boxX + CHECKBOX_SIZE - 1,
                    boxY + CHECKBOX_SIZE - 1,
                    dwarf ? (locked ? 0xFF338833 : 0xFF55FF55) : 0xFF555555);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {

            // In server mode, edits are refused by passing the click straight to the default entry
            // handling.
            if (HeightConfig.serverMode) return super.mouseClicked(event, doubleClick);

            int boxX = this.checkboxX();
            int boxY = this.getY() + this.getHeight() / 2 - 6;

            // The checkbox is tested before the slider. A hit flips the stored dwarf flag for this
            // player's id.
            if (event.x() >= boxX
                    && event.x() <= boxX + CHECKBOX_SIZE
                    && event.y() >= boxY
                    && event.y() <= boxY + CHECKBOX_SIZE) {

                UUID uuid = this.info.getProfile().id();
                HeightConfig.setOtherDwarf(uuid, !HeightConfig.dwarfFor(uuid));
                return true;
            }

            // A press anywhere across the track's width and the row's full height starts a drag
            // and sets the height immediately.
            if (event.x() >= this.sliderX()
                    && event.x() <= this.sliderX() + SLIDER_WIDTH
                    && event.y() >= this.getY()
                    && event.y() <= this.getY() + this.getHeight()) {
                this.draggingSlider = true;
                this.updateFromMouse(event.x());
                return true;
            }
            return super.mouseClicked(event, doubleClick);
        }

        @Override
        public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
            if (HeightConfig.serverMode) return super.mouseDragged(event, dragX, dragY);
            if (this.draggingSlider) {
                this.updateFromMouse(event.x());
                return true;
            }

            return super.mouseDragged(event, dragX, dragY);
        }

        @Override
        public boolean mouseReleased(MouseButtonEvent event) {
            // Cleared on every release, even when the release lands outside this row.
            this.draggingSlider = false;
            return super.mouseReleased(event);
        }

        @Override
        public Component getNarration() {
            return Component.literal(this.info.getProfile().name());
        }
    }
}
