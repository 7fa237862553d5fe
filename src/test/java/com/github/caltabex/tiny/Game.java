package com.github.caltabex.tiny;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.caltabex.tiny.server.ServerConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.User;
import standin.Launcher;

/** The stand-in client started as Steve with Alice and Bob online, driven as its console drives it. */
final class Game {

    /**
     * Holds all console output for the game's whole life; run returns only the part printed after
     * its call began.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Path dir;
    final Launcher launcher;

    Game(Path dir, UUID account) throws Exception {
        this.dir = dir;
        // Alice and Bob are the only other players online.
        launcher = new Launcher(dir, new User("Steve", account), List.of("Alice", "Bob"),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        // The first tick runs here, so whatever the client does on its first tick has already
        // happened when the constructor returns.
        launcher.tick();
    }

    /** Writes config/tiny.json before a start. */
    static void writeConfig(Path dir, String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/tiny.json"), json);
    }

    /** Handles a console line, runs one tick and returns what printed meanwhile. */
    String run(String line) {
        // Marks where this line's output starts.
        int from = output().length();
        launcher.handle(line);
        // One tick after the line, so work a command leaves for the tick shows up in the returned
        // text.
        launcher.tick();
        return output().substring(from);
    }

    /** Ticks, as the client loop does, until the condition holds. */
    void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 ticks, 50 ms apart (about 5 s). After that the test fails, with all output
        // as the message.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            launcher.tick();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean(), output());
    }

    String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/tiny.json"))).getAsJsonObject();
    }

    /** Stores a player on the web app, as another client's push would. */
    static void store(UUID uuid, float scale, boolean dwarf) throws Exception {
        JsonObject body = new JsonObject();
        // Sends the same key the client uses.
        body.addProperty("key", ServerConfig.KEY);
        body.addProperty("action", "set");
        body.addProperty("uuid", uuid.toString());
        body.addProperty("scale", scale);
        body.addProperty("dwarf", dwarf);
        // The response is discarded, so a store the web app refuses goes unnoticed here.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(ServerConfig.URL))
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.discarding());
    }
}
