// Stand-in for Minecraft 1.21.1's vertex buffer source (not Mojang's code): nothing is drawn.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
