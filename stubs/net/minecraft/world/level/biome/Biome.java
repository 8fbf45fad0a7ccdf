// Stand-in for Minecraft 1.21.1's Biome (not Mojang's code): its precipitation and sky colour.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final Precipitation precipitation;
    private final int skyColor;

    public Biome(Precipitation precipitation, int skyColor) {
        this.precipitation = precipitation;
        this.skyColor = skyColor;
    }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        return precipitation;
    }

    public int getSkyColor() {
        return skyColor;
    }

    public enum Precipitation {
        NONE, RAIN, SNOW
    }
}
