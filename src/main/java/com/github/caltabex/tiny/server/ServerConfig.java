package com.github.caltabex.tiny.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class ServerConfig {

    private ServerConfig() {}

    /** Web app URL and API key, read from a bundled resource file. */
    public static final String URL;
    public static final String KEY;

    static {
        String url = "";
        String key = "";
        // The file is read once when the class loads; URL and KEY never change afterwards.
        try (InputStream in = ServerConfig.class.getResourceAsStream("/tiny.server.json")) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)
                ).getAsJsonObject();
                url = json.has("url") ? json.get("url").getAsString() : "";
                key = json.has("key") ? json.get("key").getAsString() : "";
            }
        } catch (IOException | RuntimeException ignored) {
            // A missing or malformed file just leaves the server integration disabled.
        }
        // If the file or a field is missing, the value is an empty string, which makes
        // isConfigured return false.
        URL = url;
        KEY = key;
    }

    public static boolean isConfigured() {
        return !URL.isBlank() && !KEY.isBlank();
    }

    /**
     * Treats random (version-4) UUIDs as premium accounts.
     */
    public static boolean isPremiumUuid(UUID uuid) {
        // Only version-4 UUIDs pass; other versions, such as name-based ones, are refused.
        return uuid.version() == 4;
    }
}
