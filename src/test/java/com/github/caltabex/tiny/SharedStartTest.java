/*
 * Checks that a premium client starting with serverMode true pulls its stored values from the web
 * app once by itself, and sends no further fetch in the ticks that follow.
 */
package com.github.caltabex.tiny;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.caltabex.tiny.config.HeightConfig;
import com.github.caltabex.tiny.server.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.WebApp;

class SharedStartTest {

    @TempDir
    Path dir;

    @Test
    void aPremiumStartInSharedModeSyncsOnceOnTheFirstTick() throws Exception {
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        WebApp webApp = new WebApp(ServerConfig.URL, ServerConfig.KEY, new PrintStream(requests, true));
        UUID steve = UUID.randomUUID();
        Game.store(steve, 1.3f, true);
        Game.writeConfig(dir, "{\"serverMode\": true}");
        Game game = new Game(dir, steve);
        // Height 1.3 arriving shows that the first sync ran without any command.
        game.await(() -> HeightConfig.ownHeight == 1.3f);
        // These twenty quick ticks fall well inside the cooldown and must add no request.
        for (int tick = 0; tick < 20; tick++) {
            game.launcher.tick();
        }
        // A split with limit -1 keeps trailing empty pieces, so pieces minus one counts the "GET "
        // entries. For example, one GET gives 2 pieces, so the count is 1.
        assertEquals(1, requests.toString().split("GET ", -1).length - 1, requests.toString());
        webApp.stop();
    }
}
