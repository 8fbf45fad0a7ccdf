#version 150

// Translucent terrain with the swell. Water vertices (UV0 inside a water sprite) facing up rise
// and fall by WaveMath.lift's rule and move sideways by WaveMath.orbit's rule, so the water is
// drawn where WaveRender places boats, items and swimmers. Everything else renders as before.

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV2;
in vec3 Normal;

uniform sampler2D Sampler2;
uniform sampler2D ShoreMask;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 ChunkOffset;
uniform int FogShape;

// Amplitude scale, choppiness, reflections, foam.
uniform vec4 WaveParams;
// Each wave: kx, kz, amplitude, phase (camera position and time already in the phase).
uniform vec4 Wave0;
uniform vec4 Wave1;
uniform vec4 Wave2;
uniform vec4 Wave3;
uniform vec4 Wave4;
uniform vec4 Wave5;
uniform vec4 Wave6;
uniform vec4 Wave7;
// Camera x mod 64, camera z mod 64, time mod 64, storm.
uniform vec4 CamOffset;
uniform vec4 StillUV;
uniform vec4 FlowUV;
// Shore grid origin minus the camera (x, z), grid size, 1 when ShoreMask is bound.
uniform vec4 ShoreOrigin;

out float vertexDistance;
out vec4 vertexColor;
out vec2 texCoord0;
out vec3 viewPos;
out vec4 waterInfo;
out vec3 lightInfo;

const float CREST = 0.22;
const float TROUGH = 0.06;
// Open water is made of sources, whose surface stands 8/9 up their block.
const float SOURCE_HEIGHT = 8.0 / 9.0;

bool inSprite(vec2 uv, vec4 s) {
    return uv.x >= s.x && uv.y >= s.y && uv.x <= s.z && uv.y <= s.w;
}

// Shore ramp, calm and depth at camera-relative (x, z), bilinear as WaveShore samples them;
// open sea (1, 0, 1) off the grid.
vec3 shoreAt(vec2 p) {
    vec2 f = p - ShoreOrigin.xy;
    if (ShoreOrigin.w < 0.5 || f.x < 0.0 || f.y < 0.0 || f.x >= ShoreOrigin.z - 1.0 || f.y >= ShoreOrigin.z - 1.0) {
        return vec3(1.0, 0.0, 1.0);
    }
    ivec2 i = ivec2(floor(f));
    vec2 t = f - vec2(i);
    vec3 a = texelFetch(ShoreMask, i, 0).rgb;
    vec3 b = texelFetch(ShoreMask, i + ivec2(1, 0), 0).rgb;
    vec3 c = texelFetch(ShoreMask, i + ivec2(0, 1), 0).rgb;
    vec3 e = texelFetch(ShoreMask, i + ivec2(1, 1), 0).rgb;
    return mix(mix(a, b, t.x), mix(c, e, t.x), t.y);
}

void main() {
    vec4 waves[8] = vec4[8](Wave0, Wave1, Wave2, Wave3, Wave4, Wave5, Wave6, Wave7);
    vec3 pos = Position + ChunkOffset;
    bool water = inSprite(UV0, StillUV) || inSprite(UV0, FlowUV);
    vec3 shore = shoreAt(pos.xz);
    float sky = clamp(float(UV2.y >> 4), 0.0, 15.0) / 15.0;
    float open = smoothstep(0.2, 0.9, sky);
    float storm = CamOffset.w * open;
    float amp = WaveParams.x * open;
    float crest = 0.0;

    if (water && Normal.y > 0.5 && amp > 0.0 && shore.y < 0.999) {
        float raw = 0.0;
        vec2 disp = vec2(0.0);
        for (int i = 0; i < 8; i++) {
            float phi = dot(waves[i].xy, pos.xz) + waves[i].w;
            raw += waves[i].z * amp * sin(phi);
            // Gerstner: along the wave, amplitude x choppiness.
            disp += waves[i].xy * (waves[i].z * WaveParams.x * cos(phi) * WaveParams.y / length(waves[i].xy));
        }
        float s = shore.x;
        float h = raw * (0.2 + 0.8 * smoothstep(0.0, 1.0, s));
        float crestMax = CREST * (1.0 + 8.0 * storm);
        float troughMax = TROUGH * (1.0 + 8.0 * storm * smoothstep(0.5, 1.0, s));
        h = 0.04 + crestMax * (1.0 - exp(-max(h, 0.0) / crestMax)) - troughMax * (1.0 - exp(min(h, 0.0) / troughMax));
        h = min(h, (1.0 - 0.015) - SOURCE_HEIGHT + 1.5 * smoothstep(0.0, 0.4, s)) * (1.0 - shore.y);
        float fade = smoothstep(0.3, 1.0, s) * (1.0 - smoothstep(34.0, 46.0, length(pos.xz))) * (1.0 - shore.y);
        pos += vec3(disp.x * fade * open, h * open, disp.y * fade * open);
        crest = clamp(h / crestMax, 0.0, 1.0);
    }

    gl_Position = ProjMat * ModelViewMat * vec4(pos, 1.0);
    vertexDistance = FogShape == 0 ? length(pos) : max(length(pos.xz), abs(pos.y));
    vertexColor = Color * texture(Sampler2, clamp(vec2(UV2) / 256.0, vec2(0.5 / 16.0), vec2(15.5 / 16.0)));
    texCoord0 = UV0;
    viewPos = pos;
    waterInfo = vec4(water ? 1.0 : 0.0, shore);
    lightInfo = vec3(clamp(float(UV2.x >> 4), 0.0, 15.0) / 15.0, sky, crest);
}
