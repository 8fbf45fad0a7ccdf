/*
 * Checks the camera's wave behaviour. Over open water it is moved off the player's eyes by the
 * swell; in a boat it pitches and rolls up to the configured limit; and when the eyes are just
 * under the surface but the camera is lifted above the waves, overlay, field of view, fog and fog
 * colour are those of air.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

class WaveCameraTest {

    @Test
    void theCameraRidesTheSwellOverOpenWater() throws Exception {
        Minecraft mc = Game.start();
        // (-5.5, 7.5) lies in open sea, west of the shore at x = 20.
        LocalPlayer player = Game.join(mc, Game.sea(20, 40, Biome.Precipitation.NONE), -5.5, 7.5);
        Game.run(mc, 12);
        Vec3 eyes = player.getEyePosition();
        assertNotEquals(0.0, mc.gameRenderer.getMainCamera().getPosition().subtract(eyes).length());
    }

    @Test
    void inABoatOnAStormySlopeTheCameraPitchesAndRollsWithinItsLimit() throws Exception {
        // The config caps the tilt at 1.0, low enough for a full storm's slope to reach it.
        Minecraft mc = Game.start("[camera]\ncameraMaxTilt = 1.0\n");
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.RAIN);
        level.setRainLevel(1f);
        level.setThunderLevel(1f);
        LocalPlayer player = Game.join(mc, level, -5.5, 7.5);
        // Swimming is turned off so the player only rides the boat.
        player.setSwimming(false);
        Boat boat = EntityType.BOAT.create(level);
        boat.moveTo(-5.5, Game.SURFACE - 0.3, 7.5);
        level.addEntity(boat);
        player.startRiding(boat);
        player.moveTo(-5.5, Game.SURFACE + 0.3, 7.5);
        Game.run(mc, 1);
        float pitch = Math.abs(mc.gameRenderer.cameraPitch);
        float roll = Math.abs(mc.gameRenderer.cameraRoll);
        assertTrue(pitch > 0 && roll > 0 && pitch <= 1f && roll <= 1f, pitch + " " + roll);
        // At least one axis must sit exactly at the limit, showing the cap was applied rather than
        // the slope simply being small.
        assertEquals(1f, Math.max(pitch, roll));
    }

    @Test
    void aCameraLiftedAboveTheWavesGetsTheAirFogColourAndFieldOfView() throws Exception {
        Minecraft mc = Game.start();
        ClientLevel level = Game.sea(20, 40, Biome.Precipitation.NONE);
        LocalPlayer player = Game.join(mc, level, -5.5, 7.5);
        player.moveTo(-5.5, Game.SURFACE - 0.45, 7.5);
        Game.run(mc, 2);
        // The eyes are under the block's water surface, the camera is pushed above the waves.
        assertTrue(player.isEyeInFluid(net.minecraft.tags.FluidTags.WATER));
        assertFalse(mc.gameRenderer.waterOverlay);
        // 70 is the field of view the test expects with no water effect.
        assertEquals(70.0, mc.gameRenderer.fov, 1e-5);

        Camera underwater = new Camera();
        underwater.setup(level, player, false, false, 0f);
        // A fresh camera at the player still reports water, so the events below carry the water
        // fog type for the mod's handlers to override.
        assertEquals(FogType.WATER, underwater.getFluidInCamera());
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.WATER,
                underwater, 0f, -8f, 96f, FogShape.SPHERE);
        // Forge's post returns true when a handler cancels the event, which is how the changed fog
        // values take effect.
        assertTrue(MinecraftForge.EVENT_BUS.post(fog));
        // The far plane is twice the 96 passed in, and the near plane sits a tenth of it, 19.2, in
        // front of it.
        assertEquals(192f - 19.2f, fog.getNearPlaneDistance(), 1e-4);
        assertEquals(192f, fog.getFarPlaneDistance());
        // A cylinder shape is what the test expects for air fog.
        assertEquals(FogShape.CYLINDER, fog.getFogShape());
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(underwater, 0f, 0f, 0f, 0.2f);
        MinecraftForge.EVENT_BUS.post(color);
        // The colour is the biome sky colour 0x78A7FF from Game.sea: red 0x78 over 255 and blue
        // full.
        assertEquals(0x78 / 255f, color.getRed(), 1e-6);
        assertEquals(1f, color.getBlue(), 1e-6);
    }
}
