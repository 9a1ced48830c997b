/*
 * Starts and stops a dedicated server in a temporary game folder while capturing standard output.
 * It then checks that the client-side-only warning was printed, and that it came before the
 * server's stopping message.
 */
package com.jallenex.bettercapes.server;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

class BetterCapesServerTest {
    @Test
    void warnsOnceTheDedicatedServerHasStarted(@TempDir Path gameDir) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is restored in finally, so a failed start does not leave later tests writing
        // into the buffer.
        System.setOut(new PrintStream(log, true));
        try {
            MinecraftServer server = Main.start("--gameDir", gameDir.toString());
            Main.stop(server);
        } finally {
            System.setOut(out);
        }
        String printed = log.toString();
        assertTrue(printed.contains("Better Capes is a client-side mod only!"), printed);
        assertTrue(printed.indexOf("client-side mod only") < printed.indexOf("Stopping the server"), printed);
    }
}
