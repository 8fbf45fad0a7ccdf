// Stand-in for Minecraft 1.21.1's GameRenderer (not Mojang's code). It owns the camera and the
// translucent terrain shader, and renders a frame as the game orders it: FOV, camera angles, fog
// colour and fog (with Forge's events), the AFTER_SKY stage, the entities, AFTER_LEVEL, then the
// water overlay while the player's eyes are in water. What a frame ends with is kept in the public fields.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private static ShaderInstance rendertypeTranslucentShader;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public float cameraPitch;
    public float cameraRoll;
    public double fov;
    public final float[] fogColor = new float[3];
    public float fogStart;
    public float fogEnd;
    public FogShape fogShape;
    public boolean waterOverlay;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        rendertypeTranslucentShader = new ShaderInstance("rendertype_translucent");
    }

    public static ShaderInstance getRendertypeTranslucentShader() {
        return rendertypeTranslucentShader;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public float getRenderDistance() {
        return minecraft.options.renderDistance().get() * 16f;
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        float pt = deltaTracker.getGameTimeDeltaPartialTick(true);
        Camera cam = mainCamera;
        cam.setup(minecraft.level, minecraft.getCameraEntity(), false, false, pt);
        double baseFov = minecraft.options.fov().get();
        if (cam.getFluidInCamera() == FogType.WATER) {
            baseFov *= Mth.lerp(minecraft.options.fovEffectScale().get(), 1.0, 6.0 / 7.0);
        }
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(this, cam, pt, baseFov);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = fovEvent.getFOV();
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, cam, pt,
                cam.getYRot(), cam.getXRot(), 0f);
        MinecraftForge.EVENT_BUS.post(angles);
        cameraPitch = angles.getPitch();
        cameraRoll = angles.getRoll();

        FogType fluid = cam.getFluidInCamera();
        boolean water = fluid == FogType.WATER;
        Vec3 sky = minecraft.level.getSkyColor(cam.getPosition(), pt);
        // Under water the fog takes the water's fog colour, 0x050533.
        ViewportEvent.ComputeFogColor color = water
                ? new ViewportEvent.ComputeFogColor(cam, pt, 5 / 255f, 5 / 255f, 51 / 255f)
                : new ViewportEvent.ComputeFogColor(cam, pt, (float) sky.x, (float) sky.y, (float) sky.z);
        // In air the fog colour here is the sky colour alone, whereas the game blends in the biome
        // fog colour, sunrise and view distance. Under water the game takes the biome's water fog
        // colour instead.
        MinecraftForge.EVENT_BUS.post(color);
        fogColor[0] = color.getRed();
        fogColor[1] = color.getGreen();
        fogColor[2] = color.getBlue();

        PoseStack poseStack = new PoseStack();
        setupFog(cam, FogRenderer.FogMode.FOG_SKY, fluid, pt);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, cam));
        setupFog(cam, FogRenderer.FogMode.FOG_TERRAIN, fluid, pt);
        Vec3 c = cam.getPosition();
        for (Entity e : minecraft.level.entitiesForRendering()) {
            // Every entity is drawn at full brightness, 0xF000F0, rather than at the light of its
            // position as in the game.
            minecraft.getEntityRenderDispatcher().render(e, e.getX() - c.x, e.getY() - c.y, e.getZ() - c.z,
                    e.getYRot(), pt, poseStack, null, 0xF000F0);
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, cam));

        waterOverlay = minecraft.player != null && minecraft.player.isEyeInFluid(FluidTags.WATER) && !MinecraftForge.EVENT_BUS.post(
                new RenderBlockScreenEffectEvent(RenderBlockScreenEffectEvent.OverlayType.WATER));
    }

    /** Water fog runs from -8 to 96 blocks; air fog ends at the render distance. */
    private void setupFog(Camera cam, FogRenderer.FogMode mode, FogType fluid, float pt) {
        float rd = getRenderDistance();
        boolean sky = mode == FogRenderer.FogMode.FOG_SKY;
        float start = fluid == FogType.WATER ? -8f : sky ? 0f : rd - Mth.clamp(rd / 10f, 4f, 64f);
        // Water fog always ends at 96 here, whereas the game scales it with how long the player
        // has been under water and with the biome.
        float end = fluid == FogType.WATER ? 96f : rd;
        FogShape shape = fluid == FogType.WATER || sky ? FogShape.SPHERE : FogShape.CYLINDER;
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(mode, fluid, cam, pt, start, end, shape);
        if (MinecraftForge.EVENT_BUS.post(fog)) {
            start = fog.getNearPlaneDistance();
            end = fog.getFarPlaneDistance();
            shape = fog.getFogShape();
        }
        fogStart = start;
        fogEnd = end;
        fogShape = shape;
    }
}
