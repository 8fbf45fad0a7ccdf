/*
 * At client setup, when the embeddium mod is loaded, logs its version and, for each of four class
 * and method name pairs, whether the class can be loaded and whether it declares the named method,
 * marked abstract or present. Each pair is probed on its own, so one failure does not stop the
 * others.
 */
package fr.taldevel.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.slf4j.Logger;

/**
 * Sonde de compatibilité : consigne la version d'Embeddium et la présence des points
 * d'extension d'Embeddium/Sodium utilisés :
 * <ul>
 *   <li>ShaderLoader.getShaderSource</li>
 *   <li>DefaultShaderInterface.setupState / ChunkShaderInterface.setupState</li>
 *   <li>GlProgram.bind</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "taldevel", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EmbeddiumProbe {
    private static final Logger LOGGER = LogUtils.getLogger();

    private EmbeddiumProbe() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Returning early keeps the Class.forName lookups below from running when Embeddium is
        // absent.
        if (!ModList.get().isLoaded("embeddium")) {
            return;
        }
        ModList.get().getModContainerById("embeddium")
                .ifPresent(c -> LOGGER.info("[taldevel] Embeddium {} détecté",
                        c.getModInfo().getVersion()));
        probe("me.jellysquid.mods.sodium.client.gl.shader.ShaderLoader", "getShaderSource");
        probe("me.jellysquid.mods.sodium.client.render.chunk.shader.DefaultShaderInterface", "setupState");
        probe("me.jellysquid.mods.sodium.client.render.chunk.shader.ChunkShaderInterface", "setupState");
        probe("me.jellysquid.mods.sodium.client.gl.shader.GlProgram", "bind");
    }

    private static void probe(String className, String methodName) {
        try {
            // Passing false loads the class without running its static initializers.
            Class<?> c = Class.forName(className, false, EmbeddiumProbe.class.getClassLoader());
            String info = "absente";
            // getDeclaredMethods skips inherited methods, and the first overload with a matching
            // name wins; info stays "absente" when none matches.
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    info = (Modifier.isAbstract(m.getModifiers()) ? "abstraite" : "présente")
                            + " " + m;
                    break;
                }
            }
            LOGGER.info("[taldevel]   {} ({}) : méthode {} {}",
                    className, c.isInterface() ? "interface" : "classe", methodName, info);
        } catch (Throwable t) {
            LOGGER.info("[taldevel]   {} : introuvable ({})", className, t.toString());
        }
    }
}
