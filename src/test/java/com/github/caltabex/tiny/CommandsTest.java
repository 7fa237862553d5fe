/*
 * Drives the /tiny subcommands through the console of one shared Game and checks both the chat
 * text they print and what ends up in config/tiny.json. The Game is built once for the class, so
 * HeightConfig values carry over from one test to the next. Each assertion reads the saved file
 * right after run returns, which covers the command and one tick. The range test reads the height
 * before the refused commands instead of expecting a fixed value.
 */
package com.github.caltabex.tiny;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.caltabex.tiny.config.HeightConfig;
import com.google.gson.JsonObject;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

class CommandsTest {

    @TempDir
    static Path dir;
    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        // Steve gets an offline id, which the connect test expects to be refused as unpaid.
        game = new Game(dir, Launcher.offlineId("Steve"));
    }

    private static JsonObject savedFor(String name) throws Exception {
        // Entries for other players sit under "others", keyed by the UUID string that offlineId
        // gives for the name. A missing entry makes getAsJsonObject return null, and the next get
        // then throws.
        return game.saved().getAsJsonObject("others").getAsJsonObject(Launcher.offlineId(name).toString());
    }

    @Test
    void heightSetsOwnOrAnOnlinePlayersHeightAndSaves() throws Exception {
        // With no name the command sets your own height. With a name it sets that online player's
        // height, and a name that isn't online gets a message instead of an exception.
        assertTrue(game.run("/tiny height 1.5").contains("Set your height to 1.50x"));
        assertTrue(game.run("/tiny height 0.8 Alice").contains("Set Alice's height to 0.80x"));
        assertTrue(game.run("/tiny height 1.2 Nobody").contains("Player 'Nobody' is not online."));
        assertEquals(1.5f, game.saved().get("ownHeight").getAsFloat());
        assertEquals(0.8f, savedFor("Alice").get("height").getAsFloat());
    }

    @Test
    void dwarfSetsOwnOrAnOnlinePlayersModeAndSaves() throws Exception {
        assertTrue(game.run("/tiny dwarf true").contains("Set your dwarf mode to true"));
        assertTrue(game.run("/tiny dwarf true Bob").contains("Set Bob's dwarf mode to true"));
        assertTrue(game.saved().get("ownDwarf").getAsBoolean());
        assertTrue(savedFor("Bob").get("dwarf").getAsBoolean());
        // Only the exact words true and false parse, so "maybe" fails in the parser and its
        // message still reaches the console.
        assertTrue(game.run("/tiny dwarf maybe").contains("Invalid bool"));
    }

    @Test
    void heightOutsideTheRangeIsRefusedByTheParser() {
        // HeightConfig is static and shared by all tests, so the value is captured here instead of
        // assumed.
        float before = HeightConfig.ownHeight;
        // The messages show parser bounds of 0.5 and 2.0, so 3 and 0.4 fail before the command
        // runs.
        assertTrue(game.run("/tiny height 3").contains("must not be more than 2.0"));
        assertTrue(game.run("/tiny height 0.4 Alice").contains("must not be less than 0.5"));
        assertEquals(before, HeightConfig.ownHeight);
    }

    @Test
    void sharedModeCommandsRefuseAnUnpaidAccount() {
        // An offline id counts as unpaid, so connect is refused and serverMode stays false.
        assertTrue(game.run("/tiny connect").contains("A premium Minecraft account is required"));
        assertFalse(HeightConfig.serverMode);
        // Disconnect answers even when nothing is connected, while fetch asks for a connection
        // first.
        assertTrue(game.run("/tiny disconnect").contains("Disconnected from the shared server."));
        assertTrue(game.run("/tiny fetch").contains("Not connected to the shared server. Use /tiny connect first."));
    }
}
