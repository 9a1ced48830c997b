/*
 * Tests making a custom cape on the create screen, reached through the menu and the custom cape
 * list. Helpers find texture buttons by label, draw the screen until their textures load, and drag
 * a button onto the preview at positions worked out from the screen size. They also write GIFs
 * with ImageIO. The tests drop a PNG and a two-frame GIF, search for server GIFs and pick one, and
 * check a missing file, an unreadable file and an empty name. A standard-size image is taken as it
 * is.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.screen.widget.TextureSelectionButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Making a custom cape from dropped images and GIFs and from the server's GIF search, and the mistakes it checks for
class CreateCustomCosmeticScreenTest extends Screens {
    static CreateCustomCosmeticScreen openCreateScreen() throws InterruptedException {
        openMenu();
        click(client, "Upload Cape");
        waitForScreen(client, CustomCosmeticSelectScreen.class);
        click(client, "Open Custom Cape Screen");
        return waitForScreen(client, CreateCustomCosmeticScreen.class);
    }

    /**
     * Matches the quoted label in the widget description: dropped files show "Drag File", search
     * results "Drag Gif".
     */
    static List<TextureSelectionButton> textureButtons(String label) {
        return Main.widgets(client.screen).stream().filter(widget -> widget instanceof TextureSelectionButton
                && Main.describeWidget(widget).contains("\"" + label + "\"")).map(TextureSelectionButton.class::cast).toList();
    }

    // Textures load when they are first drawn, as in the game
    static void drawUntilLoaded(List<TextureSelectionButton> buttons) throws InterruptedException {
        // Each tick draws the screen, since drawing is what starts loading; the wait ends when
        // every texture is prepared or has failed.
        TestGame.tickUntil(client, () -> {
            Main.drawnText(client);
            return buttons.stream().allMatch(button -> button.getUnprocessedTexture().isPrepared() || button.getUnprocessedTexture().hasFailed());
        }, "the textures to load");
    }

    // Drags a texture button onto the cape (or elytra) of the preview
    static void dragOnto(TextureSelectionButton button, boolean elytra) {
        CreateCustomCosmeticScreen screen = (CreateCustomCosmeticScreen) client.screen;
        // The preview's y is the height less a third of it less 35; a height of 240 gives 240 - 80
        // - 35 = 125, and the drop lands 50 above, at 75.
        int previewY = screen.height - (int) (screen.height * (1.0 / 3.0)) - 35;
        // The centre of a 160-wide area plus 60, then 50 left for the cape or 40 right for the
        // elytra; a width of 320 gives 80 + 60 = 140, so 90 for the cape and 180 for the elytra.
        int x = (screen.width - 160) / 2 + 60 + (elytra ? 40 : -50);
        // The drag starts 5 pixels inside the button so the press lands on it.
        dragTo(client, button.getX() + 5, button.getY() + 5, x, previewY - 50);
    }

    static boolean addActive() {
        return Main.findWidget(client, "Add Cape!").method_37303();
    }

    static Path gif(String name, int width, int height, int... colours) throws Exception {
        File file = dir.resolve(name).toFile();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // The sequence must be opened before frames are written and closed with
            // endWriteSequence; each colour becomes one frame.
            writer.prepareWriteSequence(null);
            for (int colour : colours) {
                BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                // Fills every pixel, so each frame is a single solid colour.
                for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) frame.setRGB(x, y, colour);
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        }
        return file.toPath();
    }

    @Test
    void dropImagesDragThemOntoThePreviewAdjustAndAdd() throws Exception {
        Path square = Files.write(dir.resolve("square.png"), png(40, 40, 0x30A050));
        Path animated = gif("animated.gif", 50, 50, 0xFF0000, 0x00FF00);
        openCreateScreen();
        // Both paths in one drop give two buttons, in the order given.
        TestGame.run(client, "drop " + square + " " + animated);
        List<TextureSelectionButton> dropped = textureButtons("Drag File");
        assertEquals(2, dropped.size());
        drawUntilLoaded(dropped);
        // Two frames, one per colour written.
        assertEquals(2, dropped.get(1).getUnprocessedTexture().getFrameCount());

        dragOnto(dropped.get(0), false);
        // The PNG goes onto the cape and the GIF onto the elytra.
        dragOnto(dropped.get(1), true);
        click(client, "Stretch");
        // "Add Cape!" turns active only once the cape has been made from the placed textures.
        TestGame.tickUntil(client, CreateCustomCosmeticScreenTest::addActive, "the cape to be made");
        click(client, "Enter Cape Name...");
        TestGame.run(client, "type Made");
        click(client, "Add Cape!");
        waitForScreen(client, CustomCosmeticSelectScreen.class);
        Cosmetic made = ConfigHandler.getInstance().getCustomCosmetic(Cosmetic.CosmeticType.CAPE);
        assertEquals("Made", made.name);
        assertTrue(made.isPremium(), "a cape made with an animated GIF is animated");

        openCreateScreen();
        click(client, "Download Cape Template");
        // The template is saved under the config directory's bettercapes/temp.
        BufferedImage template = ImageIO.read(FabricLoader.getInstance().getConfigDir().resolve("bettercapes/temp/Cape_template_download.png").toFile());
        assertEquals(64, template.getWidth());
        assertEquals(32, template.getHeight());
    }

    @Test
    void searchedGifsComeFromTheServerAndThePickedOneLoads() throws Exception {
        openCreateScreen();
        // The test server's trending list has two GIFs, and the search for "ocean" narrows it to
        // one.
        TestGame.tickUntil(client, () -> textureButtons("Drag Gif").size() == 2, "the trending GIFs");
        click(client, "Search KLIPY");
        TestGame.run(client, "type ocean");
        TestGame.tickUntil(client, () -> textureButtons("Drag Gif").size() == 1, "the GIFs found");
        TextureSelectionButton found = textureButtons("Drag Gif").get(0);
        drawUntilLoaded(List.of(found));
        // The picked GIF must load as an animation with more than one frame.
        assertTrue(found.getUnprocessedTexture().isGifTexture() && found.getUnprocessedTexture().getFrameCount() > 1);

        dragOnto(found, false);
        TestGame.tickUntil(client, CreateCustomCosmeticScreenTest::addActive, "the cape to be made from the GIF");
    }

    @Test
    void unreadableFilesAndAnEmptyNameAreHandled() throws Exception {
        Path broken = Files.writeString(dir.resolve("broken.png"), "not an image");
        Path standard = Files.write(dir.resolve("standard.png"), png(64, 32, 0x2040FF));
        openCreateScreen();
        client.getToastManager().clear();
        TestGame.run(client, "drop " + dir.resolve("missing.png"));
        // A missing file gives a toast and no button.
        assertTrue(hasToast(client, "Failed to read image file! File does not exist!"));

        TestGame.run(client, "drop " + broken);
        List<TextureSelectionButton> dropped = textureButtons("Drag File");
        drawUntilLoaded(dropped);
        // An unreadable file still gets a button, but its texture ends up failed instead of
        // throwing.
        assertTrue(dropped.get(0).getUnprocessedTexture().hasFailed());
        dragOnto(dropped.get(0), false);
        // Waits until the "Rendering" text is gone, so the check below sees the finished result.
        TestGame.tickUntil(client, () -> !Main.drawnText(client).toString().contains("Rendering"), "the render to end");
        assertFalse(addActive(), "nothing to add from an unreadable image");

        // an image of the cape's own proportions is taken as it is, and "Add" without a name names it
        TestGame.run(client, "drop " + standard);
        drawUntilLoaded(textureButtons("Drag File"));
        TestGame.tickUntil(client, CreateCustomCosmeticScreenTest::addActive, "the dropped cape");
        click(client, "Add Cape!");
        waitForScreen(client, CustomCosmeticSelectScreen.class);
        // With no name typed, the cape gets the default name.
        assertEquals("Custom Cape!", ConfigHandler.getInstance().getCustomCosmetic(Cosmetic.CosmeticType.CAPE).name);
    }
}
