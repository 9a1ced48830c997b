// Stand-in for Fabric's net.fabricmc.api.DedicatedServerModInitializer: a mod's "server" entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
