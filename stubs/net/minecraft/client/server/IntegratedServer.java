// Stand-in for Minecraft 1.21.1's single-player server (not Mojang's code): only its world's folder
// under saves/.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Path worldDir;

    public IntegratedServer(String worldFolder) {
        this.worldDir = Path.of("saves", worldFolder);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId());
    }
}
