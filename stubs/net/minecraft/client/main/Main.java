// The example: starts the stand-in Minecraft 1.21.1 client (not Mojang's code) with the mod loaded
// from its mods.toml, builds a small scene, runs 40 client ticks each followed by a rendered frame,
// pours a water bucket among them, logs out, and prints what the mod computed, one line per feature.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.shaders.Uniform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft();
        ClientLevel level = new ClientLevel(Level.OVERWORLD, Holder.direct(new Biome(Biome.Precipitation.RAIN, 0x78A7FF)));
        // Sea from x = -80 to 19, its floor rising toward a stone shore at x = 20 that stands one
        // block above the water (surface block y = 62).
        for (int x = -80; x < 80; x++) {
            for (int z = -80; z < 80; z++) {
                int floor = x < 20 ? 40 + Math.max(0, x) : 63;
                for (int y = 39; y <= floor; y++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
                }
                for (int y = floor + 1; y <= 62; y++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 3);
                }
            }
        }
        level.setBlock(new BlockPos(24, 63, 0), Blocks.AIR.defaultBlockState(), 3);
        level.setRainLevel(0.5f);
        level.setGameTime(1000);
        level.setDayTime(3000);

        LocalPlayer player = new LocalPlayer(level);
        mc.joinSingleplayer("Exemple", level, player);
        player.moveTo(0.5, 62.4, 0.5);
        player.setSwimming(true);
        Boat boat = EntityType.BOAT.create(level);
        boat.moveTo(6.5, 62.45, -8);
        boat.setDeltaMovement(0, 0, 0.25);
        level.addEntity(boat);
        ItemEntity item = EntityType.ITEM.create(level);
        item.moveTo(-3.5, 62.7, 2.5);
        level.addEntity(item);

        // Each client tick is followed by a frame drawn halfway to the next tick. After the tenth,
        // the player stands on the shore and pours a bucket into a hole dug in it, then swims
        // again at the surface while the boat crosses the bay and the item floats.
        mc.timer.partialTick = 0.5f;
        Vec3 eyes = null;
        for (int i = 0; i < 40; i++) {
            if (i == 10) {
                player.moveTo(24.5, 64, 0.5);
                player.setXRot(90);
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
                mc.gameMode.useItem(player, InteractionHand.MAIN_HAND);
                player.moveTo(0.5, 62.4, 0.5);
                player.setXRot(0);
            }
            mc.tick();
            eyes = player.position().add(0, player.getEyeHeight(), 0);
            mc.gameRenderer.renderLevel(mc.timer);
        }
        GameRenderer gr = mc.gameRenderer;
        Vec3 cam = gr.getMainCamera().getPosition();
        int particles = level.particles.size();
        mc.disconnect();

        Path config = FMLPaths.CONFIGDIR.get().resolve("taldevel-client.toml");
        System.out.println("config: " + config + " " + Files.readAllLines(config).stream()
                .filter(l -> l.trim().startsWith("amplitude") || l.trim().startsWith("waveSpeed")).toList());
        ShaderInstance shader = GameRenderer.getRendertypeTranslucentShader();
        StringBuilder u = new StringBuilder();
        for (String name : List.of("WaveParams", "Wave0", "ShoreOrigin", "NightParams", "SkyColor")) {
            Uniform un = shader.getUniform(name);
            u.append(name).append('=').append(un == null ? "not declared" : floats(un)).append(' ');
        }
        System.out.println("uniforms: " + u.toString().trim());
        Object mask = shader.getSampler("ShoreMask");
        NativeImage img = mask == null ? null : AbstractTexture.uploaded((Integer) mask);
        int shore = 0;
        int calm = 0;
        for (int j = 0; img != null && j < img.getHeight(); j++) {
            for (int i = 0; i < img.getWidth(); i++) {
                int p = img.getPixelRGBA(i, j);
                shore += (p & 0xFF) == 0 ? 1 : 0;
                calm += (p >> 8 & 0xFF) == 255 ? 1 : 0;
            }
        }
        System.out.println(img == null ? "shore texture: not bound"
                : "shore texture: " + img.getWidth() + "x" + img.getHeight() + ", " + shore + " shore texels, " + calm + " calm texels");
        drawn("boat", mc, boat, cam, true);
        drawn("item", mc, item, cam, false);
        drawn("player", mc, player, cam, false);
        System.out.println(String.format(Locale.ROOT,
                "camera: shift %s, pitch %.2f roll %.2f, fov %.1f, fog %.1f..%.1f %s colour %s, water overlay %s",
                cam.subtract(eyes), gr.cameraPitch, gr.cameraRoll, gr.fov, gr.fogStart, gr.fogEnd, gr.fogShape,
                Arrays.toString(gr.fogColor), gr.waterOverlay));
        System.out.println("splash: " + particles + " particles over 40 ticks");
        Path saved = FMLPaths.CONFIGDIR.get().resolve("taldevel-player-water").resolve("sp_Exemple.txt");
        System.out.println("player water: " + saved + " " + (Files.exists(saved) ? Files.readAllLines(saved) : "missing"));
    }

    /** How far the mod moved an entity from where the game placed it, and how far it tilted it. */
    private static void drawn(String what, Minecraft mc, Entity e, Vec3 cam, boolean tilt) {
        Matrix4f pose = mc.getEntityRenderDispatcher().getRenderer(e).lastPose();
        Vector3f t = pose.getTranslation(new Vector3f());
        Vec3 at = new Vec3(e.xo + 0.5 * (e.getX() - e.xo), e.yo + 0.5 * (e.getY() - e.yo), e.zo + 0.5 * (e.getZ() - e.zo));
        Vec3 off = new Vec3(t.x, t.y, t.z).subtract(at.subtract(cam));
        Vector3f up = pose.transformDirection(new Vector3f(0, 1, 0)).normalize();
        System.out.println(String.format(Locale.ROOT, "%s: offset %s%s", what, off,
                tilt ? String.format(Locale.ROOT, ", tilt %.2f°", Math.toDegrees(Math.acos(Math.min(1, up.y)))) : ""));
    }

    private static String floats(Uniform u) {
        StringBuilder s = new StringBuilder("(");
        for (int i = 0; i < u.getFloatBuffer().capacity(); i++) {
            s.append(i > 0 ? ", " : "").append(String.format(Locale.ROOT, "%.3f", u.getFloatBuffer().get(i)));
        }
        return s.append(')').toString();
    }
}
