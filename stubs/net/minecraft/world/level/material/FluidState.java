// Stand-in for Minecraft 1.21.1's FluidState (not Mojang's code).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    public boolean isSource() {
        return type.isSource();
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public float getOwnHeight() {
        return amount / 9.0f;
    }

    /** Full height when the same fluid lies above, else its own level. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return type.isSame(level.getFluidState(pos.above()).getType()) ? 1.0f : getOwnHeight();
    }

    /** The block that holds this fluid alone. */
    public BlockState createLegacyBlock() {
        return isEmpty() ? Blocks.AIR.defaultBlockState() : new BlockState(Blocks.WATER, this);
    }
}
