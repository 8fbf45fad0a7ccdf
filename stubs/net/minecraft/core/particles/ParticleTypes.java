// Stand-in for Minecraft 1.21.1's particle types (not Mojang's code): the one the mod emits.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType SPLASH = new SimpleParticleType("minecraft:splash");
}
