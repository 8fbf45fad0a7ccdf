/*
 * Hooks wave motion into entity rendering. Registration, on the mod bus, installs wave-aware
 * renderers for boats, chest boats and dropped items. Living wraps each living-entity render: the
 * pre handler lets WaveRender.apply push a pose and records the entity, and the post handler pops
 * that pose only for recorded entities, which keeps the pose stack balanced.
 */
package fr.taldevel.client;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class WaveEntityEvents {

    private WaveEntityEvents() {
    }

    @Mod.EventBusSubscriber(modid = "taldevel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Registration {

        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers e) {

            e.registerEntityRenderer(EntityType.BOAT, ctx -> new WaveBoatRenderer(ctx, false));
            e.registerEntityRenderer(EntityType.CHEST_BOAT, ctx -> new WaveBoatRenderer(ctx, true));
            e.registerEntityRenderer(EntityType.ITEM, WaveItemRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = "taldevel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Living {

        /**
         * Identity-based set, so entities are matched by reference rather than by equals.
         */
        private static final Set<Entity> PUSHED = Collections.newSetFromMap(new IdentityHashMap<>());

        /**
         * Running last means that if an earlier handler cancels the render, this one is skipped
         * and pushes nothing, since handlers do not receive cancelled events by default.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPre(RenderLivingEvent.Pre<?, ?> e) {
            if (WaveRender.apply(e.getPoseStack(), e.getEntity(), e.getPartialTick())) {
                PUSHED.add(e.getEntity());
            }
        }

        /**
         * Running first pops the wave pose before other post handlers see the pose stack.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onPost(RenderLivingEvent.Post<?, ?> e) {
            if (PUSHED.remove(e.getEntity())) {
                e.getPoseStack().popPose();
            }
        }
    }
}
