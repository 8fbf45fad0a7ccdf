/*
 * Checks the wave clock: on a new level it snaps to the game time, then catches up with a time
 * that jumped ahead by at most 0.05 ticks per tick, and snaps again when more than 40 ticks off.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

class WaveClockTest {

    @Test
    void theClockSnapsOnANewLevelThenSlewsAtMostAJiffyPerTick() throws Exception {
        Minecraft mc = Game.start();
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.NONE);
        Game.join(mc, level, 0.5, 0.5);
        mc.tick();
        assertEquals(1001, WaveClock.time(0f) * 20, 1e-9);
        // The server's time runs 10 ticks ahead: the clock catches up by 0.05 a tick.
        level.setGameTime(level.getGameTime() + 10);
        mc.tick();
        // One tick plus 0.05 of catch-up: 1001 + 1.05 = 1002.05, then 1003.1.
        assertEquals(1002.05, WaveClock.time(0f) * 20, 1e-9);
        mc.tick();
        assertEquals(1003.1, WaveClock.time(0f) * 20, 1e-9);
        // More than 40 ticks off: it snaps.
        level.setGameTime(level.getGameTime() + 100);
        mc.tick();
        // The 100-tick jump exceeds the 40-tick limit, so the clock snaps to the new time.
        assertEquals(1114, WaveClock.time(0f) * 20, 1e-9);
    }
}
