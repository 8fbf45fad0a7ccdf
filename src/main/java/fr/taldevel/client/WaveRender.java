package fr.taldevel.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.taldevel.WaveConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Client-side boat/camera wave motion. Samples the {@link WaveMath} field;
 * boat tilt uses a local slope from finite differences of
 * {@link WaveMath#lift}.
 */
public final class WaveRender {

    private static boolean levelPass;

    private WaveRender() {
    }

    static void setLevelPass(boolean v) {
        levelPass = v;
    }

    // Per-boat motion state: the lift and both orbit offsets, each settled
    // through a damped spring.
    private static final class Motion {
        double off;
        double vOff;
        double ox;
        double vox;
        double oz;
        double voz;
        // Slope gradient, settled by the tilt spring.
        double gx;
        double vgx;
        double gz;
        double vgz;
        double lastT;
        double seenT;
    }

    private static final Map<Integer, Motion> MOTIONS = new HashMap<>();
    /**
     * Reused output buffer for orbit(); it is read right after the call.
     */
    private static final double[] ORBIT = new double[2];

    // Heave and tilt follow the waves through underdamped second-order
    // springs, integrated in sub-steps of at most 1/120 s.
    private static final double HEAVE_OMEGA = 5.5;
    private static final double HEAVE_ZETA = 0.55;
    private static final double TILT_OMEGA = 4.2;
    private static final double TILT_ZETA = 0.6;

    private static void step(Motion m, double off, double ox, double oz,
            double gx, double gz, double dt) {
        // Number of sub-steps of at most 1/120 s, never fewer than one; a 0.1 s frame is split
        // into about 12 steps, which keeps these stiff springs stable.
        int n = Math.max(1, (int) Math.ceil(dt / 0.008333333333333333));
        double h = dt / n;
        double wh = HEAVE_OMEGA;
        // Damping coefficient 2·zeta·omega: 2·0.55·5.5 = 6.05 for heave and 2·0.6·4.2 = 5.04 for
        // tilt; both zetas are below 1, so the motion overshoots slightly.
        double ch = 2 * HEAVE_ZETA * HEAVE_OMEGA;
        double wt = TILT_OMEGA;
        double ct = 2 * TILT_ZETA * TILT_OMEGA;
        for (int i = 0; i < n; i++) {
            // Velocity is updated before position (semi-implicit Euler); updating position first
            // would make each spring gain energy and drift instead of settling.
            m.vOff += (wh * wh * (off - m.off) - ch * m.vOff) * h;
            m.off += m.vOff * h;
            m.vox += (wh * wh * (ox - m.ox) - ch * m.vox) * h;
            m.ox += m.vox * h;
            m.voz += (wh * wh * (oz - m.oz) - ch * m.voz) * h;
            m.oz += m.voz * h;
            m.vgx += (wt * wt * (gx - m.gx) - ct * m.vgx) * h;
            m.gx += m.vgx * h;
            m.vgz += (wt * wt * (gz - m.gz) - ct * m.vgz) * h;
            m.gz += m.vgz * h;
        }
    }

    // Engagement weight of a non-boat entity: fades in slowly and out
    // quickly — an asymmetric rate limiter over its followsWaves state.
    private static final double W_RISE = 2.0;
    private static final double W_FALL = 8.0;

    private static final class Weight {
        double w;
        double lastT;
    }

    private static final Map<Integer, Weight> WEIGHTS = new HashMap<>();

    /**
     * With target 0 and no entry, this returns 0 without allocating, so non-following entities
     * cost no map entry.
     */
    private static double weight(int id, double t, double target) {
        Weight m = WEIGHTS.get(id);
        if (m == null) {
            if (target <= 0) {
                return 0;
            }
            m = new Weight();
            m.w = 0;
            m.lastT = t;
            WEIGHTS.put(id, m);
        }
        double dt = t - m.lastT;
        // After a jump of more than 0.5 the weight restarts at 0 and ramps in again, even when
        // target is 1.
        if (Math.abs(dt) > 0.5) {
            m.w = 0; // time jumped: restart from zero
            m.lastT = t;
        } else if (dt >= 1.0E-4) {
            // Rising at 2 per unit of time, a full fade-in takes 0.5; falling at 8 takes 0.125.
            double rate = target > m.w ? W_RISE : W_FALL;
            m.w = target > m.w ? Math.min(target, m.w + rate * dt)
                    : Math.max(target, m.w - rate * dt);
            m.lastT = t;
        }
        // Removing the entry here is what ends sampling in sample(), which keeps entities without
        // an entry only while they follow the waves.
        if (target <= 0 && m.w <= 1.0E-3) {
            WEIGHTS.remove(id); // fully out — stop riding entirely
            return 0;
        }
        if (WEIGHTS.size() > 256) {
            var it = WEIGHTS.entrySet().iterator();
            while (it.hasNext()) {
                if (Math.abs(t - it.next().getValue().lastT) > 2.0) {
                    it.remove();
                }
            }
        }
        return m.w;
    }

    // Settles the raw values into the smoothed ones for this entity; reseeds
    // on first sight or on a time gap over 0.25.
    // Returns {off, ox, oz, gx, gz}.
    private static double[] filter(int id, double t, double off, double ox, double oz,
            double gx, double gz) {
        Motion m = MOTIONS.get(id);
        double dt = m == null ? 0 : t - m.lastT;
        // Seeding with the raw values and zero velocities avoids a jolt; abs() also reseeds when
        // time runs backwards.
        if (m == null || Math.abs(dt) > 0.25) {
            m = new Motion();
            m.off = off;
            m.ox = ox;
            m.oz = oz;
            m.gx = gx;
            m.gz = gz;
            m.lastT = t;
            MOTIONS.put(id, m);
        } else if (dt >= 1.0E-4) {
            // Capping dt at 0.1 bounds the sub-step count, so a slow frame cannot stall the loop;
            // any dt reaching here is below 0.25.
            step(m, off, ox, oz, gx, gz, Math.min(dt, 0.1));
            m.lastT = t;
        }
        // seenT moves even when no step ran, so the entry stays clear of stale eviction.
        m.seenT = t;
        // The current entry was just stamped with t, so it is never evicted; the map can still
        // exceed 64 when every entry is fresh.
        if (MOTIONS.size() > 64) { // bound it: drop stale motions
            var it = MOTIONS.values().iterator();
            while (it.hasNext()) {
                if (Math.abs(t - it.next().seenT) > 2.0) {
                    it.remove();
                }
            }
        }
        return new double[]{m.off, m.ox, m.oz, m.gx, m.gz};
    }

    public record Sample(double off, double ox, double oz, boolean boat,
            double slopeX, double slopeZ, double sx, double sy, double sz) {
    }

    /**
     * Whether a root entity rides the waves: never while on the ground, and
     * players only while swimming.
     */
    private static boolean followsWaves(Entity src) {
        if (src.onGround()) {
            return false; // resting on the ground: never lift it
        }
        return !(src instanceof Player p && !p.isSwimming());
    }

    public static Sample sample(Entity target, float pt) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || target.level() != level) {
            return null;
        }
        double amp = WaveMath.ampScale(level, pt);
        if (amp <= 0) {
            return null;
        }
        double storm = WaveMath.storm(level, pt);
        Entity src = target.getRootVehicle();
        // Boats are always followed (the rider shares the motion). Other roots
        // only while they follow the waves or their engagement weight is still
        // fading out.
        boolean boat = src instanceof Boat;
        // An entry in WEIGHTS keeps a root sampled while its weight fades out after it stops
        // following.
        if (!boat && !followsWaves(src) && !WEIGHTS.containsKey(src.getId())) {
            return null;
        }
        // Interpolated root position, shared by every term below.
        double sx = Mth.lerp(pt, src.xo, src.getX());
        double sy = Mth.lerp(pt, src.yo, src.getY());
        double sz = Mth.lerp(pt, src.zo, src.getZ());
        // The scan runs from 3 blocks above the top of the bounding box down to 1 below the feet;
        // if water continues above that top, no block passes and null is returned.
        BlockPos surface = surfaceInColumn(level, Mth.floor(sx), Mth.floor(sz),
            Mth.floor(sy + src.getBbHeight()) + 3, Mth.floor(sy) - 1);
        if (surface == null) {
            return null;
        }
        // Enclosure gate: sky light at and above the surface block decides
        // how open the water is.
        int skyLight = Math.max(level.getBrightness(LightLayer.SKY, surface),
            level.getBrightness(LightLayer.SKY, surface.above()));
        double open = WaveMath.openness(skyLight);
        if (open <= 0.001) {
            // Dropping both entries makes the spring and weight start fresh when the water opens
            // up again.
            MOTIONS.remove(src.getId()); // restart the spring on reacquisition
            WEIGHTS.remove(src.getId());
            return null;
        }
        double ampO = amp * open;
        double stormO = storm * open;
        double fy = level.getFluidState(surface).getHeight(level, surface);
        // Source fade by the depth of the entity's center below the surface:
        // full near the surface, zero when deep or well above it.
        double surfaceY = surface.getY() + fy;
        double depth = surfaceY - (sy + src.getBbHeight() * 0.5);
        // The fade is full for depth in [-0.3, 1.1] and zero at or beyond 2.1 or -1.0; at depth
        // 1.6 the first factor is 0.5, so the fade is 0.5.
        double fade = (1.0 - smooth(1.1, 2.1, depth)) * smooth(-1.0, -0.3, depth);
        if (fade <= 0.001) {
            MOTIONS.remove(src.getId());
            WEIGHTS.remove(src.getId());
            return null;
        }
        double t = WaveMath.time(level, pt);
        // Boats follow at full weight; other entities ease in and out with
        // their followsWaves() state.
        double wgt = 1.0;
        if (!boat) {
            wgt = weight(src.getId(), t, followsWaves(src) ? 1.0 : 0.0);
            if (wgt <= 0.001) {
                return null;
            }
        }
        // Vertical lift at the source position.
        double off = WaveMath.lift(sx, sz, t, ampO, stormO, fy)
            * open * fade * wgt;
        // Orbital drift, scaled by the configured strength.
        double orbital = WaveConfig.ORBITAL_MOTION.get();
        double ox = 0;
        double oz = 0;
        if (orbital > 0) {
            WaveMath.orbit(sx, sz, t, amp, storm, ORBIT);
            ox = ORBIT[0] * open * fade * orbital * wgt;
            oz = ORBIT[1] * open * fade * orbital * wgt;
        }
        double gx = 0;
        double gz = 0;
        if (boat) {
            double step = 0.8;
            // Central difference over 1.6 blocks: slope = (lift(x+0.8) − lift(x−0.8)) / 1.6.
            gx = (WaveMath.lift(sx + step, sz, t, ampO, stormO, fy)
                - WaveMath.lift(sx - step, sz, t, ampO, stormO, fy)) / (2 * step) * open;
            gz = (WaveMath.lift(sx, sz + step, t, ampO, stormO, fy)
                - WaveMath.lift(sx, sz - step, t, ampO, stormO, fy)) / (2 * step) * open;
        }
        // Source fade tilts too, so a sinking hull settles level. Non-boats
        // never tilt.
        gx *= fade;
        gz *= fade;
        // Boat inertia: the lift, orbit and slope spring toward the new field
        // values; seeded at first sight and on any >0.25 gap.
        if (boat && WaveConfig.BOAT_INERTIA.get()) {
            double[] f = filter(src.getId(), t, off, ox, oz, gx, gz);
            off = f[0];
            ox = f[1];
            oz = f[2];
            gx = f[3];
            gz = f[4];
        }
        return new Sample(off, ox, oz, boat, gx, gz, sx, sy, sz);
    }

    // Wave top above the camera's surface, saved by the last cameraPush;
    // NaN when none was found.
    private static double camSurfaceTop = Double.NaN;
    private static final double CAMERA_MARGIN = 0.2;

    /**
     * 0..1, how dry the camera is against the surface top saved by the last
     * {@link #cameraPush}; 0 when no surface was found.
     */
    public static double cameraDry(double camY, double bob) {
        if (Double.isNaN(camSurfaceTop)) {
            return 0;
        }
        // This is 1 when the camera is 0.15 above the saved top and 0 when it is 0.05 below;
        // exactly at the top it gives 1 − 0.84375 = 0.15625.
        return 1.0 - smooth(-0.15, 0.05, camSurfaceTop - (camY + bob));
    }

    /**
     * How far the camera must rise to stay above the local wave top, faded
     * out when the camera is well below the water surface.
     */
    public static double cameraPush(ClientLevel level, Vec3 cam, float pt) {
        // Reset first, so every early return below leaves cameraDry() at 0.
        camSurfaceTop = Double.NaN;
        double amp = WaveMath.ampScale(level, pt);
        if (amp <= 0) {
            return 0;
        }
        BlockPos surface = findSurface(level, cam.x, cam.y, cam.z);
        if (surface == null) {
            return 0;
        }
        // Same enclosure gate as in sample(): no push in sheltered water.
        int skyLight = Math.max(level.getBrightness(LightLayer.SKY, surface),
            level.getBrightness(LightLayer.SKY, surface.above()));
        double open = WaveMath.openness(skyLight);
        if (open <= 0.001) {
            return 0;
        }
        double fy = level.getFluidState(surface).getHeight(level, surface);
        double h = cam.y - (surface.getY() + fy);
        // No push once the camera is 0.75 or more below the surface; the full push applies from
        // 0.3 below upward.
        double fade = smooth(-0.75, -0.3, h);
        if (fade <= 0) {
            return 0;
        }
        double t = WaveMath.time(level, pt);
        double ampO = amp * open;
        double stormO = WaveMath.storm(level, pt) * open;
        // Taking the highest of the centre and four points 1.25 away keeps the camera clear of a
        // nearby crest, not only the one beneath it.
        double r = 1.25;
        double top = Double.NEGATIVE_INFINITY;
        top = Math.max(top, WaveMath.lift(cam.x, cam.z, t, ampO, stormO, fy));
        top = Math.max(top, WaveMath.lift(cam.x + r, cam.z, t, ampO, stormO, fy));
        top = Math.max(top, WaveMath.lift(cam.x - r, cam.z, t, ampO, stormO, fy));
        top = Math.max(top, WaveMath.lift(cam.x, cam.z + r, t, ampO, stormO, fy));
        top = Math.max(top, WaveMath.lift(cam.x, cam.z - r, t, ampO, stormO, fy));
        top *= open;
        camSurfaceTop = surface.getY() + fy + top;
        // For example, top 0.5 and h 0.1 give a rise of 0.5 + 0.2 − 0.1 = 0.6 before the fade.
        double need = top + CAMERA_MARGIN - h;
        return need > 0 ? need * fade : 0;
    }

    // Scans the column from yTop down to yBottom for the topmost water block
    // with no water above it.
    private static BlockPos surfaceInColumn(ClientLevel level, int x, int z, int yTop,
            int yBottom) {
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int y = yTop; y >= yBottom; y--) {
            mp.set(x, y, z);
            if (level.getFluidState(mp).is(FluidTags.WATER)) {
                mp.set(x, y + 1, z);
                if (!level.getFluidState(mp).is(FluidTags.WATER)) {
                    return new BlockPos(x, y, z);
                }
            }
        }
        return null;
    }

    private static BlockPos findSurface(ClientLevel level, double x, double y, double z) {
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        int by = Mth.floor(y);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        // Scan from one block above the camera down to eight below.
        for (int yy = by + 1; yy >= by - 8; yy--) {
            mp.set(bx, yy, bz);
            if (level.getFluidState(mp).is(FluidTags.WATER)) {
                mp.set(bx, yy + 1, bz);
                if (!level.getFluidState(mp).is(FluidTags.WATER)) {
                    return new BlockPos(bx, yy, bz);
                }
            }
        }
        return null;
    }

    /**
     * Applies the wave offset and, for boats, a pitch/roll tilt about the root
     * vehicle's position. Pushes a pose only when it returns true.
     */
    public static boolean apply(PoseStack ps, Entity target, float pt) {
        // Outside the level pass no offset is applied at all.
        if (!levelPass) {
            return false;
        }
        Sample s = sample(target, pt);
        if (s == null) {
            return false;
        }
        // A pose is pushed only after every null check has passed; on true the caller owns the
        // matching pop.
        ps.pushPose();
        ps.translate(s.ox(), s.off(), s.oz());
        if (s.boat()) {
            // Tilt so the boat's local up (0,1,0) aligns with the normal
            // (-gx, 1, -gz)/len — pitch and roll both follow the slope.
            double nx = -s.slopeX();
            double nz = -s.slopeZ();
            // With zero slope the normal is (0,1,0) and the rotation is identity; slopeX 0.5 gives
            // (-0.5, 1, 0)/1.118.
            double len = Math.sqrt(nx * nx + 1.0 + nz * nz);
            Quaternionf q = new Quaternionf().rotationTo(
                0, 1, 0, (float) (nx / len), (float) (1.0 / len), (float) (nz / len));
            // Pivot at the root vehicle's interpolated position, relative to
            // the rendered entity.
            double px = s.sx() - Mth.lerp(pt, target.xo, target.getX());
            double py = s.sy() - Mth.lerp(pt, target.yo, target.getY());
            double pz = s.sz() - Mth.lerp(pt, target.zo, target.getZ());
            // Translate, rotate, translate back: this rotates about the pivot, not about the
            // entity origin.
            ps.translate(px, py, pz);
            ps.mulPose(q);
            ps.translate(-px, -py, -pz);
        }
        return true;
    }

    private static double smooth(double e0, double e1, double x) {
        // Smoothstep 3t² − 2t³ after clamping to 0..1; e0 must differ from e1. At x midway between
        // the edges it gives 0.5.
        double t = Math.max(0, Math.min(1, (x - e0) / (e1 - e0)));
        return t * t * (3.0 - 2.0 * t);
    }
}
