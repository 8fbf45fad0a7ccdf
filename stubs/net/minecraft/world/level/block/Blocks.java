// Stand-in for Minecraft 1.21.1's blocks (not Mojang's code): the few the scenes are built of.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block SAND = new Block(true);
    public static final Block WATER = new Block(false, Fluids.WATER.defaultFluidState()) {
    };
}
