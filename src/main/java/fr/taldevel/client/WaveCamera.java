/*
 * Moves and tilts the first-person camera with the water surface and softens the underwater look
 * while the camera is near that surface. onAngles resets the shared static bob, bobX, bobZ and dry
 * values, fills them from WaveRender samples, then adds the offsets to the camera position by
 * reflection. The fog, fog colour, FOV and overlay handlers only read dry, so they act on whatever
 * the latest onAngles call left there. Each of them does nothing while dry is near zero.
 */
package fr.taldevel.client;

import com.mojang.blaze3d.shaders.FogShape;

import fr.taldevel.WaveConfig;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "taldevel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WaveCamera {

    private WaveCamera() {
    }

    /**
     * Camera offsets in blocks, recomputed from zero on every onAngles call.
     */
    private static double bob = 0;
    private static double bobX = 0;
    private static double bobZ = 0;

    /**
     * Weight toward the above-water look, used as the lerp factor by the fog, colour and FOV
     * handlers; it stays 0 unless the camera fluid is water.
     */
    private static double dry = 0;

    @SubscribeEvent
    public static void onAngles(ViewportEvent.ComputeCameraAngles e) {
        // Offsets must be computed before shiftCamera reads them in the same call.
        compute(e);

        shiftCamera(e.getCamera());
    }

    private static void compute(ViewportEvent.ComputeCameraAngles e) {
        // Resetting first means disabled waves, a missing level or an early return leave no offset
        // from the previous frame.
        bob = 0;
        bobX = 0;
        bobZ = 0;
        dry = 0;
        if (!WaveConfig.CAMERA_WAVES.get()) {
            return;
        }
        Camera cam = e.getCamera();
        Minecraft mc = Minecraft.getInstance();
        Entity view = mc.getCameraEntity();
        if (view == null || mc.level == null) {
            return;
        }

        float pt = (float) e.getPartialTick();

        // The push applies even with a detached camera, where no entity sample is taken.
        double push = WaveRender.cameraPush(mc.level, cam.getPosition(), pt);
        bob = push;

        WaveRender.Sample s = cam.isDetached() ? null : WaveRender.sample(view, pt);
        if (s != null) {
            double strength = WaveConfig.CAMERA_BOB.get();
            bob = s.off() * strength;

            // A positive push larger than the scaled bob wins, e.g. push 0.3 against bob 0.1 gives
            // 0.3.
            if (push > 0 && push > bob) {
                bob = push;
            }

            bobX = s.ox() * strength;
            bobZ = s.oz() * strength;
        }

        if (cam.getFluidInCamera() == FogType.WATER) {
            dry = WaveRender.cameraDry(cam.getPosition().y, bob);
        }

        if (s == null) {
            return;
        }
        // Only boats tilt the view, and a tilt of zero or less disables it.
        if (s.boat()) {
            double tilt = WaveConfig.CAMERA_TILT.get();
            if (tilt <= 0) {
                return;
            }

            // Horizontal forward and right unit vectors for the current yaw; at yaw 0, forward is
            // +Z and right is -X.
            double yaw = Math.toRadians(e.getYaw());
            double fx = -Math.sin(yaw);
            double fz = Math.cos(yaw);
            double rx = -Math.cos(yaw);
            double rz = -Math.sin(yaw);

            // Projects the surface slope onto the view axes: the forward slope becomes pitch and
            // the sideways slope becomes roll, each turned into an angle with atan, scaled by tilt
            // and clamped; a forward slope of 0.1 gives about 5.7 degrees before scaling.
            double slopeFwd = s.slopeX() * fx + s.slopeZ() * fz;
            double slopeRight = s.slopeX() * rx + s.slopeZ() * rz;

            double pitch = clamp(Math.toDegrees(Math.atan(slopeFwd)) * tilt);
            double roll = clamp(Math.toDegrees(Math.atan(slopeRight)) * tilt);
            e.setPitch(e.getPitch() - (float) pitch);
            e.setRoll(e.getRoll() - (float) roll);
        }
    }

    /**
     * Cached setter; once setPosFailed is true, no further lookup or shift is tried.
     */
    private static Method setPos;
    private static boolean setPosFailed;

    private static void shiftCamera(Camera cam) {
        // Zero offsets skip the reflective call entirely.
        if (setPosFailed || (bob == 0 && bobX == 0 && bobZ == 0)) {
            return;
        }
        try {
            if (setPos == null) {
                // Find the camera's non-static position setter by its (Vec3) -> void signature.
                for (Method m : Camera.class.getDeclaredMethods()) {
                    Class<?>[] p = m.getParameterTypes();
                    if (p.length == 1 && p[0] == Vec3.class && m.getReturnType() == void.class
                            && !Modifier.isStatic(m.getModifiers())) {
                        m.setAccessible(true);
                        setPos = m;
                        break;
                    }
                }
                if (setPos == null) {
                    setPosFailed = true;
                    return;
                }
            }
            // Offsets are added to the position the camera already has for this frame.
            Vec3 p = cam.getPosition();
            setPos.invoke(cam, new Vec3(p.x + bobX, p.y + bob, p.z + bobZ));
        } catch (Throwable t) {
            setPosFailed = true;
        }
    }

    @SubscribeEvent
    public static void onWaterOverlay(RenderBlockScreenEffectEvent e) {
        // The water screen overlay is hidden once dry passes 0.5.
        if (e.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.WATER && dry > 0.5) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog e) {
        if (dry <= 0.001 || e.getType() != FogType.WATER) {
            return;
        }
        // Air-like fog targets: terrain fog starts rd/10, clamped to 4..64, before the render
        // distance, so rd 160 gives near 144 and far 160; sky fog starts at 0.
        float rd = Minecraft.getInstance().gameRenderer.getRenderDistance();
        boolean sky = e.getMode() == FogRenderer.FogMode.FOG_SKY;

        float airNear = sky ? 0f : rd - Mth.clamp(rd / 10f, 4f, 64f);
        float airFar = rd;
        float d = (float) dry;

        e.setNearPlaneDistance(Mth.lerp(d, e.getNearPlaneDistance(), airNear));
        e.setFarPlaneDistance(Mth.lerp(d, e.getFarPlaneDistance(), airFar));
        if (d > 0.5f) {
            e.setFogShape(sky ? FogShape.SPHERE : FogShape.CYLINDER);
        }
        // Cancelling the event is what makes Forge use the changed distances and shape.
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor e) {
        if (dry <= 0.001) {
            return;
        }
        if (e.getCamera().getFluidInCamera() != FogType.WATER) {
            return;
        }
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        // Fog colour moves toward the level's sky colour at the camera by the same dry weight.
        Vec3 sky = level.getSkyColor(e.getCamera().getPosition(), (float) e.getPartialTick());
        float d = (float) dry;
        e.setRed(Mth.lerp(d, e.getRed(), (float) sky.x));
        e.setGreen(Mth.lerp(d, e.getGreen(), (float) sky.y));
        e.setBlue(Mth.lerp(d, e.getBlue(), (float) sky.z));
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        if (dry <= 0.001) {
            return;
        }
        if (e.getCamera().getFluidInCamera() != FogType.WATER) {
            return;
        }

        // squeeze is 1 at FOV effect scale 0 and 6/7 at scale 1; dividing by lerp(dry, 1, squeeze)
        // widens the view, so scale 1 and dry 1 turn 70 degrees into about 81.7.
        double squeeze = Mth.lerp(Minecraft.getInstance().options.fovEffectScale().get(), 1.0, 6.0F / 7.0F);
        e.setFOV(e.getFOV() / Mth.lerp(dry, 1.0, squeeze));
    }

    /**
     * Limits a tilt angle to plus or minus CAMERA_MAX_TILT degrees.
     */
    private static double clamp(double deg) {
        double max = WaveConfig.CAMERA_MAX_TILT.get();
        return Math.max(-max, Math.min(max, deg));
    }
}
