/*
 * Starts a web app that holds a different key from ServerConfig.KEY, then checks that its refusal
 * shows in the client console with the [Tiny] prefix.
 */
package com.github.caltabex.tiny;

import com.github.caltabex.tiny.server.ServerConfig;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.WebApp;

class SharedKeyTest {

    @TempDir
    Path dir;

    @Test
    void theWebAppsErrorReachesChat() throws Exception {
        WebApp webApp = new WebApp(ServerConfig.URL, "another-key", new PrintStream(OutputStream.nullOutputStream()));
        Game.writeConfig(dir, "{\"serverMode\": false}");
        // A random UUID counts as premium, unlike an offline id, so connect goes through and the
        // request reaches the app.
        Game game = new Game(dir, UUID.randomUUID());
        game.launcher.handle("/tiny connect");
        game.launcher.handle("/tiny fetch");
        game.await(() -> game.output().contains("[Tiny] Invalid key"));
        webApp.stop();
    }
}
