package fr.taldevel.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.logging.LogUtils;

import fr.taldevel.WaveConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL13C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.system.MemoryStack;
import org.slf4j.Logger;

/**
 * Prise en charge d'Embeddium : remplace le shader de terrain opaque de Sodium par celui du mod
 * et téléverse les uniformes de vagues dans le programme de terrain en cours.
 */
public final class EmbeddiumBridge {
    private EmbeddiumBridge() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Dossier des shaders de remplacement. */
    private static final String SOURCE_DIR = "/assets/taldevel/shaders/embeddium/";
    /** Unité de texture de la carte de rivage dans le shader de remplacement. */
    private static final int SHORE_UNIT = 2;
    /** Unités gérées par GlStateManager : au-dessus, on lie par appels GL directs. */
    private static final int GL_STATE_MANAGER_UNITS = 12;

    // indices des uniformes mis en cache (par programme)
    private static final int I_WAVE0 = 0;     // Wave0..Wave7 -> 0..7
    private static final int I_PARAMS = 8;    // WaveParams
    private static final int I_CAM = 9;       // CamOffset
    private static final int I_STILL = 10;    // StillUV
    private static final int I_FLOW = 11;     // FlowUV
    private static final int I_SHORE = 12;    // ShoreOrigin
    private static final int I_NIGHT = 13;    // NightParams
    private static final int I_SUN = 14;      // SunDir
    private static final int I_SKY = 15;      // SkyColor
    private static final int I_MASK = 16;     // ShoreMask
    /** Unité de texture retenue pour le sampler de la carte de rivage. */
    private static final int I_UNIT = 17;
    private static final int COUNT = 18;

    /** Noms des uniformes recherchés (la forme préfixée « rw_ » est essayée en secours). */
    private static final String[] NAMES = new String[COUNT];
    static {
        for (int i = 0; i < WaveMath.N; i++) NAMES[I_WAVE0 + i] = "Wave" + i;
        NAMES[I_PARAMS] = "WaveParams";
        NAMES[I_CAM] = "CamOffset";
        NAMES[I_STILL] = "StillUV";
        NAMES[I_FLOW] = "FlowUV";
        NAMES[I_SHORE] = "ShoreOrigin";
        NAMES[I_NIGHT] = "NightParams";
        NAMES[I_SUN] = "SunDir";
        NAMES[I_SKY] = "SkyColor";
        NAMES[I_MASK] = "ShoreMask";
    }

    /** programme -> emplacements par uniforme (-1 absent) + unité de la carte de rivage. */
    private static final Map<Integer, int[]> LOCATIONS = new HashMap<>();

    /** chemin -> source de remplacement déjà chargée. */
    private static final Map<String, String> SOURCES = new HashMap<>();

    private static boolean loggedFailure;
    private static boolean loggedUpload;
    private static boolean loggedNoUniforms;

    /**
     * Source de remplacement pour {@code sodium:blocks/block_layer_opaque.vsh/.fsh}, sinon null
     * (autre shader, prise en charge désactivée ou échec de chargement).
     */
    public static String shaderOverride(ResourceLocation name) {
        // Any other namespace or path returns null, so the caller keeps the stock source.
        if (!"sodium".equals(name.m_135827_())) return null;
        String path = name.m_135815_();
        if (!"blocks/block_layer_opaque.vsh".equals(path)
                && !"blocks/block_layer_opaque.fsh".equals(path)) return null;
        if (!enabled()) return null;
        // Only successful loads are cached. A failing resource is retried on every call, but the
        // warning is logged once.
        String cached = SOURCES.get(path);
        if (cached != null) return cached;
        // For example, "blocks/block_layer_opaque.fsh" is read as SOURCE_DIR +
        // "block_layer_opaque.fsh".
        String file = path.substring("blocks/".length());
        try (InputStream in = EmbeddiumBridge.class
                .getResourceAsStream(SOURCE_DIR + file)) {
            if (in == null) throw new IOException("ressource introuvable : " + SOURCE_DIR + file);
            String src = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            SOURCES.put(path, src);
            // Entries are never removed and only these two paths are stored, so this message is
            // logged once, after both stages have loaded.
            if (SOURCES.size() == 2) {
                LOGGER.info("[taldevel] Embeddium détecté : shader de terrain remplacé (vagues actives)");
            }
            return src;
        } catch (IOException | RuntimeException ex) {
            if (!loggedFailure) {
                loggedFailure = true;
                LOGGER.warn("[taldevel] impossible de charger le shader Embeddium, "
                        + "vagues désactivées avec Embeddium : {}", ex.toString());
            }
            return null;
        }
    }

    private static boolean enabled() {
        // The system property overrides the config. An IllegalStateException from the config
        // leaves support enabled.
        if (Boolean.getBoolean("taldevel.disableEmbeddium")) return false;
        try { return WaveConfig.EMBEDDIUM_SUPPORT.get(); } catch (IllegalStateException e) { return true; }
    }

    /**
     * Téléverse les uniformes de vagues dans le programme GL courant (emplacements mis en cache
     * par programme) et lie la carte de rivage. Un {@code WaveParams} non préfixé désigne le
     * shader de remplacement (unité réservée) ; sinon une unité libre est cherchée dans le
     * programme du shaderpack.
     */
    public static void upload() {
        if (!WaveFrame.valid) return;
        // Reads whatever program is bound, so this must run after the terrain program is bound; 0
        // means none is bound.
        int program = GL11C.glGetInteger(GL20C.GL_CURRENT_PROGRAM);
        if (program == 0) return;

        int[] loc = LOCATIONS.get(program);
        // Re-reading the WaveParams location on every call catches a different program that reuses
        // a cached id; any mismatch rebuilds the whole entry.
        if (loc == null || find(program, NAMES[I_PARAMS]) != loc[I_PARAMS]) {
            loc = new int[COUNT];
            // Stops before I_UNIT, because that slot holds a texture unit, not a uniform location.
            for (int i = 0; i < I_UNIT; i++) loc[i] = find(program, NAMES[i]);
            // An unprefixed WaveParams means the replacement shader, which samples the shore map
            // on unit 2. A prefixed or absent one triggers the sampler scan in freeUnit.
            loc[I_UNIT] = GL20C.glGetUniformLocation(program, NAMES[I_PARAMS]) >= 0
                    ? SHORE_UNIT : freeUnit(program);
            // Past 32 programs the whole cache is dropped, and entries are rebuilt lazily on later
            // calls.
            if (LOCATIONS.size() > 32) LOCATIONS.clear(); // borne la taille du cache
            LOCATIONS.put(program, loc);
        }
        if (loc[I_PARAMS] < 0) {
            // Aucun uniforme de vague dans ce programme de terrain : l'eau reste plate.
            if (!loggedNoUniforms) {
                loggedNoUniforms = true;
                LOGGER.info("[taldevel] programme Embeddium {} sans uniformes de vagues "
                        + "(passe sans vagues : shader d'origine, solide / cutout d'un shaderpack...)", program);
            }
            return;
        }
        if (!loggedUpload) {
            loggedUpload = true;
            LOGGER.info("[taldevel] uniformes de vagues envoyés au programme Embeddium {} "
                    + ": les vagues sont actives", program);
        }
        for (int i = 0; i < WaveMath.N; i++) {
            if (loc[I_WAVE0 + i] >= 0) {
                GL20C.glUniform4f(loc[I_WAVE0 + i], WaveFrame.WAVES[i * 4], WaveFrame.WAVES[i * 4 + 1],
                        WaveFrame.WAVES[i * 4 + 2], WaveFrame.WAVES[i * 4 + 3]);
            }
        }
        // loc[I_PARAMS] is known to be non-negative here, so no guard is needed, unlike the other
        // set4 calls.
        GL20C.glUniform4f(loc[I_PARAMS], WaveFrame.waveAmp, WaveFrame.waveChop, WaveFrame.waveRefl, WaveFrame.waveFoam);
        set4(loc[I_CAM], WaveFrame.camX, WaveFrame.camZ, WaveFrame.scroll, WaveFrame.storm);
        set4(loc[I_STILL], WaveFrame.STILL_UV);
        set4(loc[I_FLOW], WaveFrame.FLOW_UV);
        set4(loc[I_SHORE], WaveFrame.shoreX, WaveFrame.shoreZ, WaveFrame.shoreSize, WaveFrame.shoreOn ? 1f : 0f);

        set4(loc[I_NIGHT], WaveFrame.night, WaveFrame.day, WaveFrame.rings, WaveFrame.depthColor);
        if (loc[I_SUN] >= 0) {
            GL20C.glUniform3f(loc[I_SUN], WaveFrame.sunX, WaveFrame.sunY, WaveFrame.sunZ);
        }
        set4(loc[I_SKY], WaveFrame.skyR, WaveFrame.skyG, WaveFrame.skyB, WaveFrame.skyI);

        // Carte de rivage : liée sur l'unité retenue, puis l'unité active d'origine est rétablie.
        if (loc[I_MASK] >= 0 && WaveFrame.shoreOn) {
            // Holds the GL_TEXTUREn enum itself, not an index, so it can be passed straight back
            // to restore the active unit.
            int previous = GL11C.glGetInteger(GL13C.GL_ACTIVE_TEXTURE);
            int unit = loc[I_UNIT];
            // A unit GlStateManager tracks must be bound through it, or its cached binding would
            // differ from GL's and a later bind could be skipped.
            if (unit < GL_STATE_MANAGER_UNITS) {
                // unité suivie par GlStateManager : on passe par lui pour garder son état cohérent
                GlStateManager._activeTexture(GL13C.GL_TEXTURE0 + unit);
                GlStateManager._bindTexture(WaveFrame.shoreTex);
                GL20C.glUniform1i(loc[I_MASK], unit);
                GlStateManager._activeTexture(previous);
            } else {
                // unité hors de GlStateManager : appels GL directs
                GL13C.glActiveTexture(GL13C.GL_TEXTURE0 + unit);
                GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, WaveFrame.shoreTex);
                GL20C.glUniform1i(loc[I_MASK], unit);
                GL13C.glActiveTexture(previous);
            }
        }
    }

    /** Emplacement de l'uniforme, ou de sa forme préfixée « rw_ ». */
    private static int find(int program, String name) {
        int l = GL20C.glGetUniformLocation(program, name);
        return l >= 0 ? l : GL20C.glGetUniformLocation(program, "rw_" + name);
    }

    /**
     * Unité de texture pour la carte de rivage dans un programme de shaderpack : la plus haute
     * unité {@code >= 12} qu'aucun sampler du programme n'utilise ; à défaut, la plus haute unité.
     */
    private static int freeUnit(int program) {
        // The smaller of the fragment and vertex limits, capped at 32, so the chosen unit is
        // usable in both stages.
        int max = Math.min(GL11C.glGetInteger(GL20C.GL_MAX_TEXTURE_IMAGE_UNITS),
                GL11C.glGetInteger(GL20C.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS));
        max = Math.min(max, 32);
        // Sized so indices up to 12 always exist. For example, max 16 gives length 17, and only
        // units 15 down to 12 are ever scanned.
        boolean[] used = new boolean[Math.max(max, GL_STATE_MANAGER_UNITS) + 1];
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer size = stack.mallocInt(1);
            IntBuffer type = stack.mallocInt(1);
            int count = GL20C.glGetProgrami(program, GL20C.GL_ACTIVE_UNIFORMS);
            for (int i = 0; i < count; i++) {
                String name = GL20C.glGetActiveUniform(program, i, 256, size, type);
                if (!isSampler(type.get(0))) continue;
                int loc = GL20C.glGetUniformLocation(program, name);
                if (loc < 0) continue;
                // A sampler array spans consecutive locations, one unit each. A reported size of 0
                // is still read once.
                for (int k = 0; k < Math.max(1, size.get(0)); k++) {
                    int unit = GL20C.glGetUniformi(program, loc + k); // lit l'unité liée
                    // Units outside the array, or negative values, are ignored rather than marked.
                    if (unit >= 0 && unit < used.length) used[unit] = true;
                }
            }
        } catch (RuntimeException ex) {
            LOGGER.warn("[taldevel] lecture des samplers du shaderpack impossible : {}", ex.toString());
        }
        // Scans from the highest unit down and stops at 12, so units below 12 are never chosen
        // here.
        for (int u = max - 1; u >= GL_STATE_MANAGER_UNITS; u--) {
            if (!used[u]) {
                LOGGER.info("[taldevel] carte de rivage du shaderpack liée à l'unité de texture {}", u);
                return u;
            }
        }
        LOGGER.warn("[taldevel] aucune unité de texture libre pour la carte de rivage du shaderpack "
                + "(utilisation de l'unité {})", max - 1);
        // Never below 12. For example, max 16 with units 12 to 15 all in use gives 15.
        return Math.max(GL_STATE_MANAGER_UNITS, max - 1);
    }

    private static boolean isSampler(int t) {
        // types d'uniformes traités comme des samplers
        return (t >= GL20C.GL_SAMPLER_2D && t <= GL20C.GL_SAMPLER_2D_SHADOW)
                || (t >= 36288 && t <= 36312)
                || (t >= 37128 && t <= 37133)
                || t == 37120
                || t == 37121;
    }

    /**
     * v must hold at least four elements; only the first four are sent.
     */
    private static void set4(int location, float[] v) {
        set4(location, v[0], v[1], v[2], v[3]);
    }

    private static void set4(int location, float x, float y, float z, float w) {
        if (location >= 0) GL20C.glUniform4f(location, x, y, z, w);
    }
}
