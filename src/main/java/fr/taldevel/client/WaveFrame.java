package fr.taldevel.client;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * État de l'image de vagues courante, appliqué par nom aux uniformes des shaders.
 */
final class WaveFrame {
    private WaveFrame() {
    }

    /**
     * Wave i occupies WAVES[i*4] to WAVES[i*4+3]; for example, Wave2 uses indices 8 to 11.
     */
    static final float[] WAVES = new float[WaveMath.N * 4]; // Wave0..Wave7, 8 x vec4
    /**
     * Names are built once so applyTo builds no strings per call.
     */
    static final String[] WAVE_NAMES = new String[WaveMath.N];

    static {
        for (int i = 0; i < WaveMath.N; i++) WAVE_NAMES[i] = "Wave" + i;
    }
    static float waveAmp;
    static float waveChop;
    static float waveRefl;
    static float waveFoam;
    /** Carte de rivage : origine, taille et activation (ShoreOrigin). */
    static float shoreX;
    static float shoreZ;
    static float shoreSize;
    static boolean shoreOn;
    /** texture GL de la carte de rivage (ShoreMask). */
    static int shoreTex;

    static float camX;
    static float camZ;
    static float scroll;
    static float storm;
    static float night;
    static float day;
    static float rings;
    static float depthColor;
    /** Direction du soleil (SunDir). */
    static float sunX;
    static float sunY;
    static float sunZ;
    /** Couleur du ciel : rgb et intensité (SkyColor). */
    static float skyR;
    static float skyG;
    static float skyB;
    static float skyI;
    /** coordonnées de texture de l'eau statique / courante. */
    static final float[] STILL_UV = new float[4];
    static final float[] FLOW_UV = new float[4];

    /** Vrai quand l'image courante est prête à être envoyée. */
    static boolean valid;

    /** Applique l'image courante aux uniformes du shader, adressés par nom. */
    static void applyTo(ShaderInstance shader) {
        shader.safeGetUniform("WaveParams").set(waveAmp, waveChop, waveRefl, waveFoam);
        shader.safeGetUniform("ShoreOrigin").set(shoreX, shoreZ, shoreSize, shoreOn ? 1f : 0f);
        // The mask sampler is assigned only when the shore map is on; otherwise it is left
        // untouched.
        if (shoreOn) shader.setSampler("ShoreMask", shoreTex);
        for (int i = 0; i < WaveMath.N; i++) {
            shader.safeGetUniform(WAVE_NAMES[i]).set(WAVES[i * 4], WAVES[i * 4 + 1], WAVES[i * 4 + 2], WAVES[i * 4 + 3]);
        }
        shader.safeGetUniform("CamOffset").set(camX, camZ, scroll, storm);
        shader.safeGetUniform("NightParams").set(night, day, rings, depthColor);
        shader.safeGetUniform("SunDir").set(sunX, sunY, sunZ);
        shader.safeGetUniform("SkyColor").set(skyR, skyG, skyB, skyI);
        shader.safeGetUniform("StillUV").set(STILL_UV[0], STILL_UV[1], STILL_UV[2], STILL_UV[3]);
        shader.safeGetUniform("FlowUV").set(FLOW_UV[0], FLOW_UV[1], FLOW_UV[2], FLOW_UV[3]);
    }

}
