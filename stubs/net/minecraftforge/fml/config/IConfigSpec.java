// Stand-in for Forge 52's config spec interface (not Forge's code).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Resets each missing, unreadable or out-of-range value to its default; true when it changed any. */
    boolean correct(CommentedConfig config);

    /** The values are read from this config from now on. */
    void acceptConfig(CommentedConfig config);
}
