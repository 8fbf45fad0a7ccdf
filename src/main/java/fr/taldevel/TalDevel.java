package fr.taldevel;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Entry point of the mod. Forge constructs it once; the rest of the mod is wired through its
 * event subscribers. Registering the spec is what makes every WaveConfig value readable.
 */
@Mod("taldevel")
public final class TalDevel {

    public TalDevel() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, WaveConfig.SPEC);
    }
}
