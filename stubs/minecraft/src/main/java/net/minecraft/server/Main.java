// Stand-in for Minecraft's dedicated server launcher net.minecraft.server.Main: calls each mod's "main" and "server"
// entrypoints, makes the server, fires SERVER_STARTING and SERVER_STARTED, then reads standard input and stops on "stop".
// Tests use start(args) and stop(server) in-process.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;

/**
 * Boots a server in-process: it sets the loader to the server side and the chosen game folder,
 * runs the main then the server entrypoints, builds the server, and fires starting then started;
 * stop fires stopping, halts the server, then fires stopped.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("stop")) break;
            if (!line.isBlank()) System.out.println("Unknown command. Type \"stop\" to stop the server.");
        }
        stop(server);
    }

    // Args: [--gameDir DIR] (default: the working folder).
    public static MinecraftServer start(String... args) {
        Path gameDir = Paths.get(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir") || args[i].equals("--universe")) gameDir = Paths.get(args[++i]);
        }
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        loader.setEnvironmentType(EnvType.SERVER);
        loader.setGameDir(gameDir);
        System.setProperty("minecraft.gameDir", loader.getGameDir().toString());
        for (ModInitializer initializer : loader.getEntrypoints("main", ModInitializer.class)) initializer.onInitialize();
        for (DedicatedServerModInitializer initializer : loader.getEntrypoints("server", DedicatedServerModInitializer.class)) {
            initializer.onInitializeServer();
        }
        MinecraftServer server = new MinecraftServer(loader.getGameDir().toFile());
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println("Done! The server is started. Type \"stop\" to stop it.");
        return server;
    }

    public static void stop(MinecraftServer server) {
        System.out.println("Stopping the server");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server.halt(false);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }
}
