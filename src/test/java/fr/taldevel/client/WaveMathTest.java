/*
 * Checks WaveMath's lift, choppiness, openness and orbit functions on a rainy sea opened once for
 * the whole class. The lift is sampled every 0.05 blocks along 60 blocks of open water to bound
 * its crests and troughs, and a steepness sum over all wave components checks the choppiness cap
 * in full rain.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WaveMathTest {
    private static Minecraft mc;

    @BeforeAll
    static void openSea() throws Exception {
        mc = Game.start();
        Game.join(mc, Game.sea(20, 40, Biome.Precipitation.RAIN), 0.5, 0.5);
        Game.afterSky(mc);
    }

    /** Lowest and highest lift along 60 blocks of open sea, x from -60 to 0. */
    private static double[] range(double amp, double storm, double fy) {
        double lo = Double.MAX_VALUE;
        double hi = -Double.MAX_VALUE;
        for (double x = -60; x < 0; x += 0.05) {
            // z = -30 and time 0 keep each sample in open sea at a fixed instant, so only
            // amplitude, storm and fluid height differ between calls.
            double h = WaveMath.lift(x, -30, 0, amp, storm, fy);
            lo = Math.min(lo, h);
            hi = Math.max(hi, h);
        }
        return new double[]{lo, hi};
    }

    @Test
    void crestsAndTroughsSaturateSoftlyAndGrowWithTheStorm() {
        double[] calm = range(40, 0, 0);
        // Even at amplitude 40 the crests pass 0.25 but stay under 0.04 + 0.22, showing a soft
        // ceiling rather than growth with amplitude.
        assertTrue(calm[1] <= 0.04 + 0.22 && calm[1] > 0.25, calm[1] + "");
        assertTrue(calm[0] >= 0.04 - 0.06 - 1e-12 && calm[0] < -0.019, calm[0] + "");
        double[] storm = range(40, 1, 0);
        // A full storm raises the ceilings to 0.04 + 1.98 above and 0.04 - 0.54 below.
        assertTrue(storm[1] <= 0.04 + 1.98 && storm[1] > 1.9, storm[1] + "");
        assertTrue(storm[0] >= 0.04 - 0.54 - 1e-12 && storm[0] < -0.45, storm[0] + "");
        // A source's surface leaves 1 - 0.015 - 8/9 of headroom, and 1.5 more off the shore.
        assertEquals(1 - 0.015 - 8 / 9.0 + 1.5, range(40, 1, 8 / 9.0)[1], 1e-12);
    }

    @Test
    void choppinessIsCappedBelowTheFoldPoint() {
        ClientLevel level = mc.level;
        level.setRainLevel(0f);
        // Without rain the choppiness is exactly 1.5.
        assertEquals(1.5, WaveMath.choppiness(level, 0f), 1e-12);
        level.setRainLevel(1f);
        double amp = WaveMath.ampScale(level, 0f);
        // Summing amplitude times wavenumber times choppiness over every component gives the total
        // steepness, expected to land exactly at 0.85 in full rain.
        double steepness = 0;
        for (int i = 0; i < WaveMath.N; i++) {
            steepness += WaveMath.AMP[i] * Math.hypot(WaveMath.KX[i], WaveMath.KZ[i]) * amp * WaveMath.choppiness(level, 0f);
        }
        assertEquals(0.85, steepness, 1e-12);
    }

    @Test
    void opennessIsNoneAtSkyLightThreeAndFullAtFourteen() {
        assertEquals(0.0, WaveMath.openness(3));
        assertEquals(1.0, WaveMath.openness(14));
        assertTrue(WaveMath.openness(8) > 0 && WaveMath.openness(8) < 1);
    }

    @Test
    void orbitsFadeNearTheShoreAndFarFromTheCamera() {
        double[] out = new double[2];
        // (-10.5, 0.5) is open sea near the player, (19.5, 0.5) is the last water column before
        // the shore at x = 20, and (-10.5, 50.5) is 50 blocks from the player.
        WaveMath.orbit(-10.5, 0.5, 3, 1, 0, out);
        assertNotEquals(0.0, Math.hypot(out[0], out[1]));
        WaveMath.orbit(19.5, 0.5, 3, 1, 0, out);
        assertEquals(0.0, Math.hypot(out[0], out[1]));
        WaveMath.orbit(-10.5, 50.5, 3, 1, 0, out);
        assertEquals(0.0, Math.hypot(out[0], out[1]));
    }
}
