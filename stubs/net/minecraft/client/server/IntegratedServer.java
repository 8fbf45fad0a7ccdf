// Stand-in for Minecraft 1.21.1's single-player server (not Mojang's code): only its world's name.
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final WorldData worldData;

    public IntegratedServer(String levelName) {
        this.worldData = () -> levelName;
    }

    public WorldData getWorldData() {
        return worldData;
    }
}
