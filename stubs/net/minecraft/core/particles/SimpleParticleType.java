// Stand-in for Minecraft 1.21.1's option-less particle type (not Mojang's code).
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String name;

    public SimpleParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
