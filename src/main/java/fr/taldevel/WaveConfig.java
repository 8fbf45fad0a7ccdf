/*
 * Declares the mod's Forge configuration in one static initializer: a "waves" section for wave
 * shape, look, weather, calm player water, floating motion and rendering switches, and a "camera"
 * section for first-person motion. Each field is a typed handle that other code reads with get(),
 * as PlayerWater does with ENABLED and CALM_PLAYER_WATER. Values made with defineInRange stay
 * within their stated minimum and maximum when read.
 */
package fr.taldevel;

import net.minecraftforge.common.ForgeConfigSpec;

public final class WaveConfig {

    /**
     * Built last in the static block, after every value below has been defined on the builder, so
     * it holds all of them.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Each handle is final and assigned exactly once in the static block, where its key and
     * default are fixed; get() returns the current configured value.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.DoubleValue AMPLITUDE;
    public static final ForgeConfigSpec.DoubleValue CHOPPINESS;
    public static final ForgeConfigSpec.DoubleValue REFLECTIONS;
    public static final ForgeConfigSpec.DoubleValue FOAM;
    public static final ForgeConfigSpec.BooleanValue WEATHER_WAVES;
    public static final ForgeConfigSpec.BooleanValue CALM_PLAYER_WATER;
    public static final ForgeConfigSpec.DoubleValue WAVE_SPEED;
    public static final ForgeConfigSpec.DoubleValue RAIN_RINGS;
    public static final ForgeConfigSpec.DoubleValue BOAT_SPLASH;
    public static final ForgeConfigSpec.DoubleValue DEPTH_COLOR;
    public static final ForgeConfigSpec.DoubleValue WIND_DIRECTION;
    public static final ForgeConfigSpec.DoubleValue CAMERA_MAX_TILT;
    public static final ForgeConfigSpec.DoubleValue STORM_POWER;
    public static final ForgeConfigSpec.DoubleValue NIGHT_BRIGHTNESS;
    public static final ForgeConfigSpec.BooleanValue BOAT_INERTIA;
    public static final ForgeConfigSpec.DoubleValue ORBITAL_MOTION;
    public static final ForgeConfigSpec.BooleanValue CAMERA_WAVES;
    public static final ForgeConfigSpec.DoubleValue CAMERA_BOB;
    public static final ForgeConfigSpec.DoubleValue CAMERA_TILT;
    public static final ForgeConfigSpec.BooleanValue EMBEDDIUM_SUPPORT;
    public static final ForgeConfigSpec.BooleanValue SHADERPACK_WAVES;

    static {
        // comment() attaches its text to the define call chained right after it.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Everything defined until the matching pop() lives under the waves path, so ENABLED is
        // stored as waves.enabled.
        b.push("waves");
        ENABLED = b.comment("Active les vagues").define("enabled", true);
        AMPLITUDE = b.comment("Hauteur des vagues (1.0 = défaut, 0.5 = calme, 2.0 = grosse houle)")
                .defineInRange("amplitude", 1.0, 0.0, 4.0);
        CHOPPINESS = b.comment("Netteté des crêtes (écume plus marquée sur les crêtes pointues)")
                .defineInRange("choppiness", 1.5, 0.0, 4.0);
        REFLECTIONS = b.comment("Intensité des reflets ciel/soleil")
                .defineInRange("reflections", 1.0, 0.0, 2.0);
        FOAM = b.comment("Quantité d'écume sur les crêtes")
                .defineInRange("foam", 1.0, 0.0, 2.0);
        WEATHER_WAVES = b.comment("La pluie et l'orage agitent la mer")
                .define("weatherWaves", true);
        // A backslash at the end of a text-block line suppresses the newline, so each of these
        // comments reaches the file as a single line.
        STORM_POWER = b.comment("""
                Force des vagues par mauvais temps (1.0 = grosses vagues, \
                2.0 = monstrueuses, 0.5 = modérées)""")
                .defineInRange("stormPower", 1.0, 0.0, 3.0);
        // PlayerWater checks this both when recording a bucket and when computing calm blocks, so
        // turning it off disables both.
        CALM_PLAYER_WATER = b.comment("""
                L'eau posée par le joueur (seau d'eau) et celle qui en \
                découle reste parfaitement calme, sans aucune vague (mare, \
                piscine, bassin). La liste des sources posées est \
                sauvegardée par monde dans config/taldevel-player-water/""")
                .define("calmPlayerWater", true);
        // The minimum is 0.1, not 0, so the wave speed can never be set to zero.
        WAVE_SPEED = b.comment("""
                Vitesse de la houle (1.0 = réaliste, 0.5 = lente, 2.0 = rapide). \
                Le changement en jeu fait sauter la phase des vagues une fois""")
                .defineInRange("waveSpeed", 1.0, 0.1, 3.0);
        // Degrees from -180 to 180 with default 0; both ends are accepted and describe the same
        // turn.
        WIND_DIRECTION = b.comment("""
                Direction du vent en degrés : fait tourner toute la houle \
                (0 = défaut, 90 = quart de tour). Les bateaux, objets et \
                la caméra suivent""")
                .defineInRange("windDirection", 0.0, -180.0, 180.0);
        RAIN_RINGS = b.comment("""
                Cercles de pluie à la surface de l'eau (0 = aucun, 1 = normal, \
                2 = pluie battante). Seulement dans les biomes où il pleut, \
                à ciel ouvert""")
                .defineInRange("rainRings", 1.0, 0.0, 2.0);
        BOAT_SPLASH = b.comment("""
                Éclaboussures des bateaux : gerbes d'eau quand ils fendent \
                une vague ou filent vite (0 = aucune, 1 = normal, \
                2 = spectaculaire)""")
                .defineInRange("boatSplash", 1.0, 0.0, 2.0);
        DEPTH_COLOR = b.comment("""
                Couleur selon la profondeur : eau plus sombre et plus opaque \
                au large, plus claire et transparente près des côtes \
                (0 = désactivé, 1 = normal)""")
                .defineInRange("depthColor", 1.0, 0.0, 1.0);
        // Default 0.45 with a floor of 0.1, so the sea can never be set fully dark at night.
        NIGHT_BRIGHTNESS = b.comment("""
                Luminosité de la mer la nuit (1.0 = comme le jour, \
                0.4 = sombre). N'affecte pas l'eau éclairée par des torches""")
                .defineInRange("nightBrightness", 0.45, 0.1, 1.0);
        BOAT_INERTIA = b.comment("""
                Les bateaux ont de l'inertie : ils lissent le clapot et \
                réagissent à la houle avec un léger retard, comme un vrai \
                flotteur""")
                .define("boatInertia", true);
        ORBITAL_MOTION = b.comment("""
                Mouvement orbital des objets flottants, bateaux et nageurs : \
                ils décrivent un petit cercle avec la houle au lieu de \
                seulement monter et descendre (0 = aucun, 1 = réaliste, \
                2 = exagéré)""")
                .defineInRange("orbitalMotion", 1.0, 0.0, 2.0);
        EMBEDDIUM_SUPPORT = b.comment("""
                Vagues avec Embeddium : remplace son shader de terrain par \
                celui du mod""")
                .define("embeddiumSupport", true);
        SHADERPACK_WAVES = b.comment("Vagues ajoutées aux shaderpacks Oculus")
                .define("shaderpackWaves", true);
        // Closes the waves section; without it the camera keys would nest inside waves.
        b.pop();

        b.push("camera");
        CAMERA_WAVES = b.comment("La caméra à la première personne suit la houle (bateau, nage en surface)")
                .define("cameraWaves", true);
        CAMERA_BOB = b.comment("Force du mouvement vertical de la caméra (0 = aucun, 1 = identique à l'eau)")
                .defineInRange("cameraBob", 1.0, 0.0, 2.0);
        CAMERA_TILT = b.comment("Force de l'inclinaison de la caméra en bateau (tangage + roulis, 0 = aucune, 1 = identique au bateau)")
                .defineInRange("cameraTilt", 0.7, 0.0, 2.0);
        // Degrees, 0 to 30, default 14; cameraTilt scales the tilt while this caps it.
        CAMERA_MAX_TILT = b.comment("Inclinaison maximale de la caméra en bateau, en degrés (baisse-la si tu as le mal de mer en tempête)")
                .defineInRange("cameraMaxTilt", 14.0, 0.0, 30.0);
        b.pop();

        // Must come after the last define and pop, or those entries would be absent from SPEC.
        SPEC = b.build();
    }

    /**
     * Private so the class, which only holds static values, cannot be instantiated from outside.
     */
    private WaveConfig() {
    }
}
