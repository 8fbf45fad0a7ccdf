// Stand-in for Minecraft 1.21.1's BlockState (not Mojang's code): a block and the fluid in it.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final FluidState fluid;

    public BlockState(Block block, FluidState fluid) {
        this.block = block;
        this.fluid = fluid;
    }

    public Block getBlock() {
        return block;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    public boolean blocksMotion() {
        return block.isSolid();
    }

    public boolean isAir() {
        return !block.isSolid() && fluid.isEmpty();
    }
}
