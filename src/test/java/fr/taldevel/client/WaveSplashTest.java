/*
 * Checks the splash particles boats throw: a boat moving 0.25 blocks per tick over open water adds
 * at least one splash per tick across 20 ticks, one at 0.01 adds none, and a boatSplash of 0 in
 * the config turns them off. Each sail builds its own level, so particle counts start at zero.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

class WaveSplashTest {

    /** Particles added over 20 ticks by a boat crossing open water at the given blocks per tick. */
    private static ClientLevel sail(Minecraft mc, double speed) {
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.NONE);
        Game.join(mc, level, 0.5, 0.5);
        Boat boat = EntityType.BOAT.create(level);
        boat.moveTo(-10.5, Game.SURFACE - 0.3, -5.5);
        // Moving along +z, 20 ticks at 0.25 take the boat from z = -5.5 to -0.5, staying in open
        // sea.
        boat.setDeltaMovement(0, 0, speed);
        level.addEntity(boat);
        for (int i = 0; i < 20; i++) {
            mc.tick();
        }
        return level;
    }

    @Test
    void fastBoatsSplashAndSlowOnesDoNot() throws Exception {
        Minecraft mc = Game.start();
        ClientLevel fast = sail(mc, 0.25);
        assertTrue(fast.particles.size() >= 20, fast.particles.size() + " particles");
        assertTrue(fast.particles.stream().allMatch(p -> p == ParticleTypes.SPLASH));
        // A second sail reuses the game but gets a new level, so this count is for the slow boat
        // only.
        assertEquals(0, sail(mc, 0.01).particles.size());
    }

    @Test
    void boatSplashZeroTurnsItOff() throws Exception {
        Minecraft mc = Game.start("[waves]\nboatSplash = 0.0\n");
        assertEquals(0, sail(mc, 0.25).particles.size());
    }
}
