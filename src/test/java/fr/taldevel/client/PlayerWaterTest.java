/*
 * Checks the client's record of water the player has poured. A bucket emptied into a dry spot on
 * land is listed, makes that spot calm in the wave maths and in the shore texture, and is written
 * on logout to a per-world file under the config folder that a later join reads back. Calm spreads
 * from listed sources through flowing water, a source whose water vanished is kept only through a
 * grace period, and the file reader skips bad lines. The shared setup loads the list at game time
 * 1000 and pours at (30, 63, 0), on land east of the shore at x = 20.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlayerWaterTest {
    /**
     * Relative to the config folder; the file is named after the single-player world "Test", so a
     * world saved as "Test (1)" uses another file.
     */
    private static final Path SAVED = Path.of("taldevel-player-water", "sp_Test.txt");

    private Minecraft mc;

    /** The player stands on the shore at (x, z) and pours a water bucket into the hole below. */
    private static void pour(Minecraft mc, LocalPlayer player, int x, int z) {
        // The cell above the land's top stone at y = 62 is cleared so the bucket has an empty
        // place to pour into.
        Game.set(mc.level, x, 63, z, Blocks.AIR.defaultBlockState());
        player.moveTo(x + 0.5, 64, z + 0.5);
        // A pitch of 90 looks straight down, so the bucket targets the cell under the player.
        player.setXRot(90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        mc.gameMode.useItem(player, InteractionHand.MAIN_HAND);
    }

    /**
     * Covers the whole 140 by 140 area built by Game.sea.
     */
    private static Set<Long> calm(ClientLevel level) {
        return PlayerWater.calmBlocks(level, -70, -70, 70, 70);
    }

    /** A world whose list is loaded at game time 1000, when the player pours a bucket at (30, 63, 0). */
    private ClientLevel pouredAt30() throws Exception {
        mc = Game.start();
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.NONE);
        LocalPlayer player = Game.join(mc, level, 0.5, 0.5);
        // Loading first means the pour happens at game time 1000, the time the grace-period test
        // counts from.
        PlayerWater.update(level, 1000);
        pour(mc, player, 30, 0);
        return level;
    }

    @AfterEach
    void logOut() {
        // Each test ends logged out, which is also what writes the saved list.
        mc.disconnect();
    }

    @Test
    void pouredWaterIsCalmSavedOnLogoutAndReadBack() throws Exception {
        mc = Game.start();
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.NONE);
        LocalPlayer player = Game.join(mc, level, 0.5, 0.5);
        Game.run(mc, 1);
        pour(mc, player, 24, 0);
        // The player swims back to the origin before the next frame, and the shore map follows the
        // camera, so x = 24 must still fall inside it.
        player.moveTo(0.5, Game.SURFACE - 0.5, 0.5);
        Game.run(mc, 1);

        assertEquals(1.0, WaveShore.calm(24.5, 0.5), 1e-9);
        // The poured cell is fully calm, so even at full amplitude its lift is exactly zero.
        assertEquals(0.0, WaveMath.lift(24.5, 0.5, WaveMath.time(level, 0f), 1.0, 0.0, 8 / 9.0));
        // Calm texels are the four cells around the pool, nowhere else.
        NativeImage img = AbstractTexture.uploaded(WaveShore.textureId());
        int calmTexels = 0;
        for (int j = 0; j < 128; j++) {
            for (int i = 0; i < 128; i++) {
                // Calmness is read from bits 8 to 15 of the packed RGBA value.
                if ((img.getPixelRGBA(i, j) >> 8 & 0xFF) == 255) {
                    calmTexels++;
                    // Texel i sits at world x = originX + i, so the calm texels are the corners
                    // half a block from the pool's centre (24.5, 0.5): x 24 and 25, z 0 and 1.
                    assertTrue(Math.abs(i + WaveShore.originX() - 24.5) == 0.5
                            && Math.abs(j + WaveShore.originZ() - 0.5) == 0.5, i + "," + j);
                }
            }
        }
        assertEquals(4, calmTexels);

        mc.disconnect();
        // Each saved line is dimension;x;y;z, and here only the one poured block is listed.
        assertEquals(List.of("minecraft:overworld;24;63;0"), Files.readAllLines(FMLPaths.CONFIGDIR.get().resolve(SAVED)));
        ClientLevel again = Game.sea(20, 40, Biome.Precipitation.NONE);
        // The water is placed directly in the new world, so calm there can only come from the file
        // read at join.
        Game.set(again, 24, 63, 0, Blocks.WATER.defaultBlockState());
        Game.join(mc, again, 0.5, 0.5);
        Game.run(mc, 1);
        assertEquals(1.0, WaveShore.calm(24.5, 0.5), 1e-9);
    }

    @Test
    void anotherWorldOfTheSameNameDoesNotReadThisOnesList() throws Exception {
        pouredAt30();
        mc.disconnect();
        // A second world also named "Test": the game saves it in the folder "Test (1)".
        ClientLevel other = Game.sea(20, 40, Biome.Precipitation.NONE);
        Game.set(other, 30, 63, 0, Blocks.WATER.defaultBlockState());
        mc.joinSingleplayer("Test (1)", other, new LocalPlayer(other));
        // Same spot, same water, same game time: nothing is calm because the list is read from the
        // other world's file.
        PlayerWater.update(other, 1000);
        assertTrue(calm(other).isEmpty());
    }

    @Test
    void pouringIntoTheSeaRecordsNothing() throws Exception {
        mc = Game.start();
        // With the floor at 60 the player floats in deep sea, so the bucket pours into existing
        // water.
        ClientLevel level = Game.sea(20, 60, Biome.Precipitation.NONE);
        LocalPlayer player = Game.join(mc, level, 0.5, 0.5);
        Game.run(mc, 1);
        player.setXRot(90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        mc.gameMode.useItem(player, InteractionHand.MAIN_HAND);
        assertTrue(calm(level).isEmpty());
        mc.disconnect();
        // Nothing was recorded, so logout writes no file at all.
        assertFalse(Files.exists(FMLPaths.CONFIGDIR.get().resolve(SAVED)));
    }

    @Test
    void calmSpreadsThroughFlowingWaterAndStopsAfterTwoForeignSources() throws Exception {
        ClientLevel level = pouredAt30();
        // Along the row east of the pour, calm is expected to cross the source at 31, the flowing
        // cell at 32 and the source at 33, and to stop before the third foreign source at 34.
        Game.set(level, 31, 63, 0, Blocks.WATER.defaultBlockState());
        Game.set(level, 32, 63, 0, Fluids.WATER.getFlowing(7, false).createLegacyBlock());
        Game.set(level, 33, 63, 0, Blocks.WATER.defaultBlockState());
        Game.set(level, 34, 63, 0, Blocks.WATER.defaultBlockState());
        assertEquals(Set.of(BlockPos.asLong(30, 63, 0), BlockPos.asLong(31, 63, 0), BlockPos.asLong(32, 63, 0),
                BlockPos.asLong(33, 63, 0)), calm(level));
    }

    @Test
    void aSourceWhoseWaterIsGoneIsKeptThroughItsGracePeriodOnly() throws Exception {
        ClientLevel level = pouredAt30();
        Game.set(level, 30, 63, 0, Blocks.AIR.defaultBlockState());
        // Twenty ticks after the pour the water is missing but within the grace period, so putting
        // it back makes the spot calm again.
        PlayerWater.update(level, 1020);
        Game.set(level, 30, 63, 0, Blocks.WATER.defaultBlockState());
        assertEquals(Set.of(BlockPos.asLong(30, 63, 0)), calm(level));

        Game.set(level, 30, 63, 0, Blocks.AIR.defaultBlockState());
        // At 1060 the missing water is past the grace period, the entry is dropped and refilling
        // brings no calm.
        PlayerWater.update(level, 1060);
        Game.set(level, 30, 63, 0, Blocks.WATER.defaultBlockState());
        assertTrue(calm(level).isEmpty());
    }

    @Test
    void malformedLinesInTheSavedFileAreSkipped() throws Exception {
        mc = Game.start();
        Path file = FMLPaths.CONFIGDIR.get().resolve(SAVED);
        Files.createDirectories(file.getParent());
        // A line with three fields, one with a non-number and an empty line are all skipped; only
        // the last, well-formed line is read.
        Files.write(file, List.of("minecraft:overworld;31;63", "minecraft:overworld;x;63;0", "", "minecraft:overworld;30;63;0"));
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.NONE);
        Game.set(level, 30, 63, 0, Blocks.WATER.defaultBlockState());
        Game.join(mc, level, 0.5, 0.5);
        PlayerWater.update(level, 1000);
        assertEquals(Set.of(BlockPos.asLong(30, 63, 0)), calm(level));
    }
}
