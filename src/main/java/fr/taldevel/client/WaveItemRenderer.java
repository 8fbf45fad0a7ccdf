/*
 * Renders dropped items inside the wave pose from WaveRender.apply, and pops that pose after the
 * normal item render only when apply reports that it pushed one.
 */
package fr.taldevel.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.world.entity.item.ItemEntity;

public class WaveItemRenderer extends ItemEntityRenderer {

    public WaveItemRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(ItemEntity item, float yaw, float partialTicks, PoseStack ps, MultiBufferSource buffer,
                       int light) {
        boolean pushed = WaveRender.apply(ps, item, partialTicks);
        super.render(item, yaw, partialTicks, ps, buffer, light);
        if (pushed) {
            ps.popPose();
        }
    }
}
