// Stand-in for Forge 52's list of loaded mods (not Forge's code), filled by ModLoader.
package net.minecraftforge.fml;

import java.util.List;
import java.util.Optional;

public class ModList {
    /**
     * Gives an empty list before loading, where Forge's ModList.get() gives null.
     */
    private static ModList instance = new ModList(List.of());

    private final List<ModContainer> mods;

    ModList(List<ModContainer> mods) {
        this.mods = List.copyOf(mods);
        instance = this;
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return getModContainerById(modId).isPresent();
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }

    List<ModContainer> containers() {
        return mods;
    }
}
