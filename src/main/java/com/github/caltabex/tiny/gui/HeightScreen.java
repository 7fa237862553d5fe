/*
 * Builds a client screen for editing heights: a slider and checkbox write the local player's own
 * height and dwarf flag into HeightConfig as they change, a search box filters the list of other
 * online players, and, when the shared server is usable, a checkbox toggles server mode and a
 * button triggers a sync. Because the widgets write HeightConfig live, the screen takes a snapshot
 * of the own values on construction so that Cancel or Escape can put them back before saving. Save
 * & Quit saves the config and, in server mode, pushes the own height. Both exits return to the
 * parent screen.
 */
package com.github.caltabex.tiny.gui;

import com.github.caltabex.tiny.config.HeightConfig;
import com.github.caltabex.tiny.server.ServerConfig;
import com.github.caltabex.tiny.server.ServerSync;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class HeightScreen extends Screen {

    private final Screen parent;

    /**
     * The snapshot is taken in the constructor rather than in init, so re-running init does not
     * change what Cancel restores.
     */
    private final float originalOwnHeight;
    private final boolean originalOwnDwarf;

    private HeightSlider ownSlider;
    private Checkbox ownDwarfBox;
    /**
     * The server-mode box and the refresh button stay null unless the player was eligible for the
     * shared server, and tick relies on that null check.
     */
    private Checkbox serverModeBox;
    private Button refreshButton;
    private EditBox search;
    private PlayerHeightList list;

    public HeightScreen(Screen parent) {
        super(Component.literal("Tiny"));
        this.parent = parent;

        this.originalOwnHeight = HeightConfig.ownHeight;
        this.originalOwnDwarf = HeightConfig.ownDwarf;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;

        // The slider and the dwarf box share the row at y 24: the slider spans centerX-160 to
        // centerX+40, and the checkbox starts at centerX+50.
        this.ownSlider = this.addRenderableWidget(
                new HeightSlider(
                        centerX - 160,
                        24,
                        200,
                        20,
                        "Your Height",
                        HeightConfig.ownHeight,
                        HeightConfig::setOwnHeight));

        this.ownDwarfBox =
                this.addRenderableWidget(
                        Checkbox.builder(Component.literal("Dwarf Mode"), this.font)
                                .pos(centerX + 50, 26)
                                .maxWidth(110)
                                .selected(HeightConfig.ownDwarf)
                                .onValueChange(
                                        (box, selected) -> HeightConfig.setOwnDwarf(selected))
                                .build());

        this.search =
                this.addRenderableWidget(
                        new EditBox(
                                this.font,
                                centerX - 100,
                                54,
                                200,
                                20,
                                Component.literal("Search")));
        this.search.setHint(Component.literal("Search players..."));
        // Every edit of the search text re-filters the list using the new text.
        this.search.setResponder(this::refreshList);

        int listY0 = 80;
        Minecraft mc = Minecraft.getInstance();
        // The server row appears only when the shared server is configured, a world is loaded, and
        // the account's profile id passes ServerConfig's premium check.
        boolean serverEligible =
                ServerConfig.isConfigured()
                        && mc.player != null
                        && ServerConfig.isPremiumUuid(mc.getUser().getProfileId());
        if (serverEligible) {
            this.serverModeBox =
                    this.addRenderableWidget(
                            Checkbox.builder(Component.literal("Use Shared Server"), this.font)
                                    .pos(centerX - 160, 80)
                                    .maxWidth(150)
                                    .selected(HeightConfig.serverMode)
                                    .onValueChange(
                                            (box, selected) ->
                                                    HeightConfig.setServerMode(selected))
                                    .build());
            this.refreshButton =
                    this.addRenderableWidget(
                            Button.builder(Component.literal("Refresh"), b -> onRefresh())
                                    .bounds(centerX + 10, 80, 100, 20)
                                    .build());
            // Pushes the player list down to make room for the row above
            listY0 = 106;
        }

        // The height leaves 40 pixels below the list for the buttons at height-28. For example,
        // with listY0 at 80 on a screen 240 pixels high, the list is 120 pixels tall.
        this.list =
                this.addRenderableWidget(
                        new PlayerHeightList(
                                Minecraft.getInstance(),
                                this.width - 40,
                                this.height - listY0 - 40,
                                listY0,
                                24));
        this.list.setX(20);

        // The list is filled once with an empty query, which every name contains, because nothing
        // has been typed yet.
        this.refreshList("");

        this.addRenderableWidget(
                Button.builder(Component.literal("Cancel"), b -> this.onCancel())
                        .bounds(centerX - 105, this.height - 28, 100, 20)
                        .build());

        this.addRenderableWidget(
                Button.builder(Component.literal("Save & Quit"), b -> this.onSaveAndQuit())
                        .bounds(centerX + 5, this.height - 28, 100, 20)
                        .build());
    }

    /**
     * Rebuilds the rows from the connection's online players: it drops the local player by profile
     * id, keeps names that contain the query regardless of case, and sorts them by name ignoring
     * case. For example, the query "Al" keeps "alex" and "Sally", listed in that order. With no
     * connection, the list is emptied instead.
     */
    private void refreshList(String query) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.getConnection() == null) {
            this.list.setPlayers(List.of());
            return;
        }

        String needle = query.toLowerCase();
        List<PlayerInfo> filtered =
                mc
                        .getConnection()
                        .getOnlinePlayers()
                        .stream()
                        .filter(
                                info ->
                                        mc.player == null
                                                || !info.getProfile()
                                                        .id()
                                                        .equals(mc.player.getGameProfile().id()))
                        .filter(
                                info ->
                                        info.getProfile().name().toLowerCase().contains(needle))
                        .sorted(
                                (a, b) ->
                                        a
                                                .getProfile()
                                                .name()
                                                .compareToIgnoreCase(b.getProfile().name()))
                        .toList();

        this.list.setPlayers(filtered);
    }

    @Override
    public void extractRenderState(
            GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The translucent dark backdrop is drawn first, so the widgets that super draws and the
        // title drawn last sit on top of it.
        g.fill(0, 0, this.width, this.height, 0xC0101010);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
    }

    /**
     * Puts back only the own height and dwarf flag captured in the constructor, then saves so that
     * the restored values replace whatever the widgets wrote.
     */
    private void onCancel() {
        HeightConfig.ownHeight = this.originalOwnHeight;
        HeightConfig.ownDwarf = this.originalOwnDwarf;
        HeightConfig.save();
        Minecraft.getInstance().gui.setScreen(this.parent);
    }

    /**
     * The widgets have already written the values into HeightConfig, so saving stores them as they
     * stand. The push happens only in server mode and only while a player is in the world.
     */
    private void onSaveAndQuit() {
        HeightConfig.save();
        if (HeightConfig.serverMode) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                ServerSync.pushOwnHeight(
                        mc.getUser().getProfileId(),
                        HeightConfig.ownHeight,
                        HeightConfig.ownDwarf,
                        true);
            }
        }
        Minecraft.getInstance().gui.setScreen(this.parent);
    }

    @Override
    public void onClose() {
        // Closing with Escape behaves like Cancel and reverts the own edits.
        this.onCancel();
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Each tick re-reads the cooldown. The button is disabled while the cooldown is positive,
        // and its label counts whole seconds rounded up, so 1500 shows "Refresh (2s)" and 1 shows
        // "Refresh (1s)".
        if (this.refreshButton != null) {
            long remaining = ServerSync.refreshCooldownRemaining();
            this.refreshButton.active = remaining <= 0;
            this.refreshButton.setMessage(
                    Component.literal(
                            remaining <= 0
                                    ? "Refresh"
                                    : "Refresh (" + ((remaining + 999) / 1000) + "s)"));
        }
    }

    /**
     * Starts a sync for the account's profile id with two callbacks. One posts a still-loading
     * notice. The other rebuilds the list and reports the result in green on success or red on
     * failure.
     */
    private void onRefresh() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        ServerSync.refresh(
                mc.getUser().getProfileId(),
                () ->
                        mc.schedule(
                                () -> {
                                    // Both callbacks run their work through mc.schedule on the
                                    // client thread, and they read the player again because it may
                                    // be gone by then.
                                    LocalPlayer current = Minecraft.getInstance().player;
                                    if (current != null) {
                                        current.sendSystemMessage(
                                                Component.literal(
                                                        "§e[Tiny] Still loading data, this might take a moment..."));
                                    }
                                }),
                result ->
                        mc.schedule(
                                () -> {
                                    // The list is rebuilt with the text still in the search box,
                                    // so the user's filter is kept.
                                    this.refreshList(this.search.getValue());

                                    LocalPlayer current = Minecraft.getInstance().player;
                                    if (current != null) {
                                        current.sendSystemMessage(
                                                Component.literal(
                                                        (result.success()
                                                                        ? "§a[Tiny] "
                                                                        : "§c[Tiny] ")
                                                                + result.message()));
                                    }
                                }));
    }
}
