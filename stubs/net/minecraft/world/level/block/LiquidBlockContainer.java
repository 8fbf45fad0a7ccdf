// Stand-in for Minecraft 1.21.1's waterloggable-block interface (not Mojang's code).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

/**
 * Unlike Minecraft's interface, this one lacks placeLiquid.
 */
public interface LiquidBlockContainer {
    boolean canPlaceLiquid(Player player, BlockGetter level, BlockPos pos, BlockState state, Fluid fluid);
}
