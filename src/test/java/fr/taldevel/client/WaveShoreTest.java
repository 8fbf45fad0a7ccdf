package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class WaveShoreTest {

    private static int texel(int x, int z, int shift) {
        NativeImage img = AbstractTexture.uploaded(WaveShore.textureId());
        return img.getPixelRGBA(x - WaveShore.originX(), z - WaveShore.originZ()) >> shift & 0xFF;
    }

    @Test
    void theShoreMapRampsFromTheShoreAndLearnsTheDepth() throws Exception {
        Minecraft mc = Game.start();
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.NONE);
        // Shallows, 3 blocks deep, from x = 10 to the shore at x = 20.
        for (int x = 10; x < 20; x++) {
            for (int z = -70; z < 70; z++) {
                for (int y = 41; y < 60; y++) {
                    Game.set(level, x, y, z, Blocks.STONE.defaultBlockState());
                }
            }
        }
        // A channel 200 blocks off, where the camera jumps later.
        for (int x = 130; x < 330; x++) {
            for (int z = -70; z < 70; z++) {
                Game.set(level, x, 61, z, Blocks.STONE.defaultBlockState());
                Game.set(level, x, 62, z, Blocks.WATER.defaultBlockState());
            }
        }
        var player = Game.join(mc, level, 0.5, 0.5);
        Game.run(mc, 1);

        // Cell x = 20 has water (x = 19) and land (x = 20) corners: the shore.
        assertEquals(0, texel(20, 0, 0));
        assertEquals(255, texel(-30, 0, 0));
        assertEquals(255, texel(25, 0, 0));
        // Before the sweep every water column counts as 4 deep.
        assertEquals(43, texel(-30, 0, 16));
        assertEquals(43, texel(15, 0, 16));
        for (int x = 14; x < 28; x++) {
            assertEquals(texel(x, 3, 0) / 255.0, WaveShore.sample(x, 3), 1e-6);
            assertEquals((texel(x, 3, 0) + texel(x + 1, 3, 0)) / 510.0, WaveShore.sample(x + 0.5, 3), 1e-6);
        }

        Game.run(mc, 50);
        assertEquals(234, texel(-30, 0, 16));
        assertEquals(32, texel(15, 0, 16));

        // A 13-block move shifts the learnt depths with the grid; a jump past it forgets them.
        player.moveTo(13.5, Game.SURFACE - 0.5, 0.5);
        Game.afterSky(mc);
        assertEquals(234, texel(-30, 0, 16));
        assertEquals(32, texel(15, 0, 16));
        player.moveTo(230.5, Game.SURFACE - 0.5, 0.5);
        Game.afterSky(mc);
        assertEquals(43, texel(230, 0, 16));
    }
}
