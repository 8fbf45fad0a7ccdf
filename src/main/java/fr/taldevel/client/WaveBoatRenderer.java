/*
 * Boat renderer that lets WaveRender.apply adjust the pose stack before the vanilla drawing, then
 * pops one pose only when apply returned true, keeping the stack balanced.
 */
package fr.taldevel.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.BoatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.vehicle.Boat;

public class WaveBoatRenderer extends BoatRenderer {

    public WaveBoatRenderer(EntityRendererProvider.Context ctx, boolean chest) {
        super(ctx, chest);
    }

    @Override
    public void render(Boat boat, float yaw, float partialTicks,
                       PoseStack ps, MultiBufferSource buffer, int light) {
        boolean pushed = WaveRender.apply(ps, boat, partialTicks);
        super.render(boat, yaw, partialTicks, ps, buffer, light);
        if (pushed) {
            ps.popPose();
        }
    }
}
