/*
 * Checks that the wave renderers move boats, dropped items and swimming players by the wave lift,
 * and leave them still when sheltered, grounded, or drawn outside the level pass. Each test opens
 * a fresh sea, puts the player in it and fires the after-sky stage, which starts the level pass.
 * Expected offsets come from WaveMath.lift and are compared with the translation of the pose the
 * entity's renderer last used; WaveRender.sample is probed directly for the engagement fade, boat
 * inertia and depth fade.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EntityRenderTest {
    private Minecraft mc;
    private ClientLevel level;

    @BeforeEach
    void openSea() throws Exception {
        mc = Game.start();
        level = Game.sea(20, 40, Biome.Precipitation.NONE);
        Game.join(mc, level, 0.5, 0.5);
        Game.afterSky(mc);
    }

    /**
     * Creating, placing and adding the entity lets both its renderer and the sampling see it in
     * the level.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.create(level);
        e.moveTo(x, y, z);
        level.addEntity(e);
        return e;
    }

    /** Draws the entity at the origin; returns where its model went, after checking the stack is balanced. */
    private Vector3f draw(Entity e, float partialTick, Vector3f dir) {
        PoseStack ps = new PoseStack();
        // Rendering at the origin means the pose's translation is the wave offset alone.
        mc.getEntityRenderDispatcher().render(e, 0, 0, 0, 0f, partialTick, ps, null, 0);
        // PoseStack.clear reports whether only the root entry is left, so a renderer that pushes
        // without popping fails here.
        assertTrue(ps.clear());
        var pose = mc.getEntityRenderDispatcher().getRenderer(e).lastPose();
        // The direction is rotated in place, so callers read the tilt back from the vector they
        // passed in.
        pose.transformDirection(dir);
        return pose.getTranslation(new Vector3f());
    }

    /** Lift that WaveRender gives an entity on open water at full weight and full fades. */
    private double lift(Entity e, float partialTick) {
        // Amplitude 1, no storm and a fluid height of 8/9 describe the still water of this sea, so
        // a fully engaged entity's offset should equal this value.
        return WaveMath.lift(e.getX(), e.getZ(), WaveMath.time(level, partialTick), 1.0, 0.0, 8 / 9.0);
    }

    @Test
    void boatsOnOpenWaterAreLiftedAndTiltedButNotUnderARoof() {
        // SURFACE - 0.3 sets the hull in the water, in the open-sea part west of the shore at x =
        // 20.
        Boat boat = spawn(EntityType.BOAT, -6.5, Game.SURFACE - 0.3, 3.5);
        assertInstanceOf(WaveBoatRenderer.class, mc.getEntityRenderDispatcher().getRenderer(boat));
        Vector3f up = new Vector3f(0, 1, 0);
        assertEquals(lift(boat, 0f), draw(boat, 0f, up).y, 1e-5);
        // A horizontal part in the rotated up vector shows the hull has been tilted.
        assertTrue(Math.hypot(up.x, up.z) > 1e-4, up.toString());

        Boat sheltered = spawn(EntityType.BOAT, -9.5, Game.SURFACE - 0.3, 3.5);
        // The stone at y = 70 is over block (-10, 3), right above this boat, so it must draw at
        // the origin with up still vertical.
        Game.set(level, -10, 70, 3, Blocks.STONE.defaultBlockState());
        up.set(0, 1, 0);
        assertEquals(0f, draw(sheltered, 0f, up).length());
        assertEquals(1f, up.y);

        // Outside the level pass nothing moves.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, null));
        assertEquals(0f, draw(boat, 0f, up).length());
    }

    @Test
    void droppedItemsRiseOnOpenWater() {
        ItemEntity item = spawn(EntityType.ITEM, -3.5, Game.SURFACE - 0.3, 2.5);
        assertInstanceOf(WaveItemRenderer.class, mc.getEntityRenderDispatcher().getRenderer(item));
        // The first draw starts the item's engagement; by partial tick 10 its weight is full, so
        // the offset equals the whole lift.
        draw(item, 0f, new Vector3f());
        assertEquals(lift(item, 10f), draw(item, 10f, new Vector3f()).y, 1e-5);
    }

    @Test
    void swimmersAreOffsetBetweenPreAndPostButNotPlayersOnTheGround() {
        LocalPlayer player = mc.player;
        // Same two-step pattern for the swimming player: engage at 0, full weight by 10.
        draw(player, 0f, new Vector3f());
        assertEquals(lift(player, 10f), draw(player, 10f, new Vector3f()).y, 1e-5);

        LocalPlayer standing = new LocalPlayer(level);
        standing.moveTo(-12.5, Game.SURFACE - 1.5, 0.5);
        standing.setOnGround(true);
        // A second player marked on the ground gets no offset at all.
        assertEquals(0f, draw(standing, 10f, new Vector3f()).length());
    }

    @Test
    void theEngagementWeightFadesInAndOutAtItsRatesAndRestartsAfterAJump() {
        ItemEntity item = spawn(EntityType.ITEM, -10.5, Game.SURFACE - 0.3, 10.5);
        // The first sample only starts the fade and returns null; the weight then grows by 0.1 per
        // tick, 0.5 at 5 and full at 10.
        assertNull(WaveRender.sample(item, 0f));
        assertEquals(0.5 * lift(item, 5f), WaveRender.sample(item, 5f).off(), 1e-9);
        assertEquals(lift(item, 10f), WaveRender.sample(item, 10f).off(), 1e-9);
        item.setOnGround(true);
        // Once grounded it fades out: one tick later the weight is 0.6, a fall of 0.4 per tick.
        assertEquals(0.6 * lift(item, 11f), WaveRender.sample(item, 11f).off(), 1e-9);
        item.setOnGround(false);
        // The weight reached zero around tick 12.5, so after this gap sampling restarts: null now,
        // then 0.2 two ticks later at the same 0.1 rate.
        assertNull(WaveRender.sample(item, 30f));
        assertEquals(0.2 * lift(item, 32f), WaveRender.sample(item, 32f).off(), 1e-9);
    }

    @Test
    void boatInertiaLagsTheWaterAndReseedsAfterAGap() {
        Boat boat = spawn(EntityType.BOAT, -20.5, Game.SURFACE - 0.3, -5.5);
        // The first sample seeds the boat at the water's lift; one tick later the hull lags behind
        // it; after a nine-tick gap it reseeds and matches again.
        assertEquals(lift(boat, 0f), WaveRender.sample(boat, 0f).off(), 1e-9);
        assertNotEquals(lift(boat, 1f), WaveRender.sample(boat, 1f).off(), 1e-6);
        assertEquals(lift(boat, 10f), WaveRender.sample(boat, 10f).off(), 1e-9);
    }

    @Test
    void sinkingHullsFadeWithDepth() {
        // Centre 1.6 below the surface: half the lift; 2.5 below: none.
        Boat half = spawn(EntityType.BOAT, -25.5, Game.SURFACE - 1.6 - 0.5625 / 2, 6.5);
        // Subtracting 0.5625 / 2, half the hull height, puts the hull's centre rather than its
        // base at the stated depth; at 1.6 the weight is 0.5.
        assertEquals(0.5 * lift(half, 0f), WaveRender.sample(half, 0f).off(), 1e-9);
        Boat deep = spawn(EntityType.BOAT, -28.5, Game.SURFACE - 2.5 - 0.5625 / 2, 6.5);
        // At 2.5 deep the weight is zero, and sample returns null rather than a zero offset.
        assertNull(WaveRender.sample(deep, 0f));
    }
}
