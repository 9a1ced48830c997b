/*
 * Turns a dropped image or GIF into a custom cape and previews it on the player model. The dropped
 * bytes start a CosmeticCreationSession, and renderCape builds a Cosmetic on a background thread.
 * The add button stores the result through ConfigHandler and returns to the parent. The checkbox,
 * enum toggle and slider write into the reformat, applyBackgroundColor, formatting and resolution
 * fields, and each one re-runs renderCape; with reformat off the frames are kept as they are.
 * currentCape, rendering and renderStart are shared between the render thread and the drawing
 * code, and a static helper writes a built-in template PNG to a temp folder under the config
 * directory.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.AnimatedTexture;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.CustomTextureProvider;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.PlaceholderTextureProvider;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerRenderer;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.PreviewRenderState;
import com.jallenex.bettercapes.utils.UIWrapper;
import com.jallenex.bettercapes.utils.creator.CosmeticCreationSession;
import com.jallenex.bettercapes.utils.creator.TextureLoader;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_7529;

@SuppressWarnings("FieldCanBeLocal")
public class CreateCustomCapeScreen extends class_437 {

    private final class_437 parent;
    /**
     * Result of the most recent render that finished without being interrupted. It is null before
     * any drop, while a new file renders, or when the as-is conversion fails. In each of those
     * cases the preview shows the placeholder and the add button does nothing.
     */
    private Cosmetic currentCape;
    /**
     * Created on each drop from the file bytes; while it is null, renderCape returns at once, so
     * the controls have no effect before the first drop.
     */
    private CosmeticCreationSession session;
    /**
     * Raw bytes of the last dropped file, decoded again by toCosmeticAsIs when reformat is off.
     */
    private byte[] imageData;
    private boolean showElytra;
    private class_7529 nameBox;
    private class_4185 addCapeButton;
    private class_4286 reformatButton;
    private class_4286 applyBackgroundButton;
    private class_4185 formatButton;
    private UIWrapper.RangeSliderWidget resolutionSlider;

    private boolean reformat;
    private boolean applyBackgroundColor = true;
    private CosmeticCreationSession.Formatting formatting = CosmeticCreationSession.Formatting.STRETCH;
    /**
     * Multiplied by 64 before it reaches the session, so the default asks for 7.9 × 64 = 505.6;
     * the session may lower it and report back through onResolutionChanged.
     */
    private double resolution = 7.9;

    /**
     * Thread of the latest render; a newer render interrupts it so that its result is discarded.
     */
    private Thread renderThread;

    public CreateCustomCapeScreen(class_437 parent) {
        super(class_2561.method_30163("Drag and drop Cape Texture!"));
        this.parent = parent;
    }

    @Override
    public void method_25426() {
        this.method_37063(UIWrapper.createBackButton(10, 8, this.parent));

        // Negative half of the height left over after 30 + 210, used to centre the layout
        // vertically. For a height of 480 it is (480 - 240) / -2 = -120, so rows placed at height
        // - 210 + offset land at y = 150.
        int offset = (this.field_22790 - 30 - 210) / -2;
        // A quarter of the width minus a 20 margin. The preview x is width/2 - 1.5 of this + 10;
        // for example, width 860 gives 210 and x = 430 - 315 + 10 = 125.
        int widthPerPlayer = (this.field_22789 - 20) / 4;

        // The box is 110 wide and shifted left by 55, which centres it on the preview's x; its
        // change callback is empty because the name is only read when the cape is added.
        class_7529 editBox = UIWrapper.createEditBoxWidget(
                (int) ((this.field_22789 / 2f) - (widthPerPlayer * 1.5)) + 10 - 55,
                this.field_22790 - 210 + offset,
                110,
                17,
                class_2561.method_30163("Enter Cape Name..."),
                class_2561.method_30163(""),
                (msg) -> {
                }
        );
        this.nameBox = this.method_37063(editBox);

        this.method_37063(UIWrapper.createToggleElytraButton(this.field_22789 - 25, 8, button -> showElytra = !showElytra));
        // Turning reformat on or off shows or hides the three formatting controls and re-renders,
        // since the as-is and reformatted paths produce different capes.
        this.reformatButton = this.method_37063(UIWrapper.createAutoFormatCheckboxButton(this.field_22789 - 160, this.field_22790 - 210 + offset, reformat, (box, b) -> {
            this.reformat = b;
            applyBackgroundButton.field_22764 = b;
            formatButton.field_22764 = b;
            resolutionSlider.field_22764 = b;
            renderCape();
        }));
        this.applyBackgroundButton = this.method_37063(UIWrapper.createApplyBackgroundColorButton(this.field_22789 - 160, this.field_22790 - 190 + offset, applyBackgroundColor, (box, b) -> {
            this.applyBackgroundColor = b;
            renderCape();
        }));
        this.formatButton = this.method_37063(new UIWrapper.EnumToggleButton<>(this.field_22789 - 160, this.field_22790 - 170 + offset, 50, 20, CosmeticCreationSession.Formatting.class, formatting, f -> {
            formatting = f;
            renderCape();
        }));
        // The slider starts at resolution / 16 within a 0.19 to 16 range, and the value it reports
        // is stored directly as resolution.
        this.resolutionSlider = this.method_37063(new UIWrapper.RangeSliderWidget(this.field_22789 - 160, this.field_22790 - 145 + offset, 95, 20, resolution / 16.0, 0.19, 16.0, d -> {
            resolution = d;
            renderCape();
        }));
        this.addCapeButton = this.method_37063(UIWrapper.createAddCapeButton(this.field_22789 / 2 - 40, this.field_22790 - 55, 160, 20, button -> {
            // Nothing is added until a render has produced a cape.
            if (this.currentCape == null) return;
            String name = this.nameBox.method_44405();
            // An empty or null name falls back to a default.
            if (name == null || name.isEmpty()) name = "Custom Cape!";

            this.currentCape.name = name;
            this.currentCape.favourite = false;
            ConfigHandler.getInstance().addCustomCosmetic(currentCape);
            // A selection screen parent is reloaded so that the new cape shows up in it; any other
            // parent is simply shown again.
            if (this.parent instanceof CustomCosmeticSelectScreen screen) {
                screen.reloadAndSetScreen();
            } else {
                class_310.method_1551().method_1507(this.parent);
            }
        }));
        this.method_37063(UIWrapper.createDownloadTemplateButton(this.field_22789 - 25, this.field_22790 - 25));

        // Disabled until a file has been dropped.
        this.addCapeButton.field_22763 = false;

        // The formatting controls start hidden unless reformat is already on; the checkbox
        // callback keeps them in step afterwards.
        this.resolutionSlider.field_22764 = reformat;
        this.formatButton.field_22764 = reformat;
        this.applyBackgroundButton.field_22764 = reformat;
    }

    /**
     * Set when a render starts and cleared only by a render that finishes without interruption.
     * Together with renderStart it drives the placeholder and the Rendering label once 250 ms have
     * passed.
     */
    private boolean rendering = false;
    private long renderStart;

    private void renderCape() {
        if (this.session == null) return;

        this.renderStart = System.currentTimeMillis();
        this.rendering = true;

        // An older render that is still running is interrupted. It is not stopped mid-work, but
        // the interrupted-flag check at the end of each render keeps the old one from overwriting
        // currentCape or clearing rendering.
        if (this.renderThread != null && this.renderThread.isAlive()) {
            this.renderThread.interrupt();
        }

        this.renderThread = new Thread(() -> {
            // With reformat off the frames are used as they are. Otherwise the session is
            // configured from the current fields, with a 1 MB output limit raised to 10 MB for
            // premium users, and then rendered.
            Cosmetic cape = !reformat ? toCosmeticAsIs() : this.session.applyBackgroundColor(applyBackgroundColor)
                    .imageFormatting(formatting)
                    .maxRenderedImageMegabytes(BetterCapes.isPremium() ? 10D : 1D)
                    .setResolution(resolution * 64)
                    .onResolutionChanged(change -> {
                        // The lowered resolution is written back on the client's main thread,
                        // divided by 64 to undo the scaling; a reported 320 becomes 5.0 and moves
                        // the slider.
                        class_310.method_1551().execute(() -> {
                            this.resolution = change.newResolution() / 64.0;
                            this.resolutionSlider.setSliderValue(this.resolution);
                        });
                        BetterCapes.showInfoToast("Cape File To Big!", "Reduced Selected Resolution To: " + change.newResolution());
                    })
                    .renderToCosmetic();

            // An interrupted render leaves currentCape and rendering for the newer render to set.
            if (!Thread.currentThread().isInterrupted()) {
                this.currentCape = cape;
                this.rendering = false;
            }
        });
        this.renderThread.start();
    }

    // The image as it is (a cape texture already), every frame as a PNG
    private Cosmetic toCosmeticAsIs() {
        // Every frame the loader returns is re-encoded to PNG in order, keeping its delay; if
        // loading fails the method returns null, which leaves the preview on the placeholder.
        try {
            List<AnimatedTexture.Frame> frames = new ArrayList<>();
            for (TextureLoader.UnprocessedFrame frame : TextureLoader.load(this.imageData)) {
                frames.add(new AnimatedTexture.Frame(CosmeticCreationSession.toPngBytes(frame.image()), frame.delayMs()));
            }
            return new Cosmetic(Cosmetic.CosmeticType.CAPE, new CustomTextureProvider(new AnimatedTexture(frames)));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves the cape template to a file and opens the directory in the file explorer.
     */
    public static void saveTemplateDataToFile() {
        // Folder bettercapes/temp under the loader's config directory. It is created when missing,
        // and a failure to create it is thrown as a RuntimeException.
        Path path = FabricLoader.getInstance().getConfigDir().resolve("bettercapes/temp/");

        // Check if the directory exists
        if (!path.toFile().exists()) {
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                throw new RuntimeException("Failed to create " + path, e);
            }
        }

        // Get a unique file name
        Path availablePath = getAvailableFile(path.resolve("cape_template_download.png"));

        // Decode and save the cape template
        String capeTemplateBase64 = "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAAAxHpUWHRSYXcgcHJvZmlsZSB0eXBlIGV4aWYAAHjabVBBDsMgDLvzij0B4kDDc+jaSfvBnj9TwtRus4RJYuSEhP31fIRbhyQNmhcrtZRIaNUqjYHFgXZwinrwAXWJ+aUeZArCEnhjpFb8/aynj8G4GqN8MrK7C+tVqN5a7MvIO6NP1OPNjaobQYaQ3KCNb8VSbTl/Yd3jFTZO6KR2HfsnX7i9LbMPRHYkRDJgYwD0kwMag0xOqHyYoIwVhQzMSbiQf3uaCG/fHVkccnDvSQAAAYNpQ0NQSUNDIHByb2ZpbGUAAHicfZE9SMNAHMVfU0tFKiLtIOKQoTq1i4o4lioWwUJpK7TqYHLpFzQxJCkujoJrwcGPxaqDi7OuDq6CIPgB4i44KbpIif9LCi1iPDjux7t7j7t3gNCqM9XsSwCqZhnZVFIsFFfE4CsCCCOEGIYlZurp3EIenuPrHj6+3sV5lve5P8egUjIZ4BOJE0w3LOJ14plNS+e8TxxhVUkhPieOGXRB4keuyy6/ca44LPDMiJHPzhFHiMVKD8s9zKqGSjxNHFVUjfKFgssK5y3Oar3BOvfkLwyVtOUc12mOIYVFpJGBCBkN1FCHhTitGikmsrSf9PCPOv4MuWRy1cDIMY8NqJAcP/gf/O7WLE9NukmhJBB4se2PcSC4C7Sbtv19bNvtE8D/DFxpXf9GC5j9JL3Z1aJHwNA2cHHd1eQ94HIHGHnSJUNyJD9NoVwG3s/om4pA+BYYWHV76+zj9AHIU1dLN8DBITBRoew1j3f39/b275lOfz+ywnLAxELCtwAADXZpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+Cjx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IlhNUCBDb3JlIDQuNC4wLUV4aXYyIj4KIDxyZGY6UkRGIHhtbG5zOnJkZj0iaHR0cDovL3d3dy53My5vcmcvMTk5OS8wMi8yMi1yZGYtc3ludGF4LW5zIyI+CiAgPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIKICAgIHhtbG5zOnhtcE1NPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvbW0vIgogICAgeG1sbnM6c3RFdnQ9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZUV2ZW50IyIKICAgIHhtbG5zOmRjPSJodHRwOi8vcHVybC5vcmcvZGMvZWxlbWVudHMvMS4xLyIKICAgIHhtbG5zOkdJTVA9Imh0dHA6Ly93d3cuZ2ltcC5vcmcveG1wLyIKICAgIHhtbG5zOnRpZmY9Imh0dHA6Ly9ucy5hZG9iZS5jb20vdGlmZi8xLjAvIgogICAgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIgogICB4bXBNTTpEb2N1bWVudElEPSJnaW1wOmRvY2lkOmdpbXA6NDJhOTk1YzgtZThiZC00Y2NmLTg4NTMtNWI5Y2E4OTEzNWQxIgogICB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjgxYTA3Mzk0LWYwNWQtNDdiMy05Njc2LWJhZWJmMTllMTgzZSIKICAgeG1wTU06T3JpZ2luYWxEb2N1bWVudElEPSJ4bXAuZGlkOjM1ZGRjMjk5LThmZjItNDE0NC04OGIxLTcwYTllZmFmNzlmZiIKICAgZGM6Rm9ybWF0PSJpbWFnZS9wbmciCiAgIEdJTVA6QVBJPSIyLjAiCiAgIEdJTVA6UGxhdGZvcm09IldpbmRvd3MiCiAgIEdJTVA6VGltZVN0YW1wPSIxNzQ3NjU4Nzk2OTIwMjAwIgogICBHSU1QOlZlcnNpb249IjIuMTAuMzgiCiAgIHRpZmY6T3JpZW50YXRpb249IjEiCiAgIHhtcDpDcmVhdG9yVG9vbD0iR0lNUCAyLjEwIgogICB4bXA6TWV0YWRhdGFEYXRlPSIyMDI1OjA1OjE5VDE0OjQ2OjM0KzAyOjAwIgogICB4bXA6TW9kaWZ5RGF0ZT0iMjAyNTowNToxOVQxNDo0NjozNCswMjowMCI+CiAgIDx4bXBNTTpIaXN0b3J5PgogICAgPHJkZjpTZXE+CiAgICAgPHJkZjpsaQogICAgICBzdEV2dDphY3Rpb249InNhdmVkIgogICAgICBzdEV2dDpjaGFuZ2VkPSIvIgogICAgICBzdEV2dDppbnN0YW5jZUlEPSJ4bXAuaWlkOjI5Y2Q3OTJmLTVlYWUtNDAzYi1hNzM5LTZkYzA5Y2EyNjdhZCIKICAgICAgc3RFdnQ6c29mdHdhcmVBZ2VudD0iR2ltcCAyLjEwIChXaW5kb3dzKSIKICAgICAgc3RFdnQ6d2hlbj0iMjAyNS0wNS0xOVQxNDo0NjozNiIvPgogICAgPC9yZGY6U2VxPgogICA8L3htcE1NOkhpc3Rvcnk+CiAgPC9yZGY6RGVzY3JpcHRpb24+CiA8L3JkZjpSREY+CjwveDp4bXBtZXRhPgogICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgCiAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAKICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgIAogICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgCiAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAKICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgIAogICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgCiAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAKICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgIAogICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgCiAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAKICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgIAogICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgCiAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAKICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgIAogICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgCiAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAKICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgIAogICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgCiAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAKICAgICAgICAgICAgICAgICAgICAgICAgICAgCjw/eHBhY2tldCBlbmQ9InciPz5h/94ZAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH6QUTDC4kSc2DcgAAAMVJREFUaN7tmMENwjAQBHcRnVAChfCiDktUEDogdfCiETqgluWBlFcQ5ygX2WLnm5MvntzZsQkAuEsIoDMjYSAQChz1mPKW42s+6HmJJV0IBQkKTowCFB2ZVRIKT6kTbVbAVF3lM/L1Nv98IFIE7dAJg8Lq+xTA8fcXzpDQTQVkYQG9vfDabeAKsAALSEKH6l6NbIVrrwOuAAuwAAto60cn6dT3jT3BipTRq45lu4ArwAK2bwNXQLOnvo0XQ2OMMcYY82+8AYb/LxiIZ405AAAAAElFTkSuQmCC";
        // The embedded text is Base64-decoded to bytes and written unchanged; a write failure is
        // only logged, and the folder is still opened.
        byte[] data = Base64.getDecoder().decode(capeTemplateBase64);
        try {
            Files.write(availablePath, data);
        } catch (IOException e) {
            BetterCapes.getLogger().error("Failed to save cape template to: {}", availablePath.toString(), e);
        }

        // Open the file explorer
        class_156.method_668().method_672(path.toFile());
    }

    /**
     * Returns the path unchanged when nothing exists there. Otherwise it inserts (1), (2) and so
     * on before the last dot until a free name is found, so cape_template_download.png becomes
     * cape_template_download(1).png; a name without a dot gets the counter at its end.
     */
    private static Path getAvailableFile(Path basePath) {
        if (!Files.exists(basePath)) {
            return basePath;
        }

        String filename = basePath.getFileName().toString();
        Path directory = basePath.getParent();
        // A path with no parent is resolved against the current directory.
        if (directory == null) directory = Paths.get(".");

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

    @Override
    public void method_25419() {
        // Closing returns to the parent screen.
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        // Same offset and column width as in the widget setup, so the texts and preview line up
        // with the widgets.
        int offset = (this.field_22790 - 30 - 210) / -2;
        int widthPerPlayer = (this.field_22789 - 20) / 4;

        class_2561 dragDropText = class_2561.method_30163("Drag and Drop Image or Gif File!");
        context.method_27534(this.field_22793, dragDropText, this.field_22789 / 2 + 40, this.field_22790 / 2 + 40, -1);

        // Template download section

        class_2561 templateText = class_2561.method_30163("Download Cape Template here:");
        // Colours are ARGB ints: 0xFF808080 is opaque grey, and -1 sets every bit, which gives
        // opaque white.
        context.method_27534(this.field_22793, templateText, this.field_22789 - 105, this.field_22790 - 20, 0xFF808080);

        // Labels for the format toggle and the slider are drawn only while reformat is on,
        // matching the controls that are hidden otherwise.
        if (reformat) {
            // Formatting Text
            class_2561 formattingText = class_2561.method_30163("Formatting");
            context.method_27534(this.field_22793, formattingText, this.field_22789 - 80, this.field_22790 - 164 + offset, -1);
        }

        if (reformat) {
            // Resolution Text
            class_2561 resolutionText = class_2561.method_30163("Resolution");
            context.method_27534(this.field_22793, resolutionText, this.field_22789 - 35, this.field_22790 - 139 + offset, -1);
        }

        // Render Capes
        boolean renderQuestionMark = currentCape == null || rendering && ((System.currentTimeMillis() - renderStart) > 250L);
        // The placeholder cape is shown when there is no cape yet, or when a render has run longer
        // than 250 ms, for example 300 ms after a change; a render that finishes sooner keeps the
        // previous cape on screen.
        CosmeticDisplayPlayerRenderer.drawPreview(context, new PreviewRenderState((int) ((this.field_22789 / 2f) - (widthPerPlayer * 1.5)) + 10, this.field_22790 - 38 + offset, 75, mouseX, mouseY, SkinApi.getPlayerSkin().texture(), SkinApi.getPlayerSkin().slim(), showElytra, false, List.of(renderQuestionMark ? new Cosmetic(Cosmetic.CosmeticType.CAPE, new PlaceholderTextureProvider(IdentifierWrapper.fromIdentifier(TextureRegistry.unknownCape))) : this.currentCape), 0, false));

        // Render Dots
        long time = System.currentTimeMillis() / 200;
        // time counts 200 ms steps, so dots cycles through 0, 1, 2 and 3 and repeats every 800 ms.
        int dots = (int) (time % 4);
        String dotsString = ".".repeat(dots);
        // The red Rendering label uses the same 250 ms delay as the placeholder.
        if (rendering && ((System.currentTimeMillis() - renderStart) > 250L)) {
            context.method_27535(this.field_22793, class_2561.method_30163("Rendering" + dotsString), (int) ((this.field_22789 / 2f) - (widthPerPlayer * 1.5)) - 15, this.field_22790 - 25 + offset, 0xFFFF0000);
        }
    }

    @Override
    protected void method_48640() {
        // The name, current cape and add button's enabled state are saved before the superclass
        // call and put back afterwards, so they come through it unchanged.
        String name = this.nameBox.method_44405();
        Cosmetic cape = this.currentCape;
        boolean toggled = this.addCapeButton.field_22763;

        super.method_48640();

        this.addCapeButton.field_22763 = toggled;
        this.currentCape = cape;
        this.nameBox.method_44400(name);
    }

    @Override
    public void method_29638(List<Path> files) {
        try {
            // Only the first dropped path is used.
            Path file = files.get(0);
            this.imageData = Files.readAllBytes(file);
            // Each drop replaces the old session with a new one.
            this.session = new CosmeticCreationSession().addImage(this.imageData, CosmeticDisplayPlayerRenderer.HighlightPart.CAPE);
            BufferedImage image = TextureLoader.load(this.imageData).get(0).image();
            // A standard cape is twice as wide as it is tall, for example 64 × 32; any other shape
            // turns reformat on.
            boolean standardCapeAspectRatio = image.getWidth() == image.getHeight() * 2;

            this.reformat = !standardCapeAspectRatio;
            // If the checkbox state disagrees with the new reformat value, the checkbox is
            // pressed. This runs its callback, which syncs the field and the control visibility
            // and starts a render.
            if (this.reformatButton.method_20372() == standardCapeAspectRatio) {
                this.reformatButton.method_25348(null, false);
            }

            this.currentCape = null; // the previous file's cape is not added while this one renders
            // Renders again for the new session; this also supersedes any render started by the
            // checkbox press above.
            this.renderCape();

            this.addCapeButton.field_22763 = true;
        } catch (IOException e) {
            // A read or decode failure only shows a toast; fields already assigned above keep
            // their new values.
            BetterCapes.showInfoToast("Failed to read image file! " + e.getMessage(), null);
        }
    }
}
