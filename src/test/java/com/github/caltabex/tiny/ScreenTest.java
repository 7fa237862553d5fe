/*
 * Drives the height screen with clicks, drags, typed text and Esc at the layout given in the class
 * comment, and checks the printed widget text and the saved file. The Game and its config are
 * shared across tests, so values such as ownHeight and ownDwarf are read before they are changed.
 * A @BeforeEach closes any open screen so that each test opens its own. The last tests check that
 * Cancel and Esc undo your own edits while Save & Quit keeps them, and that opening through Mod
 * Menu keeps the open screen as the parent.
 */
package com.github.caltabex.tiny;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.caltabex.tiny.config.HeightConfig;
import com.github.caltabex.tiny.gui.HeightScreen;
import com.google.gson.JsonObject;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/**
 * The screen at 427 x 240 for an unpaid account: own slider x 53-253 y 24, Dwarf Mode x 263 y 26,
 * search x 113 y 54, rows from y 80, 24 high (slider x 309-379, dwarf box x 387-399), Cancel x 108
 * y 212, Save & Quit x 218 y 212.
 */
class ScreenTest {

    @TempDir
    static Path dir;
    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game(dir, Launcher.offlineId("Steve"));
    }

    @BeforeEach
    void closeScreen() {
        // Without this, a screen left open by one test would take the next test's clicks.
        Minecraft.getInstance().gui.setScreen(null);
    }

    private static Screen screen() {
        // Returns null when no screen is open; the closing tests rely on this.
        return Minecraft.getInstance().gui.screen();
    }

    @Test
    void tinyOpensTheHeightScreen() {
        String shown = game.run("/tiny");
        // The label prints your own height with two decimals, so it is compared against the live
        // value.
        assertTrue(shown.contains(String.format("\"Your Height: %.2fx\"", HeightConfig.ownHeight)), shown);
        assertTrue(shown.contains("Dwarf Mode\"") && shown.contains("\"Search players...\""), shown);
        // The title is centred: 213 is half the 427-wide screen, rounded down.
        assertTrue(shown.contains("\"Tiny\" at 213,8"), shown);
        assertTrue(shown.contains("\"Alice  ") && shown.contains("\"Bob  "), shown);
        // Your own player gets no row, and the shared-server box is hidden for an unpaid account.
        assertFalse(shown.contains("Steve") || shown.contains("Use Shared Server"), shown);
    }

    @Test
    void ownSliderAndDwarfBoxSetAndSaveOwnValues() throws Exception {
        game.run("/tiny config");
        // x 153 is the middle of the slider's 53-253 span, and halfway between 0.5 and 2.0 is
        // 1.25. The value is saved at once.
        assertTrue(game.run("click 153 30").contains("\"Your Height: 1.25x\""));
        assertEquals(1.25f, game.saved().get("ownHeight").getAsFloat());
        boolean dwarf = HeightConfig.ownDwarf;
        // x 270 hits the Dwarf Mode box at x 263. The check expects the value read before the
        // click, flipped.
        game.run("click 270 30");
        assertEquals(!dwarf, game.saved().get("ownDwarf").getAsBoolean());
    }

    @Test
    void searchFiltersThePlayerList() {
        game.run("/tiny");
        // This point lies in the search field at x 113 y 54 and gives it focus before typing.
        game.run("click 150 60");
        String shown = game.run("type al");
        assertTrue(shown.contains("\"Alice  "), shown);
        assertFalse(shown.contains("\"Bob  "), shown);
    }

    @Test
    void rowDwarfBoxAndSliderEditThatPlayer() throws Exception {
        game.run("/tiny");
        // Rows start at y 80 and are 24 high, so y 92 is the middle of the first row, Alice's. x
        // 393 falls inside her dwarf box at 387-399.
        game.run("click 393 92");
        // x 344 is the middle of the row slider's 309-379 span, giving 1.25x. The D shows that the
        // previous click set dwarf mode.
        assertTrue(game.run("click 344 92").contains("\"Alice  1.25x D\""));
        game.run("drag 379 92");
        // Dragging to and releasing at x 379, the slider's right end, gives the top value 2.00.
        assertTrue(game.run("release 379 92").contains("\"Alice  2.00x D\""));
        JsonObject alice = game.saved().getAsJsonObject("others").getAsJsonObject(Launcher.offlineId("Alice").toString());
        assertEquals(2.0f, alice.get("height").getAsFloat());
        assertTrue(alice.get("dwarf").getAsBoolean());
    }

    @Test
    void cancelAndEscapeRollBackOwnValuesAndSaveAndQuitKeepsThem() throws Exception {
        float before = HeightConfig.ownHeight;
        // x 158 falls inside Cancel, which starts at x 108. Cancel and Esc must each leave the
        // saved height at its value from before the screen opened.
        for (String close : new String[] {"click 158 218", "esc"}) {
            game.run("/tiny");
            // x 53 is the slider's left end, the minimum 0.5.
            game.run("click 53 30");
            game.run(close);
            assertNull(screen());
            assertEquals(before, game.saved().get("ownHeight").getAsFloat());
        }
        game.run("/tiny");
        game.run("click 53 30");
        // x 268 hits Save & Quit, which starts at x 218, so this time 0.5 is kept and saved.
        game.run("click 268 218");
        assertNull(screen());
        assertEquals(0.5f, game.saved().get("ownHeight").getAsFloat());
    }

    @Test
    void modMenuOpensTheScreenWithTheOpenOneAsParent() {
        game.run("/tiny");
        Screen fromChat = screen();
        // The modmenu line opens a new HeightScreen whose parent is the screen that /tiny opened.
        game.run("modmenu");
        assertInstanceOf(HeightScreen.class, screen());
        assertNotSame(fromChat, screen());
        game.run("esc");
        // Esc goes back to that parent, the very same object.
        assertSame(fromChat, screen());
    }
}
