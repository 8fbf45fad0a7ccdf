// Stand-in for Minecraft 1.21.1's camera fluid types (not Mojang's code).
package net.minecraft.world.level.material;

public enum FogType {
    LAVA, WATER, POWDER_SNOW, NONE
}
