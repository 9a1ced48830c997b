/*
 * Shows builtin capes four per page as player previews, each with a select button. Slot 0 of page
 * 0 is taken by the custom cape, with its own select and upload buttons. Every slot maps to menu
 * position page * 4 + i - 1, so builtin positions start at slot 1 of page 0, and
 * setPagePagedScreen and renderPagedScreen both rely on that mapping. Selection writes to
 * ConfigHandler. A premium cape opens PremiumScreen when BetterCapes.isPremium() is false, and
 * re-selecting the current cape does nothing.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.data.cape.Cape;
import com.jallenex.bettercapes.data.cape.CapeBuiltin;
import com.jallenex.bettercapes.data.cape.CapeCustom;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.PlaceholderTextureProvider;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerRenderer;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.PreviewRenderState;
import com.jallenex.bettercapes.utils.UIWrapper;
import com.jallenex.bettercapes.websocket.packet.s2c.BuiltinCapesS2CPacket;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.util.List;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

public class BuiltinCapeSelectScreen extends PagedScreen {
    private int widthPerPlayer;
    private int offset = 0;
    private class_4185[] selectButtons;
    private class_4185 buttonSelectCustomCape;
    private class_4185 buttonOpenCustomCapeScreenUpload;
    private boolean showElytra;
    private final BuiltinCapesHandler builtinCapesHandler;
    /**
     * Decides whether premium capes are counted and listed; it feeds capeCount and
     * getCapeByMenuPosition, so changing it must go through setShowPremiumCapes to keep maxPages
     * consistent.
     */
    private boolean showPremiumCapes = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.SHOW_PREMIUM_CAPES_IN_MENU, Boolean.class);

    public BuiltinCapeSelectScreen(class_437 parent, BuiltinCapesHandler builtinCapesHandler) {
        // Page count reserves one extra slot for the custom cape: with 7 capes, ceil(8 / 4) - 1 =
        // 1, giving pages 0 and 1; with 8 capes, ceil(9 / 4) - 1 = 2.
        super((int)(Math.ceil((builtinCapesHandler.capeCount(ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.SHOW_PREMIUM_CAPES_IN_MENU, Boolean.class)) + 1) / 4f) - 1), parent);
        this.builtinCapesHandler = BuiltinCapesHandler.getInstance();
    }

    public void setShowPremiumCapes(boolean showPremiumCapes) {
        this.showPremiumCapes = showPremiumCapes;

        resetPageCount();
    }

    public void resetPageCount() {
        maxPages = (int) (Math.ceil((builtinCapesHandler.capeCount(showPremiumCapes) + 1) / 4f) - 1);

        // Clamps the current page when the cape count shrinks, for example after premium capes are
        // hidden, and reapplies button visibility for that page.
        setPagePagedScreen(Math.min(page, maxPages));
    }

    @Override
    protected void initPagedScreen() {
        // Splits field_22789 less a 20-unit margin into four equal columns; every x position below
        // is centred on these columns, starting at field_22789 / 2 - 1.5 columns.
        widthPerPlayer = (field_22789 - 20) / 4;
        // Vertical shift for buttons, previews and labels: with field_22790 = 300, (270 - 210) /
        // -2 = -30.
        offset = ((field_22790 - 30) - 210) / -2;

        method_37063(UIWrapper.createRemoveCapeButton(field_22789 - 98 + 4, 8));
        method_37063(UIWrapper.createToggleElytraButton(field_22789 - 71, 8, b -> {
            showElytra = !showElytra;
        }));
        method_37063(UIWrapper.createOpenPremiumPageButton(field_22789 - 48, 8, this));
        method_37063(UIWrapper.createSettingsButton(field_22789 - 25, 8, this));

        buttonSelectCustomCape = method_37063(UIWrapper.createSelectCustomCapeButton((int) ((int) (field_22789 / 2f - widthPerPlayer * 1.5) - 2.25f - 32), field_22790 - 30 + offset, 49, 20, b -> {
            // A placeholder custom cape means none has been created yet, so the button opens the
            // creation screen instead of selecting.
            if (ConfigHandler.getInstance().getCustomCape().type.equals(Cape.CapeType.PLACEHOLDER)) {
                class_310.method_1551().method_1507(new CreateCustomCapeScreen(this));
                return;
            }

            Cape playerCape = ConfigHandler.getInstance().getPlayerCape();
            if (playerCape instanceof CapeCustom currentCapeCustom) {
                Cape customCape = ConfigHandler.getInstance().getCustomCape();

                if (customCape instanceof CapeCustom selectedCapeCustom) {
                    // The custom cape is already equipped when both are CapeCustom with equal
                    // capeUUID, so nothing is written.
                    if (currentCapeCustom.capeUUID.equals(selectedCapeCustom.capeUUID)) {
                        return;
                    }
                }
            }

            if (ConfigHandler.getInstance().getCustomCape().isPremium() && !BetterCapes.isPremium()) {
                class_310.method_1551().method_1507(new PremiumScreen(this, new Cosmetic(Cosmetic.CosmeticType.CAPE, new PlaceholderTextureProvider(IdentifierWrapper.fromIdentifier(ConfigHandler.getInstance().getCustomCape().getCapeTexture())))));
                return;
            }

            // The premium check comes before this write, so a non-premium user never equips a
            // premium custom cape through this button.
            ConfigHandler.getInstance().setPlayerCape(ConfigHandler.getInstance().getCustomCape(), true);
        }));
        buttonOpenCustomCapeScreenUpload = method_37063(UIWrapper.createOpenCustomCapeScreenButton((int) (field_22789 / 2f - widthPerPlayer * 1.5 + 40 - 25), field_22790 - 30 + offset, this));

        selectButtons = new class_4185[4];
        for (int i = 0; i < 4; i++) {
            // slot 0 on the first page holds the custom cape, so builtin capes are shifted by one
            int id = i - 1;

            selectButtons[i] = method_37063(UIWrapper.createSelectCapeButton((int) (field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer) - 35, field_22790 - 30 + offset, 70, 20, b -> {
                int selectedCapeId = builtinCapesHandler.getCapeByMenuPosition(id + page * 4, showPremiumCapes).capeId();
                if (new CapeBuiltin(selectedCapeId).isPremium() && !BetterCapes.isPremium()) {
                    class_310.method_1551().method_1507(new PremiumScreen(this, new Cosmetic(Cosmetic.CosmeticType.CAPE, new PlaceholderTextureProvider(IdentifierWrapper.fromIdentifier(new CapeBuiltin(selectedCapeId).getCapeTexture())))));
                    return;
                }

                Cape playerCape = ConfigHandler.getInstance().getPlayerCape();
                // Builtin capes are compared by capeId; choosing the equipped one returns without
                // rewriting the config.
                if (playerCape instanceof CapeBuiltin capeBuiltin && capeBuiltin.capeId == selectedCapeId) {
                    return;
                }

                ConfigHandler.getInstance().setPlayerCape(new CapeBuiltin(selectedCapeId), true);
            }));
        }
    }

    @Override
    protected void setPagePagedScreen(int page) {
        for (int i = 0; i < 4; i++) {
            // A slot is shown only if its menu position is below capeCount; on the last page,
            // trailing slots past the final cape are hidden.
            selectButtons[i].field_22764 = page * 4 + i - 1 < builtinCapesHandler.capeCount(showPremiumCapes);
        }
        buttonOpenCustomCapeScreenUpload.field_22764 = page == 0;
        buttonSelectCustomCape.field_22764 = page == 0;
        // Slot 0 on page 0 (position -1) is always hidden here, overriding the line above, because
        // the custom cape buttons occupy that column.
        selectButtons[0].field_22764 = page != 0;
    }

    @Override
    protected void renderPagedScreen(Object graphics, int mouseX, int mouseY, float delta) {
        class_332 context = (class_332) graphics;
        for(int i = 0; i < 4; i++) {
            // The same position formula as the buttons; positions at or beyond capeCount draw
            // nothing.
            if (page * 4 + i - 1 < builtinCapesHandler.capeCount(showPremiumCapes)) {
                if (page * 4 + i - 1 >= 0) {
                    BuiltinCapesS2CPacket.BuiltinCape builtinCape = builtinCapesHandler.getCapeByMenuPosition(page * 4 + i - 1, showPremiumCapes);
                    if (builtinCape != null) {
                        // The display name is split by method_1728 with a limit of widthPerPlayer
                        // - 10, and each returned line is drawn 10 units lower than the one
                        // before.
                        List<class_5481> list = field_22793.method_1728(class_5348.method_29430(builtinCape.displayName()), widthPerPlayer - 10);
                        for (int t = 0; t < list.size(); t++) {
                            class_5481 text = list.get(t);

                            // Only the final line gets the "#" glyph styled with the
                            // better_capes_icon font, and only when the cape texture has more than
                            // one frame.
                            if (t == list.size() - 1) {
                                if (builtinCape.capeTexture().frames.size() > 1) {
                                    text = class_5481.method_30742(text, class_5481.method_34910("#", class_2583.field_24360.method_27704(new class_11719.class_11721(class_2960.method_60655("bettercapes", "better_capes_icon"))).method_36139(0xFFFFFFFF)));
                                }
                            }

                            context.method_35719(field_22793, text, (int) (field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer), field_22790 - 210 + 10 * t + offset, 0xFFFFFFFF);
                        }

                        CosmeticDisplayPlayerRenderer.drawPreview(context, new PreviewRenderState((int) (field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer), field_22790 - 40 + offset, 75, mouseX, mouseY, SkinApi.getPlayerSkin().texture(), SkinApi.getPlayerSkin().slim(), showElytra, false, List.of(new Cosmetic(Cosmetic.CosmeticType.CAPE, new PlaceholderTextureProvider(IdentifierWrapper.fromIdentifier(builtinCape.capeTexture().getCapeTexture())))), 0, false));
                    }
                } else {
                    // Position -1, reachable only at slot 0 of page 0, previews the configured
                    // custom cape rather than a builtin one.
                    CosmeticDisplayPlayerRenderer.drawPreview(context, new PreviewRenderState((int) (field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer), field_22790 - 40 + offset, 75, mouseX, mouseY, SkinApi.getPlayerSkin().texture(), SkinApi.getPlayerSkin().slim(), showElytra, false, List.of(new Cosmetic(Cosmetic.CosmeticType.CAPE, new PlaceholderTextureProvider(IdentifierWrapper.fromIdentifier(ConfigHandler.getInstance().getCustomCape().getCapeTexture())))), 0, false));

                    // A premium custom cape gets the same icon glyph appended to its label, while
                    // a plain one is drawn with method_25300 as a simple string.
                    if (ConfigHandler.getInstance().getCustomCape().isPremium()) {
                        context.method_35719(field_22793, class_5481.method_30742(class_2561.method_30163("Custom Cape Slot").method_30937(), class_5481.method_34910("#", class_2583.field_24360.method_27704(new class_11719.class_11721(class_2960.method_60655("bettercapes", "better_capes_icon"))).method_36139(0xFFFFFFFF))), (int) (field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer), field_22790 - 210 + offset, 0xFFFFFFFF);
                    } else {
                        context.method_25300(field_22793, "Custom Cape Slot", (int) (field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer), field_22790 - 210 + offset, 0xFFFFFFFF);
                    }
                }
            }
        }
    }
}
