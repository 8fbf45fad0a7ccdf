/*
 * Sums eight directional sine waves into a surface height and a matching horizontal orbital
 * displacement, with weather, shore data and camera distance shaping both. The static block
 * derives wave numbers, deep-water angular speeds and the summed steepness from the wavelength
 * table, and setWind rotates all wave directions. lift returns the vertical offset after soft
 * crest and trough limiting, and orbit returns the sideways sway. orbit measures distance from the
 * camera position last passed to setCamera.
 */
package fr.taldevel.client;

import fr.taldevel.WaveConfig;

import net.minecraft.client.multiplayer.ClientLevel;

public final class WaveMath {

    public static final int N = 8;

    public static final double TWO_PI = Math.PI * 2.0;

    private static final double GRAVITY = 9.81;

    private static final double[] LENGTH = {30.0, 19.0, 12.5, 8.4, 5.7, 4.0, 3.0, 2.4};

    static final double[] AMP = {0.115, 0.078, 0.052, 0.034, 0.020, 0.012, 0.0075, 0.005};

    private static final double[] DIR = {22, -8, 40, -28, 62, -50, 85, 15};

    static final double[] KX = new double[N];
    static final double[] KZ = new double[N];
    static final double[] OMEGA = new double[N];

    private static final double[] K = new double[N];

    /**
     * Sum of AMP times wave number over all waves, i.e. the steepness at unit amplitude scale and
     * unit chop; it is used to cap choppiness.
     */
    private static final double SUM_AK;

    // Must be initialised before the static block so the first setWind call is not skipped.
    private static double windRot = Double.NaN;

    static {
        double sum = 0.0;
        for (int i = 0; i < N; i++) {
            // Wave number is 2π divided by the length, and ω = √(g·k) gives deep-water speed; a
            // 30-block wave gets k ≈ 0.209 and ω ≈ 1.43.
            double k = TWO_PI / LENGTH[i];
            K[i] = k;
            OMEGA[i] = Math.sqrt(GRAVITY * k);
            sum += AMP[i] * k;
        }
        SUM_AK = sum;

        setWind(0);
    }

    public static void setWind(double deg) {
        // An unchanged angle returns early, so the per-wave trigonometry runs only when the wind
        // direction changes.
        if (deg == windRot) {
            return;
        }
        windRot = deg;
        for (int i = 0; i < N; i++) {
            double a = Math.toRadians(DIR[i] + deg);
            KX[i] = K[i] * Math.cos(a);
            KZ[i] = K[i] * Math.sin(a);
        }
    }

    public static final double BASE_LIFT = 0.04;

    public static final double TROUGH = 0.06;

    public static final double CREST = 0.22;

    public static final double CREST_STORM_BOOST = 8.0;

    public static final double TROUGH_STORM_BOOST = 8.0;

    public static final double AMP_STORM_BOOST = 5.0;

    public static final double CHOP_STORM_BOOST = 0.8;

    private static final double MAX_STEEPNESS = 0.85;

    public static final double DISP_SHORE_LO = 0.30;

    public static final double DISP_FADE_NEAR = 34.0;
    public static final double DISP_FADE_FAR = 46.0;

    public static final double CAVE_SKY_LO = 0.2;
    public static final double CAVE_SKY_HI = 0.9;

    private static double camX;
    private static double camZ;

    public static final double SHORE_MIN_AMP = 0.20;

    public static final double HEADROOM_MARGIN = 0.015;

    private WaveMath() {
    }

    /**
     * The level argument is not used; time comes from the smoothed WaveClock.
     */
    public static double time(ClientLevel level, float pt) {
        return WaveClock.time(pt);
    }

    public static double storm(ClientLevel level, float pt) {
        if (!WaveConfig.WEATHER_WAVES.get()) {
            return 0.0;
        }

        // Rain weighs 0.6 and thunder 0.4, so full rain with full thunder gives exactly
        // STORM_POWER.
        return (0.6 * level.getRainLevel(pt) + 0.4 * level.getThunderLevel(pt)) * WaveConfig.STORM_POWER.get();
    }

    public static double ampScale(ClientLevel level, float pt) {
        if (!WaveConfig.ENABLED.get()) {
            return 0.0;
        }
        // Storms raise amplitude: storm 1 multiplies AMPLITUDE by 6.
        return WaveConfig.AMPLITUDE.get() * (1.0 + AMP_STORM_BOOST * storm(level, pt));
    }

    public static double choppiness(ClientLevel level, float pt) {
        double chop = WaveConfig.CHOPPINESS.get() * (1.0 + CHOP_STORM_BOOST * storm(level, pt));
        double amp = ampScale(level, pt);
        if (amp <= 0.0) {
            return chop;
        }
        // Caps chop so that SUM_AK times amp times chop stays at or below 0.85, which keeps the
        // summed horizontal displacement from folding the surface over itself.
        return Math.min(chop, MAX_STEEPNESS / (SUM_AK * amp));
    }

    /**
     * Same limit as choppiness, but computed from an amplitude scale and storm value the caller
     * already has.
     */
    private static double chopFor(double ampScale, double storm) {
        double chop = WaveConfig.CHOPPINESS.get() * (1.0 + CHOP_STORM_BOOST * storm);
        if (ampScale <= 0.0) {
            return chop;
        }
        return Math.min(chop, MAX_STEEPNESS / (SUM_AK * ampScale));
    }

    private static void disp(double x, double z, double t, double ampScale, double chop, double[] out) {
        double dx = 0.0;
        double dz = 0.0;
        for (int i = 0; i < N; i++) {
            double phi = (KX[i] * x + KZ[i] * z - OMEGA[i] * t) % TWO_PI;
            // Each wave moves points along its own direction by AMP·ampScale·chop·cos(phi);
            // dividing by k and then multiplying by KX and KZ turns that length into a directional
            // vector.
            double a = AMP[i] * ampScale * Math.cos(phi) * chop / K[i];
            dx += KX[i] * a;
            dz += KZ[i] * a;
        }
        out[0] = dx;
        out[1] = dz;
    }

    private static double raw(double x, double z, double t, double ampScale) {
        double h = 0.0;
        for (int i = 0; i < N; i++) {
            double phi = (KX[i] * x + KZ[i] * z - OMEGA[i] * t) % TWO_PI;
            h += AMP[i] * ampScale * Math.sin(phi);
        }
        return h;
    }

    public static double openness(int skyLight) {
        // Sky light is clamped to 0..15 and smoothstepped between 0.2 and 0.9 of full, so 3 or
        // less gives 0 and 14 or more gives 1.
        return smooth(CAVE_SKY_LO, CAVE_SKY_HI, Math.max(0, Math.min(15, skyLight)) / 15.0);
    }

    private static double smooth(double e0, double e1, double x) {
        // Hermite smoothstep: 0 at or below e0, 1 at or above e1, and a smooth curve between.
        double t = Math.max(0.0, Math.min(1.0, (x - e0) / (e1 - e0)));
        return t * t * (3.0 - 2.0 * t);
    }

    private static double shape(double h, double storm, double free) {
        // Positive heights saturate exponentially toward crest and negative ones toward trough
        // before BASE_LIFT is added; without storm, flat water gives 0.04 and very high raw height
        // approaches 0.26. Storm deepens troughs only where free is high.
        double crest = CREST * (1.0 + CREST_STORM_BOOST * storm);
        double trough = TROUGH * (1.0 + TROUGH_STORM_BOOST * storm * free);
        double up = crest * (1.0 - Math.exp(-Math.max(h, 0.0) / crest));
        double down = trough * (1.0 - Math.exp(Math.min(h, 0.0) / trough));
        return BASE_LIFT + up - down;
    }

    public static void setCamera(double x, double z) {
        camX = x;
        camZ = z;
    }

    public static double lift(double x, double z, double t, double ampScale, double storm, double fy) {
        if (ampScale <= 0) {
            return 0.0;
        }
        // Fully calm spots stay flat; elsewhere the result fades by 1 - calm.
        double calm = WaveShore.calm(x, z);
        if (calm >= 0.999) {
            return 0.0;
        }

        double s = WaveShore.sample(x, z);
        // Smoothstep shore factor: amplitude is SHORE_MIN_AMP at s 0 and full at s 1.
        double k = SHORE_MIN_AMP + (1 - SHORE_MIN_AMP) * (s * s * (3.0 - 2.0 * s));

        double h = shape(raw(x, z, t, ampScale) * k, storm, smooth(0.5, 1.0, s));

        // Height is capped at 0.985 minus fy, with up to 1.5 more allowed as s rises to 0.4.
        double cap = (1.0 - HEADROOM_MARGIN) - fy + 1.5 * smooth(0, 0.4, s);
        return Math.min(h, cap) * (1 - calm);
    }

    public static void orbit(double x, double z, double t, double ampScale, double storm, double[] out) {
        // Output is zeroed first, so every early return leaves no displacement.
        out[0] = 0;
        out[1] = 0;
        if (ampScale <= 0) {
            return;
        }
        double chop = chopFor(ampScale, storm);
        if (chop <= 0) {
            return;
        }
        if (!WaveShore.known(x, z)) {
            return;
        }

        // dk fades the sway in from s 0.30, fades it out between 34 and 46 blocks from the camera,
        // and scales it down by calm; at 40 blocks the distance term is 0.5.
        double dk = smooth(DISP_SHORE_LO, 1.0, WaveShore.sample(x, z)) * (1.0 - smooth(DISP_FADE_NEAR, DISP_FADE_FAR,
                Math.hypot(x - camX, z - camZ))) * (1.0 - WaveShore.calm(x, z));
        if (dk <= 0) {
            return;
        }

        disp(x, z, t, ampScale, chop, out);
        out[0] *= dk;
        out[1] *= dk;
    }
}
