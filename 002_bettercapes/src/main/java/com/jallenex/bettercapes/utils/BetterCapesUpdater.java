/*
 * Checks the Modrinth API for a newer release of this mod and, when allowed, downloads it next to
 * the running jar. checkForUpdates first moves any jar named in update.json by an earlier download
 * into the backup folder. It then hashes the current jar with SHA-512, posts that hash with the
 * game version and loader to the version_files/update endpoint, and compares the returned
 * version_number with the hard-coded current one. A different version marks the mod outdated in
 * BetterCapes. The file is fetched only if the config or the caller allows it and no file of that
 * name already sits in the jar's folder.
 */
package com.jallenex.bettercapes.utils;

import com.google.common.hash.Hashing;
import com.google.gson.reflect.TypeToken;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.SharedConstants;

public class BetterCapesUpdater {
    /**
     * All state lives under the loader's config directory: backup holds jars moved out of the mods
     * folder, and update.json records which jar to move.
     */
    private static final Path DATA_DIR = FabricLoader.getInstance().getConfigDir().resolve("bettercapes");
    private static final Path BACKUP_DIR = DATA_DIR.resolve("backup");
    private static final File UPDATE_FILE = DATA_DIR.resolve("update.json").toFile();
    /**
     * Game version name, sent both as the API's game_versions filter and inside the User-Agent.
     */
    private static final String minecraftVersion = SharedConstants.getCurrentVersion().name();

    /**
     * overrideDisableAutomaticDownload lets a caller force the download even when
     * UPDATE_AUTOMATICALLY is off; the outdated flag and newest version are set in either case.
     */
    public static void checkForUpdates(boolean overrideDisableAutomaticDownload) {
        // Any jar named in update.json by an earlier download is moved to the backup folder before
        // anything else runs.
        cleanUpOldJar();

        String modHash = getModHash();
        // No hash means no jar file was found for the mod, so there is nothing to compare or
        // replace.
        if (modHash == null) return;

        UpdateInfo info = getUpdatedVersions(List.of(modHash));
        if (info == null || info.files == null || info.files.isEmpty()) return;
        // The API answers with the newest matching version; if its number equals the compiled-in
        // version, the mod is current and nothing is flagged.
        if (info.version_number.equals("1.6.2")) return;

        BetterCapes.setIsOutdated(true);
        BetterCapes.setNewestVersion(info.version_number);

        if (!overrideDisableAutomaticDownload && !ConfigHandler.getInstance().get(ConfigKeys.UPDATE_AUTOMATICALLY)) {
            return;
        }

        Path modJar = getModJarPath();
        if (modJar == null) return;

        // Only the first listed file is used; if a file with its name already exists beside the
        // running jar, the update counts as downloaded and is not fetched again.
        if (modJar.getParent().resolve(info.files.get(0).filename).toFile().exists()) {
            BetterCapes.setUpdateDownloaded(true);
            return;
        }

        downloadFile(info.files.get(0));
    }

    /**
     * Fetches the file under a temporary .download name, renames it to its final name in the mods
     * folder, writes update.json with the running jar's path, then flags and announces the
     * download. A non-200 status, a missing jar path, or an I/O or interrupt failure ends silently
     * with no update.json written.
     */
    private static void downloadFile(UpdateFile file) {
        // Same User-Agent format as the version query: project, mod version, game version and
        // loader.
        String userAgent = "%s/%s (%s/%s)".formatted("ExampleDev/BetterCapes", "1.6.2", BetterCapesUpdater.minecraftVersion, "fabric");
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(file.url))
                .GET()
                .header("Cache-Control", "no-cache")
                .header("Pragma", "no-cache")
                .header("User-Agent", userAgent)
                .build();

        try {
            HttpClient httpClient = HttpClient.newHttpClient();
            HttpResponse<InputStream> response = httpClient.send(request, HttpResponse.BodyHandlers.ofInputStream());

            if (response.statusCode() != 200) return;

            try (InputStream is = response.body()) {
                Path currentJar = getModJarPath();
                if (currentJar == null) return;

                // Downloaded under another name first, so that a broken download never lies in the mods folder as a jar
                Path download = currentJar.getParent().resolve(file.filename + ".download");
                Files.copy(is, download, StandardCopyOption.REPLACE_EXISTING);
                Files.move(download, currentJar.getParent().resolve(file.filename), StandardCopyOption.REPLACE_EXISTING);
                // Recording the running jar's path lets cleanUpOldJar move that jar out of the
                // mods folder on a later check.
                Files.writeString(UPDATE_FILE.toPath(), BetterCapes.getGson().toJson(new UpdateConfig(currentJar.toString())));
                BetterCapes.setUpdateDownloaded(true);
                BetterCapes.showInfoToast(
                        "Better Capes Update Downloaded!",
                        "Restart The Game To Apply The Update!"
                );
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /**
     * Returns basePath if it is free, otherwise inserts a counter before the last dot until the
     * name is unused: with backup/bettercapes.jar taken it tries bettercapes(1).jar, then
     * bettercapes(2).jar, and so on. A name with no dot gets the counter at its end.
     */
    private static Path getAvailableFile(Path basePath) {
        if (!Files.exists(basePath)) {
            return basePath;
        }

        String filename = basePath.getFileName().toString();
        Path directory = basePath.getParent();
        if (directory == null) {
            directory = Paths.get(".");
        }

        String name = filename;
        String extension = "";
        int dotIndex = filename.lastIndexOf(".");
        if (dotIndex != -1) {
            name = filename.substring(0, dotIndex);
            extension = filename.substring(dotIndex);
        }

        int counter = 1;
        Path newPath;
        do {
            String newFilename = name + "(" + counter + ")" + extension;
            newPath = directory.resolve(newFilename);
            counter++;
        } while (Files.exists(newPath));

        return newPath;
    }

    /**
     * Reads update.json, moves the jar it names into the backup folder under a free name, then
     * deletes update.json. If the named jar no longer exists it returns early and update.json
     * stays. A failure to create the backup folder escapes as a RuntimeException, since only
     * IOException is caught; other I/O errors are only logged.
     */
    private static void cleanUpOldJar() {
        if (!Files.exists(UPDATE_FILE.toPath())) return;

        try {
            UpdateConfig config = BetterCapes.getGson().fromJson(Files.readString(UPDATE_FILE.toPath()), UpdateConfig.class);
            if (!BACKUP_DIR.toFile().exists()) {
                try {
                    Files.createDirectories(BACKUP_DIR);
                } catch (IOException e) {
                    throw new RuntimeException("Failed to create " + BACKUP_DIR, e);
                }
            }
            Path pathToBackup = Path.of(config.pathToBackup());
            if (!pathToBackup.toFile().exists()) return;

            Files.move(pathToBackup, getAvailableFile(BACKUP_DIR.resolve(pathToBackup.getFileName())));

            Files.delete(UPDATE_FILE.toPath());
        } catch (IOException e) {
            BetterCapes.getLogger().error("Failed to cleanup old Better Capes jar!");
        }
    }

    /**
     * Finds the top-level container with id bettercapes that was loaded from a filesystem path and
     * returns its first path ending in .jar, case-insensitively, or null. Nested containers and
     * non-path origins are skipped, and the first container that qualifies decides the result even
     * when it has no jar path.
     */
    private static Path getModJarPath() {
        for (ModContainer modContainer : FabricLoader.getInstance().getAllMods()) {
            if (!modContainer.getMetadata().getId().equals("bettercapes")) continue;
            if (modContainer.getContainingMod().isPresent()) continue;
            if (modContainer.getOrigin().getKind() != ModOrigin.Kind.PATH) continue;

            List<Path> paths = modContainer.getOrigin().getPaths();
            Optional<Path> fileOptional = paths.stream().filter(path -> path.toString().toLowerCase(Locale.ROOT).endsWith(".jar")).findFirst();
            return fileOptional.orElse(null);
        }
        return null;
    }

    /**
     * SHA-512 of the jar as lowercase hex, matching the algorithm named in the request. Returns
     * null when no jar path is found or it is not a regular file; a read error is rethrown as a
     * RuntimeException.
     */
    private static String getModHash() {
        Path path = getModJarPath();
        if (path == null) return null;

        File file = path.toFile();
        if (file.isFile()) {
            try {
                return com.google.common.io.Files.asByteSource(file).hash(Hashing.sha512()).toString();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Posts the hashes with loader, game version and release-type filters. The base URL can be
     * replaced through the bettercapes.updateApi system property. The response maps each hash to
     * its newest version, and the first map value is returned, which is enough because one hash is
     * sent. A non-200 status or a network failure yields null.
     */
    private static UpdateInfo getUpdatedVersions(Collection<String> modHashes) {
        String body = BetterCapes.getGson().toJson(new getLatestVersionFromHashRequest(modHashes, List.of("fabric"), minecraftVersion, List.of("release")));
        HttpRequest.Builder latestVersionsRequest = HttpRequest.newBuilder().POST(HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "application/json").uri(URI.create(System.getProperty("bettercapes.updateApi", "https://api.modrinth.com") + "/v2/version_files/update"));
        try {
            HttpClient httpClient = HttpClient.newHttpClient();
            String userAgent = "%s/%s (%s/%s)".formatted("ExampleDev/BetterCapes", "1.6.2", BetterCapesUpdater.minecraftVersion, "fabric");
            latestVersionsRequest.setHeader("User-Agent", userAgent);
            HttpResponse<String> latestVersionsResponse = httpClient.send(latestVersionsRequest.build(), HttpResponse.BodyHandlers.ofString());
            if (latestVersionsResponse.statusCode() != 200) {
                return null;
            }
            Type type = new TypeToken<Map<String, UpdateInfo>>() {
            }.getType();
            Map<String, UpdateInfo> versions = BetterCapes.getGson().fromJson(latestVersionsResponse.body(), type);
            return versions.values().stream().findFirst().orElse(null);
        } catch (IOException | InterruptedException ignored) {
            return null;
        }
    }

    /**
     * JSON body for the update query. Gson writes the field names as they stand, so they must
     * match the API's keys; the single game version is wrapped in a set, and algorithm is fixed to
     * sha512.
     */
    public static class getLatestVersionFromHashRequest {

        public Collection<String> hashes;
        public String algorithm;
        public Collection<String> loaders;
        public Collection<String> game_versions;
        public Collection<String> version_types;

        public getLatestVersionFromHashRequest(Collection<String> hashes, Collection<String> loaders, String game_versions, Collection<String> version_types) {
            this.hashes = hashes;
            this.loaders = loaders;
            this.game_versions = Set.of(game_versions);
            this.version_types = version_types;
            this.algorithm = "sha512";
        }
    }

    /**
     * Subset of a version object from the response; Gson fills the components by name, and any
     * that are absent stay null.
     */
    private record UpdateInfo(List<String> game_versions, List<String> loaders, String version_number,
                              List<UpdateFile> files) {
    }

    private record UpdateFile(String id, String url, String filename) {
    }

    /**
     * Contents of update.json: the path of the jar that was running when the update was
     * downloaded.
     */
    private record UpdateConfig(String pathToBackup) {
    }
}
