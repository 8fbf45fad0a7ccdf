package fr.taldevel.client;

import com.mojang.blaze3d.platform.NativeImage;

import fr.taldevel.WaveConfig;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Shore / open-water field shared by the water shaders. A camera-following
 * 128×128 grid, rebuilt on a fixed tick cadence or whenever it goes stale:
 *
 *   R color = shore ramp — 0 at a water/land boundary, 1 at {@link #RADIUS}
 *             or beyond, bilinearly sampled by {@link #sample}.
 *   G color = calm-water mask (computed only when
 *             {@link WaveConfig#CALM_PLAYER_WATER} is enabled).
 *   B color = water depth — mean scanned depth of the water corner columns
 *             around each grid node, full at {@link #DEPTH_MAX}; water columns
 *             not scanned yet count as {@link #DEPTH_UNKNOWN_ASSUMED}.
 *
 * Texel (col, row) maps to world (originX + col, originZ + row). Sampling off
 * the grid assumes open ocean (shore 1, calm 0).
 */
public final class WaveShore {

    public static final int SIZE = 128;
    public static final float RADIUS = 5f;
    /** Ticks between regular rebuilds. */
    private static final int REBUILD_TICKS = 20;
    /** Camera drift (blocks) that forces a rebuild regardless of the timer. */
    private static final int RECENTER_DIST = 12;
    /** Near-rebuild interval after a player-water map change ({@link PlayerWater#rapid}). */
    private static final int FAST_REBUILD_TICKS = 4;

    /**
     * Corner-node grid, one wider than the cell grid: node (a, b) is world column (originX - 1 +
     * a, originZ - 1 + b), so cell (i, j) reads nodes i..i+1 and j..j+1.
     */
    private static final int C = SIZE + 1;

    /** Single-channel shore ramp data, row = dz, col = dx. */
    private static final float[] DATA = new float[SIZE * SIZE];
    /** Calm mask, row = dz, col = dx. */
    private static final float[] CALM = new float[SIZE * SIZE];

    /**
     * MOTION_BLOCKING height per corner node; meaningful only where TYPE is non-zero, since
     * unloaded columns keep the last value.
     */
    private static final int[] TOP = new int[C * C];
    private static final byte[] TYPE = new byte[C * C];
    /** Calm-water flag per corner node (only when calm mode is on). */
    private static final byte[] CALM_COL = new byte[C * C];
    private static final float[] DIST = new float[SIZE * SIZE];
    private static boolean lastCalmEnabled;

    // ── Water depth for the B channel ────────────────────────────────────────
    /** Depth ramp: 24 blocks reads fully deep. */
    public static final float DEPTH_MAX = 24f;
    /** Depth assumed for water columns whose depth hasn't been scanned yet. */
    private static final int DEPTH_UNKNOWN_ASSUMED = 4;
    /** Grid rows re-scanned per tick by the rotating depth sweep. */
    private static final int DEPTH_ROWS_PER_TICK = 5;
    /** Cached depth per TYPE cell: 0 = not water, >0 = scanned depth,
     *  -1 = unknown-yet (filled in by later sweeps). */
    private static final byte[] DEPTH_COL = new byte[C * C];
    /**
     * Scratch copy so the shift never reads a cell it has already overwritten.
     */
    private static final byte[] DEPTH_TMP = new byte[C * C];
    /** Mean tower depth per grid node (the shader-facing B channel data). */
    private static final float[] DEPTH_CORNER = new float[SIZE * SIZE];
    private static ClientLevel depthLevel;
    /**
     * Integer.MIN_VALUE marks "no depth grid yet", which forces a full reset in shiftDepth.
     */
    private static int depthOx = Integer.MIN_VALUE;
    private static int depthOz;
    private static int depthRow;
    private static long lastSweepTick = Long.MIN_VALUE;

    private static DynamicTexture texture;
    private static ClientLevel lastLevel;
    private static long lastBuild = Long.MIN_VALUE;
    private static int originX, originZ;
    private static boolean ready;

    private WaveShore() {}

    public static boolean isReady() { return ready && texture != null; }
    public static int originX() { return originX; }
    public static int originZ() { return originZ; }
    public static int textureId() { return texture.getId(); }

    /**
     * Rebuilds the field if it isn't built yet, the level changed, the rebuild
     * interval elapsed, the camera moved far enough to recenter the grid, the
     * player-water map changed or the calm setting was toggled.
     */
    public static void update(ClientLevel level, double camX, double camZ) {
        long now = level.getGameTime();
        PlayerWater.update(level, now);
        // Depth sweep once per tick, independent of the rebuild cadence.
        if (ready && level == lastLevel && now != lastSweepTick) {
            lastSweepTick = now;
            sweepDepth(level);
        }
        boolean forced = PlayerWater.consumeMapDirty();
        boolean calmChanged = WaveConfig.CALM_PLAYER_WATER.get() != lastCalmEnabled;
        // Centers the grid on the camera, e.g. camX = 100.7 gives ox = 100 - 64 = 36.
        int ox = Mth.floor(camX) - SIZE / 2;
        int oz = Mth.floor(camZ) - SIZE / 2;
        boolean farFromCenter = Math.abs(ox - originX) > RECENTER_DIST
                || Math.abs(oz - originZ) > RECENTER_DIST;
        // Shorter interval while PlayerWater reports recent changes.
        int interval = PlayerWater.rapid(now) ? FAST_REBUILD_TICKS : REBUILD_TICKS;
        // A game time earlier than the last build also counts as stale, so a time going backwards
        // still rebuilds.
        boolean stale = now < lastBuild || now - lastBuild >= interval;
        if (!ready || level != lastLevel || stale || farFromCenter || forced || calmChanged) {
            rebuild(level, ox, oz);
            lastLevel = level;
            lastBuild = now;
        }
    }

    private static void rebuild(ClientLevel level, int ox, int oz) {
        // Classify each column's top block: 1 = water, 2 = land, 0 = chunk not loaded.
        Arrays.fill(TYPE, (byte) 0);
        Arrays.fill(CALM_COL, (byte) 0);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        for (int b = 0; b < C; b++) {
            int z = oz - 1 + b;
            for (int a = 0; a < C; a++) {
                int x = ox - 1 + a;
                if (!level.hasChunk(x >> 4, z >> 4)) continue;
                int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                int idx = a + b * C;
                TOP[idx] = h;
                // h - 1 is the topmost motion-blocking block; for a water column that is the
                // surface water block.
                mp.set(x, h - 1, z);
                TYPE[idx] = level.getFluidState(mp).is(FluidTags.WATER) ? (byte) 1 : (byte) 2;
            }
        }

        // Must run before the seeding below, which reads DEPTH_COL aligned to the new origin.
        shiftDepth(level, ox, oz);

        boolean calmOn = WaveConfig.CALM_PLAYER_WATER.get();
        if (calmOn) {
            Set<Long> calm = PlayerWater.calmBlocks(level, ox - 1, oz - 1, ox + SIZE, oz + SIZE);
            if (!calm.isEmpty()) {
                for (int b = 0; b < C; b++) {
                    for (int a = 0; a < C; a++) {
                        int idx = a + b * C;
                        if (TYPE[idx] != 1) continue;
                        // Calm positions are matched on the packed position of the water surface
                        // block, TOP - 1.
                        if (calm.contains(BlockPos.asLong(ox - 1 + a, TOP[idx] - 1, oz - 1 + b))) {
                            CALM_COL[idx] = 1;
                        }
                    }
                }
            }
        }
        // Recorded here so calmChanged compares against the setting the texture was built with.
        lastCalmEnabled = calmOn;

        // Seed: a cell is shore iff its four corner columns touch both water and
        // land with the water surface at or below the land top. Calm = any calm
        // water corner; depth = mean over the water corners.
        final float INF = 1e6f;
        for (int j = 0; j < SIZE; j++) {
            for (int i = 0; i < SIZE; i++) {
                int i00 = i + j * C;
                int lowestWater = Integer.MAX_VALUE;
                int highestLand = Integer.MIN_VALUE;
                boolean calmHere = false;
                int depthSum = 0, depthCount = 0;
                for (int q = 0; q < 4; q++) {
                    // Bit 0 of q steps x, bit 1 steps z: corners (0,0), (1,0), (0,1), (1,1).
                    int id = i00 + (q & 1) + (q >> 1) * C;
                    byte t = TYPE[id];
                    if (t == 1) {
                        lowestWater = Math.min(lowestWater, TOP[id]);
                        if (CALM_COL[id] != 0) calmHere = true;
                        // Unscanned water columns count as the assumed depth.
                        int dv = DEPTH_COL[id];
                        // Both -1 (unknown) and 0 fall back to the assumed depth. Example: corners
                        // 10, unknown, land, land give (10 + 4) / 2 = 7.
                        depthSum += dv > 0 ? dv : DEPTH_UNKNOWN_ASSUMED;
                        depthCount++;
                    } else if (t == 2) {
                        highestLand = Math.max(highestLand, TOP[id]);
                    }
                }
                boolean shore = lowestWater != Integer.MAX_VALUE
                        && highestLand != Integer.MIN_VALUE
                        && highestLand >= lowestWater;
                // Non-shore cells start at INF. With no shore anywhere in the grid they stay there
                // and clamp to ramp 1.
                DIST[i + j * SIZE] = shore ? 0f : INF;
                CALM[i + j * SIZE] = calmHere ? 1f : 0f;
                DEPTH_CORNER[i + j * SIZE] = depthCount > 0 ? (float) depthSum / depthCount : 0f;
            }
        }

        // Two-pass chamfer distance transform from the shore seeds.
        float[] d = DIST;
        // The forward pass spreads distances from the upper-left neighbours, the backward pass
        // from the lower-right; both passes are needed. Example: a cell two diagonal steps from
        // shore gets 2.83, so s = 0.566 and R = 144.
        final float diag = 1.4142f;
        for (int j = 0; j < SIZE; j++) {
            for (int i = 0; i < SIZE; i++) {
                int k = i + j * SIZE;
                float v = d[k];
                if (i > 0) v = Math.min(v, d[k - 1] + 1f);
                if (j > 0) {
                    v = Math.min(v, d[k - SIZE] + 1f);
                    if (i > 0) v = Math.min(v, d[k - SIZE - 1] + diag);
                    if (i < SIZE - 1) v = Math.min(v, d[k - SIZE + 1] + diag);
                }
                d[k] = v;
            }
        }
        for (int j = SIZE - 1; j >= 0; j--) {
            for (int i = SIZE - 1; i >= 0; i--) {
                int k = i + j * SIZE;
                float v = d[k];
                if (i < SIZE - 1) v = Math.min(v, d[k + 1] + 1f);
                if (j < SIZE - 1) {
                    v = Math.min(v, d[k + SIZE] + 1f);
                    if (i < SIZE - 1) v = Math.min(v, d[k + SIZE + 1] + diag);
                    if (i > 0) v = Math.min(v, d[k + SIZE - 1] + diag);
                }
                d[k] = v;
            }
        }

        if (texture == null) {
            texture = new DynamicTexture(SIZE, SIZE, false);
            texture.setFilter(false, false);
        }
        NativeImage img = texture.getPixels();
        // Returning here leaves originX, originZ and ready unchanged.
        if (img == null) return;
        for (int j = 0; j < SIZE; j++) {
            for (int i = 0; i < SIZE; i++) {
                int k = i + j * SIZE;
                float s = Math.min(1f, d[k] / RADIUS);
                int r = Math.round(s * 255f);
                int g = CALM[k] > 0.5f ? 255 : 0;
                int dp = Math.round(Math.min(1f, DEPTH_CORNER[k] / DEPTH_MAX) * 255f);
                // Stores the 8-bit quantized value, so the CPU sample matches the texel the shader
                // reads: 144 gives 0.5647.
                DATA[k] = r / 255f;
                // NativeImage.setPixelRGBA uses ABGR memory order == 0xAABBGGRR.
                img.setPixelRGBA(i, j, 0xFF000000 | (dp << 16) | (g << 8) | r);
            }
        }
        texture.upload();

        // The origin is published only after DATA and the texture are written.
        originX = ox;
        originZ = oz;
        ready = true;
    }

    /**
     * Keeps the depth grid aligned with the field origin: shifts the cached
     * depths along with the origin (no re-scan); on any discontinuity (level
     * change, first build, camera jump beyond the grid) marks everything
     * unknown — the sweep refills it over the following ticks.
     */
    private static void shiftDepth(ClientLevel level, int ox, int oz) {
        if (depthLevel != level || depthOx == Integer.MIN_VALUE) {
            Arrays.fill(DEPTH_COL, (byte) -1);
        } else if (ox != depthOx || oz != depthOz) {
            int dx = ox - depthOx;
            int dz = oz - depthOz;
            // A shift of C or more leaves no overlapping node to keep.
            if (Math.abs(dx) >= C || Math.abs(dz) >= C) {
                Arrays.fill(DEPTH_COL, (byte) -1);
            } else {
                for (int b = 0; b < C; b++) {
                    // New node (a, b) takes the old node at the same world column, old index a +
                    // dx. Example: dx = +3 gives new node 0 ← old node 3, and new nodes 126..128
                    // become unknown.
                    int sb = b + dz;
                    for (int a = 0; a < C; a++) {
                        int sa = a + dx;
                        DEPTH_TMP[a + b * C] = (sa < 0 || sa >= C || sb < 0 || sb >= C)
                                ? (byte) -1
                                : DEPTH_COL[sa + sb * C];
                    }
                }
                System.arraycopy(DEPTH_TMP, 0, DEPTH_COL, 0, DEPTH_COL.length);
            }
        }
        depthLevel = level;
        depthOx = ox;
        depthOz = oz;
    }

    /**
     * Re-scans a few grid rows per call (rotating) from the surface straight
     * down: depth = 1 + contiguous water blocks below the surface block, capped
     * at {@link #DEPTH_MAX}. Non-water columns are cached as 0.
     */
    private static void sweepDepth(ClientLevel level) {
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        int maxScan = (int) DEPTH_MAX;
        for (int n = 0; n < DEPTH_ROWS_PER_TICK; n++) {
            int b = depthRow;
            // Wraps at C: 129 rows at 5 per tick refresh the whole grid about every 26 ticks.
            depthRow = (depthRow + 1) % C;
            // Uses the origin of the last build, matching the TYPE and TOP rows it reads.
            int z = originZ - 1 + b;
            for (int a = 0; a < C; a++) {
                int idx = a + b * C;
                if (TYPE[idx] != 1) {
                    // Land and unloaded columns both cache 0.
                    DEPTH_COL[idx] = 0;
                    continue;
                }
                int x = originX - 1 + a;
                int y = TOP[idx] - 2; // block below the surface
                int d = 1;
                // Counts the surface block plus the contiguous water below it, stopping at 24 so
                // the value fits a byte. Example: surface, 5 water blocks, then sand gives 6.
                while (d < maxScan && level.getFluidState(mp.set(x, y, z)).is(FluidTags.WATER)) {
                    d++;
                    y--;
                }
                DEPTH_COL[idx] = (byte) d; // capped columns saturate the ramp
            }
        }
    }

    /** Whether world (x, z) maps inside the last-built grid. */
    public static boolean known(double x, double z) {
        if (!isReady()) return false;
        double fx = x - originX, fz = z - originZ;
        // Accepts the last row and column, where sample still returns 1 and calm returns 0.
        return fx >= 0 && fz >= 0 && fx < SIZE && fz < SIZE;
    }

    /**
     * Bilinearly samples the shore ramp at world (x, z); 1 (open ocean) when
     * outside the last-built grid.
     */
    public static double sample(double x, double z) {
        if (!ready) return 1;
        double fx = x - originX, fz = z - originZ;
        // The upper bound is SIZE - 1 because the bilinear taps read i + 1 and j + 1.
        if (fx < 0 || fz < 0 || fx >= SIZE - 1 || fz >= SIZE - 1) return 1;
        int i = (int) fx, j = (int) fz;
        double tx = fx - i, tz = fz - j;
        double a = DATA[i + j * SIZE], b = DATA[(i + 1) + j * SIZE];
        double c = DATA[i + (j + 1) * SIZE], e = DATA[(i + 1) + (j + 1) * SIZE];
        return (a * (1 - tx) + b * tx) * (1 - tz) + (c * (1 - tx) + e * tx) * tz;
    }

    /**
     * Bilinearly samples the calm-water mask (G channel) at world (x, z);
     * 0 outside the last-built grid.
     */
    public static double calm(double x, double z) {
        if (!ready) return 0;
        double fx = x - originX, fz = z - originZ;
        if (fx < 0 || fz < 0 || fx >= SIZE - 1 || fz >= SIZE - 1) return 0;
        int i = (int) fx, j = (int) fz;
        double tx = fx - i, tz = fz - j;
        double a = CALM[i + j * SIZE], b = CALM[(i + 1) + j * SIZE];
        double c = CALM[i + (j + 1) * SIZE], e = CALM[(i + 1) + (j + 1) * SIZE];
        return (a * (1 - tx) + b * tx) * (1 - tz) + (c * (1 - tx) + e * tx) * tz;
    }
}
