package fr.taldevel.client;

import com.mojang.logging.LogUtils;

import fr.taldevel.WaveConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

/**
 * Injecte le déplacement de vagues dans le vertex shader d'eau du shaderpack Iris/Oculus actif.
 * Si le shader ne se prête pas à l'injection, le pack se charge inchangé.
 */
public final class PackWaves {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String SNIPPET_PATH = "/assets/taldevel/shaders/pack/water_displace.glsl";

    // Forme attendue :
    //   vec4 getVertexPosition() { return <expr>; }
    // On extrait <expr>, on en fait le sommet de base (rw_basePosition), et
    // on redéfinit getVertexPosition autour.
    private static final Pattern GET_VERTEX_POSITION = Pattern.compile(
            "vec4\\s+getVertexPosition\\s*\\(\\s*\\)\\s*\\{\\s*return\\s+(vec4\\s*\\([^;]*\\))\\s*;\\s*\\}");

    private static String snippet;
    private static boolean snippetFailed;
    // dernière source traitée (comparée par identité) et son résultat
    private static String lastIn;
    private static String lastOut;
    /** le dernier vertex shader de pack traité porte les vagues. */
    private static volatile boolean active;

    private PackWaves() {
    }

    /** Vrai quand le dernier vertex shader de pack traité porte les vagues. */
    public static boolean isActive() {
        return active;
    }

    /** Oublie l'état d'injection. */
    static void reset() {
        active = false;
        lastIn = null;
        lastOut = null;
    }

    /**
     * Traite un vertex shader de shaderpack. Renvoie soit le shader identique, soit son
     * homologue avec les vagues injectées.
     */
    public static Optional<String> patch(Optional<String> original) {
        if (original == null || original.isEmpty()) {
            active = false;
            return original;
        }
        String src = original.get();
        // l'interrupteur se lit à chaque appel
        if (!WaveConfig.SHADERPACK_WAVES.get()) {
            active = false;
            return original;
        }
        // A reference comparison: only the same String object reuses the cached result. An equal
        // copy goes through injection again.
        if (src == lastIn && lastOut != null) {
            active = true;
            return Optional.of(lastOut);
        }
        String patched = inject(src);
        if (patched == null) {
            active = false;
            return original;
        }
        lastIn = src;
        lastOut = patched;
        active = true;
        return Optional.of(patched);
    }

    /**
     * Rend la source avec les vagues injectées, ou {@code null} si elle ne se prête pas à
     * l'injection.
     */
    private static String inject(String src) {
        // Déjà traitée : renvoyée telle quelle
        if (src.contains("rw_displace")) {
            return src;
        }

        String code = loadSnippet();
        if (code == null) {
            return null;
        }

        Matcher m = GET_VERTEX_POSITION.matcher(src);
        if (!m.find()) {
            LOGGER.warn("[taldevel] vertex shader du pack : getVertexPosition() introuvable "
                    + "(version d'Oculus non gérée ?) : vagues désactivées avec ce pack");
            return null; // on refuse d'y toucher : le pack s'affiche inchangé
        }
        // The snippet must define rw_displace taking the base xyz and yielding three components,
        // since the result is wrapped in vec4(..., 1.0). The original expression survives
        // unchanged inside rw_basePosition.
        String replacement = "vec4 rw_basePosition() { return " + m.group(1) + "; }\n"
                + code + "\n"
                + "vec4 getVertexPosition() { return vec4(rw_displace(rw_basePosition().xyz), 1.0); }";
        LOGGER.info("[taldevel] vagues injectées dans le vertex shader d'eau du shaderpack");
        // Only the matched function is replaced; the rest of the source is kept byte for byte.
        return src.substring(0, m.start()) + replacement + src.substring(m.end());
    }

    private static String loadSnippet() {
        if (snippet != null) {
            return snippet;
        }
        // A failed load is final: it is not retried and the warning is logged once.
        if (snippetFailed) {
            return null;
        }
        try (InputStream in = PackWaves.class.getResourceAsStream(SNIPPET_PATH)) {
            if (in == null) {
                throw new IOException("ressource introuvable : " + SNIPPET_PATH);
            }
            snippet = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return snippet;
        } catch (IOException | RuntimeException ex) {
            snippetFailed = true;
            LOGGER.warn("[taldevel] impossible de charger le shader d'eau pour les shaderpacks : {}",
                    ex.toString());
            return null;
        }
    }
}
