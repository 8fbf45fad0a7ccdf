// Stand-in for Minecraft 1.21.1's Block (not Mojang's code): solid or not, holding a fluid or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block {
    private final BlockState defaultState;
    final boolean solid;

    public Block(boolean solid) {
        this(solid, Fluids.EMPTY.defaultFluidState());
    }

    protected Block(boolean solid, FluidState fluid) {
        this.solid = solid;
        this.defaultState = new BlockState(this, fluid);
    }

    public boolean isSolid() {
        return solid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
