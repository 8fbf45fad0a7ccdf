/*
 * Checks that starting the game writes the client config with its waves and camera sections, and
 * that an amplitude edited in the file on disk reaches the wave maths once a new game instance
 * loads it.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ConfigTest {

    @Test
    void loadingWritesTheFileAndAnEditedValueReachesTheWaves() throws Exception {
        Game.start();
        Path file = FMLPaths.CONFIGDIR.get().resolve("taldevel-client.toml");
        String text = Files.readString(file);
        assertTrue(text.contains("[waves]") && text.contains("[camera]") && text.contains("amplitude = 1.0"), text);

        Files.writeString(file, text.replace("amplitude = 1.0", "amplitude = 2.5"));
        // Constructing another game reloads the edited file; with no precipitation the test
        // expects ampScale to be exactly the new 2.5.
        new net.minecraft.client.Minecraft();
        assertEquals(2.5, WaveMath.ampScale(Game.sea(20, 60, Biome.Precipitation.NONE), 0f), 1e-9);
    }
}
