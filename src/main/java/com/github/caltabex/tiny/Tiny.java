/*
 * Client entry point that loads saved sizes from disk, registers the /tiny commands and hooks a
 * handler onto every client tick. On the first tick the handler runs a one-time startup step that
 * may switch server mode off for non-premium accounts and asks ServerSync for an initial refresh.
 * After that, while server mode is on and a player exists, it requests a refresh at most once per
 * interval and logs failures. The startup step and the tick check share lastAutoRefreshMillis, so
 * they don't send back-to-back requests.
 */
package com.github.caltabex.tiny;

import com.github.caltabex.tiny.command.Commands;
import com.github.caltabex.tiny.config.HeightConfig;
import com.github.caltabex.tiny.server.ServerConfig;
import com.github.caltabex.tiny.server.ServerSync;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tiny implements ClientModInitializer {

    public static final String MOD_ID = "tiny";
    public static final Logger LOGGER = LoggerFactory.getLogger("Tiny");

    /** How often the server-mode auto-refresh re-fetches from the server. */
    private static final long AUTO_REFRESH_INTERVAL_MILLIS = 10 * 60 * 1000;
    /**
     * Zero makes the first eligible tick refresh at once, unless handleStartup has already stamped
     * it.
     */
    private static long lastAutoRefreshMillis = 0;
    /**
     * Makes the startup step run on the first client tick only, not during initialization.
     */
    private static boolean startupHandled = false;

    @Override
    public void onInitializeClient() {
        HeightConfig.load();
        Commands.register();

        ClientTickEvents.END_CLIENT_TICK.register(Tiny::autoRefreshTick);
    }

    private static void autoRefreshTick(Minecraft client) {
        if (!startupHandled) {
            startupHandled = true;
            handleStartup(client);
        }

        if (!HeightConfig.serverMode || client.player == null) return;
        // Example: a refresh at t=0 blocks all further refreshes until t=600000 ms.
        if (System.currentTimeMillis() - lastAutoRefreshMillis < AUTO_REFRESH_INTERVAL_MILLIS) return;
        lastAutoRefreshMillis = System.currentTimeMillis();

        ServerSync.refresh(client.getUser().getProfileId(), result -> {
            if (!result.success()) LOGGER.warn("Tiny background refresh failed: {}", result.message());
        });
    }

    /** One-time on game start: enforce the premium requirement, then sync shared heights. */
    private static void handleStartup(Minecraft client) {
        // Without a configured shared server, server mode is neither checked nor synced here.
        if (!ServerConfig.isConfigured()) return;

        // Free accounts can't use shared mode, so turn it off.
        if (HeightConfig.serverMode && !ServerConfig.isPremiumUuid(client.getUser().getProfileId())) {
            HeightConfig.setServerMode(false);
        }
        if (!HeightConfig.serverMode) return;

        // Stamped before the request, so the tick check that follows in the same tick sees less
        // than the interval and skips a duplicate refresh.
        lastAutoRefreshMillis = System.currentTimeMillis();
        ServerSync.refresh(client.getUser().getProfileId(), result -> {
            if (!result.success()) LOGGER.warn("Tiny startup sync failed: {}", result.message());
        });
    }
}
