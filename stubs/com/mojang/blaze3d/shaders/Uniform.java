// Stand-in for blaze3d's Uniform (Minecraft 1.21.1; not Mojang's code): a declared uniform that
// holds the values last set.
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;

public class Uniform extends AbstractUniform {
    private final String name;
    private final FloatBuffer values;

    /**
     * Takes only a name and a float count, unlike the game's constructor, which also takes a type
     * and the owning shader.
     */
    public Uniform(String name, int count) {
        this.name = name;
        this.values = FloatBuffer.allocate(count);
    }

    public String getName() {
        return name;
    }

    public FloatBuffer getFloatBuffer() {
        return values;
    }

    public void set(float... v) {
        values.clear();
        values.put(v, 0, Math.min(v.length, values.capacity()));
        values.rewind();
    }

    @Override
    public void set(float x, float y, float z) {
        set(new float[]{x, y, z});
    }

    @Override
    public void set(float x, float y, float z, float w) {
        set(new float[]{x, y, z, w});
    }
}
