/*
 * Tracks water sources the local player places with a bucket so that water can be kept free of
 * waves. A right-click with a water bucket records the target block per dimension in static state.
 * update(), given the level and its game time, reloads the per-world list when the world changes,
 * drops positions that no longer hold a water source and saves to a text file at intervals.
 * calmBlocks() flood-fills from the recorded sources, while rapid() and consumeMapDirty() let a
 * caller learn that placements or the calm set changed.
 */
package fr.taldevel.client;

import com.mojang.logging.LogUtils;

import fr.taldevel.WaveConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(
        modid = "taldevel",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerWater {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Cap on blocks one calmBlocks call collects; it is checked before a block's six neighbours
     * are added, so the result can exceed it by up to five.
     */
    private static final int MAX_FILL = 6000;
    /**
     * Number of sources not placed by the player a fill path may cross; flowing water never
     * counts.
     */
    private static final int MAX_FREE_SOURCE_HOPS = 2;
    /**
     * Seeds this far outside the requested area still start the fill, so water flowing into the
     * area from a nearby source is found.
     */
    private static final int SEED_MARGIN = 16;

    /**
     * When the click is handled the target holds no water source yet, so an immediate prune would
     * drop it; the grace delays that check.
     */
    private static final long GRACE_TICKS = 60L;
    private static final long RAPID_TICKS = 80L;
    private static final long PRUNE_EVERY = 20L;
    private static final long SAVE_EVERY = 200L;

    private static final int[][] DIRS = {
            {1, 0, 0}, {-1, 0, 0}, {0, 1, 0},
            {0, -1, 0}, {0, 0, 1}, {0, 0, -1},
    };

    /**
     * Dimension key to positions, each a BlockPos packed into a long; all dimensions share one
     * file per world.
     */
    private static final Map<String, Set<Long>> PLACED = new HashMap<>();
    /**
     * Packed position to its placement tick, used only for the prune grace and cleared on every
     * level change.
     */
    private static final Map<Long, Long> RECENT = new HashMap<>();
    private static String loadedKey;
    private static boolean mapDirty;
    private static boolean saveDirty;
    /**
     * Long.MIN_VALUE makes rapid() false and the first interval checks in update() fire at once.
     */
    private static long rapidUntil = Long.MIN_VALUE;
    private static long lastPrune = Long.MIN_VALUE;
    private static long lastSave = Long.MIN_VALUE;
    private static ClientLevel lastLevel;

    private PlayerWater() {}

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem e) {
        if (!e.getLevel().isClientSide()) return;
        if (!(e.getLevel() instanceof ClientLevel level)) return;
        Minecraft mc = Minecraft.getInstance();
        Player player = e.getEntity();
        if (player != mc.player) return;
        if (!WaveConfig.CALM_PLAYER_WATER.get() || !WaveConfig.ENABLED.get()) return;
        if (!(e.getItemStack().getItem() instanceof BucketItem bucket)
                || bucket.getFluid() != Fluids.WATER) return;

        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1f).scale(player.blockInteractionRange()));
        BlockHitResult hit = level.clip(new ClipContext(
                eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return;

        BlockPos hitPos = hit.getBlockPos();
        BlockState hitState = level.getBlockState(hitPos);
        // A block that accepts water itself, such as a waterloggable one, is the target; otherwise
        // water goes in front of the clicked face.
        boolean container = hitState.getBlock() instanceof LiquidBlockContainer c
                && c.canPlaceLiquid(player, level, hitPos, hitState, Fluids.WATER);
        BlockPos target = container ? hitPos : hitPos.relative(hit.getDirection());

        FluidState existing = level.getFluidState(target);
        // An existing water source is not recorded, since the bucket adds nothing there.
        if (existing.is(FluidTags.WATER) && existing.isSource()) return;

        long p = target.asLong();
        // add returns false for a position already present, so saveDirty is set only when the list
        // grows.
        if (PLACED.computeIfAbsent(dimKey(level), k -> new HashSet<>()).add(p)) {
            saveDirty = true;
        }
        long now = level.getGameTime();
        RECENT.put(p, now);
        rapidUntil = now + RAPID_TICKS;
        mapDirty = true;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Saves under the current key before clearing, then resets so the next update() loads
        // afresh.
        save();
        PLACED.clear();
        RECENT.clear();
        loadedKey = null;
        lastLevel = null;
        saveDirty = false;
        mapDirty = false;
    }

    /**
     * True for RAPID_TICKS after the last placement: with rapidUntil 1080, now 1050 gives true and
     * 1080 gives false; the second test rejects a rapidUntil far ahead, as after moving to a level
     * with an earlier clock.
     */
    static boolean rapid(long now) {
        return now < rapidUntil && (rapidUntil - now) <= RAPID_TICKS;
    }

    /**
     * Read-and-clear, so of consecutive callers only the first sees a change.
     */
    static boolean consumeMapDirty() {
        boolean d = mapDirty;
        mapDirty = false;
        return d;
    }

    static void update(ClientLevel level, long now) {
        Minecraft mc = Minecraft.getInstance();
        String key = worldKey(mc);
        // save() must run while loadedKey still names the old world, before PLACED is cleared and
        // reloaded for the new key.
        if (!key.equals(loadedKey)) {
            save();
            PLACED.clear();
            RECENT.clear();
            loadedKey = key;
            load();
            mapDirty = true;
        }
        // PLACED covers every dimension and is kept, but RECENT holds ticks from the old level's
        // clock.
        if (level != lastLevel) {
            RECENT.clear();
            lastLevel = level;
            mapDirty = true;
        }
        // Prunes on the first call and then every PRUNE_EVERY ticks; now < lastPrune restarts the
        // schedule when game time goes back.
        if (lastPrune == Long.MIN_VALUE || now < lastPrune || now - lastPrune >= PRUNE_EVERY) {
            lastPrune = now;
            prune(level, now);
        }
        if (saveDirty && (lastSave == Long.MIN_VALUE || now < lastSave || now - lastSave >= SAVE_EVERY)) {
            lastSave = now;
            save();
        }
    }

    @SuppressWarnings("resource")
    private static void prune(ClientLevel level, long now) {
        Set<Long> set = PLACED.get(dimKey(level));
        if (set == null || set.isEmpty()) return;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        Iterator<Long> it = set.iterator();
        while (it.hasNext()) {
            long p = it.next();
            Long added = RECENT.get(p);
            if (added != null) {
                // Placed at 1000, a position is skipped at 1040 and checked from 1060; a tick
                // earlier than its placement drops the timestamp and checks it at once.
                if (now >= added && now - added < GRACE_TICKS) continue;
                RECENT.remove(p);
            }
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            // Positions in chunks the client has not loaded are kept, since their fluid cannot be
            // read.
            if (!level.hasChunk(x >> 4, z >> 4)) continue;
            FluidState fs = level.getFluidState(mp.set(x, y, z));
            if (fs.is(FluidTags.WATER) && fs.isSource()) continue;
            // Anything no longer a water source is forgotten, including a click whose placement
            // never happened.
            it.remove();
            saveDirty = true;
            mapDirty = true;
        }
    }

    // Flood fill from the placed sources; foreign source blocks cost a hop, flowing water is free.
    @SuppressWarnings("resource")
    static Set<Long> calmBlocks(ClientLevel level, int minX, int minZ, int maxX, int maxZ) {
        if (!WaveConfig.CALM_PLAYER_WATER.get()) return Collections.emptySet();
        Set<Long> seeds = PLACED.get(dimKey(level));
        if (seeds == null || seeds.isEmpty()) return Collections.emptySet();

        // Doubles as the visited set: a block keeps the hop count of the first path that reaches
        // it.
        Map<Long, Integer> hops = new HashMap<>();
        ArrayDeque<Long> queue = new ArrayDeque<>();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        // Seeds beyond the area plus SEED_MARGIN, or holding no water now, are skipped; flowing
        // water still qualifies.
        for (long p : seeds) {
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            if (x < minX - SEED_MARGIN || x > maxX + SEED_MARGIN
                    || z < minZ - SEED_MARGIN || z > maxZ + SEED_MARGIN) continue;
            if (!level.getFluidState(mp.set(x, y, z)).is(FluidTags.WATER)) continue;
            hops.put(p, 0);
            queue.add(p);
        }

        while (!queue.isEmpty() && hops.size() < MAX_FILL) {
            long p = queue.poll();
            int h = hops.get(p);
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            for (int[] d : DIRS) {
                int nx = x + d[0], ny = y + d[1], nz = z + d[2];
                long q = BlockPos.asLong(nx, ny, nz);
                if (hops.containsKey(q)) continue;
                FluidState fs = level.getFluidState(mp.set(nx, ny, nz));
                if (!fs.is(FluidTags.WATER)) continue;
                int nh = h;
                // Recorded seeds cost nothing: seed 0, flowing neighbour 0, foreign source 1, next
                // foreign source 2, and a third at 3 is not entered.
                if (fs.isSource() && !seeds.contains(q)) {
                    nh = h + 1;
                    if (nh > MAX_FREE_SOURCE_HOPS) continue;
                }
                hops.put(q, nh);
                queue.add(q);
            }
        }
        return hops.keySet();
    }

    private static String dimKey(ClientLevel level) {
        return level.dimension().location().toString();
    }

    @SuppressWarnings("resource")
    private static String worldKey(Minecraft mc) {
        String raw;
        // A remote server is keyed by its address, a local world by its save folder, anything else
        // by a fixed key.
        ServerData sd = mc.getCurrentServer();
        if (sd != null) {
            raw = "srv_" + sd.ip;
        } else if (mc.getSingleplayerServer() != null) {
            // The world's folder, unlike its display name, is unique among the saves.
            raw = "sp_" + mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).normalize().getFileName();
        } else {
            raw = "other";
        }
        // Characters outside letters, digits, dot, underscore and hyphen become underscores, so
        // srv_host:25565 becomes srv_host_25565.
        return raw.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    private static Path file(String key) {
        return FMLPaths.CONFIGDIR.get().resolve("taldevel-player-water").resolve(key + ".txt");
    }

    private static void load() {
        if (loadedKey == null) return;
        Path f = file(loadedKey);
        if (!Files.isRegularFile(f)) return;
        try (BufferedReader r = Files.newBufferedReader(f)) {
            String line;
            while ((line = r.readLine()) != null) {
                // Each line is dimension;x;y;z; lines with another field count or a non-integer
                // coordinate are skipped.
                String[] a = line.trim().split(";");
                if (a.length != 4) continue;
                try {
                    long p = BlockPos.asLong(Integer.parseInt(a[1]),
                            Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                    PLACED.computeIfAbsent(a[0], k -> new HashSet<>()).add(p);
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (IOException ex) {
            // Only logged; lines read before the failure stay loaded.
            LOGGER.warn("[taldevel] lecture de {} impossible : {}", f, ex.toString());
        }
    }

    private static void save() {
        if (loadedKey == null || !saveDirty) return;
        Path f = file(loadedKey);
        try {
            Files.createDirectories(f.getParent());
            List<String> lines = new ArrayList<>();
            for (Map.Entry<String, Set<Long>> en : PLACED.entrySet()) {
                for (long p : en.getValue()) {
                    lines.add(en.getKey() + ";" + BlockPos.getX(p)
                            + ";" + BlockPos.getY(p) + ";" + BlockPos.getZ(p));
                }
            }
            // Rewrites the whole list for every dimension each time.
            Files.write(f, lines);
            // Cleared only after a successful write, so a failed save is retried later.
            saveDirty = false;
        } catch (IOException ex) {
            LOGGER.warn("[taldevel] écriture de {} impossible : {}", f, ex.toString());
        }
    }
}
