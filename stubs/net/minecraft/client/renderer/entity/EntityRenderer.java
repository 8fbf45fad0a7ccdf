// Stand-in for Minecraft 1.21.1's EntityRenderer (not Mojang's code): drawing keeps the pose the
// entity was last drawn with, in place of the model's vertices.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

public abstract class EntityRenderer<T extends Entity> {
    private Matrix4f lastPose;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        lastPose = new Matrix4f(poseStack.last().pose());
    }

    public Matrix4f lastPose() {
        return lastPose;
    }
}
