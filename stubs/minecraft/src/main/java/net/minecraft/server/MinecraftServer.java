// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the dedicated server, running until halted.
package net.minecraft.server;

import java.io.File;

/**
 * Always dedicated; halt ignores wait, unlike Minecraft's, which joins its thread.
 */
public class MinecraftServer {
    private final File serverDirectory;
    private volatile boolean running = true;

    public MinecraftServer(File serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public File getServerDirectory() {
        return serverDirectory;
    }

    public boolean isDedicatedServer() {
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean wait) {
        running = false;
    }
}
