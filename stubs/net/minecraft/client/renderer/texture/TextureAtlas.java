// Stand-in for Minecraft 1.21.1's TextureAtlas (not Mojang's code): a 1024x1024 atlas in which
// each sprite, at its first request, takes the next free 16x16 cell.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    private static final int CELLS = 1024 / 16;

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            int i = sprites.size();
            float u = (i % CELLS) / (float) CELLS;
            float v = (i / CELLS) / (float) CELLS;
            return new TextureAtlasSprite(u, v, u + 1f / CELLS, v + 1f / CELLS);
        });
    }
}
