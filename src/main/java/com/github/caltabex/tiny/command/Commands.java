/*
 * Registers the client-side /tiny command tree and implements each subcommand. Every handler first
 * requires an in-game player. It returns 1 on success, or 0 after sending a red error line.
 * Settings are written through HeightConfig setters, which save to disk on each call. Changes to
 * your own height or dwarf mode are also pushed to the shared server when server mode is on. Edits
 * to other players are refused in server mode and otherwise apply only to someone found in the
 * online player list. Fetch callbacks are wrapped in client.schedule, so their chat replies run on
 * the client thread.
 */
package com.github.caltabex.tiny.command;

import com.github.caltabex.tiny.Tiny;
import com.github.caltabex.tiny.config.HeightConfig;
import com.github.caltabex.tiny.gui.HeightScreen;
import com.github.caltabex.tiny.server.ServerConfig;
import com.github.caltabex.tiny.server.ServerSync;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class Commands {

    /**
     * Registers a callback rather than the tree itself; the Fabric event supplies the dispatcher
     * when commands are built.
     */
    public static void register() {
        // Bare /tiny and /tiny config both open the screen. The height parser rejects values
        // outside HeightConfig.MIN..MAX before any handler runs. The player argument is a single
        // word, so names are matched without quoting.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(

            // /tiny, /tiny config
            ClientCommands.literal("tiny")
                .executes(Commands::executeOpenConfig)
                .then(ClientCommands.literal("config")
                    .executes(Commands::executeOpenConfig))

                //  /tiny connect / disconnect / fetch
                .then(ClientCommands.literal("connect")
                    .executes(ctx -> executeSetServerMode(ctx, true)))
                .then(ClientCommands.literal("disconnect")
                    .executes(ctx -> executeSetServerMode(ctx, false)))
                .then(ClientCommands.literal("fetch")
                    .executes(Commands::executeFetch))

                // /tiny height <0.5-2.0> [player]
                .then(ClientCommands.literal("height")
                    .then(ClientCommands.argument("value", FloatArgumentType.floatArg(HeightConfig.MIN, HeightConfig.MAX))
                        .executes(ctx -> executeSetHeight(ctx, FloatArgumentType.getFloat(ctx, "value"), null))
                        .then(ClientCommands.argument("player", StringArgumentType.word())
                            .executes(ctx -> executeSetHeight(ctx, FloatArgumentType.getFloat(ctx, "value"),
                                StringArgumentType.getString(ctx, "player"))))))

                // /tiny dwarf <true|false> [player]
                .then(ClientCommands.literal("dwarf")
                    .then(ClientCommands.argument("value", BoolArgumentType.bool())
                        .executes(ctx -> executeSetDwarf(ctx, BoolArgumentType.getBool(ctx, "value"), null))
                        .then(ClientCommands.argument("player", StringArgumentType.word())
                            .executes(ctx -> executeSetDwarf(ctx, BoolArgumentType.getBool(ctx, "value"),
                                StringArgumentType.getString(ctx, "player"))))))
        ));
    }

    // ---------------------------------- Subcommands ---------------------------------- //

    private static int executeOpenConfig(CommandContext<FabricClientCommandSource> ctx) {
        // Fails when used from the title screen or a menu with no world loaded.
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            sendError(ctx, "You must be in-game to open the config menu.");
            return 0;
        }

        // Opening is deferred to the client task queue, and errors there are only logged. The
        // parent is whatever screen is current when the task runs.
        client.schedule(() -> {
            try {
                client.gui.setScreen(new HeightScreen(client.gui.screen()));
            } catch (IllegalStateException | NullPointerException e) {
                Tiny.LOGGER.error("Failed to open config menu: {}", e.getMessage());
            }
        });

        // Sent before the scheduled task runs, so it reports an attempt rather than a confirmed
        // open.
        ctx.getSource().sendFeedback(Component.literal("§a[Tiny] Opening configuration menu..."));
        return 1;
    }

    private static int executeSetServerMode(CommandContext<FabricClientCommandSource> ctx, boolean connect) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            sendError(ctx, "You must be in-game to do that.");
            return 0;
        }

        // Only connecting is gated. Disconnecting always succeeds, even with no server configured.
        if (connect) {
            if (!ServerConfig.isConfigured()) {
                sendError(ctx, "No shared server is configured for this build.");
                return 0;
            }
            if (!ServerConfig.isPremiumUuid(client.getUser().getProfileId())) {
                sendError(ctx, "A premium Minecraft account is required to use the shared server.");
                return 0;
            }
        }

        // Saved immediately, so the choice survives restarts, where Tiny's startup step re-checks
        // the premium requirement.
        HeightConfig.setServerMode(connect);
        ctx.getSource().sendFeedback(Component.literal(
            "§a[Tiny] " + (connect ? "Connected to" : "Disconnected from") + " the shared server."));
        return 1;
    }

    private static int executeFetch(CommandContext<FabricClientCommandSource> ctx) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            sendError(ctx, "You must be in-game to do that.");
            return 0;
        }
        if (!HeightConfig.serverMode) {
            sendError(ctx, "Not connected to the shared server. Use /tiny connect first.");
            return 0;
        }

        // The first callback posts a still-loading notice whenever ServerSync invokes it. The
        // second reports the result message in green on success or red on failure. Both look up
        // the player again when they run, because the player may have left the world by then; with
        // no player the message is dropped.
        ServerSync.refresh(client.getUser().getProfileId(),
            () -> client.schedule(() -> {
                LocalPlayer current = Minecraft.getInstance().player;
                if (current != null) {
                    current.sendSystemMessage(
                        Component.literal("§e[Tiny] Still loading data, this might take a moment..."));
                }
            }),
            result -> client.schedule(() -> {
                LocalPlayer current = Minecraft.getInstance().player;
                if (current != null) {
                    current.sendSystemMessage(
                        Component.literal((result.success() ? "§a[Tiny] " : "§c[Tiny] ") + result.message()));
                }
            }));
        // Returns 1 once the request is issued, whatever its later outcome.
        return 1;
    }

    private static int executeSetHeight(CommandContext<FabricClientCommandSource> ctx, float value, String targetName) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            sendError(ctx, "You must be in-game to do that.");
            return 0;
        }

        // With no target, the change applies to yourself. HeightConfig clamps again even though
        // the parser already bounded the value, and the feedback formats e.g. 1.5 as "1.50x".
        if (targetName == null) {
            HeightConfig.setOwnHeight(value);
            pushOwnStateIfConnected(client);
            ctx.getSource().sendFeedback(Component.literal(
                "§a[Tiny] Set your height to " + String.format("%.2fx", value)));
            return 1;
        }

        // In server mode other players' values are expected from /tiny fetch, so local edits to
        // them are refused.
        if (HeightConfig.serverMode) {
            sendError(ctx, "Connected to the shared server, you can't change other players' height." +
                    " Use /tiny fetch instead.");
            return 0;
        }

        // The name is matched case-insensitively against the online list, and the setting is
        // stored by profile UUID, so it follows the account rather than the typed name.
        PlayerInfo targetPlayer = findOnlinePlayer(client, targetName);
        if (targetPlayer == null) {
            sendError(ctx, "Player '" + targetName + "' is not online.");
            return 0;
        }
        HeightConfig.setOtherHeight(targetPlayer.getProfile().id(), value);
        ctx.getSource().sendFeedback(Component.literal(
            "§a[Tiny] Set " + targetPlayer.getProfile().name() + "'s height to " + String.format("%.2fx", value)));
        return 1;
    }

    private static int executeSetDwarf(CommandContext<FabricClientCommandSource> ctx, boolean value, String targetName) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            sendError(ctx, "You must be in-game to do that.");
            return 0;
        }

        // Follows the same flow as executeSetHeight: self first, then the server-mode refusal,
        // then the online lookup.
        if (targetName == null) {
            HeightConfig.setOwnDwarf(value);
            pushOwnStateIfConnected(client);
            ctx.getSource().sendFeedback(Component.literal("§a[Tiny] Set your dwarf mode to " + value));
            return 1;
        }

        if (HeightConfig.serverMode) {
            sendError(ctx, "Connected to the shared server, you can't change other players' dwarf mode." +
                    " Use /tiny fetch instead.");
            return 0;
        }
            
        PlayerInfo targetPlayer = findOnlinePlayer(client, targetName);
        if (targetPlayer == null) {
            sendError(ctx, "Player '" + targetName + "' is not online.");
            return 0;
        }
        // Creates an entry with the default height if the player had none, then saves.
        HeightConfig.setOtherDwarf(targetPlayer.getProfile().id(), value);
        ctx.getSource().sendFeedback(Component.literal(
            "§a[Tiny] Set " + targetPlayer.getProfile().name() + "'s dwarf mode to " + value));
        return 1;
    }

    

    // ----------------------------------- Helpers --------------------------------------//

    /** Pushes the local height and dwarf mode up to the shared server if currently connected */
    private static void pushOwnStateIfConnected(Minecraft client) {
        // Does nothing outside server mode. It sends the stored, already-clamped values rather
        // than the raw command argument.
        if (!HeightConfig.serverMode) return;
        ServerSync.pushOwnHeight(client.getUser().getProfileId(),
            HeightConfig.ownHeight, HeightConfig.ownDwarf, false);
    }

    private static PlayerInfo findOnlinePlayer(Minecraft client, String name) {
        // A null connection means no server session, which callers report as "not online".
        if (client.getConnection() == null) return null;
        // Returns the first case-insensitive match, or null if none.
        return client.getConnection().getOnlinePlayers().stream()
            .filter(p -> p.getProfile().name().equalsIgnoreCase(name))
            .findFirst().orElse(null);
    }

    private static void sendError(CommandContext<FabricClientCommandSource> ctx, String message) {
        // Prefixes the §c color code and the [Tiny] tag, so all errors share one format.
        ctx.getSource().sendError(Component.literal("§c[Tiny] " + message));
    }
}
