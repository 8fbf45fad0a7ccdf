package fr.taldevel.client;

import com.mojang.logging.LogUtils;

import fr.taldevel.WaveConfig;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.slf4j.Logger;

/**
 * Détecte un shaderpack Oculus/Iris actif via l'API réflexive. Une API absente (Vanilla) se résout
 * en no-op, sans échec.
 */
public final class OculusCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Tried in order; the first class that resolves provides the handle.
     */
    private static final String[] API_CLASSES = {
            "net.irisshaders.iris.api.v0.IrisApi",
            "net.coderbot.iris.api.v0.IrisApi"
    };

    private static final MethodHandle IS_PACK_IN_USE;
    private static final long REFRESH_NANOS = 250_000_000L; // 250 ms
    private static long lastCheck;
    private static boolean packActive;
    private static boolean lastLogged;

    static {
        MethodHandle handle = null;
        for (String name : API_CLASSES) {
            try {
                Class<?> api = Class.forName(name, false, OculusCompat.class.getClassLoader());
                Object instance = api.getMethod("getInstance").invoke(null);
                // Bound to the singleton, so the handle takes no arguments. invokeExact then needs
                // the exact ()boolean type, hence the cast below.
                handle = MethodHandles.lookup()
                        .findVirtual(api, "isShaderPackInUse", MethodType.methodType(boolean.class))
                        .bindTo(instance);
                LOGGER.info("[taldevel] Oculus/Iris détecté ({})", name);
                break;
            } catch (ClassNotFoundException e) {
                // non présent, essai suivant
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
                LOGGER.warn("[taldevel] API Oculus/Iris illisible ({}) : {}", name, ex.toString());
            }
        }
        // Stays null when neither class resolves, which makes shaderPackActive always false.
        IS_PACK_IN_USE = handle;
    }

    private OculusCompat() {
    }

    /**
     * Vrai quand un shaderpack Oculus/Iris est actif ; l'état est relu au plus toutes les 250 ms.
     */
    public static boolean shaderPackActive() {
        if (IS_PACK_IN_USE == null) {
            return false; // API absente : aucun shaderpack possible
        }
        long now = System.nanoTime();
        // At most one reflective call per 250 ms; in between, the cached state is returned.
        if (now - lastCheck > REFRESH_NANOS) {
            lastCheck = now;
            try {
                packActive = (boolean) IS_PACK_IN_USE.invokeExact();
            } catch (Throwable t) {
                packActive = false; // en cas d'échec, le pack est considéré comme inactif
            }
            // sans pack actif, l'état d'injection est oublié
            if (!packActive) PackWaves.reset();
            // chaque changement d'état est consigné
            if (packActive != lastLogged) {
                lastLogged = packActive;
                LOGGER.info("[taldevel] shaderpack Oculus {} : vagues {}",
                        packActive ? "actif" : "désactivé", enabled() ? "actives" : "coupées (le pack dessine l'eau)");
            }
        }
        return packActive;
    }

    /**
     * Vrai quand le mod doit agir : activé par {@link WaveConfig#ENABLED}, et soit sans
     * shaderpack, soit avec un pack dont le shader d'eau a reçu les vagues ({@link PackWaves}).
     */
    public static boolean enabled() {
        if (!WaveConfig.ENABLED.get()) {
            return false;
        }
        return !shaderPackActive() || PackWaves.isActive();
    }
}
