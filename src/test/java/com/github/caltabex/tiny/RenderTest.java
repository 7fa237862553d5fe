/*
 * Checks the scale that rendering gives each player model, and the resolver behind it. The first
 * test sets heights by command, then reads a "render" frame that prints each player's PoseStack
 * scale and a name-tag figure. The second adds a non-player entity and clears the local player,
 * then the level, to see HeightResolver fall back to Result.NONE. It puts each field back before
 * the next step, because the Game is shared.
 */
package com.github.caltabex.tiny;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.caltabex.tiny.util.HeightResolver;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

class RenderTest {

    @TempDir
    static Path dir;
    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game(dir, Launcher.offlineId("Steve"));
    }

    @Test
    void renderScalesEachPlayerByItsHeight() {
        game.run("/tiny height 0.5");
        game.run("/tiny height 2 Alice");
        String frame = game.run("render");
        // Scale is height × 0.9375: 0.5 gives 0.4688, 2 gives 1.8750, and Bob, who has no height
        // set, gets 1 × 0.9375. The name-tag figure here is twice the height: 1.00, 4.00 and 2.00.
        assertTrue(frame.contains("Steve: scale 0.4688, 0.4688, 0.4688; name tag 1.00"), frame);
        assertTrue(frame.contains("Alice: scale 1.8750, 1.8750, 1.8750; name tag 4.00"), frame);
        assertTrue(frame.contains("Bob: scale 0.9375, 0.9375, 0.9375; name tag 2.00"), frame);
        game.run("/tiny dwarf true");
        frame = game.run("render");
        // Dwarf mode keeps the height factor on Y (0.4688) but gives X and Z 0.9375, the value for
        // height 1, so the model is short and wide.
        assertTrue(frame.contains("Steve: scale 0.9375, 0.4688, 0.9375; name tag 1.00"), frame);
    }

    @Test
    void resolverGivesTheNeutralScaleToNonPlayersAndWithoutAPlayerOrLevel() {
        game.run("/tiny height 1.5");
        Minecraft minecraft = Minecraft.getInstance();
        // Id 99 is not a player, so it gets NONE even though a height is set.
        minecraft.level.addEntity(new Entity(99));
        assertEquals(HeightResolver.Result.NONE, HeightResolver.resolve(99));
        LocalPlayer player = minecraft.player;
        // With no local player, and then with no level, the resolver returns NONE. Each field is
        // put back right away.
        minecraft.player = null;
        assertEquals(HeightResolver.Result.NONE, HeightResolver.resolve(1));
        minecraft.player = player;
        ClientLevel level = minecraft.level;
        minecraft.level = null;
        assertEquals(HeightResolver.Result.NONE, HeightResolver.resolve(1));
        minecraft.level = level;
        // Id 1 resolves to the own height once both fields are back, so the NONE results came from
        // the cleared fields.
        assertEquals(1.5f, HeightResolver.resolve(1).height());
    }
}
