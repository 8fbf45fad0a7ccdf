// Stand-in for Minecraft 1.21.1's saved world data (not Mojang's code).
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
