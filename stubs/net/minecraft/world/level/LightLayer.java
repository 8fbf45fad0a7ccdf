// Stand-in for Minecraft 1.21.1's light layers (not Mojang's code).
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
