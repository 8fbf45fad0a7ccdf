/*
 * Runs on the Forge client event bus at each level-render stage. At AFTER_LEVEL it clears the wave
 * renderer's pass flag; at AFTER_SKY it sets the flag and pushes this frame's wave, shore,
 * lighting and sprite values into the translucent render-type shader. All values come from the
 * config, the current level and the camera at the frame's partial tick. The wind and camera are
 * handed to WaveMath before time, storm, amplitude and choppiness are read from it, and the shore
 * mask is updated before its readiness is checked.
 */
package fr.taldevel.client;

import fr.taldevel.WaveConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Uploads per-frame values to the translucent render-type shader: wave parameters,
 * the Gerstner wave table, shore mask, camera offset, sun direction, night/rain
 * parameters, sky color and the water sprite UVs. Also toggles {@link WaveRender}'s
 * level-pass flag around the level render.
 */
@Mod.EventBusSubscriber(modid = "taldevel", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WaveUniforms {

    private static final double TWO_PI = Math.PI * 2.0;
    private static final ResourceLocation STILL = ResourceLocation.withDefaultNamespace("block/water_still");
    private static final ResourceLocation FLOW = ResourceLocation.withDefaultNamespace("block/water_flow");
    /**
     * Uniform names Wave0 to Wave(N-1) are built once, so the per-frame loop does no string
     * concatenation.
     */
    private static final String[] WAVE_NAMES = new String[WaveMath.N];
    static {
        for (int i = 0; i < WaveMath.N; i++) WAVE_NAMES[i] = "Wave" + i;
    }

    private WaveUniforms() {}

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // This branch returns before the shader and level null checks, so the flag is cleared at
        // AFTER_LEVEL even on frames that upload no uniforms.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            WaveRender.setLevelPass(false);
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        // The flag is set before the null checks, so it stays on for the pass even when the method
        // returns without uploading anything.
        WaveRender.setLevelPass(true);

        ShaderInstance shader = GameRenderer.getRendertypeTranslucentShader();
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (shader == null || level == null) return;

        WaveMath.setWind(WaveConfig.WIND_DIRECTION.get());
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        WaveMath.setCamera(cam.x, cam.z);
        double t = WaveMath.time(level, pt);
        double rain = level.getRainLevel(pt);
        double storm = WaveMath.storm(level, pt);
        boolean on = WaveConfig.ENABLED.get();

        float amp = (float) WaveMath.ampScale(level, pt);
        float chop = (float) WaveMath.choppiness(level, pt);
        float refl = on ? WaveConfig.REFLECTIONS.get().floatValue() : 0f;
        // Foam grows with storm strength: at storm 1 the configured foam is multiplied by 2.5.
        // With waves disabled, reflections, foam, rain rings and depth color are all zero.
        float foam = on ? (float) (WaveConfig.FOAM.get() * (1.0 + 1.5 * storm)) : 0f;
        shader.safeGetUniform("WaveParams").set(amp, chop, refl, foam);

        // Shore mask origin relative to the camera; the mask is only bound once ready.
        if (on) WaveShore.update(level, cam.x, cam.z);
        // The fourth ShoreOrigin component is 1 or 0 and tells the shader whether ShoreMask is
        // bound this frame.
        boolean shoreOn = on && WaveShore.isReady();
        shader.safeGetUniform("ShoreOrigin").set(
                (float) (WaveShore.originX() - cam.x),
                (float) (WaveShore.originZ() - cam.z),
                WaveShore.SIZE, shoreOn ? 1f : 0f);
        if (shoreOn) shader.setSampler("ShoreMask", WaveShore.textureId());

        // Gerstner table (camera-relative phase).
        for (int i = 0; i < WaveMath.N; i++) {
            // The phase is reduced in double precision before the float cast so it stays small.
            // Java's % keeps the dividend's sign, so the result lies in (-2π, 2π).
            double phase = (WaveMath.KX[i] * cam.x + WaveMath.KZ[i] * cam.z - WaveMath.OMEGA[i] * t) % TWO_PI;
            shader.safeGetUniform(WAVE_NAMES[i]).set(
                    (float) WaveMath.KX[i], (float) WaveMath.KZ[i],
                    (float) WaveMath.AMP[i], (float) phase);
        }

        // CamOffset (camera position floor-mod 64, time scroll mod 64).
        float cx = (float) (cam.x - 64.0 * Math.floor(cam.x / 64.0));
        float cz = (float) (cam.z - 64.0 * Math.floor(cam.z / 64.0));
        float scroll = (float) (t % 64.0);
        shader.safeGetUniform("CamOffset").set(cx, cz, scroll, (float) storm);

        // Sun direction, faded near the horizon and dimmed in rain.
        double ang = level.getTimeOfDay(pt) * TWO_PI;
        double sx = -Math.sin(ang), sy = Math.cos(ang);
        double intensity;
        // Intensity rises smoothly from 0 at sy = -0.02 to 1 at sy = 0.25. For example, sy = 0.115
        // gives t = 0.5 and an intensity of 0.5.
        if (sy > -0.02) {
            intensity = smooth(-0.02, 0.25, sy);
        } else {
            sx = -sx; sy = -sy; // mirrored when the sun is below the horizon
            // The mirrored direction points upward, and its intensity is at most 0.08.
            intensity = 0.08 * smooth(-0.02, 0.25, sy);
        }
        // Full rain (1.0) leaves 15% of the intensity.
        intensity *= (1.0 - 0.85 * rain);

        // Night fall-off blended by the configured night brightness.
        double day = smooth(-0.12, 0.22, Math.cos(level.getTimeOfDay(pt) * TWO_PI));
        // With night brightness 0.3, the multiplier is 0.3 when day is 0 and 1.0 when day is 1.
        double nightMul = WaveConfig.NIGHT_BRIGHTNESS.get()
                + (1.0 - WaveConfig.NIGHT_BRIGHTNESS.get()) * day;

        // Rain rings: only where the biome at the camera has rain.
        BlockPos camPos = BlockPos.containing(cam.x, cam.y, cam.z);
        // Precipitation is tested at the camera's block, so rings turn off in biomes where it
        // snows or nothing falls, even when the level's rain level is above zero.
        boolean raining = level.getBiome(camPos).value().getPrecipitationAt(camPos)
                == Biome.Precipitation.RAIN;
        float rings = (on && raining) ? (float) (rain * WaveConfig.RAIN_RINGS.get()) : 0f;
        float depthColor = on ? WaveConfig.DEPTH_COLOR.get().floatValue() : 0f;
        shader.safeGetUniform("NightParams").set((float) nightMul, (float) day, rings, depthColor);
        shader.safeGetUniform("SunDir").set((float) sx, (float) sy, 0f);
        Vec3 sky = level.getSkyColor(cam, pt);
        shader.safeGetUniform("SkyColor").set((float) sky.x, (float) sky.y, (float) sky.z, (float) intensity);

        // Sprite UVs are read from the block atlas every frame, so they match the atlas currently
        // in use.
        TextureAtlas atlas = mc.getModelManager().getAtlas(InventoryMenu.BLOCK_ATLAS);
        setUV(shader, "StillUV", atlas.getSprite(STILL));
        setUV(shader, "FlowUV", atlas.getSprite(FLOW));
    }

    private static void setUV(ShaderInstance shader, String name, TextureAtlasSprite s) {
        // Uploads the sprite's atlas rectangle as (u0, v0, u1, v1).
        shader.safeGetUniform(name).set(s.getU0(), s.getV0(), s.getU1(), s.getV1());
    }

    /**
     * Clamped smoothstep: returns 0 at or below e0, 1 at or above e1, and 3t²-2t³ in between. It
     * requires e0 != e1 to avoid division by zero.
     */
    private static double smooth(double e0, double e1, double x) {
        double t = Math.max(0.0, Math.min(1.0, (x - e0) / (e1 - e0)));
        return t * t * (3.0 - 2.0 * t);
    }
}
