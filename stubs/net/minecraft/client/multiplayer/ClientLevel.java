// Stand-in for Minecraft 1.21.1's ClientLevel (not Mojang's code). Holds the block states it was
// given per column, answers fluids, the MOTION_BLOCKING heightmap, sky light (15 open to the sky,
// 0 under a solid block), loaded chunks, weather, time, its one biome, the entities to render and
// the particles added.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private static final int MIN_BUILD_HEIGHT = -64;

    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Every particle added, in order. */
    public final List<ParticleOptions> particles = new ArrayList<>();
    /**
     * The seed is fixed at 42, so every run draws the same values, unlike the game's unseeded
     * level random.
     */
    private final RandomSource random = RandomSource.create(42L);
    private long gameTime;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;

    public ClientLevel(ResourceKey<Level> dimension, Holder<Biome> biome) {
        this.dimension = dimension;
        this.biome = biome;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    @Override
    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        TreeMap<Integer, BlockState> col = columns.computeIfAbsent(column(pos.getX(), pos.getZ()), k -> new TreeMap<>());
        if (state.isAir()) {
            col.remove(pos.getY());
        } else {
            col.put(pos.getY(), state);
        }
        chunks.add(column(pos.getX() >> 4, pos.getZ() >> 4));
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        TreeMap<Integer, BlockState> col = columns.get(column(pos.getX(), pos.getZ()));
        BlockState s = col == null ? null : col.get(pos.getY());
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.contains(column(chunkX, chunkZ));
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        TreeMap<Integer, BlockState> col = columns.get(column(x, z));
        if (col != null) {
            for (Map.Entry<Integer, BlockState> e : col.descendingMap().entrySet()) {
                if (e.getValue().blocksMotion() || !e.getValue().getFluidState().isEmpty()) {
                    return e.getKey() + 1;
                }
            }
        }
        return MIN_BUILD_HEIGHT;
    }

    /**
     * Block light is always 0 here, and sky light is only 15 or 0, so water, leaves and overhangs
     * nearby never dim it as they do in the game's light engine.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            return 0;
        }
        TreeMap<Integer, BlockState> col = columns.get(column(pos.getX(), pos.getZ()));
        NavigableMap<Integer, BlockState> above = col == null ? new TreeMap<>() : col.tailMap(pos.getY(), false);
        return above.values().stream().anyMatch(BlockState::blocksMotion) ? 0 : 15;
    }

    /**
     * One biome everywhere, whatever the position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long time) {
        this.gameTime = time;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    /** 0 at noon, 0.5 at midnight. */
    public float getTimeOfDay(float partialTick) {
        // This is linear in day time, without the cosine easing the overworld applies, and
        // partialTick is ignored.
        double d = dayTime / 24000.0 - 0.25;
        return (float) (d - Math.floor(d));
    }

    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public void setRainLevel(float level) {
        this.rainLevel = level;
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel;
    }

    public void setThunderLevel(float level) {
        this.thunderLevel = level;
    }

    /** The biome's sky colour, dimmed from full at noon to none at night. */
    public Vec3 getSkyColor(Vec3 pos, float partialTick) {
        // Rain and thunder do not darken the colour here, as they do in the game.
        double light = Math.max(0, Math.min(1, Math.cos(getTimeOfDay(partialTick) * Math.PI * 2) * 2 + 0.5));
        int c = biome.value().getSkyColor();
        return new Vec3((c >> 16 & 255) / 255.0, (c >> 8 & 255) / 255.0, (c & 255) / 255.0).scale(light);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Only the options are recorded here. Position and speed are dropped and no particle is
        // spawned.
        particles.add(particle);
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Advances the game and day clocks by one tick. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
    }

    public void tickEntities() {
        entities.forEach(Entity::tick);
    }

    private static long column(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }
}
