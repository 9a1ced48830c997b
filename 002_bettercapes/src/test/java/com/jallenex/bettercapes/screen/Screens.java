/*
 * Shared base for the menu tests. One server and one client start in a JUnit temporary folder
 * before a test class runs and stop after its last test, so that class's tests share state such as
 * the equipped cape and premium. The helpers open the Better Capes menu, wait for a screen type,
 * and click by label through the launcher's command. They also click the n-th matching widget with
 * a real press and release, read the toast titles and build single-colour PNGs.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.capesserver.CapesServer;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_339;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

// What the menu tests share: the server and one client, booted until authenticated, and clicking as the launcher does
abstract class Screens {
    /**
     * A fixed UUID lets subclasses ask the server about this player by the same id the client was
     * started with.
     */
    static final UUID ALEX = UUID.fromString("0f3e5c1a-2b4d-4e6f-8a9b-1c2d3e4f5a6b");
    @TempDir
    static Path dir;
    static CapesServer server;
    static Minecraft client;

    @BeforeAll
    static void boot() throws Exception {
        server = TestGame.startServer(dir.resolve("server"));
        client = TestGame.startClient(dir.resolve("game"), "Alex", ALEX);
        // Waiting for the catalogue hash to match as well means the built-in capes the menus list
        // are loaded before any test clicks them.
        TestGame.tickUntil(client, () -> server.getBoundPlayers().contains(ALEX)
                && server.getCosmeticsHash().equals(BuiltinCosmeticHandler.getInstance().getCosmeticsHash()), "authentication and catalogue");
        // Set once after boot, so it holds for every test of the class.
        ConfigHandler.getInstance().set(ConfigKeys.GUI_ANIMATIONS, false);
    }

    @AfterAll
    static void stop() {
        Main.stop(client);
        server.stop();
    }

    static BuiltinCosmeticSelectScreen openMenu() throws InterruptedException {
        // Closing the current screen lets the key open the menu afresh. Fixing the menu's type to
        // capes removes whatever a previous test chose.
        client.setScreen(null);
        ConfigHandler.getInstance().set(ConfigKeys.COSMETIC_TYPE_IN_MENU, Cosmetic.CosmeticType.CAPE);
        TestGame.run(client, "key Better Capes");
        return waitForScreen(client, BuiltinCosmeticSelectScreen.class);
    }

    static <T> T waitForScreen(Minecraft client, Class<T> type) throws InterruptedException {
        // The simple class name labels the wait. The current screen is returned already cast, so
        // callers keep a typed reference.
        TestGame.tickUntil(client, () -> type.isInstance(client.screen), type.getSimpleName());
        return type.cast(client.screen);
    }

    static void click(Minecraft client, String label) {
        String output = TestGame.run(client, "click " + label);
        // The launcher's reply starts with Clicked when the click happened. Any other reply fails
        // the test, with that reply as the message.
        assertTrue(output.startsWith("Clicked"), output);
    }

    // Clicks the n-th shown widget with exactly this label (the menus repeat "Select" per slot)
    static void clickNth(Minecraft client, String label, int n) {
        // Matching the quoted label with a space on each side keeps "Select" from matching "Select
        // Cape!". Hidden widgets are skipped, so n counts only visible ones.
        List<class_339> shown = Main.widgets(client.screen).stream()
                .filter(widget -> widget.isShown() && Main.describeWidget(widget).contains(" \"" + label + "\" ")).toList();
        // Throws if fewer than n + 1 shown widgets match.
        class_339 widget = shown.get(n);
        // The same centre point is passed as start and end, so the drag amounts to a plain click
        // at one spot.
        dragTo(client, widget.method_46426() + widget.method_25368() / 2, widget.method_46427() + widget.method_25364() / 2,
                widget.method_46426() + widget.method_25368() / 2, widget.method_46427() + widget.method_25364() / 2);
    }

    static void dragTo(Minecraft client, int fromX, int fromY, int toX, int toY) {
        Main.press(client, fromX, fromY);
        Main.drag(client, toX, toY);
        Main.release(client, toX, toY);
        // One tick after the release lets the game process the click before the caller looks at
        // the result.
        Main.tick(client);
    }

    static boolean hasToast(Minecraft client, String title) {
        return TestGame.run(client, "toasts").contains(title);
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Setting 0xFF000000 on every pixel gives full alpha, so the image is one opaque colour
        // whatever rgb is passed.
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, 0xFF000000 | rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
