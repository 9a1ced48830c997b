/*
 * Shows the player's custom cosmetics of one type in pages of four slots, where slot 0 of page 0
 * is a "create new" tile, so slot i of page p holds cosmetic index p * 4 + i - 1. The paged base
 * screen drives it through overridden hooks. syncContentWidgets and syncPreviewWidgets place the
 * Select/Edit buttons and the player previews for a page. beforeRenderPage and afterRenderPages
 * use two per-frame flags to let buttons follow a sliding page and then snap back. The cached
 * cosmetics array is shared by the click handlers and the render code, and it is reloaded from
 * ConfigHandler when the type changes.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerWidget;
import com.jallenex.bettercapes.wrapper.AbstractWidgetWrapper;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.ScreenWrapper;
import com.jallenex.bettercapes.wrapper.TextWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.util.List;

public class CustomCosmeticSelectScreen extends AbstractCosmeticPagedSelectScreen {
    /**
     * One Select and one Edit button per visible slot, indexed by slot 0..3.
     */
    private AbstractWidgetWrapper[] selectButtons;
    private AbstractWidgetWrapper[] editButtons;
    private AbstractWidgetWrapper buttonOpenCreateCustomCosmeticScreen;
    /**
     * Rest position of the create button before any vertical page offset is added.
     */
    private int createButtonBaseX;
    private int createButtonBaseY;
    /**
     * Per-slot rest positions; the updateXxxPosition methods add yOffset to the Y values.
     */
    private int[] selectButtonBaseX;
    private int[] selectButtonBaseY;
    private int[] editButtonBaseX;
    private int[] editButtonBaseY;
    /**
     * Set in beforeRenderPage when the matching page was drawn this frame, and cleared in
     * afterRenderPages.
     */
    private boolean createButtonRenderedThisFrame;
    private boolean contentButtonsRenderedThisFrame;
    /**
     * Indexed [layer][slot], with the layer index coming from getLayerIndex; each widget reads its
     * cosmetic and elytra flag lazily from the parallel arrays below.
     */
    private CosmeticDisplayPlayerWidget[][] previewWidgets;
    private Cosmetic[][] previewCosmetics;
    private boolean[][] previewElytra;
    private final IdentifierWrapper.PathIdentifier buttonIdentifier = new IdentifierWrapper.PathIdentifier("bettercapes", "textures/gui/add_button_background.png");
    private final IdentifierWrapper.PathIdentifier buttonIdentifierHovered = new IdentifierWrapper.PathIdentifier("bettercapes", "textures/gui/add_button_background_hovered.png");
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_EDIT = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_edit");
    /**
     * Custom cosmetics of the current type, in config order; slot indices map into it with an
     * offset of one because of the create tile.
     */
    private Cosmetic[] cosmetics;

    public CustomCosmeticSelectScreen(Object parent, Cosmetic[] cosmetics, Cosmetic.CosmeticType cosmeticType) {
        this(parent, 0, cosmetics, cosmeticType);
    }

    public CustomCosmeticSelectScreen(Object parent, int page, Cosmetic[] cosmetics, Cosmetic.CosmeticType cosmeticType) {
        // The page limit is computed from the type the base class settles on, so it matches the
        // list loaded on the next line.
        super(parent, cosmeticType, page, calculateCustomMaxPages(getInitialCosmeticType(cosmeticType)));
        this.cosmetics = ConfigHandler.getInstance().getCustomCosmetics(super.cosmeticType);
    }

    private static int calculateCustomMaxPages(Cosmetic.CosmeticType type) {
        int count = ConfigHandler.getInstance().getCustomCosmetics(type).length;
        // Returns the last page index, counting the extra create tile: 3 cosmetics gives ceil(4/4)
        // - 1 = 0, 4 gives ceil(5/4) - 1 = 1, and 0 gives 0.
        return (int) (Math.ceil((count + 1) / 4f) - 1);
    }

    private int getLayerIndex(PreviewWidgetLayer layer) {
        // OUTGOING maps to row 0 and any other layer to row 1.
        return layer == PreviewWidgetLayer.OUTGOING ? 0 : 1;
    }
    
    public void reloadAndSetScreen() {
        // Runs on the client thread and builds a fresh screen from current config data, keeping
        // the same page and parent.
        BetterCapes.getClient().execute(() -> BetterCapes.setScreen(new CustomCosmeticSelectScreen(parent, page, ConfigHandler.getInstance().getCustomCosmetics(cosmeticType), cosmeticType)));
    }

    @Override
    protected void onCosmeticTypeChanged(Cosmetic.CosmeticType oldType, Cosmetic.CosmeticType newType) {
        cosmetics = ConfigHandler.getInstance().getCustomCosmetics(newType);
    }

    @Override
    protected int getSlotCount(Cosmetic.CosmeticType type) {
        Cosmetic[] typeCosmetics = getCosmeticsForRenderType(type);
        // Adds one for the create tile.
        return typeCosmetics.length + 1;
    }

    @Override
    protected void initCosmeticPagedScreen() {
        // Captured so the anonymous widget below can pass the screen as parent; inside it, this
        // refers to the widget.
        ScreenWrapper screen = this;
        //create new cosmetic + text
        createButtonBaseX = (int) (width / 2f - 1.5 * widthPerPlayer) - 35;
        createButtonBaseY = height - 185 + offset;
        int buttonWidth = 70;
        int buttonHeight = 150;
        buttonOpenCreateCustomCosmeticScreen = addClickableWidget(AbstractWidgetWrapper.of(new UIWrapper.CustomRendererClickableWidget(createButtonBaseX, createButtonBaseY, buttonWidth, buttonHeight, new TextWrapper().addComponent("Open Custom " + cosmeticType.toDisplayString() + " Screen")) {
            @Override
            public void onRender(Object context, int mouseX, int mouseY) {
                // Swaps textures on hover and stretches them to the button's bounds.
                UIWrapper.drawTexture(context, isHovered ? buttonIdentifierHovered : buttonIdentifier, getX(), getY(), width, height);
            }

            @Override
            public void onClick() {
                BetterCapes.setScreen(new CreateCustomCosmeticScreen(screen, cosmeticType));
            }
        }));

        //select button
        selectButtons = new AbstractWidgetWrapper[4];
        editButtons = new AbstractWidgetWrapper[4];
        selectButtonBaseX = new int[4];
        selectButtonBaseY = new int[4];
        editButtonBaseX = new int[4];
        editButtonBaseY = new int[4];
        for (int i = 0; i < 4; i++) {
            int slotIndex = i;
            // The Select button (49 wide) starts 35 left of the slot centre, and the Edit button
            // starts 15 right of it. For slot 2 with width 400 and widthPerPlayer 100, the centre
            // is 250, so Select is at 215 and Edit at 265.
            selectButtonBaseX[i] = (int) (width / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer) - 35;
            selectButtonBaseY[i] = height - 30 + offset;
            editButtonBaseX[i] = (int) (width / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer) + 15;
            editButtonBaseY[i] = height - 30 + offset;
            selectButtons[i] = addClickableWidget(UIWrapper.createSelectCustomCapeButton(selectButtonBaseX[i], selectButtonBaseY[i], 49, 20, button -> {
                // The page is read at click time: on page 0, slot 0 gives -1 (the create tile) and
                // is ignored; on page 1, slot 0 gives index 3.
                int cosmeticIndex = slotIndex - 1 + page * 4;
                if (cosmeticIndex < 0 || cosmeticIndex >= cosmetics.length)
                    return;
                Cosmetic selectedCosmetic = cosmetics[cosmeticIndex];
                Cosmetic equipped = ConfigHandler.getInstance().getEquipped(cosmeticType);
                // Clicking the cosmetic that is already equipped does nothing.
                if (equipped != null && equipped.cosmeticUUID.equals(selectedCosmetic.cosmeticUUID))
                    return;
                // Premium cosmetics open PremiumScreen instead of equipping when the player lacks
                // premium.
                if (selectedCosmetic.isPremium() && !BetterCapes.isPremium()) {
                    BetterCapes.setScreen(new PremiumScreen(this, selectedCosmetic));
                    return;
                }
                ConfigHandler.getInstance().setEquipped(cosmeticType, selectedCosmetic, true);
                // Also reorders the stored list so the chosen cosmetic comes first.
                ConfigHandler.getInstance().moveCustomCosmeticToFront(cosmeticType, selectedCosmetic.cosmeticUUID);
            }));
            editButtons[i] = addClickableWidget(UIWrapper.createTexturedButton("Edit " + cosmeticType.toDisplayString(), editButtonBaseX[i], editButtonBaseY[i], BUTTON_EDIT, button -> {
                // Uses the same slot-to-index mapping as the Select handler.
                int cosmeticIndex = slotIndex - 1 + page * 4;
                if (cosmeticIndex < 0 || cosmeticIndex >= cosmetics.length)
                    return;
                Cosmetic selectedCosmetic = cosmetics[cosmeticIndex];
                BetterCapes.setScreen(new EditCustomCosmeticScreen(this, selectedCosmetic));
            }));
        }
        // Previews are added after the buttons, and labels are set once every content widget
        // exists.
        initPreviewWidgets();
        updateContentWidgetTexts();
    }

    private void initPreviewWidgets() {
        previewWidgets = new CosmeticDisplayPlayerWidget[2][4];
        previewCosmetics = new Cosmetic[2][4];
        previewElytra = new boolean[2][4];
        for (int layerIndex = 0; layerIndex < 2; layerIndex++) {
            for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
                // Per-iteration copies, so each lambda reads its own cell of the preview arrays.
                int capturedLayerIndex = layerIndex;
                int capturedSlotIndex = slotIndex;
                // The suppliers are evaluated when the widget draws, so rewriting previewCosmetics
                // or previewElytra changes the preview without rebuilding the widget.
                CosmeticDisplayPlayerWidget widget = new CosmeticDisplayPlayerWidget(
                        getPreviewCenterX(capturedSlotIndex, 0),
                        getPreviewY(0),
                        PLAYER_PREVIEW_SIZE,
                        () -> SkinApi.getPlayerSkin().texture(),
                        () -> SkinApi.getPlayerSkin().slim(),
                        () -> previewElytra[capturedLayerIndex][capturedSlotIndex],
                        () -> previewCosmetics[capturedLayerIndex][capturedSlotIndex] == null ?
                                List.of() : List.of(previewCosmetics[capturedLayerIndex][capturedSlotIndex])
                );
                // Registered through the wrapper, then unwrapped to keep a typed reference for
                // later repositioning.
                previewWidgets[layerIndex][slotIndex] = (CosmeticDisplayPlayerWidget) addClickableWidget(AbstractWidgetWrapper.of(widget)).getWidget();
                // Hidden and inert until syncPreviewWidgets fills the slot.
                previewWidgets[layerIndex][slotIndex].visible = false;
                previewWidgets[layerIndex][slotIndex].active = false;
            }
        }
    }

    @Override
    protected void syncContentWidgets(int page) {
        // This can run before initCosmeticPagedScreen has built the buttons.
        if (!areContentWidgetsInitialized())
            return;
        for (int i = 0; i < 4; i++) {
            // Page 0 slot 0 yields -1, so only the create tile is shown there.
            int cosmeticIndex = page * 4 + i - 1;
            boolean hasCosmetic = cosmeticIndex >= 0 && cosmeticIndex < cosmetics.length;
            selectButtons[i].setVisible(hasCosmetic);
            editButtons[i].setVisible(hasCosmetic);
        }
        buttonOpenCreateCustomCosmeticScreen.setVisible(page == 0);
        // Puts the buttons back at rest with no offset.
        updateCreateButtonPosition(0);
        updateContentButtonPositions(0);
    }

    @Override
    protected void syncPreviewWidgets(PreviewWidgetLayer layer, Cosmetic.CosmeticType typeToRender, int pageToRender, float xOffset, float yOffset, boolean interactive) {
        if (previewWidgets == null || previewCosmetics == null || previewElytra == null)
            return;
        int layerIndex = getLayerIndex(layer);
        // The rendered type can differ from the current one, for example while switching types;
        // only the current type uses the cached array.
        Cosmetic[] typeCosmetics = getCosmeticsForRenderType(typeToRender);
        for (int i = 0; i < 4; i++) {
            int cosmeticIndex = pageToRender * 4 + i - 1;
            boolean visible = cosmeticIndex >= 0 && cosmeticIndex < typeCosmetics.length;
            previewCosmetics[layerIndex][i] = visible ? typeCosmetics[cosmeticIndex] : null;
            // The elytra flag is only set for slots that hold a cosmetic.
            previewElytra[layerIndex][i] = visible && shouldRenderElytra(typeToRender);
            previewWidgets[layerIndex][i].setPreviewPosition(getPreviewCenterX(i, xOffset), getPreviewY(yOffset));
            previewWidgets[layerIndex][i].setPreviewSize(PLAYER_PREVIEW_SIZE);
            previewWidgets[layerIndex][i].visible = visible;
            // A preview can be visible but not clickable when the caller passes interactive as
            // false.
            previewWidgets[layerIndex][i].active = visible && interactive;
        }
    }

    @Override
    protected void hidePreviewWidgets(PreviewWidgetLayer layer) {
        if (previewWidgets == null)
            return;
        int layerIndex = getLayerIndex(layer);
        for (int i = 0; i < 4; i++) {
            CosmeticDisplayPlayerWidget widget = previewWidgets[layerIndex][i];
            if (widget != null) {
                widget.visible = false;
                widget.active = false;
            }
            // Clears the backing data too, so the hidden widget keeps no stale cosmetic.
            if (previewCosmetics != null)
                previewCosmetics[layerIndex][i] = null;
            if (previewElytra != null)
                previewElytra[layerIndex][i] = false;
        }
    }

    @Override
    protected void updateContentWidgetTexts() {
        if (!areContentWidgetsInitialized())
            return;
        // The labels are rebuilt so they follow the current type's display name after a type
        // switch.
        buttonOpenCreateCustomCosmeticScreen.setText(new TextWrapper().addComponent("Open Custom " + cosmeticType.toDisplayString() + " Screen"));
        for (AbstractWidgetWrapper selectButton : selectButtons)
            selectButton.setText(new TextWrapper().addComponent("Select"));
        for (AbstractWidgetWrapper editButton : editButtons)
            editButton.setText(new TextWrapper().addComponent("Edit " + cosmeticType.toDisplayString()));
    }

    @Override
    protected boolean areContentWidgetsInitialized() {
        return buttonOpenCreateCustomCosmeticScreen != null && selectButtons != null && editButtons != null
                && selectButtonBaseX != null && selectButtonBaseY != null
                && editButtonBaseX != null && editButtonBaseY != null;
    }

    @Override
    protected void beforeRenderPage(Cosmetic.CosmeticType typeToRender, int pageToRender, float xOffset, float yOffset) {
        if (!areContentWidgetsInitialized())
            return;
        // Buttons slide with the current page while it is drawn at an offset.
        if (typeToRender == cosmeticType && pageToRender == page) {
            contentButtonsRenderedThisFrame = true;
            updateContentButtonPositions(yOffset);
        }
        // The create button is shown only while page 0 of the current type is drawn.
        if (typeToRender == cosmeticType && pageToRender == 0) {
            createButtonRenderedThisFrame = true;
            buttonOpenCreateCustomCosmeticScreen.setVisible(true);
            updateCreateButtonPosition(yOffset);
        }
    }

    @Override
    protected void afterRenderPages() {
        // The flags are cleared even when uninitialized, so no stale true value carries into the
        // next frame.
        if (!areContentWidgetsInitialized()) {
            createButtonRenderedThisFrame = false;
            contentButtonsRenderedThisFrame = false;
            return;
        }
        // If the current page was not drawn this frame, its buttons return to rest instead of
        // keeping the last offset.
        if (!contentButtonsRenderedThisFrame)
            updateContentButtonPositions(0);
        if (!createButtonRenderedThisFrame) {
            buttonOpenCreateCustomCosmeticScreen.setVisible(false);
            updateCreateButtonPosition(0);
        }
        // Reset for the next frame.
        createButtonRenderedThisFrame = false;
        contentButtonsRenderedThisFrame = false;
    }

    private void updateCreateButtonPosition(float yOffset) {
        buttonOpenCreateCustomCosmeticScreen.setX(createButtonBaseX);
        // The int cast truncates fractional offsets, for example 12.7 becomes 12.
        buttonOpenCreateCustomCosmeticScreen.setY((int) (createButtonBaseY + yOffset));
    }

    private void updateContentButtonPositions(float yOffset) {
        for (int i = 0; i < 4; i++) {
            selectButtons[i].setX(selectButtonBaseX[i]);
            selectButtons[i].setY((int) (selectButtonBaseY[i] + yOffset));
            editButtons[i].setX(editButtonBaseX[i]);
            editButtons[i].setY((int) (editButtonBaseY[i] + yOffset));
        }
    }

    @Override
    protected void renderSlot(Object context, Cosmetic.CosmeticType typeToRender, int pageToRender, int slotIndex, int slotContentIndex, int centerX, float yOffset, int mouseX, int mouseY) {
        // A negative content index marks the create tile.
        if (slotContentIndex >= 0) {
            renderCustomCosmeticSlot(context, typeToRender, centerX, yOffset, slotContentIndex);
        } else {
            renderCreateNewSlot(context, typeToRender, centerX, yOffset);
        }
    }

    private void renderCreateNewSlot(Object context, Cosmetic.CosmeticType typeToRender, int centerX, float yOffset) {
        // Drawn in the same row as the cosmetic names, shifted by the page's offset.
        drawCenteredText(context, "New " + typeToRender.toDisplayString(), centerX, (int) (height - 210 + offset + yOffset), -1);
    }

    private void renderCustomCosmeticSlot(Object context, Cosmetic.CosmeticType typeToRender, int centerX, float yOffset, int cosmeticIndex) {
        Cosmetic[] typeCosmetics = getCosmeticsForRenderType(typeToRender);
        if (cosmeticIndex < 0 || cosmeticIndex >= typeCosmetics.length)
            return;
        Cosmetic cosmetic = typeCosmetics[cosmeticIndex];
        // Wraps the name to the slot width minus 10 pixels.
        List<TextWrapper> list = new TextWrapper().addComponent(cosmetic.name).wrapLinesNoFont(widthPerPlayer - 10);
        for (int t = 0; t < list.size(); t++) {
            TextWrapper text = list.get(t);
            // The premium icon is appended only to the last wrapped line.
            if (t == list.size() - 1 && cosmetic.isPremium())
                text = new TextWrapper().addAll(text).addComponent("#", -1, new IdentifierWrapper.PathIdentifier("bettercapes", "better_capes_icon"));
            // Each wrapped line sits 10 pixels below the previous one.
            drawCenteredText(context, text, centerX, (int) (height - 210 + 10 * t + offset + yOffset), -1);
        }
    }

    private Cosmetic[] getCosmeticsForRenderType(Cosmetic.CosmeticType type) {
        if (type == cosmeticType)
            return cosmetics != null ? cosmetics : new Cosmetic[0];
        return ConfigHandler.getInstance().getCustomCosmetics(type);
    }
}
