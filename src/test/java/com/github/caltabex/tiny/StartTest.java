/*
 * Starts an unpaid client on a prepared config that has an own height out of range, server mode
 * on, and one valid and one malformed key under others. The tests check what loading kept, clamped
 * or turned off.
 */
package com.github.caltabex.tiny;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.caltabex.tiny.config.HeightConfig;

import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

class StartTest {

    private static final UUID ALICE = Launcher.offlineId("Alice");
    @TempDir
    static Path dir;
    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        // 5.0 is above the maximum and "not-a-uuid" can't be read as a UUID, so one config tests
        // both loading rules.
        Game.writeConfig(dir, """
                {"ownHeight": 5.0, "ownDwarf": true, "serverMode": true,
                 "others": {"%s": {"height": 0.8, "dwarf": true}, "not-a-uuid": {"height": 1.5}}}""".formatted(ALICE));
        game = new Game(dir, Launcher.offlineId("Steve"));
    }

    @Test
    void startLoadsTheConfigAndTurnsSharedModeOffForAnUnpaidAccount() throws Exception {
        assertTrue(HeightConfig.ownDwarf);
        assertEquals(0.8f, HeightConfig.heightFor(ALICE));
        assertTrue(HeightConfig.dwarfFor(ALICE));
        assertFalse(HeightConfig.serverMode);
        // Server mode is turned off for the offline account, and the change is written back to the
        // file.
        assertFalse(game.saved().get("serverMode").getAsBoolean());
    }

    @Test
    void loadClampsOwnHeightAndSkipsMalformedKeys() {
        // A height of 5.0 is clamped to MAX, not rejected.
        assertEquals(HeightConfig.MAX, HeightConfig.ownHeight);
        // The malformed key is dropped, so only Alice's entry remains.
        assertEquals(Set.of(ALICE), HeightConfig.others.keySet());
    }
}
