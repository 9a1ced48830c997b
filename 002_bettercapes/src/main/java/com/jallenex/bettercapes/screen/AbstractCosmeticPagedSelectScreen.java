/*
 * Lays out cosmetic previews four per page, with side buttons that switch between cosmetic types
 * and animate the switch. Page changes slide the previews horizontally and type changes slide them
 * vertically, both timed by the wall clock. Subclasses supply the slot count, slot drawing and
 * widget syncing, while this class decides each frame which type and page to draw at which offset.
 * The slide state fields use a start time of -1 to mean idle, and a finished slide is settled
 * inside renderPagedScreen on the first frame whose progress reaches 1.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.NoneTextureProvider;
import com.jallenex.bettercapes.wrapper.AbstractWidgetWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

public abstract class AbstractCosmeticPagedSelectScreen extends PagedScreen {

    /**
     * Progress is elapsed time divided by this value, so 130 ms gives 0.5, which easeOutCubic
     * turns into 0.875.
     */
    protected static final long PAGE_SLIDE_ANIMATION_DURATION_MS = 260L;
    protected static final long COSMETIC_TYPE_SLIDE_ANIMATION_DURATION_MS = 260L;
    /**
     * Reserved on the right for the type page buttons; with width 434 each of the four columns
     * gets (434 - 20 - 34) / 4 = 95 pixels.
     */
    protected static final int RIGHT_SIDE_BUTTON_PADDING = 34;
    protected static final int PLAYER_PREVIEW_SIZE = 54;

    // Screen variables
    protected int widthPerPlayer;
    /**
     * Vertical shift set in initPagedScreen as (height - 240) / -2, so a height of 300 gives -30;
     * getPreviewY adds it.
     */
    protected int offset = 0;

    // Buttons
    private AbstractWidgetWrapper buttonCosmeticTypePageUp;
    private AbstractWidgetWrapper buttonCosmeticTypePageDown;
    private AbstractWidgetWrapper buttonToggleElytra;

    // Other variables for the screen
    protected boolean showElytra;
    protected boolean showPremiumCapes;
    protected Cosmetic.CosmeticType cosmeticType;
    /**
     * Gates both the page slide and the cosmetic type slide; when false every change snaps
     * straight to its end state.
     */
    private boolean pageSlideAnimationEnabled;
    /**
     * Page currently drawn at rest, which can lag behind page while a slide runs;
     * finishSlideAnimation moves it to slideToPage.
     */
    private int renderedPage = 0;
    private int slideFromPage = 0;
    private int slideToPage = 0;
    /**
     * Sign of the horizontal slide: +1 when moving to a higher page, -1 to a lower one, 0 when
     * idle.
     */
    private int slideDirection = 0;
    /**
     * Clock time when the page slide started, or -1 when no page slide is running.
     */
    private long slideAnimationStartMs = -1L;
    private Cosmetic.CosmeticType slideFromCosmeticType;
    private Cosmetic.CosmeticType slideToCosmeticType;
    private int cosmeticTypeSlideDirection = 0;
    /**
     * Same -1-means-idle rule as slideAnimationStartMs, for the vertical type slide.
     */
    private long cosmeticTypeSlideAnimationStartMs = -1L;

    /**
     * Two preview widget sets exist so that the leaving and arriving content can both be shown
     * during a slide; OUTGOING is hidden whenever nothing moves.
     */
    protected enum PreviewWidgetLayer {
        OUTGOING,
        INCOMING
    }

    protected AbstractCosmeticPagedSelectScreen(
            Object parent,
            Cosmetic.CosmeticType fallbackCosmeticType,
            int initialPage,
            int initialMaxPages
    ) {
        super(initialPage, initialMaxPages, parent);
        this.cosmeticType = getInitialCosmeticType(fallbackCosmeticType);
        this.showPremiumCapes = ConfigHandler.getInstance().get(ConfigKeys.SHOW_PREMIUM_CAPES_IN_MENU);
        this.pageSlideAnimationEnabled = ConfigHandler.getInstance().get(ConfigKeys.GUI_ANIMATIONS);
        // Only the upper bound is clamped; maxPages is the highest zero-based page index rather
        // than a count.
        this.page = Math.min(this.page, this.maxPages);
        // All slide state starts idle on the current page and type.
        this.renderedPage = this.page;
        this.slideFromPage = this.page;
        this.slideToPage = this.page;
        this.slideFromCosmeticType = this.cosmeticType;
        this.slideToCosmeticType = this.cosmeticType;
    }

    /**
     * A type remembered in the config wins; the fallback is used only when nothing is stored.
     */
    protected static Cosmetic.CosmeticType getInitialCosmeticType(Cosmetic.CosmeticType fallback) {
        Cosmetic.CosmeticType configured = ConfigHandler.getInstance().get(ConfigKeys.COSMETIC_TYPE_IN_MENU);
        return configured != null ? configured : fallback;
    }

    @Override
    protected final void initPagedScreen() {
        this.widthPerPlayer = (this.width - 20 - RIGHT_SIDE_BUTTON_PADDING) / 4;
        this.offset = (this.height - 30 - 210) / -2;

        // Up and down step through CosmeticType in declaration order via its index;
        // setCosmeticTypePage clamps the result so the ends do not wrap.
        this.buttonCosmeticTypePageUp = this.addClickableWidget(UIWrapper.createPageUpButton(this.width - 25, this.height / 2 - 22, button -> setCosmeticTypePage(getCosmeticTypePage(this.cosmeticType) - 1)));
        this.buttonCosmeticTypePageDown = this.addClickableWidget(UIWrapper.createPageDownButton(this.width - 25, this.height / 2 + 2, button -> setCosmeticTypePage(getCosmeticTypePage(this.cosmeticType) + 1)));
        this.buttonToggleElytra = this.addClickableWidget(UIWrapper.createToggleElytraButton(this.width - 94, 8, button -> {
            this.showElytra = !this.showElytra;
            onShowElytraChanged(this.showElytra);
        }));

        // Removing equips a cosmetic with a NoneTextureProvider; if that is already equipped the
        // click does nothing, so neither the config write nor the callback runs.
        this.addClickableWidget(UIWrapper.createRemoveCosmeticButton(this.width - 71, 8, () -> {
            Cosmetic currentCosmetic = ConfigHandler.getInstance().getEquipped(this.cosmeticType);
            if (currentCosmetic != null && currentCosmetic.getTextureProvider() instanceof NoneTextureProvider) {
                return;
            }

            ConfigHandler.getInstance().setEquipped(this.cosmeticType, new Cosmetic(this.cosmeticType, new NoneTextureProvider(this.cosmeticType)), true);
            onEquippedCosmeticChanged(this.cosmeticType);
        }));

        this.addClickableWidget(UIWrapper.createOpenPremiumPageButton(this.width - 48, 8, this));
        this.addClickableWidget(UIWrapper.createSettingsButton(this.width - 25, 8, this));

        // The subclass hook runs after the common buttons exist and before the syncs below, so the
        // content widgets it creates are the ones synced here.
        initCosmeticPagedScreen();

        // Any slide in progress is dropped so the rebuilt widgets start at rest on the current
        // page and type.
        this.renderedPage = this.page;
        this.slideFromPage = this.page;
        this.slideToPage = this.page;
        this.slideDirection = 0;
        this.slideAnimationStartMs = -1L;
        this.slideFromCosmeticType = this.cosmeticType;
        this.slideToCosmeticType = this.cosmeticType;
        this.cosmeticTypeSlideDirection = 0;
        this.cosmeticTypeSlideAnimationStartMs = -1L;

        syncCommonWidgets();
        syncContentWidgets(this.page);
        hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
        syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, this.page, 0.0F, 0.0F, true);
    }

    protected abstract void initCosmeticPagedScreen();

    /**
     * The count includes the entry shown at content index -1 on page 0, which renderPage and
     * calculateMaxPagesForType both rely on.
     */
    protected abstract int getSlotCount(Cosmetic.CosmeticType cosmeticType);

    /**
     * slotIndex is the column 0 to 3, slotContentIndex is page * 4 + slotIndex - 1, and centerX
     * already includes any horizontal slide offset.
     */
    protected abstract void renderSlot(
            Object context,
            Cosmetic.CosmeticType typeToRender,
            int pageToRender,
            int slotIndex,
            int slotContentIndex,
            int centerX,
            float yOffset,
            int mouseX,
            int mouseY
    );

    protected abstract void syncContentWidgets(int pageToSync);
    protected abstract void updateContentWidgetTexts();
    protected abstract boolean areContentWidgetsInitialized();

    /**
     * Default does nothing; overrides place one layer's widgets for the given type and page at the
     * offsets, and interactive is false while a slide moves them.
     */
    protected void syncPreviewWidgets(
            PreviewWidgetLayer layer,
            Cosmetic.CosmeticType typeToRender,
            int pageToRender,
            float xOffset,
            float yOffset,
            boolean interactive
    ) {
    }

    protected void hidePreviewWidgets(PreviewWidgetLayer layer) {
    }

    protected void onCosmeticTypeChanged(Cosmetic.CosmeticType oldCosmeticType, Cosmetic.CosmeticType newCosmeticType) {
    }

    protected void onShowElytraChanged(boolean showElytra) {
    }

    protected void onEquippedCosmeticChanged(Cosmetic.CosmeticType cosmeticType) {
    }

    protected boolean shouldRenderElytra(Cosmetic.CosmeticType typeToRender) {
        return typeToRender.equals(Cosmetic.CosmeticType.CAPE) && this.showElytra;
    }

    /**
     * Finds the position of the type in CosmeticType.values(); a type that is not found, such as
     * null, gives 0.
     */
    protected int getCosmeticTypePage(Cosmetic.CosmeticType type) {
        Cosmetic.CosmeticType[] values = Cosmetic.CosmeticType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == type) {
                return i;
            }
        }

        return 0;
    }

    private void setCosmeticTypePage(int cosmeticTypePage) {
        Cosmetic.CosmeticType[] values = Cosmetic.CosmeticType.values();
        // With three types a request for -1 becomes 0 and a request for 3 becomes 2, and reaching
        // the current index is a no-op.
        int clampedCosmeticTypePage = Math.max(0, Math.min(values.length - 1, cosmeticTypePage));
        if (clampedCosmeticTypePage == getCosmeticTypePage(this.cosmeticType)) {
            return;
        }

        setCosmeticType(values[clampedCosmeticTypePage]);
    }

    /**
     * Ignored while a type slide runs so repeated clicks are dropped rather than queued. The new
     * type is stored and persisted before the callback, and the page count is recomputed before
     * any widget sync reads it.
     */
    protected void setCosmeticType(Cosmetic.CosmeticType newCosmeticType) {
        if (newCosmeticType == null || newCosmeticType == this.cosmeticType) {
            return;
        }
        if (isCosmeticTypeSlideAnimationRunning()) {
            return;
        }

        Cosmetic.CosmeticType oldCosmeticType = this.cosmeticType;
        this.cosmeticType = newCosmeticType;
        ConfigHandler.getInstance().set(ConfigKeys.COSMETIC_TYPE_IN_MENU, newCosmeticType);
        onCosmeticTypeChanged(oldCosmeticType, newCosmeticType);

        // Switching type always lands on page 0 and cancels any page slide, since the old page
        // index may not exist for the new type.
        this.maxPages = calculateMaxPagesForType(newCosmeticType);
        this.page = 0;
        this.renderedPage = this.page;
        this.slideFromPage = this.page;
        this.slideToPage = this.page;
        this.slideDirection = 0;
        this.slideAnimationStartMs = -1L;

        if (areContentWidgetsInitialized()) {
            updateContentWidgetTexts();
            syncCommonWidgets();
            syncContentWidgets(this.page);
        }

        // Without animations the incoming layer is shown immediately and the outgoing one is
        // hidden.
        if (!this.pageSlideAnimationEnabled) {
            this.slideFromCosmeticType = newCosmeticType;
            this.slideToCosmeticType = newCosmeticType;
            this.cosmeticTypeSlideDirection = 0;
            this.cosmeticTypeSlideAnimationStartMs = -1L;
            hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
            syncPreviewWidgets(PreviewWidgetLayer.INCOMING, newCosmeticType, this.page, 0.0F, 0.0F, true);
            return;
        }

        this.slideFromCosmeticType = oldCosmeticType;
        this.slideToCosmeticType = newCosmeticType;
        // Direction is +1 when the new type comes later in enum order, so the incoming page starts
        // a full screen height at positive y and the old one leaves toward negative y.
        this.cosmeticTypeSlideDirection = Integer.compare(
                getCosmeticTypePage(newCosmeticType),
                getCosmeticTypePage(oldCosmeticType)
        );
        this.cosmeticTypeSlideAnimationStartMs = System.currentTimeMillis();
    }

    /**
     * Recomputes the page count through getSlotCount after the flag changes, which also clamps the
     * current page.
     */
    public void setShowPremiumCapes(boolean showPremiumCapes) {
        this.showPremiumCapes = showPremiumCapes;
        resetPageCount();
    }

    /**
     * Changing the setting drops both kinds of slide and snaps the previews to the current type
     * and page, so no animation is left half-drawn under the new setting.
     */
    public void setSlideAnimationEnabled(boolean enabled) {
        if (this.pageSlideAnimationEnabled == enabled) {
            return;
        }

        this.pageSlideAnimationEnabled = enabled;
        this.renderedPage = this.page;
        this.slideFromPage = this.page;
        this.slideToPage = this.page;
        this.slideDirection = 0;
        this.slideAnimationStartMs = -1L;
        this.slideFromCosmeticType = this.cosmeticType;
        this.slideToCosmeticType = this.cosmeticType;
        this.cosmeticTypeSlideDirection = 0;
        this.cosmeticTypeSlideAnimationStartMs = -1L;

        if (areContentWidgetsInitialized()) {
            syncCommonWidgets();
            syncContentWidgets(this.page);
            updateContentWidgetTexts();
        }

        hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
        syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, this.page, 0.0F, 0.0F, true);
    }

    public boolean isSlideAnimationEnabled() {
        return this.pageSlideAnimationEnabled;
    }

    /**
     * Shrinking content clamps the page, for example from page 2 to 0 when the slot count falls
     * from 10 to 4; setPagePagedScreen may then start a slide from the previously rendered page.
     */
    public void resetPageCount() {
        this.maxPages = calculateMaxPagesForType(this.cosmeticType);
        this.page = Math.min(this.page, this.maxPages);
        setPagePagedScreen(this.page);

        if (areContentWidgetsInitialized()) {
            syncCommonWidgets();
            syncContentWidgets(this.page);
            updateContentWidgetTexts();
        }

        hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
        syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, this.page, 0.0F, 0.0F, true);
    }

    protected int calculateMaxPagesForType(Cosmetic.CosmeticType type) {
        // Nine slots give ceil(2.25) - 1 = 2, meaning pages 0 to 2; zero slots give -1.
        return (int) (Math.ceil(getSlotCount(type) / 4.0F) - 1);
    }

    @Override
    protected final void setPagePagedScreen(int page) {
        // Before the content widgets exist there is nothing to animate, so the page is set at
        // rest.
        if (!areContentWidgetsInitialized()) {
            this.renderedPage = page;
            this.slideFromPage = page;
            this.slideToPage = page;
            this.slideDirection = 0;
            this.slideAnimationStartMs = -1L;
            hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
            syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, page, 0.0F, 0.0F, true);
            return;
        }

        // A repeat request for the page already being slid to is ignored; any other target first
        // jumps the running slide to its end so the new slide starts from a settled page.
        if (isSlideAnimationRunning()) {
            if (page == this.slideToPage) {
                return;
            }

            finishSlideAnimation();
        }

        // Content widgets move to the target page at once, while only the previews slide.
        syncContentWidgets(page);

        // A page slide never starts during a type slide; that case falls through to the snap below
        // with the previews left non-interactive.
        if (pageSlideAnimationEnabled && !isCosmeticTypeSlideAnimationRunning()) {
            if (page != this.renderedPage) {
                this.slideFromPage = this.renderedPage;
                this.slideToPage = page;
                this.slideDirection = Integer.compare(page, this.renderedPage);
                this.slideAnimationStartMs = System.currentTimeMillis();
            } else {
                this.slideFromPage = page;
                this.slideToPage = page;
                this.slideDirection = 0;
                this.slideAnimationStartMs = -1L;
                hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
                syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, page, 0.0F, 0.0F, true);
            }

            return;
        }

        this.renderedPage = page;
        this.slideFromPage = page;
        this.slideToPage = page;
        this.slideDirection = 0;
        this.slideAnimationStartMs = -1L;
        hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
        syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, page, 0.0F, 0.0F, !isCosmeticTypeSlideAnimationRunning());
    }

    @Override
    protected final void renderPagedScreen(Object context, int mouseX, int mouseY, float delta) {
        // A type slide takes precedence over a page slide, and both layers use the current page.
        if (pageSlideAnimationEnabled && isCosmeticTypeSlideAnimationRunning()) {
            float progress = getCosmeticTypeSlideProgress();
            // On the frame the slide completes, the state is settled and the page is drawn once at
            // rest.
            if (progress >= 1.0F) {
                finishCosmeticTypeSlideAnimation();
                hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
                syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, this.page, 0.0F, 0.0F, true);
                beforeRenderPage(this.cosmeticType, this.page, 0.0F, 0.0F);
                renderPage(context, this.cosmeticType, this.page, mouseX, mouseY, 0.0F, 0.0F);
                afterRenderPages();
                return;
            }

            float easedProgress = easeOutCubic(progress);
            // With direction +1, height 300 and progress 0.5 (eased 0.875), the old page sits at
            // -262.5 and the new one at 37.5.
            float oldPageYOffset = -this.cosmeticTypeSlideDirection * (float) this.height * easedProgress;
            float newPageYOffset = this.cosmeticTypeSlideDirection * (float) this.height * (1.0F - easedProgress);

            syncPreviewWidgets(PreviewWidgetLayer.OUTGOING, this.slideFromCosmeticType, this.page, 0.0F, oldPageYOffset, false);
            syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.slideToCosmeticType, this.page, 0.0F, newPageYOffset, false);

            beforeRenderPage(this.slideFromCosmeticType, this.page, 0.0F, oldPageYOffset);
            renderPage(context, this.slideFromCosmeticType, this.page, mouseX, mouseY, 0.0F, oldPageYOffset);
            beforeRenderPage(this.slideToCosmeticType, this.page, 0.0F, newPageYOffset);
            renderPage(context, this.slideToCosmeticType, this.page, mouseX, mouseY, 0.0F, newPageYOffset);
            afterRenderPages();
            return;
        }

        if (pageSlideAnimationEnabled && isSlideAnimationRunning()) {
            float progress = getSlideProgress();
            if (progress >= 1.0F) {
                finishSlideAnimation();
                hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
                syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, this.page, 0.0F, 0.0F, true);
                beforeRenderPage(this.cosmeticType, this.page, 0.0F, 0.0F);
                renderPage(context, this.cosmeticType, this.page, mouseX, mouseY, 0.0F, 0.0F);
                afterRenderPages();
                return;
            }

            float easedProgress = easeOutCubic(progress);
            // Same split as the vertical slide but across the width, with the pages taken from
            // slideFromPage and slideToPage.
            float oldPageXOffset = -this.slideDirection * (float) this.width * easedProgress;
            float newPageXOffset = this.slideDirection * (float) this.width * (1.0F - easedProgress);

            syncPreviewWidgets(PreviewWidgetLayer.OUTGOING, this.cosmeticType, this.slideFromPage, oldPageXOffset, 0.0F, false);
            syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, this.slideToPage, newPageXOffset, 0.0F, false);

            beforeRenderPage(this.cosmeticType, this.slideFromPage, oldPageXOffset, 0.0F);
            renderPage(context, this.cosmeticType, this.slideFromPage, mouseX, mouseY, oldPageXOffset, 0.0F);
            beforeRenderPage(this.cosmeticType, this.slideToPage, newPageXOffset, 0.0F);
            renderPage(context, this.cosmeticType, this.slideToPage, mouseX, mouseY, newPageXOffset, 0.0F);
            afterRenderPages();
            return;
        }

        // At rest the outgoing layer is hidden and the incoming layer is re-synced on every frame.
        hidePreviewWidgets(PreviewWidgetLayer.OUTGOING);
        syncPreviewWidgets(PreviewWidgetLayer.INCOMING, this.cosmeticType, this.page, 0.0F, 0.0F, true);
        beforeRenderPage(this.cosmeticType, this.page, 0.0F, 0.0F);
        renderPage(context, this.cosmeticType, this.page, mouseX, mouseY, 0.0F, 0.0F);
        afterRenderPages();
    }

    private void renderPage(
            Object context,
            Cosmetic.CosmeticType typeToRender,
            int pageToRender,
            int mouseX,
            int mouseY,
            float xOffset,
            float yOffset
    ) {
        int slotCount = getSlotCount(typeToRender);

        for (int i = 0; i < 4; ++i) {
            // The first column of page 0 gets index -1. A slot is drawn only while its index is
            // below slotCount - 1, so with six slots page 1 draws indices 3 and 4 and leaves two
            // columns empty.
            int slotContentIndex = pageToRender * 4 + i - 1;
            if (slotContentIndex < slotCount - 1) {
                int centerX = getPreviewCenterX(i, xOffset);
                renderSlot(context, typeToRender, pageToRender, i, slotContentIndex, centerX, yOffset, mouseX, mouseY);
            }
        }
    }

    protected int getPreviewY(float yOffset) {
        // With height 300 and offset -30, previews sit at y 230 plus any vertical slide offset,
        // truncated toward zero.
        return (int) (this.height - 40 + this.offset + yOffset);
    }

    protected int getPreviewCenterX(int slotIndex, float xOffset) {
        // Columns are centred on the screen one widthPerPlayer apart. With width 434 and 95 per
        // column, slot 0 is at 217 - 142.5 = 74 and slot 3 at 359, before truncation and offset.
        return (int) (this.width / 2.0F - this.widthPerPlayer * 1.5 + slotIndex * this.widthPerPlayer + xOffset);
    }

    protected boolean arePreviewWidgetsInteractive() {
        return !isSlideAnimationRunning() && !isCosmeticTypeSlideAnimationRunning();
    }

    protected void beforeRenderPage(
            Cosmetic.CosmeticType typeToRender,
            int pageToRender,
            float xOffset,
            float yOffset
    ) {
    }

    protected void afterRenderPages() {
    }

    private void syncCommonWidgets() {
        // The buttons can still be null if this runs before initPagedScreen has created them.
        if (this.buttonCosmeticTypePageUp != null) {
            this.buttonCosmeticTypePageUp.setVisible(true);
        }
        if (this.buttonCosmeticTypePageDown != null) {
            this.buttonCosmeticTypePageDown.setVisible(true);
        }
        if (this.buttonToggleElytra != null) {
            // The elytra toggle is shown only while capes are the selected type, matching
            // shouldRenderElytra.
            this.buttonToggleElytra.setVisible(this.cosmeticType.equals(Cosmetic.CosmeticType.CAPE));
        }
    }

    private boolean isSlideAnimationRunning() {
        return this.slideAnimationStartMs >= 0L;
    }

    private boolean isCosmeticTypeSlideAnimationRunning() {
        return this.cosmeticTypeSlideAnimationStartMs >= 0L;
    }

    private float getSlideProgress() {
        long elapsedMs = System.currentTimeMillis() - this.slideAnimationStartMs;
        // Capped at 1 so a long frame gap cannot push the easing past the end position.
        return Math.min(1.0F, elapsedMs / (float) PAGE_SLIDE_ANIMATION_DURATION_MS);
    }

    private float getCosmeticTypeSlideProgress() {
        long elapsedMs = System.currentTimeMillis() - this.cosmeticTypeSlideAnimationStartMs;
        return Math.min(1.0F, elapsedMs / (float) COSMETIC_TYPE_SLIDE_ANIMATION_DURATION_MS);
    }

    /**
     * Starts fast and slows down: progress 0.5 maps to 1 - 0.5^3 = 0.875.
     */
    private float easeOutCubic(float progress) {
        float inverse = 1.0F - progress;
        return 1.0F - inverse * inverse * inverse;
    }

    /**
     * Marks the target page as rendered and idles the page slide; content widgets are re-synced to
     * the current page.
     */
    private void finishSlideAnimation() {
        this.renderedPage = this.slideToPage;
        this.slideAnimationStartMs = -1L;
        this.slideDirection = 0;

        if (areContentWidgetsInitialized()) {
            syncContentWidgets(this.page);
        }
    }

    /**
     * Clearing the start time ends the type slide, and both type fields collapse to the current
     * type so later frames draw only it.
     */
    private void finishCosmeticTypeSlideAnimation() {
        this.cosmeticTypeSlideAnimationStartMs = -1L;
        this.cosmeticTypeSlideDirection = 0;
        this.slideFromCosmeticType = this.cosmeticType;
        this.slideToCosmeticType = this.cosmeticType;

        if (areContentWidgetsInitialized()) {
            syncCommonWidgets();
            syncContentWidgets(this.page);
            updateContentWidgetTexts();
        }
    }
}
