// Stand-in for Forge 52's mod config (not Forge's code): <modid>-<type>.toml in the config folder,
// read and written through NightConfig.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.fml.ModContainer;

import org.slf4j.Logger;

public class ModConfig {
    private static final Logger LOGGER = LogUtils.getLogger();

    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.extension() + ".toml";
    }

    public Type getType() {
        return type;
    }

    /** Reads the file (created when missing), corrects it, writes it back and hands it to the spec. */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE).build()) {
            try {
                data.load();
            } catch (ParsingException e) {
                LOGGER.warn("Config file {} is not valid TOML, its values are reset: {}", file, e.getMessage());
                data.clear();
            }
            spec.correct(data);
            data.save();
            // Unlike Forge, this stub posts no ModConfigEvent.Loading once the spec has the
            // values, and it does not watch the file for later edits.
            spec.acceptConfig(CommentedConfig.copy(data));
        }
    }
}
