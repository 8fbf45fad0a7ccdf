/*
 * Checks that client setup logs a probe of an optional mod only when that mod's metadata can be
 * found. Each start captures standard error. The mod is made findable by a temporary folder
 * holding a META-INF/mods.toml that is put on the thread's context class loader.
 */
package fr.taldevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class EmbeddiumProbeTest {

    /** What the game logs while it starts. */
    private static String start() throws Exception {
        // The previous stream is kept so the finally block can restore it even if start throws;
        // otherwise later output would go into this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Game.start();
        } finally {
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    @Test
    void clientSetupProbesEmbeddiumOnlyWhenItIsLoaded() throws Exception {
        assertFalse(start().contains("Embeddium"));

        Path mod = Files.createTempDirectory("embeddium");
        Files.createDirectories(mod.resolve("META-INF"));
        Files.writeString(mod.resolve("META-INF/mods.toml"), "[[mods]]\nmodId = \"embeddium\"\nversion = \"0.3.31\"\n");
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // The current loader is the parent of the new one, so everything else still resolves as
        // before while the temporary mods.toml becomes visible.
        thread.setContextClassLoader(new URLClassLoader(new URL[]{mod.toUri().toURL()}, loader));
        String log;
        try {
            log = start();
        } finally {
            thread.setContextClassLoader(loader);
        }
        assertTrue(log.contains("Embeddium 0.3.31 détecté"), log);
        // Splitting on the word and subtracting one counts its occurrences; the test expects
        // exactly four.
        assertEquals(4, log.split("introuvable").length - 1, log);
    }
}
