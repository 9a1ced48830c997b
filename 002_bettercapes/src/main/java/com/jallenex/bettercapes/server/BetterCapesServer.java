/*
 * On a dedicated server, registers a listener that runs once the server has started. It logs a
 * block of warnings saying the mod is client-side only and should be removed, noting that capes
 * stay visible without it.
 */
package com.jallenex.bettercapes.server;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BetterCapesServer implements DedicatedServerModInitializer {
    @Override
    public void onInitializeServer() {
        // Logging on SERVER_STARTED prints the warning after startup completes, not during mod
        // initialization.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            Logger logger = LogManager.getLogger();
            logger.warn("---------------------------------------");
            logger.warn("Better Capes is a client-side mod only!");
            logger.warn("It should NOT be installed on a server.");
            logger.warn("Capes will still be visible without server installation.");
            logger.warn("Please remove Better Capes from the server.");
            logger.warn("---------------------------------------");
        });
    }
}
