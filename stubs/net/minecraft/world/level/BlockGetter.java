// Stand-in for Minecraft 1.21.1's BlockGetter (not Mojang's code), with the block ray cast.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /** Walks the ray in small steps to the first solid block (or stopping fluid), with the face it entered. */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 d = ctx.getTo().subtract(from);
        // Unlike Minecraft, which crosses exact block boundaries and tests block shapes, this
        // samples every 0.01 blocks, treats motion-blocking blocks as full cubes and reports a
        // sample point.
        int steps = Math.max(1, (int) Math.ceil(d.length() / 0.01));
        BlockPos prev = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            BlockPos b = BlockPos.containing(p.x, p.y, p.z);
            if (i > 0 && b.equals(prev)) {
                continue;
            }
            if (getBlockState(b).blocksMotion() || ctx.stopsAt(getFluidState(b))) {
                int dx = prev.getX() - b.getX();
                int dy = prev.getY() - b.getY();
                int dz = prev.getZ() - b.getZ();
                Direction face = dy != 0 ? Direction.fromDelta(0, Integer.signum(dy), 0)
                        : dx != 0 ? Direction.fromDelta(Integer.signum(dx), 0, 0)
                        : dz != 0 ? Direction.fromDelta(0, 0, Integer.signum(dz)) : Direction.UP;
                return new BlockHitResult(p, face, b, i == 0);
            }
            prev = b;
        }
        Vec3 to = ctx.getTo();
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }
}
