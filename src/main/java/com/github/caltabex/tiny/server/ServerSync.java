/*
 * Talks to the height web app over HTTP. refresh first checks configuration, account type and
 * cooldown, then sends a GET and hands the response to the game thread, where applyRefreshResponse
 * writes the returned heights into HeightConfig and saves once. pushOwnHeight sends a POST with
 * the local height and only logs the outcome. The shared state is one HttpClient and
 * lastRefreshMillis, which limits refreshes to one every 30 seconds across all callers. A refresh
 * callback may run on the caller's thread for early rejections, on the game thread for parsed
 * responses, or on an HTTP client thread for failed requests.
 */
package com.github.caltabex.tiny.server;

import com.github.caltabex.tiny.Tiny;
import com.github.caltabex.tiny.config.HeightConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Syncs player heights with the shared web app. GET fetches saved heights;
 * POST saves the local player's height.
 *
 * Every network call is async; failures are logged and, for refreshes, reported
 * through the callback.
 */
public final class ServerSync {

    private ServerSync() {}

    /**
     * One client is reused by every request. Normal redirect policy is used, so a 3xx that reaches
     * applyRefreshResponse is one the client declined to follow, such as a redirect from HTTPS to
     * HTTP.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(15))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();

    /**
     * Used only to serialise the POST payload in pushOwnHeight.
     */
    private static final Gson GSON = new Gson();

    private static final long COOLDOWN_MILLIS = 30_000;
    private static final long SLOW_WARNING_MILLIS = 5_000;

    /**
     * Holds the start time of the last refresh that passed every check. Zero means no refresh has
     * run yet, so the first refresh is never held back. It is volatile so that reads on any thread
     * see the latest write.
     */
    private static volatile long lastRefreshMillis = 0;

    public static long refreshCooldownRemaining() {
        // With the last refresh 12,000 ms ago, this returns 30,000 − 12,000 = 18,000. After more
        // than 30 s the difference goes negative, and max clamps it to 0.
        return Math.max(0, COOLDOWN_MILLIS - (System.currentTimeMillis() - lastRefreshMillis));
    }

    /**
     * playerCount is the number of entries actually applied, and it is 0 on every failure.
     */
    public record RefreshResult(boolean success, String message, int playerCount) {
        static RefreshResult success(int count) {
            return new RefreshResult(true, "Synced " + count + " players", count);
        }

        static RefreshResult failure(String message) {
            return new RefreshResult(false, message, 0);
        }
    }

    /**
     * Pulls saved heights and applies them to the requester and to players currently
     * on the client's tab list.
     *
     * @param onSlow invoked once if the request is still pending after {@value #SLOW_WARNING_MILLIS} ms
     */
    public static void refresh(UUID requester, Runnable onSlow, Consumer<RefreshResult> callback) {
        // The wrapped callback sets this flag, so onSlow only fires if no result has arrived after
        // 5 s. An early rejection sets it at once, so onSlow never fires in that case.
        AtomicBoolean completed = new AtomicBoolean(false);
        if (onSlow != null) {
            // The delayed task runs on the common pool, so onSlow is called from that thread, not
            // from the game thread.
            CompletableFuture.delayedExecutor(SLOW_WARNING_MILLIS, TimeUnit.MILLISECONDS).execute(() -> {
                if (!completed.get()) {
                    onSlow.run();
                }
            });
        }
        // completed is set before the caller's callback runs, so a slow warning cannot race past a
        // result the caller has already seen.
        refresh(requester, result -> {
            completed.set(true);
            callback.accept(result);
        });
    }

    public static void refresh(UUID requester, Consumer<RefreshResult> callback) {
        // The checks run in order: configuration, premium UUID, then cooldown. Each one fails
        // through the callback with no network call and leaves the cooldown untouched.
        if (!ServerConfig.isConfigured()) {
            callback.accept(RefreshResult.failure("Server not configured"));
            return;
        }
        if (!ServerConfig.isPremiumUuid(requester)) {
            callback.accept(RefreshResult.failure("Premium Minecraft account required"));
            return;
        }
        if (refreshCooldownRemaining() > 0) {
            callback.accept(RefreshResult.failure("Rate limited, try again later"));
            return;
        }
        // The timestamp is taken before sending, so a request that later fails still starts the 30
        // s cooldown.
        lastRefreshMillis = System.currentTimeMillis();

        // Only the key and the requester are URL-encoded, and the query is appended after "?", so
        // URL is expected to carry no query string of its own.
        String uri = ServerConfig.URL
            + "?key=" + encode(ServerConfig.KEY)
            + "&action=get"
            + "&requester=" + encode(requester.toString());

        Tiny.LOGGER.info("Tiny server refresh request: requester={}", requester);
        HttpRequest request = HttpRequest.newBuilder(URI.create(uri))
            .timeout(Duration.ofSeconds(25))
            .GET()
            .build();

        // A response is applied on the game thread, which owns the tab list; a failed request calls
        // back on the HTTP client's thread.
        CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
            .thenAccept(response -> Minecraft.getInstance().schedule(
                () -> applyRefreshResponse(response, requester, callback)))
            .exceptionally(e -> {
                Tiny.LOGGER.error("Tiny server refresh failed: {}", e.getMessage());
                callback.accept(RefreshResult.failure(e.getMessage()));
                return null;
            });
    }

    private static void applyRefreshResponse(
        HttpResponse<String> response,
        UUID requester,
        Consumer<RefreshResult> callback
    ) {
        // A 3xx reaching this point is an unfollowed redirect, which is reported as a web app
        // deployment that isn't public.
        if (response.statusCode() >= 300 && response.statusCode() < 400) {
            callback.accept(RefreshResult.failure(
                "Web app isn't publicly accessible, deployment access must be set to Anyone"
            ));
            return;
        }
        if (response.statusCode() != 200) {
            callback.accept(RefreshResult.failure("Server returned HTTP " + response.statusCode()));
            return;
        }

        String body = response.body();
        // The logged body is cut to its first 500 characters.
        Tiny.LOGGER.info(
            "Tiny server refresh response: HTTP {} body={}",
            response.statusCode(),
            body.length() > 500 ? body.substring(0, 500) : body
        );

        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // A missing or false "success" becomes a failure. For example, "error":"Bad key" with
            // "debug":"x" gives the message "Bad key (x)".
            if (!json.has("success") || !json.get("success").getAsBoolean()) {
                String error = json.has("error") ? json.get("error").getAsString() : "Unknown error";
                String debug = json.has("debug") ? " (" + json.get("debug").getAsString() + ")" : "";
                callback.accept(RefreshResult.failure(error + debug));
                return;
            }

            // This is a snapshot of the tab list. When there is no connection it is empty, and
            // only the requester's own entry can then be applied.
            Set<UUID> online = onlinePlayerUuids();
            int count = 0;
            // A missing "players" field yields null here, and iterating it throws, which lands in
            // the outer catch as an unexpected response.
            JsonArray players = json.getAsJsonArray("players");
            for (JsonElement element : players) {
                // This cast sits outside the inner try, so a non-object array element aborts the
                // whole refresh through the outer catch.
                JsonObject player = element.getAsJsonObject();
                try {
                    // A bad UUID string throws IllegalArgumentException, and a missing field
                    // throws NullPointerException. A non-numeric scale throws
                    // NumberFormatException, which is an IllegalArgumentException. Each of these
                    // skips only this entry.
                    UUID uuid = UUID.fromString(player.get("uuid").getAsString());
                    // Applies to other visible players, plus the requester themself.
                    if (!uuid.equals(requester) && !online.contains(uuid)) {
                        continue;
                    }
                    float scale = player.get("scale").getAsFloat();
                    boolean dwarf = player.get("dwarf").getAsBoolean();
                    // The requester's entry goes to the own-height slot rather than to the
                    // per-UUID map.
                    if (uuid.equals(requester)) {
                        HeightConfig.applyRemoteOwn(scale, dwarf);
                    } else {
                        HeightConfig.applyRemote(uuid, scale, dwarf);
                    }
                    // Skipped and filtered entries are not counted.
                    count++;
                } catch (IllegalArgumentException | UnsupportedOperationException | NullPointerException ignored) {
                    // Skip malformed entries.
                }
            }
            // Single save for the whole bulk sync, not one per player.
            HeightConfig.save();
            callback.accept(RefreshResult.success(count));
        } catch (RuntimeException e) {
            // Non-JSON or otherwise unexpected responses end up here.
            Tiny.LOGGER.error(
                "Tiny server returned a non-JSON response: {}",
                body.length() > 300 ? body.substring(0, 300) : body
            );
            callback.accept(RefreshResult.failure("Server returned an unexpected response, check the game log"));
        }
    }

    /**
     * Saves the local player's own height to the shared store.
     *
     * @param force sent to the server as the "force" flag
     */
    public static void pushOwnHeight(UUID uuid, float scale, boolean dwarf, boolean force) {
        // An unconfigured server or a non-premium UUID returns silently, with nothing logged and
        // nothing sent.
        if (!ServerConfig.isConfigured() || !ServerConfig.isPremiumUuid(uuid)) {
            return;
        }

        JsonObject payload = new JsonObject();
        payload.addProperty("key", ServerConfig.KEY);
        payload.addProperty("action", "set");
        payload.addProperty("uuid", uuid.toString());
        payload.addProperty("scale", scale);
        payload.addProperty("dwarf", dwarf);
        payload.addProperty("force", force);

        Tiny.LOGGER.info(
            "Tiny server push request: uuid={} scale={} dwarf={} force={}",
            uuid,
            scale,
            dwarf,
            force
        );

        // The POST goes to the bare URL, with the key placed in the JSON body rather than in the
        // query string as the GET does.
        HttpRequest request = HttpRequest.newBuilder(URI.create(ServerConfig.URL))
            .timeout(Duration.ofSeconds(25))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(payload)))
            .build();

        // Fire-and-forget; the response is only logged.
        CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
            .thenAccept(response -> {
                // The status code is logged but not checked, so a non-200 push is visible only in
                // the log.
                String body = response.body();
                Tiny.LOGGER.info(
                    "Tiny server push response: HTTP {} body={}",
                    response.statusCode(),
                    body.length() > 500 ? body.substring(0, 500) : body
                );
            })
            .exceptionally(e -> {
                Tiny.LOGGER.error("Tiny server push failed: {}", e.getMessage());
                return null;
            });
    }

    /**
     * Profile UUIDs of everyone on the client's tab list, or an empty set when there is no
     * connection.
     */
    private static Set<UUID> onlinePlayerUuids() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return Set.of();
        }
        return connection.getOnlinePlayers().stream()
            .map(info -> info.getProfile().id())
            .collect(Collectors.toSet());
    }

    private static String encode(String value) {
        // This is form encoding, so a space becomes "+", not "%20".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
