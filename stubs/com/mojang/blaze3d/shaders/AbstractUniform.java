// Stand-in for blaze3d's AbstractUniform (Minecraft 1.21.1; not Mojang's code): as the dummy a
// shader hands out for a name it does not declare, it drops every value.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public void set(float x, float y, float z) {
    }

    public void set(float x, float y, float z, float w) {
    }
}
