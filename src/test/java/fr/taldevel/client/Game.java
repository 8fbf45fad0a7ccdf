package fr.taldevel.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Starts the stand-in game with the mod loaded from its mods.toml, and builds the scenes the
 * tests play in: the water's surface block is y = 62, its top 62 + 8/9.
 */
final class Game {
    static final double SURFACE = 62 + 8 / 9.0;

    private Game() {
    }

    /** A fresh game over a config folder that starts empty, or that holds the given client file. */
    static Minecraft start(String clientToml) throws IOException {
        Path dir = FMLPaths.CONFIGDIR.get();
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        if (clientToml != null) {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("taldevel-client.toml"), clientToml);
        }
        return new Minecraft();
    }

    static Minecraft start() throws IOException {
        return start(null);
    }

    /** Sea over x in [-70, 70) with its floor at y = floor, and stone land one block above it from x = shoreX on. */
    static ClientLevel sea(int shoreX, int floor, Biome.Precipitation weather) {
        ClientLevel level = new ClientLevel(Level.OVERWORLD, Holder.direct(new Biome(weather, 0x78A7FF)));
        for (int x = -70; x < 70; x++) {
            for (int z = -70; z < 70; z++) {
                int top = x < shoreX ? floor : 63;
                for (int y = floor - 1; y <= 62; y++) {
                    set(level, x, y, z, y <= top ? Blocks.STONE.defaultBlockState() : Blocks.WATER.defaultBlockState());
                }
            }
        }
        level.setDayTime(6000);
        level.setGameTime(1000);
        return level;
    }

    static void set(ClientLevel level, int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state, 3);
    }

    /** The local player joins a single-player world, swimming at the surface at (x, z). */
    static LocalPlayer join(Minecraft mc, ClientLevel level, double x, double z) {
        LocalPlayer player = new LocalPlayer(level);
        mc.joinSingleplayer("Test", level, player);
        player.moveTo(x, SURFACE - 0.5, z);
        player.setSwimming(true);
        return player;
    }

    /** The level pass starts, seen from the camera entity: the mod sends its uniforms and refreshes the shore map. */
    static void afterSky(Minecraft mc) {
        mc.gameRenderer.getMainCamera().setup(mc.level, mc.getCameraEntity(), false, false, 0f);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY,
                mc.gameRenderer.getMainCamera()));
    }

    /** Client ticks, each followed by a frame. */
    static void run(Minecraft mc, int ticks) {
        for (int i = 0; i < ticks; i++) {
            mc.tick();
            mc.gameRenderer.renderLevel(mc.timer);
        }
    }
}
