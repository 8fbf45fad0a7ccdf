// Stand-in for Forge 52's mod metadata (not Forge's code): what mods.toml says of one mod.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}
