// Stand-in for Forge 52's mod loader (not Forge's code). Reads every META-INF/mods.toml on the
// class path, constructs each mod's @Mod class, registers its client @Mod.EventBusSubscriber
// classes on the bus they name, loads its CLIENT configs and fires client setup.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    public static ModLoader get() {
        return INSTANCE;
    }

    public void loadMods() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        List<ModContainer> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                Config toml;
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(r);
                }
                List<Class<?>> classes = scan(Path.of(url.toURI()).getParent().getParent(), cl);
                for (Config info : toml.<List<Config>>get("mods")) {
                    // The version string is used as written, so a ${file.jarVersion} placeholder
                    // stays as is, unlike Forge, which fills it from the jar manifest.
                    mods.add(construct(info.get("modId"), info.getOrElse("version", "0"), classes));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        new ModList(mods);
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.configs) {
                // Only CLIENT configs load here, while Forge also loads COMMON configs at startup
                // and SERVER configs when a world starts.
                if (config.getType() == ModConfig.Type.CLIENT) {
                    config.load(FMLPaths.CONFIGDIR.get());
                }
            }
        }
        // Forge posts FMLCommonSetupEvent before client setup, but this stub posts only client
        // setup.
        postEvent(new FMLClientSetupEvent());
    }

    /** Posts an event on every mod's own bus. */
    public void postEvent(Event event) {
        for (ModContainer mod : ModList.get().containers()) {
            mod.getEventBus().post(event);
        }
    }

    private static ModContainer construct(String id, String version, List<Class<?>> classes) throws Exception {
        ModContainer mod = new ModContainer(id, version);
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(id) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.getEventBus() : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        for (Class<?> c : classes) {
            Mod m = c.getAnnotation(Mod.class);
            if (m != null && m.value().equals(id)) {
                ModLoadingContext.get().active = mod;
                c.getConstructor().newInstance();
                ModLoadingContext.get().active = null;
            }
        }
        return mod;
    }

    /** Every class under a class-path folder, loaded without running its static initializer. */
    private static List<Class<?>> scan(Path root, ClassLoader cl) throws IOException, ClassNotFoundException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
                out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, cl));
            }
        }
        return out;
    }
}
