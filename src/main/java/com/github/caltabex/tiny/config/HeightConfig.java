/*
 * Keeps the local player's height, dwarf flag and server-mode flag in static fields, together with
 * a UUID-keyed map of other players. It persists them as pretty-printed JSON in the Fabric config
 * directory. load replaces the state from the file. The public setters clamp heights to MIN..MAX
 * and save at once, while the applyRemote methods change memory only. Data mirrors the fields with
 * string map keys, and save and load convert between UUIDs and those strings.
 */
package com.github.caltabex.tiny.config;

import com.github.caltabex.tiny.Tiny;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Local store of everyone's chosen size, saved to tiny.json.
 */
public final class HeightConfig {

    public static final float MIN = 0.5f;
    public static final float MAX = 2.0f;
    public static final float DEFAULT_HEIGHT = 1.0f;
    private HeightConfig() {}

    public static float ownHeight = DEFAULT_HEIGHT;
    public static boolean ownDwarf = false;
    /**
     * Defaults to true here and in Data, so a fresh install or a file missing this field starts in
     * server mode.
     */
    public static boolean serverMode = true;

    /**
     * Entries are created lazily by the setters and applyRemote. Players with no entry read as
     * defaults through heightFor and dwarfFor.
     */
    public static final Map<UUID, PlayerHeight> others = new HashMap<>();

    public static final class PlayerHeight {
        public float height = DEFAULT_HEIGHT;
        public boolean dwarf = false;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("tiny.json");
    }

    private static final class Data {
        float ownHeight = DEFAULT_HEIGHT;
        boolean ownDwarf = false;
        boolean serverMode = true;
        Map<String, PlayerHeight> others = new HashMap<>();
    }

    public static void load() {
        Path path = file();
        // A missing file keeps the in-memory defaults. Nothing is written until the first setter
        // call.
        if (!Files.exists(path)) return;
        try {
            String json = Files.readString(path);
            Data data = GSON.fromJson(json, Data.class);
            // Gson yields null for an empty file, which leaves the current values untouched.
            if (data == null) return;
            // The loaded own height is clamped, e.g. 3.0 becomes 2.0. Entries for other players
            // are stored exactly as read.
            ownHeight = clamp(data.ownHeight);
            ownDwarf = data.ownDwarf;
            serverMode = data.serverMode;
            others.clear();
            if (data.others != null) {
                data.others.forEach((uuidStr, value) -> {
                    try {
                        // A malformed UUID key skips only that entry; the rest still load.
                        others.put(UUID.fromString(uuidStr), value);
                    } catch (IllegalArgumentException ignored) {} // skip malformed entries
                });
            }
        } catch (IOException | RuntimeException e) {
            // Read and parse errors are thrown before any field is assigned, so the current values
            // stay in place.
            Tiny.LOGGER.error("Failed to load tiny.json, using defaults: {}", e.getMessage());
        }
    }

    public static void save() {
        Data data = new Data();
        data.ownHeight = ownHeight;
        data.ownDwarf = ownDwarf;
        data.serverMode = serverMode;
        // Converts UUID keys to strings. The PlayerHeight objects themselves are put into Data as
        // they are.
        others.forEach((uuid, value) -> data.others.put(uuid.toString(), value));

        try {
            // Overwrites the whole file. On failure the error is only logged, and the in-memory
            // changes remain.
            Files.writeString(file(), GSON.toJson(data));
        } catch (IOException e) {
            Tiny.LOGGER.error("Failed to save tiny.json: {}", e.getMessage());
        }
    }

    public static void setOwnHeight(float value) { ownHeight = clamp(value); save(); }
    public static void setOwnDwarf(boolean value) { ownDwarf = value; save(); }
    public static void setServerMode(boolean value) { serverMode = value; save(); }

    /** Stores a remote player's height and dwarf mode without saving. */
    public static void applyRemote(UUID uuid, float scale, boolean dwarf) {
        PlayerHeight value = others.computeIfAbsent(uuid, u -> new PlayerHeight());
        value.height = clamp(scale);
        value.dwarf = dwarf;
    }

    /** Applies the local player's server-stored height and dwarf mode. */
    public static void applyRemoteOwn(float scale, boolean dwarf) {
        // Like applyRemote, this skips saving, so the value lasts only until the next load unless
        // a setter saves it.
        ownHeight = clamp(scale);
        ownDwarf = dwarf;
    }

    /** Returns the stored height for another player, or the default if none is stored. */
    public static float heightFor(UUID uuid) {
        PlayerHeight value = others.get(uuid);
        // Example: an unknown UUID reads as 1.0.
        return value == null ? DEFAULT_HEIGHT : value.height;
    }

    public static boolean dwarfFor(UUID uuid) {
        PlayerHeight value = others.get(uuid);
        // A missing entry reads as false.
        return value != null && value.dwarf;
    }

    public static void setOtherHeight(UUID uuid, float value) {
        others.computeIfAbsent(uuid, u -> new PlayerHeight()).height = clamp(value);
        save();
    }
    public static void setOtherDwarf(UUID uuid, boolean value) {
        others.computeIfAbsent(uuid, u -> new PlayerHeight()).dwarf = value;
        save();
    }

    private static float clamp(float value) {
        // Example: 0.3 becomes 0.5, 2.4 becomes 2.0, and 1.2 is unchanged.
        return Math.max(MIN, Math.min(MAX, value));
    }
}
