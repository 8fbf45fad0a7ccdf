// Stand-in for Minecraft 1.21.1's EntityRenderDispatcher (not Mojang's code): the game's renderers,
// replaced by those the mods register through Forge's RegisterRenderers on their buses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.ModLoader;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    /**
     * All renderers are built once, at construction, whereas the game rebuilds them on each
     * resource reload.
     */
    public EntityRenderDispatcher() {
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
        providers.put(EntityType.BOAT, (EntityRendererProvider<Boat>) ctx -> new BoatRenderer(ctx, false));
        providers.put(EntityType.CHEST_BOAT, (EntityRendererProvider<Boat>) ctx -> new BoatRenderer(ctx, true));
        providers.put(EntityType.ITEM, (EntityRendererProvider<ItemEntity>) ItemEntityRenderer::new);
        providers.put(EntityType.PLAYER,
                (EntityRendererProvider<Player>) ctx -> new LivingEntityRenderer<Player, EntityModel<Player>>(ctx));
        ModLoader.get().postEvent(new EntityRenderersEvent.RegisterRenderers(providers));
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(ctx)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int light) {
        poseStack.pushPose();
        // Unlike the game, this stub does not add the renderer's render offset to the translation
        // and draws no shadow, fire or hitbox.
        poseStack.translate(x, y, z);
        getRenderer(entity).render(entity, yaw, partialTick, poseStack, buffer, light);
        poseStack.popPose();
    }
}
