/*
 * Turns an entity id into the height and dwarf flag used to render that entity, reading them from
 * HeightConfig. The local player gets its own settings, and other players are looked up by profile
 * UUID. Any other entity, or any call made while no player or level is loaded, gets NONE.
 */
package com.github.caltabex.tiny.util;

import com.github.caltabex.tiny.config.HeightConfig;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;

/** Resolves the effective height scale for a given entity. */
public final class HeightResolver {

    private HeightResolver() {}

    public record Result(float height, boolean dwarf) {
        /**
         * A height of 1.0 is the value the render hooks treat as leaving the model unchanged.
         */
        public static final Result NONE = new Result(1.0f, false);
    }

    public static Result resolve(int entityId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return Result.NONE;
        }
        // The id is checked before the level lookup, so the local player always reads ownHeight
        // and ownDwarf.
        if (entityId == mc.player.getId()) {
            return new Result(HeightConfig.ownHeight, HeightConfig.ownDwarf);
        }
        // Ids of non-player entities, or ids the level doesn't hold, fall through to NONE.
        if (mc.level.getEntity(entityId) instanceof AbstractClientPlayer player) {
            UUID uuid = player.getGameProfile().id();
            return new Result(HeightConfig.heightFor(uuid), HeightConfig.dwarfFor(uuid));
        }
        return Result.NONE;
    }
}
