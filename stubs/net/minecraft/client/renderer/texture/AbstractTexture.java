// Stand-in for Minecraft 1.21.1's AbstractTexture (not Mojang's code). Texture ids come from a
// counter, and the stand-in's video memory keeps a copy of each texture's last upload.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTexture {
    private static final Map<Integer, NativeImage> UPLOADED = new HashMap<>();
    private static int lastId;

    private int id = -1;
    protected boolean blur;
    protected boolean mipmap;

    public int getId() {
        if (id == -1) {
            id = ++lastId;
        }
        return id;
    }

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    protected void store(NativeImage image) {
        NativeImage copy = new NativeImage(image.getWidth(), image.getHeight(), false);
        copy.copyFrom(image);
        UPLOADED.put(getId(), copy);
    }

    /** The pixels last uploaded under a texture id, or null. */
    public static NativeImage uploaded(int id) {
        return UPLOADED.get(id);
    }
}
