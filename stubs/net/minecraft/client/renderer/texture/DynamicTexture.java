// Stand-in for Minecraft 1.21.1's DynamicTexture (not Mojang's code): pixels written on the CPU,
// sent to the stand-in's video memory by upload().
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(int width, int height, boolean useCalloc) {
        this.pixels = new NativeImage(width, height, useCalloc);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        store(pixels);
    }
}
