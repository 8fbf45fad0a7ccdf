// Stand-in for Minecraft 1.21.1's heightmap types (not Mojang's code).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        /** Above the highest block that blocks motion or holds a fluid. */
        MOTION_BLOCKING
    }
}
