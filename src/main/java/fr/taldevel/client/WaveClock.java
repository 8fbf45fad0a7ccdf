/*
 * Keeps a smoothed client-side tick counter that follows the level's game time and turns it into
 * wave time. At each client tick end the counter advances by one and is nudged toward game time by
 * at most 0.05 ticks, so jumps in game time are absorbed gradually. A level change, or drift
 * beyond 40 ticks, snaps the counter instead. The counter does not advance while the game is
 * paused or no level is loaded.
 */
package fr.taldevel.client;

import fr.taldevel.WaveConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "taldevel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WaveClock {

    private WaveClock() {
    }

    private static double ticks;
    private static ClientLevel lastLevel;
    private static final double MAX_SLEW = 0.05;

    private static final double SNAP = 40;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.isPaused()) {
            return;
        }

        double target = level.getGameTime();
        if (level != lastLevel || Math.abs(target - ticks) > SNAP) {
            ticks = target;
            lastLevel = level;
            return;
        }
        ticks += 1.0;
        ticks += Mth.clamp(target - ticks, -MAX_SLEW, MAX_SLEW);
    }

    /**
     * Seconds of smoothed time scaled by WAVE_SPEED; ticks 100 and pt 0.5 give 5.025 times the
     * speed.
     */
    public static double time(float pt) {
        return ((ticks + pt) / 20.0) * WaveConfig.WAVE_SPEED.get();
    }
}
