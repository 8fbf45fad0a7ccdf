#version 150

// Water shading on top of the game's: sky reflection and sun glint, foam on crests and along the
// shore, colour by depth, rain rings, and the night dimming of sky-lit water. Other translucent
// blocks are shaded as before.

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform float FogStart;
uniform float FogEnd;
uniform vec4 FogColor;

uniform vec4 WaveParams;
uniform vec4 Wave0;
uniform vec4 Wave1;
uniform vec4 Wave2;
uniform vec4 Wave3;
uniform vec4 Wave4;
uniform vec4 Wave5;
uniform vec4 Wave6;
uniform vec4 Wave7;
uniform vec4 CamOffset;
// Night brightness multiplier, day 0..1, rain rings strength, depth colour strength.
uniform vec4 NightParams;
uniform vec3 SunDir;
// Sky colour and sun intensity.
uniform vec4 SkyColor;

in float vertexDistance;
in vec4 vertexColor;
in vec2 texCoord0;
in vec3 viewPos;
// Water flag, shore ramp, calm, depth.
in vec4 waterInfo;
// Block light, sky light, crest height 0..1.
in vec3 lightInfo;

out vec4 fragColor;

const float TAU = 6.2831853;

float hash(vec2 c) {
    return fract(sin(dot(c, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
    if (waterInfo.x > 0.5) {
        vec4 waves[8] = vec4[8](Wave0, Wave1, Wave2, Wave3, Wave4, Wave5, Wave6, Wave7);
        float shore = waterInfo.y;
        float calm = waterInfo.z;
        float storm = CamOffset.w;
        float open = smoothstep(0.2, 0.9, lightInfo.y);
        // World position wrapped every 64 blocks: patterns repeat on that period, so they stay
        // anchored to the world as the camera moves.
        vec2 world = viewPos.xz + CamOffset.xy;

        vec2 slope = vec2(0.0);
        for (int i = 0; i < 8; i++) {
            slope += waves[i].xy * waves[i].z * WaveParams.x * open * (1.0 - calm) * cos(dot(waves[i].xy, viewPos.xz) + waves[i].w);
        }
        vec3 n = normalize(vec3(-slope.x, 1.0, -slope.y));
        vec3 v = normalize(-viewPos);

        // Deeper water is darker and more opaque.
        float deep = waterInfo.w * NightParams.w;
        color.rgb = mix(color.rgb, color.rgb * vec3(0.35, 0.5, 0.7), deep);
        color.a = mix(color.a, min(1.0, color.a + 0.35), deep);

        // Sky reflection (Schlick's Fresnel) and sun glint.
        float fresnel = 0.02 + 0.98 * pow(1.0 - max(dot(n, v), 0.0), 5.0);
        color.rgb = mix(color.rgb, SkyColor.rgb, clamp(fresnel * WaveParams.z * open * mix(0.4, 1.0, NightParams.y), 0.0, 1.0));
        float glint = pow(max(dot(reflect(-v, n), normalize(SunDir)), 0.0), 180.0);
        color.rgb += glint * SkyColor.a * WaveParams.z * open;

        // Foam on the crests (sharper with choppiness, more in storms) and along the shore.
        float grain = 0.6 + 0.4 * sin(dot(world, vec2(50.0, 37.0) * TAU / 64.0) + CamOffset.z * TAU / 4.0)
                * sin(dot(world, vec2(-29.0, 44.0) * TAU / 64.0) - CamOffset.z * TAU / 8.0);
        float crestFoam = smoothstep(0.55, 0.95, lightInfo.z) * (0.4 + 0.3 * WaveParams.y) * (1.0 + storm);
        float shoreFoam = (1.0 - smoothstep(0.0, 0.35, shore)) * (1.0 - calm);
        float foam = clamp((crestFoam + shoreFoam) * WaveParams.w * grain, 0.0, 1.0);
        color.rgb = mix(color.rgb, vec3(0.95), foam);
        color.a = max(color.a, foam);

        // Rain rings: one per 2-block cell, each growing on its own beat.
        vec2 cell = floor(world / 2.0);
        float beat = fract(CamOffset.z * 0.75 + hash(mod(cell, 32.0)));
        float radius = length(world - (cell + 0.5) * 2.0) / 0.9;
        float ring = (1.0 - smoothstep(0.0, 0.08, abs(radius - beat))) * (1.0 - beat);
        color.rgb += ring * NightParams.z * 0.3 * open;

        // Night dims sky-lit water only; the share lit by torches keeps its light.
        color.rgb *= mix(1.0, NightParams.x, lightInfo.y * (1.0 - lightInfo.x));
    }
    float fog = vertexDistance <= FogStart ? 0.0 : vertexDistance < FogEnd ? smoothstep(FogStart, FogEnd, vertexDistance) : 1.0;
    fragColor = vec4(mix(color.rgb, FogColor.rgb, fog * FogColor.a), color.a);
}
