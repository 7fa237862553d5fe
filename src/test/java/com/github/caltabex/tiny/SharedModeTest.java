/*
 * Runs a premium client against a local web app at ServerConfig.URL that holds ServerConfig.KEY,
 * and records every request the app logs. The test ordered first stores three players, fetches,
 * and checks that only your own entry and Alice, who is on the tab list, are applied. It then
 * checks that the cooldown refuses a second fetch and shows on the Refresh button. The other tests
 * run after it: they check that your own changes are pushed and that other players can't be edited
 * while connected. The client and the app live for the whole class.
 */
package com.github.caltabex.tiny;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.caltabex.tiny.config.HeightConfig;
import com.github.caltabex.tiny.server.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;
import standin.WebApp;

/** A premium account, made by this test's own call, on the web app of tiny.server.json. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SharedModeTest {

    /**
     * A random id counts as premium here, unlike the offline ids used elsewhere.
     */
    private static final UUID STEVE = UUID.randomUUID();
    private static final UUID ALICE = Launcher.offlineId("Alice");
    /**
     * Holds the app's request log, which the push test searches for the body it sent.
     */
    private static final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    @TempDir
    static Path dir;
    private static WebApp webApp;
    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        webApp = new WebApp(ServerConfig.URL, ServerConfig.KEY, new PrintStream(requests, true));
        // serverMode starts false, so nothing syncs until connect.
        Game.writeConfig(dir, "{\"serverMode\": false}");
        game = new Game(dir, STEVE);
    }

    @AfterAll
    static void stop() {
        webApp.stop();
    }

    /** First: any tick in shared mode refreshes, and each refresh starts the 30 s cooldown. */
    @Test
    @Order(1)
    void fetchAppliesStoredPlayersOnTheTabListAndOwnEntryThenWaitsOutTheCooldown() throws Exception {
        Game.store(ALICE, 1.5f, true);
        // This player isn't on the tab list, so fetch must skip it.
        Game.store(UUID.randomUUID(), 0.7f, false);
        Game.store(STEVE, 1.3f, false);
        game.launcher.handle("/tiny connect");
        game.launcher.handle("/tiny fetch");
        // The 2 are your own entry and Alice; the third stored player is left out.
        game.await(() -> game.output().contains("Synced 2 players"));
        assertEquals(1.3f, game.saved().get("ownHeight").getAsFloat());
        assertEquals(1.5f, game.saved().getAsJsonObject("others").getAsJsonObject(ALICE.toString()).get("height").getAsFloat());
        // Your own entry goes to ownHeight, so others holds only Alice.
        assertEquals(1, HeightConfig.others.size());

        // The fetch above started the 30 s cooldown, so a manual fetch now is refused.
        assertTrue(game.run("/tiny fetch").contains("Rate limited, try again later"));
        String shown = game.run("/tiny");
        // The button label counts down the seconds left.
        assertTrue(shown.contains("Use Shared Server\"") && shown.matches("(?s).*\"Refresh \\(\\d+s\\)\".*"), shown);
        // The click at 273,90 during the cooldown must print no rate-limit message.
        assertFalse(game.run("click 273 90").contains("Rate limited"));
        game.run("esc");
    }

    @Test
    void ownChangesWhileConnectedArePushed() throws Exception {
        // Each later test connects itself, so it doesn't depend on what ran before.
        game.run("/tiny connect");
        game.run("/tiny height 1.7");
        // The push reaches the app after some ticks, so the test ticks until the app holds 1.7 for
        // your own id.
        game.await(() -> webApp.player(STEVE) != null && webApp.player(STEVE).get("scale").getAsFloat() == 1.7f);
        game.run("/tiny");
        game.run("click 53 30");
        game.run("click 268 218");
        game.await(() -> webApp.player(STEVE).get("scale").getAsFloat() == 0.5f);
        // A push made by Save & Quit carries force true in its body.
        assertTrue(requests.toString().contains("\"scale\":0.5,\"dwarf\":false,\"force\":true"), requests.toString());
    }

    @Test
    void otherPlayersCantBeEditedWhileConnected() {
        game.run("/tiny connect");
        // While connected, the command refuses to change another player.
        assertTrue(game.run("/tiny height 1.2 Alice").contains("you can't change other players' height"));
        game.run("/tiny");
        boolean dwarf = HeightConfig.dwarfFor(ALICE);
        // A dwarf-box click on the screen must leave Alice's value as it was.
        game.run("click 393 118");
        game.run("esc");
        assertEquals(dwarf, HeightConfig.dwarfFor(ALICE));
    }
}
