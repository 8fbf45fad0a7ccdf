// Stand-in for Minecraft 1.21.1's particle options (not Mojang's code).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
