// Stand-in for Fabric's net.fabricmc.api.ModInitializer: a mod's "main" entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
