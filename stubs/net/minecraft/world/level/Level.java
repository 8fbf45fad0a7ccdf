// Stand-in for Minecraft 1.21.1's Level (not Mojang's code): what entities and items reach.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));

    public abstract boolean isClientSide();

    public abstract ResourceKey<Level> dimension();

    /**
     * Abstract here, unlike Minecraft's Level, which implements setBlock itself.
     */
    public abstract boolean setBlock(BlockPos pos, BlockState state, int flags);
}
