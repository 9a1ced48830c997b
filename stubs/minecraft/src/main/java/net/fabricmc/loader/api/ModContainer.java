// Stand-in for Fabric's net.fabricmc.loader.api.ModContainer: a mod found on the class path.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * Fabric's also has getContainedMods.
 */
public interface ModContainer {
    ModMetadata getMetadata();

    List<Path> getRootPaths();

    ModOrigin getOrigin();

    Optional<ModContainer> getContainingMod();
}
