// Stand-in for Minecraft 1.21.1's FogRenderer (not Mojang's code): its fog passes.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode {
        FOG_SKY, FOG_TERRAIN
    }
}
