package fr.taldevel.client;

import fr.taldevel.WaveConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bow-spray and wake particles around boats moving in water.
 *
 * A handful of SPLASH particles per tick: spray thrown to both sides just
 * ahead of the boat, growing with speed, with the local crest rising ahead of
 * the bow and with the storm, plus an occasional wake particle off the stern.
 * Everything is faded by the sky openness at the water surface, so sheltered
 * water sprays less.
 */
@Mod.EventBusSubscriber(modid = "taldevel", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WaveSplash {

    /** Boats farther than this (blocks) from the player are skipped. */
    private static final double CULL_DIST = 48.0;
    /**
     * Upper bound on bow-spray particles per boat per tick.
     */
    private static final int MAX_PER_BOAT = 12;

    /** Bow-spray speed ramp (blocks/second): below LO there is no spray; at HI
        the spray is full strength. */
    private static final double SPEED_LO = 0.6;
    private static final double SPEED_HI = 5.5;

    /** Scratch output of WaveMath.orbit: x and z offsets of the water surface. */
    private static final double[] ORBIT = new double[2];

    private WaveSplash() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // END phase only, so spray is emitted once per client tick.
        if (e.phase != TickEvent.Phase.END) return;
        double strength = WaveConfig.BOAT_SPLASH.get();
        if (strength <= 0 || !WaveConfig.ENABLED.get()) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null || mc.isPaused()) return;

        // Weather-wide factors are computed once per tick and shared by every boat.
        double amp = WaveMath.ampScale(level, 1f);
        double storm = WaveMath.storm(level, 1f);
        double t = WaveMath.time(level, 0f);
        double cull2 = CULL_DIST * CULL_DIST;

        for (Entity en : level.entitiesForRendering()) {
            if (!(en instanceof Boat boat)) continue;
            if (boat.distanceToSqr(mc.player) >= cull2) continue;
            emit(level, boat, amp, storm, t, strength);
        }
    }

    private static void emit(ClientLevel level, Boat boat, double amp, double storm, double t, double strength) {
        if (!boat.isInWater()) return;

        // Horizontal speed from the boat's movement since the last tick.
        double dx = boat.getX() - boat.xo, dz = boat.getZ() - boat.zo;
        // Example: 0.1 blocks/tick gives 2 blocks/s, so speedF = smooth(0.6, 5.5, 2) ≈ 0.198.
        double speed = Math.sqrt(dx * dx + dz * dz) * 20.0; // blocks/tick -> blocks/sec
        double speedF = smooth(SPEED_LO, SPEED_HI, speed);
        if (speedF <= 0.01) return; // too slow to spray

        // Water surface block in the boat's column.
        BlockPos surface = surface(level, boat.getX(), boat.getY(), boat.getZ());
        if (surface == null) return; // no water surface near the boat
        // Sky openness from the sky light at and above the surface.
        int skyLight = Math.max(level.getBrightness(LightLayer.SKY, surface),
                level.getBrightness(LightLayer.SKY, surface.above()));
        double open = WaveMath.openness(skyLight);
        double ampO = amp * open, stormO = storm * open;
        // Fluid height inside the surface block, between 0 and 1.
        double fy = level.getFluidState(surface).getHeight(level, surface);
        double baseY = surface.getY() + fy; // nominal surface height at this column

        // Forward vector from the yaw (radians): −sin(yaw), cos(yaw). Right = forward rotated 90°.
        double yaw = Math.toRadians(boat.getYRot());
        // Minecraft yaw 0 faces +Z and 90 faces -X, hence forward (-sin, cos). With yaw 0, right
        // is (-1, 0).
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = -fz, rz = fx;

        // Wave lift at the boat and one block ahead of it.
        double liftHere = WaveMath.lift(boat.getX(), boat.getZ(), t, ampO, stormO, fy) * open;
        double liftAhead = WaveMath.lift(boat.getX() + fx, boat.getZ() + fz, t, ampO, stormO, fy) * open;
        // Crest factor: how much the surface rises ahead of the boat. Also lifts
        // the spray below.
        double rise = liftAhead - liftHere;
        // Rises under 0.04 give no crest boost; at 0.32 or more the boost is full.
        double crestF = smooth(0.04, 0.32, rise);

        // Spray budget from speed, crest and storm, scaled by the configured
        // strength and capped.
        double intensity = speedF * (0.28 + 0.95 * crestF) * (1.0 + 0.5 * Math.min(storm, 1.5));
        // Example: speedF 1, crestF 1 and storm ≥ 1.5 give 1 × 1.23 × 1.75 ≈ 2.15 before strength
        // and the cap.
        intensity = Math.min(intensity * strength, 2.2);
        if (intensity <= 0.01) return;

        RandomSource rnd = level.getRandom();

        // Bow spray on both sides just ahead of the boat.
        double expect = intensity * 2.6;
        int n = (int) expect;
        // Stochastic rounding keeps the mean count equal to expect: 3.4 gives 3, or 4 with 40%
        // chance.
        if (rnd.nextDouble() < expect - n) n++;
        n = Math.min(n, MAX_PER_BOAT);

        {
            double orbital = WaveConfig.ORBITAL_MOTION.get();
            for (int i = 0; i < n; i++) {
                double side = rnd.nextBoolean() ? 1 : -1;
                double along = 0.75 + 0.5 * rnd.nextDouble();
                double lateral = side * (0.3 + 0.4 * rnd.nextDouble());
                double px = boat.getX() + fx * along + rx * lateral;
                double pz = boat.getZ() + fz * along + rz * lateral;
                double h = WaveMath.lift(px, pz, t, ampO, stormO, fy) * open;
                // Orbital drift of the water surface, scaled by openness and the config.
                WaveMath.orbit(px, pz, t, amp, storm, ORBIT);
                double ox = ORBIT[0] * open * orbital;
                double oz = ORBIT[1] * open * orbital;
                double spread = 0.03 + 0.1 * intensity * rnd.nextDouble();
                // Flung sideways and forward, carried with the boat, lifted more on a crest.
                double vx = rx * side * spread + fx * (0.02 + 0.05 * rnd.nextDouble()) + dx * 0.7;
                double vz = rz * side * spread + fz * (0.02 + 0.05 * rnd.nextDouble()) + dz * 0.7;
                double vy = Math.min(0.1 + 0.18 * intensity * rnd.nextDouble() + 0.22 * crestF * rnd.nextDouble(), 0.55);
                level.addParticle(ParticleTypes.SPLASH,
                        px + ox, baseY + h + 0.05, pz + oz,
                        vx, vy, vz);
            }
        }

        // Wake — an occasional trailing particle one block behind the boat.
        double wake = speedF * 0.6 * Math.min(strength, 1.5);
        if (rnd.nextDouble() < wake) {
            double lateral = (rnd.nextDouble() - 0.5) * 0.9;
            double px = boat.getX() - fx * 1.0 + rx * lateral;
            double pz = boat.getZ() - fz * 1.0 + rz * lateral;
            double h = WaveMath.lift(px, pz, t, ampO, stormO, fy) * open;
            level.addParticle(ParticleTypes.SPLASH,
                    px, baseY + h + 0.05, pz,
                    dx * 0.4,
                    0.03 + 0.04 * rnd.nextDouble(),
                    dz * 0.4);
        }
    }

    /** Finds the top water block (water with no water above it) in the boat's
        column, scanning from one block above the boat down to two below. */
    private static BlockPos surface(ClientLevel level, double x, double y, double z) {
        int bx = Mth.floor(x), bz = Mth.floor(z);
        int by = Mth.floor(y);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        // Scans four blocks top-down and returns the first water block with non-water above it, or
        // null.
        for (int yy = by + 1; yy >= by - 2; yy--) {
            mp.set(bx, yy, bz);
            if (level.getFluidState(mp).is(FluidTags.WATER)) {
                mp.set(bx, yy + 1, bz);
                if (!level.getFluidState(mp).is(FluidTags.WATER)) return new BlockPos(bx, yy, bz);
            }
        }
        return null;
    }

    /**
     * Smoothstep from 0 at e0 to 1 at e1; requires e0 < e1.
     */
    private static double smooth(double e0, double e1, double x) {
        double t = Math.max(0, Math.min(1, (x - e0) / (e1 - e0)));
        return t * t * (3 - 2 * t);
    }
}
