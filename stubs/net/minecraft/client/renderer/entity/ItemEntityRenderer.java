// Stand-in for Minecraft 1.21.1's ItemEntityRenderer (not Mojang's code).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.item.ItemEntity;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
