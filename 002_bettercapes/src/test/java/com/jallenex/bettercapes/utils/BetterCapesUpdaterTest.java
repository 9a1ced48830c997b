/*
 * Tests the start-up update check with the mod installed as bettercapes-1.6.2.jar in a temporary
 * mods folder. The update data comes from files that publish writes into the test server's folder,
 * and in the last test from a separate local HTTP server. The three tests run in the given Order
 * and share the game folder, so each starts from the files the previous one left. The first sees
 * the 1.7.0 download made at boot. The second resets update.json and covers same-version, manual
 * and override downloads plus the backup move. The third restores the old jar before a download
 * that is cut off.
 */
package com.jallenex.bettercapes.utils;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.screen.OutdatedClientScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The update check at start-up against the server's update endpoint, with the mod installed as a jar in mods/
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BetterCapesUpdaterTest {
    @TempDir
    static Path gameDir;
    @TempDir
    static Path serverDir;
    static Minecraft client;

    @BeforeAll
    static void startWithAnUpdatePublished() throws Exception {
        // Published before the client starts, so the check it runs at start-up already finds
        // 1.7.0.
        publish("1.7.0", "new jar");
        TestGame.startServer(serverDir);
        // The jar name carries the installed version 1.6.2, which the second test expects to see
        // moved to the backup folder.
        Path modJar = gameDir.resolve("mods").resolve("bettercapes-1.6.2.jar");
        Files.createDirectories(modJar.getParent());
        // The jar holds only fabric.mod.json, copied from the test resources.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(modJar));
             InputStream modJson = BetterCapesUpdaterTest.class.getResourceAsStream("/fabric.mod.json")) {
            out.putNextEntry(new JarEntry("fabric.mod.json"));
            modJson.transferTo(out);
        }
        // The loader finds the mod in that jar, as Fabric does when it is installed
        URL modJsonInJar = new URL("jar:" + modJar.toUri() + "!/fabric.mod.json");
        ClassLoader parent = BetterCapesUpdaterTest.class.getClassLoader();
        // For the name fabric.mod.json, this loader lists the entry in the jar first and then the
        // parent's results. Any lookup through the context loader therefore finds the installed
        // jar before the classpath copy.
        Thread.currentThread().setContextClassLoader(new ClassLoader(parent) {
            @Override
            public Enumeration<URL> getResources(String name) throws IOException {
                List<URL> urls = new ArrayList<>(name.equals("fabric.mod.json") ? List.of(modJsonInJar) : List.of());
                urls.addAll(Collections.list(parent.getResources(name)));
                return Collections.enumeration(urls);
            }
        });
        client = TestGame.startClient(gameDir, "Alex", UUID.randomUUID());
        // Setup ends only once the 1.7.0 jar exists in mods, so the first test can check the
        // result without waiting.
        TestGame.tickUntil(client, () -> Files.exists(mods("bettercapes-1.7.0.jar")), "the downloaded update");
    }

    @Test
    @Order(1)
    void newerVersionIsDownloadedAndTheMenuShowsTheOutdatedScreen() throws Exception {
        assertTrue(BetterCapes.isOutdated());
        assertEquals("new jar", Files.readString(mods("bettercapes-1.7.0.jar")));
        assertTrue(TestGame.run(client, "toasts").contains("Better Capes Update Downloaded!"));
        // While the client is outdated, the Better Capes key opens OutdatedClientScreen rather
        // than the menu.
        TestGame.run(client, "key Better Capes");
        TestGame.tickUntil(client, () -> client.screen instanceof OutdatedClientScreen, "the outdated screen");
        String screen = TestGame.run(client, "screen");
        assertTrue(screen.contains("Better Capes 1.7.0 is available."), screen);
        assertTrue(screen.contains("It has been downloaded and will be used after a restart."), screen);
    }

    @Test
    @Order(2)
    void sameVersionChangesNothingAndWithoutAutomaticUpdatesOnlyTheOverrideDownloads() throws Exception {
        Path updateFile = gameDir.resolve("config").resolve("bettercapes").resolve("update.json");
        // Deleting update.json and clearing the outdated flag undo what the first test's download
        // left, so the checks below start fresh.
        Files.delete(updateFile);
        BetterCapes.setIsOutdated(false);

        // publish names the 1.6.2 file bettercapes-1.6.2-same.jar. Its absence after the check
        // therefore shows that an equal version is not downloaded.
        publish("1.6.2", "same version");
        BetterCapesUpdater.checkForUpdates(false);
        assertFalse(BetterCapes.isOutdated());
        assertFalse(Files.exists(mods("bettercapes-1.6.2-same.jar")));

        publish("1.7.1", "newer jar");
        // With automatic updates off, a newer version only marks the client outdated; the check
        // with true downloads it anyway.
        ConfigHandler.getInstance().set(ConfigKeys.UPDATE_AUTOMATICALLY, false);
        BetterCapesUpdater.checkForUpdates(false);
        assertTrue(BetterCapes.isOutdated());
        assertFalse(Files.exists(mods("bettercapes-1.7.1.jar")));
        BetterCapesUpdater.checkForUpdates(true);
        assertTrue(Files.exists(mods("bettercapes-1.7.1.jar")));

        // the next start moves the replaced jar to the backup folder
        BetterCapesUpdater.checkForUpdates(false);
        // resolveSibling places backup in config/bettercapes beside update.json, where the
        // replaced 1.6.2 jar is expected to end up.
        assertFalse(Files.exists(mods("bettercapes-1.6.2.jar")));
        assertTrue(Files.exists(updateFile.resolveSibling("backup").resolve("bettercapes-1.6.2.jar")));
    }

    @Test
    @Order(3)
    void aDownloadThatBreaksOffLeavesNoJar() throws Exception {
        // Brings the old jar back from backup, so this check starts with 1.6.2 installed again.
        Files.move(gameDir.resolve("config").resolve("bettercapes").resolve("backup").resolve("bettercapes-1.6.2.jar"), mods("bettercapes-1.6.2.jar"));
        // an update server whose connection drops after the first bytes of the jar
        HttpServer updates = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + updates.getAddress().getPort();
        updates.createContext("/v2/version_files/update", exchange -> {
            // The update answer names version 1.8.0 and a jar URL on this same server.
            byte[] body = ("{\"hash\": {\"version_number\": \"1.8.0\", \"files\": [{\"url\": \"" + base + "/jar\", \"filename\": \"bettercapes-1.8.0.jar\"}]}}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updates.createContext("/jar", exchange -> {
            // The length header promises 1000 bytes but only 10 are written before the exchange
            // closes, so the download ends short.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        updates.start();
        // This property points the updater at the local server instead of the test server for the
        // check below.
        System.setProperty("bettercapes.updateApi", base);
        try {
            BetterCapesUpdater.checkForUpdates(true);
        } finally {
            // stop(0) closes the local server at once, and the finally block does so even if the
            // check throws.
            updates.stop(0);
        }
        assertFalse(Files.exists(mods("bettercapes-1.8.0.jar")));
    }

    private static Path mods(String file) {
        return gameDir.resolve("mods").resolve(file);
    }

    // <data>/update/latest.json and the file it names
    private static void publish(String version, String content) throws IOException {
        // Version 1.6.2 gets a different filename, so the published file is never confused with
        // the installed jar of the same version.
        String filename = version.equals("1.6.2") ? "bettercapes-1.6.2-same.jar" : "bettercapes-" + version + ".jar";
        Files.createDirectories(serverDir.resolve("update"));
        Files.writeString(serverDir.resolve("update").resolve(filename), content);
        // latest.json names the version and the file written beside it.
        Files.writeString(serverDir.resolve("update").resolve("latest.json"),
                "{\"version_number\": \"" + version + "\", \"filename\": \"" + filename + "\"}");
    }
}
