/*
 * Builds a custom cape/elytra or ears cosmetic from image files the user drops onto the screen or
 * from GIFs fetched over the connection handler, then saves it into the config. Dropped files land
 * in droppedTextures, and GIF URLs arrive through loadGifs. Both are laid out as paged grids of
 * buttons, and each button has a matching TextureDragCell hit region. Pressing on a cell starts a
 * drag, and releasing over a preview player part either stores that texture for the part and
 * re-renders the cosmetic on a background thread (auto reformat), or turns the texture straight
 * into the cosmetic (manual). CreationState keeps one result per mode, and onRender resyncs
 * labels, paging and preview widgets every frame.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.TemplateHandler;
import com.jallenex.bettercapes.data.UnknownTextureHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.PlaceholderTextureProvider;
import com.jallenex.bettercapes.screen.widget.TextureSelectionButton;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerRenderer;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerWidget;
import com.jallenex.bettercapes.utils.PulsingAlphaColor;
import com.jallenex.bettercapes.utils.UnprocessedTexture;
import com.jallenex.bettercapes.utils.creator.CosmeticCreationSession;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestGifsC2SPacket;
import com.jallenex.bettercapes.wrapper.AbstractWidgetWrapper;
import com.jallenex.bettercapes.wrapper.GraphicsWrapper;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.ScreenWrapper;
import com.jallenex.bettercapes.wrapper.TextWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class CreateCustomCosmeticScreen extends ScreenWrapper {

    private static final IdentifierWrapper.SpriteIdentifier BUTTON_DOWNLOAD = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_download");

    /**
     * The bottom strip that holds both texture grids takes a third of the screen height; for
     * example, a height of 240 gives an 80 pixel strip.
     */
    private static final double BOTTOM_TEXTURE_AREA_HEIGHT_RATIO = 1.0 / 3.0;
    /**
     * Used by getDropAreaWidth as the drop area's share of the width when the GIF selector is
     * shown; the GIF area takes everything to its right.
     */
    private static final double GIF_AREA_WIDTH_RATIO = 0.42;

    private static final int TEXTURE_AREA_PADDING = 8;
    /**
     * Each grid always has exactly two rows, so the cell size is derived from the strip height and
     * the column count from the width.
     */
    private static final int TEXTURE_GRID_ROWS = 2;
    private static final int TEXTURE_GRID_SPACING = 4;
    /**
     * Cell size is clamped between these two bounds before columns are counted.
     */
    private static final int TEXTURE_GRID_MIN_CELL_SIZE = 14;
    private static final int TEXTURE_GRID_MAX_CELL_SIZE = 64;

    /**
     * Side in pixels of the copy of the texture drawn centred under the cursor while dragging.
     */
    private static final int DRAGGED_TEXTURE_PREVIEW_SIZE = 48;

    /**
     * Static, so it is shared by every instance of this screen; requestGifs increments it before
     * each request, and loadGifs ignores any response whose id no longer matches, so only the
     * latest request's results are shown.
     */
    private static int requestId = 0;
    private AbstractWidgetWrapper nameBox;
    private AbstractWidgetWrapper searchBox;
    private AbstractWidgetWrapper gifPreviousPageButton;
    private AbstractWidgetWrapper gifNextPageButton;
    private AbstractWidgetWrapper droppedPreviousPageButton;
    private AbstractWidgetWrapper droppedNextPageButton;
    private AbstractWidgetWrapper downloadTemplateButton;
    private AbstractWidgetWrapper addCosmeticButton;
    private AbstractWidgetWrapper reformatButton;
    private AbstractWidgetWrapper applyBackgroundButton;
    private AbstractWidgetWrapper backgroundHexBox;
    private AbstractWidgetWrapper formatButton;
    private UIWrapper.RangeSliderWidget resolutionSlider;
    private final SearchDebouncer searchDebouncer;

    /**
     * Raw bytes per preview part that the auto reformat render combines; a new drop on the same
     * part replaces the earlier entry.
     */
    private final EnumMap<CosmeticDisplayPlayerRenderer.HighlightPart, SelectedTexture> selectedTextures = new EnumMap<>(CosmeticDisplayPlayerRenderer.HighlightPart.class);
    private final CreationState creationState = new CreationState();
    /**
     * The cosmetic the Add button saves; while it is null the button stays inactive.
     */
    private Cosmetic currentCosmetic;

    private boolean showElytra;
    private boolean reformat = true;
    private boolean applyBackgroundColor = true;
    /**
     * Passed as given to the creation session as the background colour override.
     */
    private String backgroundHexOverride = "";
    private CosmeticCreationSession.Formatting formatting = CosmeticCreationSession.Formatting.STRETCH;
    /**
     * Render resolution; the render thread may lower it through the session's resolution-changed
     * callback.
     */
    private double resolution = 512.0;
    private String name = "";
    /**
     * Remembers whether the Add button should be active, because init recreates the button and
     * must restore that state.
     */
    private boolean addCosmeticButtonActive = false;

    /**
     * Zero-based page indices; requestGifs sends gifPage + 1 to the server.
     */
    private int gifPage = 0;
    private int droppedPage = 0;
    /**
     * Filled in by init from the current grid geometry, so they change when the screen is resized.
     */
    private int gifPerPageCount = 0;
    private int droppedPerPageCount = 0;
    private String search = "";
    private final List<TextureSelectionButton> gifButtons = new ArrayList<>();
    private final List<TextureSelectionButton> droppedTextureButtons = new ArrayList<>();
    /**
     * Read once from the config at construction; when false, no GIF widgets, requests or layout
     * are made.
     */
    private final boolean showGifSelector;

    /**
     * A random id made once per screen instance and sent with every GIF request.
     */
    private final String session;

    private List<String> gifUrls = new ArrayList<>();
    /**
     * Holds every dropped file across all pages; buttons exist only for the entries on the current
     * page.
     */
    private final List<DroppedTextureEntry> droppedTextures = new ArrayList<>();

    private final Cosmetic.CosmeticType cosmeticType;

    private CosmeticDisplayPlayerWidget currentCapePreviewWidget;
    private CosmeticDisplayPlayerWidget currentElytraPreviewWidget;
    private CosmeticDisplayPlayerWidget currentEarsPreviewWidget;
    private Cosmetic currentCapePreviewCosmetic;
    private Cosmetic currentElytraPreviewCosmetic;
    private Cosmetic currentEarsPreviewCosmetic;
    /**
     * Hit regions for the visible texture buttons, tagged by source so GIF cells and dropped cells
     * can be cleared independently.
     */
    private final List<TextureDragCell> textureDragCells = new ArrayList<>();
    /**
     * Set on mouse down when the press lands on a cell, and cleared on mouse up; the mouse fields
     * track the cursor by summing drag deltas.
     */
    private DraggedTexture draggedTexture = null;
    private double draggedTextureMouseX = 0;
    private double draggedTextureMouseY = 0;

    private Thread renderThread;
    /**
     * True while a background render runs; renderStart lets the UI wait 250 ms before showing the
     * "Rendering" text and the placeholder, so quick renders do not flicker.
     */
    private boolean rendering = false;
    private long renderStart;

    public CreateCustomCosmeticScreen(ScreenWrapper parent, Cosmetic.CosmeticType cosmeticType) {
        super(parent);
        this.cosmeticType = Objects.requireNonNull(cosmeticType, "cosmeticType");
        showGifSelector = ConfigHandler.getInstance().get(ConfigKeys.SHOW_GIF_SELECTOR);
        session = UUID.randomUUID().toString();
        // After 300 ms without typing, a changed search term resets to the first GIF page, drops
        // the current GIF buttons and requests fresh results.
        searchDebouncer = new SearchDebouncer(300, search -> {
            this.search = search;
            gifPage = 0;
            unloadGifs();
            requestGifs();
        });
    }

    public void loadGifs(List<String> gifUrls, int requestId) {
        // Called with a GIF response; results are discarded when the selector is off.
        if (!showGifSelector) return;
        // Ignore responses to outdated requests
        if (CreateCustomCosmeticScreen.requestId != requestId) return;

        // Stores the list and lays out buttons for it, then refreshes paging visibility, which
        // depends on the list size.
        this.gifUrls = gifUrls;
        layoutGifs(gifUrls);
        updateTexturePageControls();
    }

    private void unloadGifs() {
        // Each GIF button is removed from the screen and its GIF unloaded; clearing the lists and
        // the GIF drag cells afterwards keeps stale hit regions from picking up removed buttons.
        for (var gifButton : gifButtons) {
            removeClickableWidget(gifButton);
            gifButton.unloadGif();
        }
        gifUrls.clear();
        gifButtons.clear();
        removeTextureDragCells(TextureDragSource.GIF);
        updateTexturePageControls();
    }

    /**
     * Removes only the widgets and their drag cells; the droppedTextures entries stay, so the
     * current page can be laid out again.
     */
    private void removeDroppedTextureButtons() {
        for (var droppedTextureButton : droppedTextureButtons) {
            removeClickableWidget(droppedTextureButton);
        }
        droppedTextureButtons.clear();
        removeTextureDragCells(TextureDragSource.DROPPED);
        updateTexturePageControls();
    }

    /**
     * Unloads and forgets every dropped texture; the buttons are not removed here, which is why
     * onCloseScreen calls removeDroppedTextureButtons first.
     */
    private void unloadDroppedTextures() {
        for (var droppedTexture : droppedTextures) {
            droppedTexture.texture.unLoadGif();
        }
        droppedTextures.clear();
        removeTextureDragCells(TextureDragSource.DROPPED);
        updateTexturePageControls();
    }

    private void requestGifs() {
        if (!showGifSelector) return;
        // The id is bumped before sending, so the response to this packet is the only one loadGifs
        // will accept.
        requestId++;
        ConnectionHandler.getInstance().sendC2SPacket(new RequestGifsC2SPacket(gifPerPageCount, gifPage + 1, search, BetterCapes.getUuid().toString(), session, requestId));
    }

    @Override
    public void tick() {
        super.tick();
        // The debouncer needs this per-tick call to fire its action once the typing pause is long
        // enough.
        searchDebouncer.tick();
    }

    public void init() {
        // Per-page counts are recomputed from the current size before any request, because
        // gifPerPageCount is sent as the page size.
        gifPerPageCount = showGifSelector ? getTextureButtonsPerPageCount(getGifAreaWidth(), getBottomTextureAreaHeight()) : 0;
        droppedPerPageCount = getTextureButtonsPerPageCount(getDropAreaWidth(), getBottomTextureAreaHeight());
        // Existing buttons and drag cells are cleared first, so a re-init after a resize does not
        // leave stale widgets behind; dropped entries survive and are laid out again.
        unloadGifs();
        removeDroppedTextureButtons();
        if (showGifSelector) {
            requestGifs();
        }
        layoutDroppedTextures();

        addClickableWidget(UIWrapper.createBackButton(10, 8, parent));

        // The reformat settings column sits 160 pixels from the right edge; its widgets are
        // stacked at offsets 0, 20, 43, 66 and 87 below offsetY.
        int offsetY = 10;
        int offsetX = 60;
        int sectionX = width - 160;

        downloadTemplateButton = addClickableWidget(UIWrapper.createTexturedButton("Download " + cosmeticType.toDisplayString() +" Template", 35, 8, BUTTON_DOWNLOAD, button -> saveTemplateDataToFile()));
        AbstractWidgetWrapper editBoxWidget = UIWrapper.createEditBoxWidget((width - 160) / 2, 5, 110, 17, "Enter " + cosmeticType.toDisplayString() + " Name...", this.name, newName -> this.name = newName);
        this.nameBox = addClickableWidget(editBoxWidget);

        // Switching mode swaps currentCosmetic to the result stored for that mode. When turning
        // reformat on with part textures that changed since the last auto render, it re-renders,
        // and renderCosmetic then drives the Add button. The lambda uses widgets assigned further
        // down in init, which is fine only because it runs on a later click.
        this.reformatButton = addClickableWidget(UIWrapper.createCheckBoxWidget("Auto Reformat", sectionX + offsetX, offsetY, reformat, (button, checked) -> {
            reformat = checked;
            currentCosmetic = creationState.getCosmetic(reformat);
            addCosmeticButtonActive = currentCosmetic != null;
            if (checked && creationState.autoReformatDirty && !selectedTextures.isEmpty()) {
                renderCosmetic();
            } else if (addCosmeticButton != null) {
                addCosmeticButton.setActive(addCosmeticButtonActive);
            }
            // Every reformat-only setting is shown only while reformat is checked.
            applyBackgroundButton.setVisible(checked);
            updateBackgroundHexBoxVisibility();
            formatButton.setVisible(checked);
            resolutionSlider.visible = checked;
        }));

        // Changing the fit mode re-renders with the new mode.
        this.formatButton = AbstractWidgetWrapper.of(addClickableWidget(new UIWrapper.EnumToggleButton<>(sectionX + offsetX, offsetY + 20, 50, 20, CosmeticCreationSession.Formatting.class, formatting, f -> {
            formatting = f;
            renderCosmetic();
        })));

        // Each slider change stores the resolution and re-renders.
        this.resolutionSlider = (UIWrapper.RangeSliderWidget) addClickableWidget(new UIWrapper.RangeSliderWidget(sectionX + offsetX, offsetY + 43, 65, 20, 512d, 1, 1024, r -> {
            resolution = r;
            renderCosmetic();
        }));

        this.applyBackgroundButton = addClickableWidget(UIWrapper.createCheckBoxWidget("Background", sectionX + offsetX, offsetY + 66, applyBackgroundColor, (button, checked) -> {
            applyBackgroundColor = checked;
            updateBackgroundHexBoxVisibility();
            renderCosmetic();
        }));

        // Every edit of the hex field triggers a re-render with the new override.
        this.backgroundHexBox = addClickableWidget(UIWrapper.createEditBoxWidget(sectionX + offsetX, offsetY + 87, 58, 17, "#RRGGBB", backgroundHexOverride, hex -> {
            backgroundHexOverride = hex;
            renderCosmetic();
        }));

        // The previous button clamps at zero here; setDroppedPage clamps the upper end.
        this.droppedPreviousPageButton = addClickableWidget(UIWrapper.createPreviousPageButton(getDropAreaX() + 5, height - getBottomTextureAreaHeight() - 25, button -> setDroppedPage(Math.max(0, droppedPage - 1))));
        this.droppedNextPageButton = addClickableWidget(UIWrapper.createNextPageButton(getDropAreaX() + 52, height - getBottomTextureAreaHeight() - 25, button -> setDroppedPage(droppedPage + 1)));
        this.addCosmeticButton = addClickableWidget(UIWrapper.createTextButton("Add " + cosmeticType.toDisplayString() + "!", (width - 160) / 2 + 25, getBottomTextureAreaY() - 18, 60, 15, button -> {
            // Nothing is saved until a cosmetic exists. An empty name falls back to "Custom
            // <type>!".
            if (currentCosmetic == null) return;
            if (name == null || name.isEmpty())
                name = "Custom " + cosmeticType.toDisplayString() + "!";
            currentCosmetic.name = name;
            currentCosmetic.favourite = false;
            // After saving to the config, a CustomCosmeticSelectScreen parent is reloaded so the
            // new entry appears; any other parent is shown as it is.
            ConfigHandler.getInstance().addCustomCosmetic(currentCosmetic);
            if (parent instanceof CustomCosmeticSelectScreen customCosmeticSelectScreen) {
                customCosmeticSelectScreen.reloadAndSetScreen();
            } else
                BetterCapes.setScreen(parent);
        }));
        addCosmeticButton.setActive(addCosmeticButtonActive);

        // Without the selector these fields are set to null, so the null checks in
        // updateTexturePageControls skip them.
        if (showGifSelector) {
            this.gifPreviousPageButton = addClickableWidget(UIWrapper.createPreviousPageButton(width - 76, height - getBottomTextureAreaHeight() - 45, button -> setGifPage(Math.max(0, gifPage - 1))));
            this.gifNextPageButton = addClickableWidget(UIWrapper.createNextPageButton(width - 29, height - getBottomTextureAreaHeight() - 45, button -> setGifPage(gifPage + 1)));

            // Input goes through the debouncer instead of searching on each keystroke.
            this.searchBox = addClickableWidget(UIWrapper.createEditBoxWidget(width - 83, height - getBottomTextureAreaHeight() - 22, 78, 17, "Search KLIPY", search, searchDebouncer::onInput));
        } else {
            this.gifPreviousPageButton = null;
            this.gifNextPageButton = null;
            this.searchBox = null;
        }

        // Initial visibility mirrors the current reformat state, since init can run again after
        // the checkbox has changed.
        applyBackgroundButton.setVisible(reformat);
        updateBackgroundHexBoxVisibility();
        formatButton.setVisible(reformat);
        resolutionSlider.visible = reformat;

        // Recreates the three preview widgets (removing any old ones) and positions the ones for
        // this cosmetic type.
        initPreviewWidgets();
        syncCurrentPreviewWidgets();

        updateTexturePageControls();
    }

    private Cosmetic getPlaceholderCosmetic(Cosmetic.CosmeticType cosmeticType) {
        // Wraps the per-type texture from UnknownTextureHandler; shown while there is no cosmetic
        // or a render has run longer than 250 ms.
        return new Cosmetic(cosmeticType, new PlaceholderTextureProvider(UnknownTextureHandler.getInstance().getTextureIdentifier(cosmeticType)));
    }

    private void setGifPage(int page) {
        // There is no upper bound because the total number of GIF pages is unknown; any real page
        // change drops the current buttons and fetches that page.
        if (!showGifSelector) return;
        int newPage = Math.max(0, page);
        if (newPage == gifPage) return;

        gifPage = newPage;
        unloadGifs();
        requestGifs();
        updateTexturePageControls();
    }

    private void setDroppedPage(int page) {
        // The page is clamped to 0..getDroppedMaxPage(); unchanged pages skip the rebuild.
        if (droppedTextures.isEmpty()) return;

        int maxPage = getDroppedMaxPage();
        int newPage = Math.max(0, Math.min(page, maxPage));
        if (newPage == droppedPage) return;

        droppedPage = newPage;
        removeDroppedTextureButtons();
        layoutDroppedTextures();
        updateTexturePageControls();
    }

    private boolean droppedTexturesNeedPaging() {
        // Paging shows only when the entries exceed one page; Math.max keeps a zero count from
        // showing controls for a single entry.
        return droppedTextures.size() > Math.max(1, droppedPerPageCount);
    }

    private boolean gifsNeedPaging() {
        if (!showGifSelector) return false;
        // Uses >=, so a response that exactly fills a page already shows the GIF paging controls,
        // while dropped textures need strictly more than a page.
        return gifUrls.size() >= Math.max(1, gifPerPageCount);
    }

    private int getDroppedMaxPage() {
        if (droppedTextures.isEmpty()) return 0;
        // Last zero-based page; with 12 per page, 12 entries give (11)/12 = 0 and 13 entries give
        // 12/12 = 1.
        return Math.max(0, (droppedTextures.size() - 1) / Math.max(1, droppedPerPageCount));
    }

    /**
     * Also called every frame from onRender, so visibility follows list changes made from any
     * path.
     */
    private void updateTexturePageControls() {
        boolean showDroppedPaging = droppedTexturesNeedPaging();
        if (droppedPreviousPageButton != null) droppedPreviousPageButton.setVisible(showDroppedPaging);
        if (droppedNextPageButton != null) droppedNextPageButton.setVisible(showDroppedPaging);

        boolean showGifPaging = gifsNeedPaging();
        if (gifPreviousPageButton != null) gifPreviousPageButton.setVisible(showGifPaging);
        if (gifNextPageButton != null) gifNextPageButton.setVisible(showGifPaging);
    }

    private void updateBackgroundHexBoxVisibility() {
        // The hex field shows only when both reformat and background colour are on.
        if (backgroundHexBox != null) backgroundHexBox.setVisible(reformat && applyBackgroundColor);
    }

    private void renderCosmetic() {
        // With no part textures there is nothing to render, so the cosmetic and the dirty flag are
        // cleared and the Add button disabled.
        if (selectedTextures.isEmpty()) {
            setCurrentCosmetic(null);
            creationState.autoReformatDirty = false;
            rendering = false;
            addCosmeticButtonActive = false;
            if (addCosmeticButton != null) addCosmeticButton.setActive(false);
            return;
        }
        renderStart = System.currentTimeMillis();

        rendering = true;
        addCosmeticButtonActive = false;
        if (addCosmeticButton != null) addCosmeticButton.setActive(false);

        // Interrupting is only a request; the generation check after the render is what actually
        // discards stale results.
        if (renderThread != null && renderThread.isAlive()) {
            renderThread.interrupt();
        }
        var renderState = creationState;
        // Each render gets a new generation number; a render whose number is no longer current
        // when it finishes is dropped.
        int generation = ++renderState.renderGeneration;
        // The textures and every setting are copied into locals, so changes made in the UI while
        // the thread runs do not mix into this render.
        EnumMap<CosmeticDisplayPlayerRenderer.HighlightPart, SelectedTexture> texturesToRender = new EnumMap<>(selectedTextures);
        boolean renderReformat = reformat;
        boolean renderApplyBackgroundColor = applyBackgroundColor;
        String renderBackgroundHexOverride = backgroundHexOverride;
        CosmeticCreationSession.Formatting renderFormatting = this.formatting;
        double renderResolution = this.resolution;
        renderThread = new Thread(() -> {
            Cosmetic result = null;
            // Renders may reach 10 MB when the user is premium or any selected part has more than
            // one frame, and otherwise 1 MB.
            double sizeLimit = BetterCapes.isPremium() || anySelectedTextureHasMultipleFrames(texturesToRender) ? 10D : 1D;
            try {
                var renderSession = new CosmeticCreationSession()
                        .applyBackgroundColor(renderApplyBackgroundColor)
                        .backgroundColorOverrideHex(renderBackgroundHexOverride)
                        .imageFormatting(renderFormatting)
                        .maxRenderedImageMegabytes(sizeLimit)
                        .setResolution(renderResolution)
                        .onResolutionChanged(change -> {
                            // The field and slider are updated inside execute on the client, while
                            // the toast reports the limit that was hit.
                            BetterCapes.getClient().execute(() -> {
                                this.resolution = change.newResolution();
                                this.resolutionSlider.setSliderValue(change.newResolution());
                            });
                            BetterCapes.showInfoToast(sizeLimit + "MB Limit Reached!", "Resolution changed to " + change.newResolution() + "!");
                        });

                for (var entry : texturesToRender.entrySet()) {
                    renderSession.addImage(entry.getValue().data, entry.getKey());
                }

                result = renderSession.renderToCosmetic();
            } catch (IOException | RuntimeException e) {
                BetterCapes.getLogger().error("Failed to render custom cosmetic", e);
            }

            // A newer render has started in the meantime
            if (Thread.currentThread().isInterrupted() || generation != renderState.renderGeneration) {
                return;
            }

            // The result is stored under the mode it was rendered in, and becomes current only if
            // the user is still in that mode.
            creationState.setCosmetic(renderReformat, result);
            if (reformat == renderReformat) {
                currentCosmetic = result;
                addCosmeticButtonActive = result != null;
            }
            // Only a finished auto reformat render clears the dirty flag that the checkbox handler
            // checks.
            if (renderReformat) {
                renderState.autoReformatDirty = false;
            }
            rendering = false;
            if (addCosmeticButton != null) addCosmeticButton.setActive(addCosmeticButtonActive);
        });
        renderThread.start();
    }

    public void saveTemplateDataToFile() {
        // Writes the decoded template PNG into config/bettercapes/temp under a free name, then
        // opens that folder. A directory creation failure throws, while a write failure is only
        // logged and the folder still opens.
        Path path = FabricLoader.getInstance().getConfigDir().resolve("bettercapes/temp/");
        if (!path.toFile().exists()) {
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                throw new RuntimeException("Failed to create " + path, e);
            }
        }

        Path availablePath = getAvailableFile(path.resolve(cosmeticType.toDisplayString() +"_template_download.png"));

        String templateBase64 = TemplateHandler.getInstance().getTextureIdentifier(cosmeticType);

        // The string from TemplateHandler is treated as Base64 and decoded into the file bytes.
        byte[] data = Base64.getDecoder().decode(templateBase64);

        try {
            Files.write(availablePath, data);
        } catch (IOException e) {
            BetterCapes.getLogger().error("Failed to save " + cosmeticType.toDisplayString() + " template to: {}", availablePath.toString(), e);
        }

        ScreenWrapper.openPath(path);

    }

    private Path getAvailableFile(Path basePath) {
        // Returns the path unchanged when it is free, and otherwise numbers it. For example, with
        // "X_template_download.png" taken it tries "X_template_download(1).png", then "(2)", and
        // so on until one does not exist.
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
        // The split is at the last dot, so only the final extension is kept after the counter; a
        // name without a dot gets the counter at its end.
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
    public void onCloseScreen() {
        // Buttons are removed before the dropped textures are unloaded, because
        // unloadDroppedTextures does not remove widgets.
        unloadGifs();
        removeDroppedTextureButtons();
        unloadDroppedTextures();
    }

    @Override
    public void onMouseDown(double mouseX, double mouseY) {
        // Records whatever texture lies under the press, or null, plus the starting cursor
        // position that drag deltas will move.
        draggedTexture = getDraggedTextureAt(mouseX, mouseY);
        draggedTextureMouseX = mouseX;
        draggedTextureMouseY = mouseY;
    }

    @Override
    public void onMouseUp(double mouseX, double mouseY) {
        if (draggedTexture == null) return;

        var highlightPart = getDroppedPartAt(mouseX, mouseY);
        // Drops outside any droppable part are ignored. With reformat, the texture is added for
        // that part; in manual mode the whole texture becomes the cosmetic, whatever part it was
        // dropped on.
        if (isDroppablePart(highlightPart)) {
            if (reformat) {
                onTextureDropped(draggedTexture, highlightPart);
            } else setCurrentCosmetic(draggedTexture.texture.toCosmetic(cosmeticType));
        }

        draggedTexture = null;
    }

    @Override
    public void onMouseDragged(double fromX, double fromY, double deltaX, double deltaY) {
        if (draggedTexture == null) return;

        // The preview position is tracked by summing deltas from the press position.
        draggedTextureMouseX += deltaX;
        draggedTextureMouseY += deltaY;
    }

    private void removeTextureDragCells(TextureDragSource source) {
        textureDragCells.removeIf(cell -> cell.source == source);
    }

    private void addTextureDragCell(TextureDragSource source, int x, int y, int width, int height, TextureSelectionButton button, byte[] data, boolean forceReformat) {
        textureDragCells.add(new TextureDragCell(source, x, y, width, height, button, data, forceReformat));
    }

    private DraggedTexture getDraggedTextureAt(double mouseX, double mouseY) {
        // The first cell containing the point wins. A cell's own bytes (the raw file for dropped
        // textures) are preferred, and otherwise the button's texture supplies GIF bytes for
        // forced-reformat cells or image bytes for the rest.
        for (var cell : textureDragCells) {
            if (!cell.contains(mouseX, mouseY)) continue;

            UnprocessedTexture texture = cell.button.getUnprocessedTexture();
            byte[] data = cell.data;
            if (data == null || data.length == 0) {
                data = cell.forceReformat ? texture.getGifBytes() : texture.getImageBytes();
            }
            // A cell that gives no bytes ends the search with null instead of trying later cells.
            if (data == null || data.length == 0) return null;
            return new DraggedTexture(texture, data, cell.forceReformat);
        }
        return null;
    }

    private CosmeticDisplayPlayerRenderer.HighlightPart getDroppedPartAt(double mouseX, double mouseY) {
        int size = 40;
        // 40 - 5 puts y at 35 above the strip and lastPreviewX at the same spot
        // syncCurrentPreviewWidgets uses, so hit tests line up with the drawn previews.
        int y = getBottomTextureAreaY() - size + 5;
        int lastPreviewX = (width - 160) / 2 + 60;
        int lastPreviewY = y;

        // This switch expression has no default, so CosmeticType has exactly these two constants.
        return switch (cosmeticType) {
            case CAPE -> getCapeOrElytraDropPart(lastPreviewX, lastPreviewY, mouseX, mouseY);
            case EARS -> getEarsDropPart(lastPreviewX, lastPreviewY, mouseX, mouseY);
        };
    }

    private CosmeticDisplayPlayerRenderer.HighlightPart getCapeOrElytraDropPart(int lastPreviewX, int lastPreviewY, double mouseX, double mouseY) {
        // The cape preview sits 50 pixels left of the anchor and the elytra preview 40 to its
        // right; the cape is tested first.
        int capePreviewX = lastPreviewX - 50;
        int elytraPreviewX = lastPreviewX + 40;

        var capePart = CosmeticDisplayPlayerRenderer.getHoveredPart(capePreviewX, lastPreviewY, mouseX, mouseY, false, Cosmetic.CosmeticType.CAPE);
        if (capePart == CosmeticDisplayPlayerRenderer.HighlightPart.CAPE) {
            return CosmeticDisplayPlayerRenderer.HighlightPart.CAPE;
        }

        var elytraPart = CosmeticDisplayPlayerRenderer.getHoveredPart(elytraPreviewX, lastPreviewY, mouseX, mouseY, true, Cosmetic.CosmeticType.CAPE);
        if (elytraPart == CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA) {
            return CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA;
        }

        return CosmeticDisplayPlayerRenderer.HighlightPart.NONE;
    }

    private CosmeticDisplayPlayerRenderer.HighlightPart getEarsDropPart(int lastPreviewX, int lastPreviewY, double mouseX, double mouseY) {
        // Only the two ears are valid targets; any other hovered part counts as no target.
        var part = CosmeticDisplayPlayerRenderer.getHoveredPart(lastPreviewX - 5, lastPreviewY, mouseX, mouseY, showElytra, Cosmetic.CosmeticType.EARS);
        return switch (part) {
            case LEFT_EAR, RIGHT_EAR -> part;
            default -> CosmeticDisplayPlayerRenderer.HighlightPart.NONE;
        };
    }

    private boolean isDroppablePart(CosmeticDisplayPlayerRenderer.HighlightPart part) {
        return part != null && part != CosmeticDisplayPlayerRenderer.HighlightPart.NONE;
    }

    private void onTextureDropped(DraggedTexture texture, CosmeticDisplayPlayerRenderer.HighlightPart part) {
        // The GIF or image flag travels with the texture, so GIFs always go through the reformat
        // path.
        if (texture == null || !isDroppablePart(part)) return;

        loadTextureToCosmetic(texture.data(), texture.texture.getFrameCount(), texture.forceReformat, part);
    }

    private void drawDraggedTextureTargetLines(Object graphics) {
        if (draggedTexture == null) return;
        // Guide lines are drawn only while dragging and only when the visual guides option is on.
        if (!ConfigHandler.getInstance().get(ConfigKeys.SHOW_VISUAL_GUIDES)) return;

        int mouseX = (int) Math.round(draggedTextureMouseX);
        int mouseY = (int) Math.round(draggedTextureMouseY);

        if (cosmeticType == Cosmetic.CosmeticType.CAPE) {
            drawLineToPreviewCenter(graphics, mouseX, mouseY, currentCapePreviewWidget);
            drawLineToPreviewCenter(graphics, mouseX, mouseY, currentElytraPreviewWidget);
        } else if (cosmeticType == Cosmetic.CosmeticType.EARS) {
            drawLinesToEarTargets(graphics, mouseX, mouseY, currentEarsPreviewWidget);
        }
    }

    private void drawLineToPreviewCenter(Object graphics, int mouseX, int mouseY, CosmeticDisplayPlayerWidget previewWidget) {
        if (previewWidget == null || !previewWidget.visible) return;

        // The target moves from the widget centre toward the cursor by 20 * d / (d + 55). At d =
        // 55 that is 10 pixels, and it approaches 20 as the cursor moves away. The vertical part
        // is scaled by 0.75, and the end is lifted 10 pixels.
        double centerX = previewWidget.getX() + previewWidget.getWidth() / 2D;
        double centerY = previewWidget.getY() + previewWidget.getHeight() / 2D;
        double deltaX = mouseX - centerX;
        double deltaY = mouseY - centerY;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        double maxCenterOffset = 20D;
        double falloffDistance = 55D;
        double verticalMovementMultiplier = 0.75D;
        double offsetAmount = maxCenterOffset * distance / (distance + falloffDistance);

        double targetX = centerX;
        double targetY = centerY;
        if (distance > 0) {
            targetX += deltaX / distance * offsetAmount;
            targetY += deltaY / distance * offsetAmount * verticalMovementMultiplier;
        }

        drawWrappedLine(graphics, mouseX, mouseY, (int) Math.round(targetX), (int) Math.round(targetY - 10), PulsingAlphaColor.getWhitePulseColor());
    }

    private void drawLinesToEarTargets(Object graphics, int mouseX, int mouseY, CosmeticDisplayPlayerWidget previewWidget) {
        if (previewWidget == null || !previewWidget.visible) return;

        // Ear targets sit at 6% and 92% of the widget width, 12% of its height above its top edge.
        double leftEarX = previewWidget.getX() + previewWidget.getWidth() * 0.06;
        double rightEarX = previewWidget.getX() + previewWidget.getWidth() * 0.92;
        double earY = previewWidget.getY() - previewWidget.getHeight() * 0.12;

        double leftDeltaX = mouseX - leftEarX;
        double leftDeltaY = mouseY - earY;
        double leftDistance = Math.sqrt(leftDeltaX * leftDeltaX + leftDeltaY * leftDeltaY);
        // The same falloff as the centre line, capped at 3 pixels; a zero distance gives a zero
        // offset, and Math.max below keeps the division away from zero.
        double leftOffset = leftDistance == 0 ? 0 : (3D * leftDistance) / (leftDistance + 55D);

        double rightDeltaX = mouseX - rightEarX;
        double rightDeltaY = mouseY - earY;
        double rightDistance = Math.sqrt(rightDeltaX * rightDeltaX + rightDeltaY * rightDeltaY);
        double rightOffset = rightDistance == 0 ? 0 : (3D * rightDistance) / (rightDistance + 55D);

        int color = PulsingAlphaColor.getWhitePulseColor();
        drawWrappedLine(graphics, mouseX, mouseY, (int) Math.round(leftEarX + leftDeltaX / Math.max(leftDistance, 1) * leftOffset), (int) Math.round(earY + leftDeltaY / Math.max(leftDistance, 1) * leftOffset * 0.65), color);
        drawWrappedLine(graphics, mouseX, mouseY, (int) Math.round(rightEarX + rightDeltaX / Math.max(rightDistance, 1) * rightOffset), (int) Math.round(earY + rightDeltaY / Math.max(rightDistance, 1) * rightOffset * 0.65), color);
    }

    // Bresenham line drawn pixel by pixel
    private void drawWrappedLine(Object graphics, int x0, int y0, int x1, int y1, int color) {
        // Each step plots one pixel as a one-pixel horizontal line. For example, from (0,0) to
        // (3,1) it plots (0,0), (1,0), (2,1) and (3,1), then returns on reaching the end point.
        int deltaX = Math.abs(x1 - x0);
        int deltaY = Math.abs(y1 - y0);
        int stepX = x0 < x1 ? 1 : -1;
        int stepY = y0 < y1 ? 1 : -1;
        int error = deltaX - deltaY;

        while (true) {
            GraphicsWrapper.drawHorizontalLine(graphics, x0, x0, y0, color);
            if (x0 == x1 && y0 == y1) return;

            int doubledError = 2 * error;
            if (doubledError > -deltaY) {
                error -= deltaY;
                x0 += stepX;
            }
            if (doubledError < deltaX) {
                error += deltaX;
                y0 += stepY;
            }
        }
    }

    private void drawDraggedTexturePreview(Object graphics) {
        if (draggedTexture == null) return;

        // Centres the preview on the cursor by subtracting half its size.
        int x = (int) draggedTextureMouseX - DRAGGED_TEXTURE_PREVIEW_SIZE / 2;
        int y = (int) draggedTextureMouseY - DRAGGED_TEXTURE_PREVIEW_SIZE / 2;
        draggedTexture.texture.render(graphics, x, y, DRAGGED_TEXTURE_PREVIEW_SIZE, DRAGGED_TEXTURE_PREVIEW_SIZE, true);
    }

    private void initPreviewWidgets() {
        removePreviewWidgets();

        // The suppliers read fields, so syncCurrentPreviewWidgets changes what each widget shows
        // without rebuilding it; the elytra preview always renders with its elytra shown.
        currentCapePreviewWidget = createPreviewWidget(() -> currentCapePreviewCosmetic, () -> false);
        currentElytraPreviewWidget = createPreviewWidget(() -> currentElytraPreviewCosmetic, () -> true);
        currentEarsPreviewWidget = createPreviewWidget(() -> currentEarsPreviewCosmetic, () -> showElytra);
        hideCurrentPreviewWidgets();
    }

    private CosmeticDisplayPlayerWidget createPreviewWidget(Supplier<Cosmetic> cosmeticSupplier, Supplier<Boolean> elytraSupplier) {
        CosmeticDisplayPlayerWidget widget = new CosmeticDisplayPlayerWidget(
                0,
                0,
                40,
                () -> SkinApi.getPlayerSkin().texture(),
                () -> SkinApi.getPlayerSkin().slim(),
                elytraSupplier,
                () -> {
                    Cosmetic cosmetic = cosmeticSupplier.get();
                    return cosmetic == null ? List.of() : List.of(cosmetic);
                },
                true,
                true
        );
        // New widgets start hidden and inactive until a sync places and shows them.
        var added = (CosmeticDisplayPlayerWidget) addClickableWidget(AbstractWidgetWrapper.of(widget)).getWidget();
        added.visible = false;
        added.active = false;
        return added;
    }

    private void removePreviewWidgets() {
        removePreviewWidget(currentCapePreviewWidget);
        removePreviewWidget(currentElytraPreviewWidget);
        removePreviewWidget(currentEarsPreviewWidget);
        currentCapePreviewWidget = null;
        currentElytraPreviewWidget = null;
        currentEarsPreviewWidget = null;
    }

    private void removePreviewWidget(CosmeticDisplayPlayerWidget widget) {
        if (widget != null) removeClickableWidget(widget);
    }

    private void hideCurrentPreviewWidgets() {
        hidePreviewWidget(currentCapePreviewWidget);
        hidePreviewWidget(currentElytraPreviewWidget);
        hidePreviewWidget(currentEarsPreviewWidget);
        // Hiding also clears the preview cosmetics, so no supplier keeps returning an old
        // cosmetic.
        currentCapePreviewCosmetic = null;
        currentElytraPreviewCosmetic = null;
        currentEarsPreviewCosmetic = null;
    }

    private void hidePreviewWidget(CosmeticDisplayPlayerWidget widget) {
        if (widget != null) {
            widget.visible = false;
            widget.active = false;
        }
    }

    private void syncCurrentPreviewWidgets() {
        // The placeholder shows when there is no cosmetic, or when a render has run for over 250
        // ms, so a short re-render keeps the old preview.
        boolean showQuestionMarkCosmetic = currentCosmetic == null || rendering && (System.currentTimeMillis() - renderStart > 250);
        Cosmetic previewCosmetic = showQuestionMarkCosmetic ? getPlaceholderCosmetic(cosmeticType) : currentCosmetic;

        int size = 40;
        int y = getBottomTextureAreaY() - 35;
        int lastPreviewX = (width - 160) / 2 + 60;
        // Capes show a cape preview and an elytra preview side by side; ears use one preview, and
        // the unused widgets are hidden.
        if (cosmeticType == Cosmetic.CosmeticType.CAPE) {
            currentCapePreviewCosmetic = previewCosmetic;
            currentElytraPreviewCosmetic = previewCosmetic;
            currentEarsPreviewCosmetic = null;
            syncPreviewWidget(currentCapePreviewWidget, lastPreviewX - 50, y, size, true, true);
            syncPreviewWidget(currentElytraPreviewWidget, lastPreviewX + 40, y, size, true, true);
            hidePreviewWidget(currentEarsPreviewWidget);
        } else {
            currentCapePreviewCosmetic = null;
            currentElytraPreviewCosmetic = null;
            currentEarsPreviewCosmetic = previewCosmetic;
            hidePreviewWidget(currentCapePreviewWidget);
            hidePreviewWidget(currentElytraPreviewWidget);
            syncPreviewWidget(currentEarsPreviewWidget, lastPreviewX - 5, y, size, true, true);
        }
    }

    private void syncPreviewWidget(CosmeticDisplayPlayerWidget widget, int x, int y, int size, boolean visible, boolean active) {
        if (widget == null) return;
        widget.setPreviewPosition(x, y);
        widget.setPreviewSize(size);
        widget.visible = visible;
        // A widget is active only while visible; the shadow part marks the one part still missing
        // a texture.
        widget.active = visible && active;
        widget.setShadowPartToShow(getSingleMissingPart());
    }

    @Override
    public void onRender(Object graphics, int mouseX, int mouseY, float delta) {
        // Drop targets are highlighted only while a texture is being dragged and no cosmetic
        // exists yet.
        setShowHighlight(currentCosmetic == null && draggedTexture != null);

        renderBottomTextureArea(graphics);
        // Paging visibility is refreshed every frame, and page numbers are drawn only while paging
        // applies.
        updateTexturePageControls();

        if (droppedTexturesNeedPaging()) {
            drawCenteredText(graphics, "" + (droppedPage + 1), getDropAreaX() + 39, height - getBottomTextureAreaHeight() - 18, 0xFFFFFFFF);
        }
        if (gifsNeedPaging()) {
            drawCenteredText(graphics, "" + (gifPage + 1), width - 42, height - getBottomTextureAreaHeight() - 38, 0xFFFFFFFF);
        }

        int offsetY = 10;
        int offsetX = 47;

        if (reformat) {
            if (applyBackgroundColor) drawCenteredText(graphics, "Hex", width - 28, offsetY + 91, 0xFFFFFFFF);
            drawCenteredText(graphics, "Mode", width - 80 + offsetX, offsetY + 26, 0xFFFFFFFF);
            drawCenteredText(graphics, "Scale", width - 65 + offsetX, offsetY + 49, 0xFFFFFFFF);
        }

        // Previews are resynced each frame, so placeholder timing and layout follow the current
        // state.
        syncCurrentPreviewWidgets();

        long fifthSeconds = System.currentTimeMillis() / 200L;
        // Dot count cycles 0 to 3 every 200 ms; at 1000 ms it is 5 % 4 = 1 dot.
        int dotCount = (int) (fifthSeconds % 4);
        String dots = ".".repeat(dotCount);

        if (showGifSelector && gifUrls.isEmpty()) {
            drawCenteredText(graphics, "Loading Gifs" + dots, getGifAreaX() + getGifAreaWidth() / 2, getBottomTextureAreaY() + getBottomTextureAreaHeight() / 2, 0xFFFFFFFF);
        }

        if (rendering && (System.currentTimeMillis() - renderStart > 250)) {
            drawCenteredText(graphics, "Rendering" + dots,(width - 100) / 2 + 25, getBottomTextureAreaY() - 38, 0xFFFF0000);
        }

        // Guides and the dragged preview are drawn last so they sit over everything else.
        drawDraggedTextureTargetLines(graphics);
        drawDraggedTexturePreview(graphics);
    }

    private void renderBottomTextureArea(Object graphics) {
        int areaY = getBottomTextureAreaY();
        int areaHeight = getBottomTextureAreaHeight();

        // A faint line marks the top of the strip, and a vertical one sits just left of the GIF
        // area.
        GraphicsWrapper.drawHorizontalLine(graphics, 0, width - 1, areaY, 0x66FFFFFF);
        if (showGifSelector) {
            GraphicsWrapper.drawVerticalLine(graphics, getGifAreaX() - 1, areaY, areaY + areaHeight - 1, 0x66FFFFFF);
        }

        if (droppedTextures.isEmpty()) {
            drawCenteredText(graphics, "drag and drop", getDropAreaX() + getDropAreaWidth() / 2, areaY + areaHeight / 2 - 6, 0xFFFFFFFF);
            drawCenteredText(graphics, "any image file here!", getDropAreaX() + getDropAreaWidth() / 2, areaY + areaHeight / 2 + 7, 0xFFFFFFFF);
        }
    }

    private void layoutGifs(List<String> gifs) {
        // Only the first perPage URLs are used. A null URL is skipped but still takes its grid
        // slot. GIF cells carry no bytes and force reformat, so the bytes come from the button's
        // GIF when dragged.
        removeTextureDragCells(TextureDragSource.GIF);
        if (!showGifSelector || gifs == null || gifs.isEmpty()) {
            updateTexturePageControls();
            return;
        }
        TextureGridMetrics grid = getTextureGridMetrics(getGifAreaX(), getBottomTextureAreaY(), getGifAreaWidth(), getBottomTextureAreaHeight());
        if (!grid.valid()) {
            updateTexturePageControls();
            return;
        }

        int visibleCount = Math.min(grid.perPage(), gifs.size());
        for (int i = 0; i < visibleCount; i++) {
            int column = i % grid.columns;
            int row = i / grid.columns;
            int xPos = grid.startX + column * (grid.cellSize + TEXTURE_GRID_SPACING);
            int yPos = grid.startY + row * (grid.cellSize + TEXTURE_GRID_SPACING);
            String gifUrl = gifs.get(i);
            if (gifUrl == null) continue;

            var button = (TextureSelectionButton) addClickableWidget(AbstractWidgetWrapper.of(new TextureSelectionButton(xPos, yPos, grid.cellSize, grid.cellSize, new TextWrapper().addComponent("Drag Gif"), gifUrl, texture -> {
            }))).getWidget();
            gifButtons.add(button);
            addTextureDragCell(TextureDragSource.GIF, xPos, yPos, grid.cellSize, grid.cellSize, button, null, true);
        }
        updateTexturePageControls();
    }

    private void layoutDroppedTextures() {
        removeTextureDragCells(TextureDragSource.DROPPED);
        if (droppedTextures.isEmpty()) {
            updateTexturePageControls();
            return;
        }
        TextureGridMetrics grid = getTextureGridMetrics(getDropAreaX(), getBottomTextureAreaY(), getDropAreaWidth(), getBottomTextureAreaHeight());
        if (!grid.valid()) {
            updateTexturePageControls();
            return;
        }

        int perPage = grid.perPage();
        // The page is clamped before slicing; for example, with 12 per page and 25 entries,
        // maxPage is 2 and the last page shows entry 24 only.
        int maxPage = Math.max(0, (droppedTextures.size() - 1) / perPage);
        if (droppedPage > maxPage) droppedPage = maxPage;

        int startIndex = droppedPage * perPage;
        int endIndex = Math.min(startIndex + perPage, droppedTextures.size());
        if (startIndex >= droppedTextures.size()) {
            updateTexturePageControls();
            return;
        }

        for (int i = startIndex; i < endIndex; i++) {
            int localIndex = i - startIndex;
            int column = localIndex % grid.columns;
            int row = localIndex / grid.columns;
            int xPos = grid.startX + column * (grid.cellSize + TEXTURE_GRID_SPACING);
            int yPos = grid.startY + row * (grid.cellSize + TEXTURE_GRID_SPACING);
            DroppedTextureEntry entry = droppedTextures.get(i);
            var button = (TextureSelectionButton) addClickableWidget(AbstractWidgetWrapper.of(new TextureSelectionButton(xPos, yPos, grid.cellSize, grid.cellSize, new TextWrapper().addComponent("Drag File"), entry.texture, texture -> {
            }))).getWidget();
            droppedTextureButtons.add(button);
            // Dropped cells carry the raw file bytes and do not force reformat.
            addTextureDragCell(TextureDragSource.DROPPED, xPos, yPos, grid.cellSize, grid.cellSize, button, entry.data, false);
        }
        updateTexturePageControls();
    }

    public int getTextureButtonsPerPageCount(int areaWidth, int areaHeight) {
        // The grid is measured at the origin since only the count matters; invalid geometry falls
        // back to one per page.
        TextureGridMetrics grid = getTextureGridMetrics(0, 0, areaWidth, areaHeight);
        return grid.valid() ? grid.perPage() : 1;
    }

    private TextureGridMetrics getTextureGridMetrics(int areaX, int areaY, int areaWidth, int areaHeight) {
        // Example: a 200 by 100 area leaves 184 by 84 after padding and 80 for the two rows, so
        // cells are 40. Columns are (184 + 4) / 44 = 4, giving 8 per page, and the grid is offset
        // (184 - 172) / 2 = 6 pixels to centre it.
        int availableWidth = areaWidth - TEXTURE_AREA_PADDING * 2;
        int availableHeight = areaHeight - TEXTURE_AREA_PADDING * 2;
        if (availableWidth <= 0 || availableHeight <= 0) return TextureGridMetrics.invalid();

        int heightForCells = availableHeight - TEXTURE_GRID_SPACING;
        if (heightForCells <= 0) return TextureGridMetrics.invalid();
        int cellSize = heightForCells / TEXTURE_GRID_ROWS;
        cellSize = Math.max(TEXTURE_GRID_MIN_CELL_SIZE, Math.min(TEXTURE_GRID_MAX_CELL_SIZE, cellSize));

        int columns = (availableWidth + TEXTURE_GRID_SPACING) / (cellSize + TEXTURE_GRID_SPACING);
        // The shrink loop runs only when not even one column fits, and stops at the minimum size.
        // Math.max then forces one column even if it overflows the area.
        while (columns <= 0 && cellSize > TEXTURE_GRID_MIN_CELL_SIZE) {
            cellSize--;
            columns = (availableWidth + TEXTURE_GRID_SPACING) / (cellSize + TEXTURE_GRID_SPACING);
        }
        columns = Math.max(1, columns);

        int usedWidth = columns * cellSize + (columns - 1) * TEXTURE_GRID_SPACING;
        int usedHeight = TEXTURE_GRID_ROWS * cellSize + TEXTURE_GRID_SPACING;
        int startX = areaX + TEXTURE_AREA_PADDING + Math.max(0, (availableWidth - usedWidth) / 2);
        int startY = areaY + TEXTURE_AREA_PADDING + Math.max(0, (availableHeight - usedHeight) / 2);
        return new TextureGridMetrics(startX, startY, columns, TEXTURE_GRID_ROWS, cellSize);
    }

    private int getBottomTextureAreaY() {
        return height - getBottomTextureAreaHeight();
    }

    private int getBottomTextureAreaHeight() {
        // At least one pixel high, so the grid math never gets a zero height.
        return Math.max(1, (int) (height * BOTTOM_TEXTURE_AREA_HEIGHT_RATIO));
    }

    private int getDropAreaX() {
        return 0;
    }

    private int getDropAreaWidth() {
        // Without the GIF selector the drop area spans the full width, and the GIF area starts at
        // the right edge with zero width.
        if (!showGifSelector) return Math.max(1, width);
        return Math.max(1, (int) (width * GIF_AREA_WIDTH_RATIO));
    }

    private int getGifAreaX() {
        if (!showGifSelector) return width;
        // One pixel right of the drop area, leaving room for the divider line drawn at
        // getGifAreaX() - 1.
        return getDropAreaX() + getDropAreaWidth() + 1;
    }

    private int getGifAreaWidth() {
        if (!showGifSelector) return 0;
        return Math.max(1, width - getGifAreaX());
    }

    public void onFilesDrop(List<Path> paths) {
        try {
            if (paths.isEmpty()) return;

            for (var path : paths) {
                File file = path.toFile();

                // The first missing path, non-file or read error stops handling of the remaining
                // paths and shows the message in a toast.
                if (!file.exists()) {
                    throw new FileNotFoundException("File does not exist!");
                }
                if (!file.isFile()) {
                    throw new IOException("Not a file!");
                }

                byte[] data = Files.readAllBytes(file.toPath());
                // When the texture calls back with a cosmetic, the reformat checkbox is clicked if
                // reformat is on, and the cosmetic is then set as current.
                UnprocessedTexture unprocessedTexture = new UnprocessedTexture(file.toPath(), cosmeticType, cosmetic -> {
                    if (reformat) reformatButton.clickIfCheckbox();
                    setCurrentCosmetic(cosmetic);
                });
                droppedTextures.add(new DroppedTextureEntry(file.toPath(), unprocessedTexture, data));
            }

            int maxPage = getDroppedMaxPage();
            // Keeps the current page within range before rebuilding its buttons and cells.
            droppedPage = Math.min(droppedPage, maxPage);
            removeDroppedTextureButtons();
            layoutDroppedTextures();
            updateTexturePageControls();
        } catch (IOException e) {
            BetterCapes.showInfoToast("Failed to read image file! " + e.getMessage(), null);
        }
    }

    private void loadTextureToCosmetic(byte[] data, int frameCount, boolean forceReformat, CosmeticDisplayPlayerRenderer.HighlightPart part) {
        if (data == null || data.length == 0 || !isDroppablePart(part)) return;

        // A GIF dropped in manual mode turns reformat on: the flag is set and the checkbox is
        // clicked, so the widget and its callback follow.
        if (forceReformat && !reformat) {
            reformat = true;
            clickCheckbox();
        }
        // The bytes are copied and the frame count raised to at least 1. Any texture already on
        // this part is replaced, and the part set is marked dirty for the next render.
        selectedTextures.put(part, new SelectedTexture(Arrays.copyOf(data, data.length), Math.max(1, frameCount)));
        creationState.autoReformatDirty = true;
        renderCosmetic();
    }

    private void setCurrentCosmetic(Cosmetic cosmetic) {
        // Stores the cosmetic under the current mode, so switching modes later can restore it.
        currentCosmetic = cosmetic;
        creationState.setCosmetic(reformat, cosmetic);
        addCosmeticButtonActive = cosmetic != null;
        if (addCosmeticButton != null) addCosmeticButton.setActive(addCosmeticButtonActive);
    }

    /**
     * Presses the reformat checkbox through Checkbox.onPress with a zeroed mouse event;
     * reformatButton must wrap a Checkbox or the cast fails.
     */
    public void clickCheckbox() {
        ((Checkbox) this.reformatButton.getWidget()).onPress(new MouseButtonEvent(0, 0, new MouseButtonInfo(0, 0)));
    }

    private static boolean anySelectedTextureHasMultipleFrames(Map<CosmeticDisplayPlayerRenderer.HighlightPart, SelectedTexture> textures) {
        // Any part with more than one frame raises the render size limit in renderCosmetic.
        return textures.values().stream().anyMatch(SelectedTexture::hasMultipleFrames);
    }

    private record SelectedTexture(byte[] data, int frameCount) {
        private boolean hasMultipleFrames() {
            return frameCount > 1;
        }
    }

    private record DraggedTexture(UnprocessedTexture texture, byte[] data, boolean forceReformat) {
    }

    private enum TextureDragSource {
        GIF,
        DROPPED
    }

    /**
     * A hit region tied to one grid button; data is null for GIF cells, and forceReformat marks
     * GIF sources.
     */
    private record TextureDragCell(TextureDragSource source,
                                   int x,
                                   int y,
                                   int width,
                                   int height,
                                   TextureSelectionButton button,
                                   byte[] data,
                                   boolean forceReformat) {
        private boolean contains(double mouseX, double mouseY) {
            // Edges are inclusive, so a cell at x 10 with width 40 accepts mouse x from 10 to 50.
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }

    private record TextureGridMetrics(int startX, int startY, int columns, int rows, int cellSize) {
        /**
         * All zeros, which valid() rejects, so callers skip layout.
         */
        private static TextureGridMetrics invalid() {
            return new TextureGridMetrics(0, 0, 0, 0, 0);
        }

        private boolean valid() {
            return columns > 0 && rows > 0 && cellSize > 0;
        }

        private int perPage() {
            // Never below one, so page arithmetic never divides by zero.
            return Math.max(1, columns * rows);
        }
    }

    private record DroppedTextureEntry(Path path, UnprocessedTexture texture, byte[] data) {
    }

    /**
     * Keeps the last result for each mode separately. renderGeneration numbers renders, so only
     * the newest one applies, and autoReformatDirty is set when part textures change and cleared
     * after a reformat render or an empty selection.
     */
    private static final class CreationState {
        private Cosmetic autoReformatCosmetic;
        private Cosmetic manualCosmetic;
        private int renderGeneration;
        private boolean autoReformatDirty = false;

        private void setCosmetic(boolean reformat, Cosmetic cosmetic) {
            if (reformat) {
                autoReformatCosmetic = cosmetic;
            } else {
                manualCosmetic = cosmetic;
            }
        }

        private Cosmetic getCosmetic(boolean reformat) {
            return reformat ? autoReformatCosmetic : manualCosmetic;
        }
    }

    /**
     * Runs the action once input has paused for delayMs, checked on each tick, and skips text
     * equal to the last executed text. Typing "ca" then "cat" within 300 ms fires only "cat", 300
     * ms after the last key.
     */
    public static class SearchDebouncer {
        private final long delayMs;
        private final Consumer<String> action;

        private String pendingText = "";
        private String lastExecutedText = null;
        private long lastInputTime = 0;
        private boolean dirty = false;

        public SearchDebouncer(long delayMs, Consumer<String> action) {
            this.delayMs = delayMs;
            this.action = action;
        }

        public void onInput(String text) {
            this.pendingText = text;
            this.lastInputTime = System.currentTimeMillis();
            this.dirty = true;
        }

        public void tick() {
            if (!dirty) return;

            long now = System.currentTimeMillis();
            if (now - lastInputTime >= delayMs) {
                dirty = false;

                // Retyping back to the text that was already searched does not fire again;
                // lastExecutedText starts null, so the first input always fires.
                if (!pendingText.equals(lastExecutedText)) {
                    lastExecutedText = pendingText;
                    action.accept(pendingText);
                }
            }
        }
    }

    private void setShowHighlight(boolean showHighlight) {
        setShowHighlight(currentCapePreviewWidget, showHighlight);
        setShowHighlight(currentElytraPreviewWidget, showHighlight);
        setShowHighlight(currentEarsPreviewWidget, showHighlight);
    }

    private void setShowHighlight(CosmeticDisplayPlayerWidget widget, boolean showHighlight) {
        if (widget != null) widget.setHighlightHovered(showHighlight);
    }

    /**
     * Only in reformat mode: a cape with just the elytra set reports CAPE missing, and ears with
     * exactly one side set report the other side; every other case is NONE.
     */
    private CosmeticDisplayPlayerRenderer.HighlightPart getSingleMissingPart() {
        if (!reformat) return CosmeticDisplayPlayerRenderer.HighlightPart.NONE;

        if (cosmeticType == Cosmetic.CosmeticType.CAPE) {
            boolean hasCape = selectedTextures.containsKey(CosmeticDisplayPlayerRenderer.HighlightPart.CAPE);
            boolean hasElytra = selectedTextures.containsKey(CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA);
            if (!hasCape && hasElytra) return CosmeticDisplayPlayerRenderer.HighlightPart.CAPE;
            return CosmeticDisplayPlayerRenderer.HighlightPart.NONE;
        }

        if (cosmeticType == Cosmetic.CosmeticType.EARS) {
            boolean hasLeftEar = selectedTextures.containsKey(CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR);
            boolean hasRightEar = selectedTextures.containsKey(CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR);
            if (hasLeftEar == hasRightEar) return CosmeticDisplayPlayerRenderer.HighlightPart.NONE;
            return hasLeftEar ? CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR : CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR;
        }

        return CosmeticDisplayPlayerRenderer.HighlightPart.NONE;
    }
}
