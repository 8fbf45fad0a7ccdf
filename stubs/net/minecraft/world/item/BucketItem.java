// Stand-in for Minecraft 1.21.1's filled bucket (not Mojang's code): pours a source of its fluid
// against the face of the block the player looks at, through any fluid on the way.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content) {
        this.content = content;
    }

    public Fluid getFluid() {
        return content;
    }

    @Override
    public void use(Level level, Player player, InteractionHand hand) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1f).scale(player.blockInteractionRange()));
        BlockHitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        if (level.getBlockState(target).blocksMotion()) {
            return;
        }
        level.setBlock(target, content.defaultFluidState().createLegacyBlock(), 11);
    }
}
