// Stand-in for Forge 52's mod container (not Forge's code): one loaded mod, its bus and configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModContainer {
    private final String modId;
    private final IModInfo info;
    private final IEventBus eventBus = new EventBus();
    final List<ModConfig> configs = new ArrayList<>();

    /**
     * Forge builds a container from IModInfo read from mods.toml. Here the info is made from these
     * two strings.
     */
    public ModContainer(String modId, String version) {
        this.modId = modId;
        ArtifactVersion v = new DefaultArtifactVersion(version);
        this.info = new IModInfo() {
            @Override
            public String getModId() {
                return modId;
            }

            @Override
            public ArtifactVersion getVersion() {
                return v;
            }
        };
    }

    public String getModId() {
        return modId;
    }

    public IModInfo getModInfo() {
        return info;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void addConfig(ModConfig config) {
        configs.add(config);
    }
}
