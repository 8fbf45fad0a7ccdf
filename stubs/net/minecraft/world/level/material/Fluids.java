// Stand-in for Minecraft 1.21.1's fluids (not Mojang's code).
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid EMPTY = new Fluid(null, false);
    public static final Fluid WATER = new Fluid(FluidTags.WATER, true);
    public static final Fluid FLOWING_WATER = new Fluid(FluidTags.WATER, false);
}
