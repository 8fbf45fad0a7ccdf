/*
 * Checks what the mod sends to the translucent shader and that the shipped shader takes it. The
 * first test posts the after-sky stage on a rainy sea and compares each uniform with values
 * derived from WaveMath, WaveShore, the level and the block atlas, then repeats on a snowy level
 * at midnight. The second reads the shader's JSON for declared uniforms and samplers, then
 * compiles and links its vertex and fragment stages with glslangValidator and requires every sent
 * uniform to appear in the reflection of the linked program.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

class WaveUniformsTest {
    /**
     * Resource path without extension; .json, .vsh and .fsh are appended to reach the three shader
     * files.
     */
    private static final String DIR = "assets/minecraft/shaders/core/rendertype_translucent";
    /**
     * The float uniforms the first test checks; ShoreMask is added separately because it is read
     * as a sampler.
     */
    private static final List<String> SENT = List.of("WaveParams", "ShoreOrigin", "Wave0", "Wave1", "Wave2", "Wave3",
            "Wave4", "Wave5", "Wave6", "Wave7", "CamOffset", "NightParams", "SunDir", "SkyColor", "StillUV", "FlowUV");

    private static float[] values(ShaderInstance shader, String name) {
        assertNotNull(shader.getUniform(name), name + " is not declared");
        return shader.getUniform(name).getFloatBuffer().array();
    }

    @Test
    void afterSkyFillsTheTranslucentShaderWithTheWaveState() throws Exception {
        Minecraft mc = Game.start();
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.RAIN);
        level.setRainLevel(0.5f);
        // The camera sits near the western edge of the sea, giving a negative x for the wrap
        // checked in CamOffset.
        Game.join(mc, level, -70.25, 3.5);
        Game.afterSky(mc);
        ShaderInstance shader = GameRenderer.getRendertypeTranslucentShader();

        // Rain 0.5 is a storm of 0.3: amplitude x2.5, foam x1.45, choppiness 1.5 x 1.24.
        assertArrayEquals(new float[]{2.5f, 1.86f, 1f, 1.45f}, values(shader, "WaveParams"), 1e-5f);
        double t = WaveMath.time(level, 0f);
        double camX = mc.gameRenderer.getMainCamera().getPosition().x;
        for (int i = 0; i < 8; i++) {
            // The phase is taken at the camera position and reduced by 2π with Java's %, which
            // keeps the dividend's sign, so negative phases stay negative.
            double phase = (WaveMath.KX[i] * camX + WaveMath.KZ[i] * 3.5 - WaveMath.OMEGA[i] * t) % WaveMath.TWO_PI;
            assertArrayEquals(new float[]{(float) WaveMath.KX[i], (float) WaveMath.KZ[i], (float) WaveMath.AMP[i],
                    (float) phase}, values(shader, "Wave" + i), 1e-5f);
        }
        // The shore map's origin is sent relative to the camera, followed by its 128-texel size
        // and a 1.
        assertArrayEquals(new float[]{(float) (WaveShore.originX() - camX), (float) (WaveShore.originZ() - 3.5), 128f, 1f},
                values(shader, "ShoreOrigin"), 1e-4f);
        assertEquals(WaveShore.textureId(), shader.getSampler("ShoreMask"));
        // The camera position is wrapped into [0, 64): -70.25 becomes 57.75 and 3.5 stays 3.5;
        // time is reduced the same way, and 0.3 is the storm level.
        assertArrayEquals(new float[]{57.75f, 3.5f, (float) (t % 64), 0.3f}, values(shader, "CamOffset"), 1e-4f);
        // Noon: full day, sun straight up at 1 - 0.85 x 0.5 of its strength; rings at the rain level.
        assertArrayEquals(new float[]{1f, 1f, 0.5f, 1f}, values(shader, "NightParams"), 1e-5f);
        assertArrayEquals(new float[]{0f, 1f, 0f}, values(shader, "SunDir"), 1e-5f);
        // The sky colour is 0x78A7FF split into channels, with the 0.575 sun strength, 1 - 0.85 ×
        // 0.5, in the fourth slot.
        assertArrayEquals(new float[]{0x78 / 255f, 0xA7 / 255f, 1f, 0.575f}, values(shader, "SkyColor"), 1e-5f);
        TextureAtlasSprite still = mc.getModelManager().getAtlas(InventoryMenu.BLOCK_ATLAS)
                .getSprite(ResourceLocation.withDefaultNamespace("block/water_still"));
        // Zero tolerance: the sprite bounds are expected exactly as the atlas reports them.
        assertArrayEquals(new float[]{still.getU0(), still.getV0(), still.getU1(), still.getV1()},
                values(shader, "StillUV"), 0f);
        TextureAtlasSprite flow = mc.getModelManager().getAtlas(InventoryMenu.BLOCK_ATLAS)
                .getSprite(ResourceLocation.withDefaultNamespace("block/water_flow"));
        assertArrayEquals(new float[]{flow.getU0(), flow.getV0(), flow.getU1(), flow.getV1()},
                values(shader, "FlowUV"), 0f);

        // At midnight, in a snowy biome: the night multiplier, and no rain rings.
        ClientLevel snow = Game.sea(20, 40, Biome.Precipitation.SNOW);
        snow.setDayTime(18000);
        snow.setRainLevel(0.5f);
        // Swapping mc.level reuses the same camera entity while the level-dependent values change.
        mc.level = snow;
        Game.afterSky(mc);
        // At midnight the night multiplier is 0.45 with no day part, and since snow is not rain
        // the ring strength is zero.
        assertArrayEquals(new float[]{0.45f, 0f, 0f, 1f}, values(shader, "NightParams"), 1e-5f);
    }

    @Test
    void theShippedShaderDeclaresCompilesAndUsesEveryUniformSent() throws Exception {
        JsonObject json;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(DIR + ".json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<String> declared = new ArrayList<>();
        // Samplers are listed in their own array, so both arrays are gathered before the check.
        for (String key : List.of("uniforms", "samplers")) {
            for (JsonElement e : json.getAsJsonArray(key)) {
                declared.add(e.getAsJsonObject().get("name").getAsString());
            }
        }
        List<String> names = new ArrayList<>(SENT);
        names.add("ShoreMask");
        assertTrue(declared.containsAll(names), declared.toString());

        Path dir = Files.createTempDirectory("shader");
        // The copies get .vert and .frag names because glslangValidator picks each stage from the
        // file extension.
        for (String[] stage : new String[][]{{".vsh", "x.vert"}, {".fsh", "x.frag"}}) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(DIR + stage[0])) {
                Files.copy(in, dir.resolve(stage[1]));
            }
        }
        // -l links both stages into one program, so a mismatch between them fails, and -q prints
        // the reflection read below.
        Process p = new ProcessBuilder("glslangValidator", "-l", "-q", "x.vert", "x.frag")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Exit code 0 means both stages compiled and linked; the tool's output is shown on
        // failure.
        assertEquals(0, p.waitFor(), out);
        // Only the plain uniform section is kept: it lists what the linked program actually uses,
        // so a declared but unused uniform is missing from it.
        String live = out.substring(out.indexOf("Uniform reflection:"), out.indexOf("Uniform block reflection:"));
        for (String name : names) {
            // Matching a line start and a trailing colon keeps one name from matching inside
            // another.
            assertTrue(live.contains("\n" + name + ":"), name + " is not used\n" + out);
        }
    }
}
