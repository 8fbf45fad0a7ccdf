// Stand-in for blaze3d's fog shapes (Minecraft 1.21.1; not Mojang's code).
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
