package com.jallenex.bettercapes;

import com.jallenex.bettercapes.capesserver.CapesServer;

import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import static org.junit.jupiter.api.Assertions.fail;

// Starts the replacement server in-process and the client through the launcher, as the README's commands do.
// The settings must be set before the program's classes load, so each test class runs in its own JVM (pom).
public final class TestGame {
    public static CapesServer startServer(Path dataDir) throws Exception {
        // Port 0 lets the system pick a free port; the URLs below carry the port that was really
        // bound.
        CapesServer server = CapesServer.start(0, dataDir);
        // Set before the client boots so that it starts with the replacement server's addresses.
        System.setProperty("bettercapes.server", server.getWebSocketUrl());
        System.setProperty("minecraft.api.session.host", server.getHttpBase());
        System.setProperty("bettercapes.updateApi", server.getHttpBase());
        return server;
    }

    public static Minecraft startClient(Path gameDir, String username, UUID uuid) {
        return Main.boot("--gameDir", gameDir.toString(), "--username", username, "--uuid", uuid.toString(), "--accessToken", "token");
    }

    // Runs client ticks until the condition holds, as the launcher's loop does
    public static void tickUntil(Minecraft client, BooleanSupplier condition, String what) throws InterruptedException {
        // Twenty seconds at most. Each round ticks once and then sleeps 50 ms, which is about one
        // game tick.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            Main.tick(client);
            Thread.sleep(50);
        }
        Main.tick(client);
    }

    public static String run(Minecraft client, String command) {
        String output = Main.run(client, command);
        Main.tick(client);
        return output;
    }
}
