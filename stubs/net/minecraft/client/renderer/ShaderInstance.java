// Stand-in for Minecraft 1.21.1's ShaderInstance (not Mojang's code). Reads the core shader's JSON
// from assets/minecraft/shaders/core/ on the class path: a declared uniform holds the values set,
// an undeclared one is a dummy that drops them, and only declared samplers are bound.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShaderInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();

    private final Map<String, Uniform> uniformMap = new HashMap<>();
    private final List<String> samplerNames = new ArrayList<>();
    private final Map<String, Object> samplerMap = new HashMap<>();

    public ShaderInstance(String name) {
        String path = "assets/minecraft/shaders/core/" + name + ".json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                // A missing JSON leaves this stub with no uniforms or samplers, whereas the game's
                // ShaderInstance throws when the resource is absent.
                return;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // The game's loader treats the samplers and uniforms arrays as optional, but here a
            // JSON lacking either one throws.
            for (JsonElement s : json.getAsJsonArray("samplers")) {
                samplerNames.add(s.getAsJsonObject().get("name").getAsString());
            }
            for (JsonElement e : json.getAsJsonArray("uniforms")) {
                JsonObject u = e.getAsJsonObject();
                Uniform uniform = new Uniform(u.get("name").getAsString(), u.get("count").getAsInt());
                float[] values = new float[u.getAsJsonArray("values").size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = u.getAsJsonArray("values").get(i).getAsFloat();
                }
                uniform.set(values);
                uniformMap.put(uniform.getName(), uniform);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Uniform getUniform(String name) {
        return uniformMap.get(name);
    }

    public AbstractUniform safeGetUniform(String name) {
        Uniform u = uniformMap.get(name);
        return u == null ? DUMMY_UNIFORM : u;
    }

    public void setSampler(String name, Object textureId) {
        samplerMap.put(name, textureId);
    }

    /** What a declared sampler is bound to, or null. */
    public Object getSampler(String name) {
        return samplerNames.contains(name) ? samplerMap.get(name) : null;
    }
}
