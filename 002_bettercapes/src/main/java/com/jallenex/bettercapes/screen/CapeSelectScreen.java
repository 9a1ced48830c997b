/*
 * Shows built-in capes four at a time as CapePlayer previews, each with a select button, under a
 * top row of page, toggle and utility buttons. Slot i on page p maps to capes[p*4 + i - 1], so
 * page 0 slot 0 is reserved for the player's custom cape. That slot is served by the custom-cape
 * and upload buttons instead of a select button. Choosing a cape writes a PlayerData into
 * ConfigHandler. method_25426 builds every widget and ends with setPage, which fills or hides
 * slots; the render pass then draws a name above each slot and the page counter.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.screen.widget.capeplayer.CapePlayer;
import com.jallenex.bettercapes.utils.ButtonCreator;
import com.jallenex.bettercapes.websocket.request.setcape.RequestSetCape;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

public class CapeSelectScreen extends class_437 {

    /**
     * Zero-based; the second constructor presets it so reload reopens the same page.
     */
    private int page;
    private int maxPages;
    private int widthPerPlayer;
    private int offset = 0;
    private CapePlayer[] capePlayers;
    private class_4185[] selectButtons;
    private class_4185 buttonSelectCustomCape;
    private class_4185 buttonUpload;

    private final class_437 parent;
    private final BuiltinCapesHandler.CapeData[] capes;
    private boolean showElytra;

    public CapeSelectScreen(class_437 parent) {
        super(class_2561.method_30163("Select Cape"));
        this.parent = parent;
        this.capes = BuiltinCapesHandler.getInstance().getLoadedCapes();
    }

    public CapeSelectScreen(class_437 parent, int page) {
        super(class_2561.method_30163("Select Cape"));
        this.parent = parent;
        this.capes = BuiltinCapesHandler.getInstance().getLoadedCapes();
        this.page = page;
    }

    @Override
    protected void method_25426() {
        // One extra entry counts the custom slot: 10 capes give ceil(11/4)-1 = 2, so pages 0..2;
        // no capes give 0.
        maxPages = (int)(Math.ceil((capes.length + 1) / 4f) - 1);
        // Four equal columns after a 20-pixel margin; width 420 gives 100.
        this.widthPerPlayer = (this.field_22789 - 20) / 4;
        // Vertical shift added to every row below: height 300 gives (300-240)/-2 = -30, moving
        // rows up, while heights under 240 give a positive shift.
        this.offset = (this.field_22790 - 30 - 210) / -2;

        this.method_37063(ButtonCreator.createBackButton(10, 8, parent));
        this.method_37063(ButtonCreator.createPreviousPageButton(this.field_22789 / 2 - 60, 8, button -> setPage(Math.max(0, page - 1))));
        // Page changes are clamped to 0..maxPages.
        this.method_37063(ButtonCreator.createNextPageButton(this.field_22789 / 2 + 40, 8, button -> setPage(Math.min(maxPages, page + 1))));
        this.method_37063(ButtonCreator.createRemoveCapeButton(this.field_22789 - 94, 8));
        this.method_37063(ButtonCreator.createToggleElytraButton(this.field_22789 - 71, 8, button -> {
            showElytra = !showElytra;
            setShowElytra(showElytra);
        }));
        this.method_37063(ButtonCreator.createFeedbackButton(this.field_22789 - 48, 8, this));
        this.method_37063(ButtonCreator.createSettingsButton(this.field_22789 - 25, 8, this));
        // Sits left of slot 0's center: with width 420, (int)(210-150)=60, and 60-34.25 truncates
        // to 25, so the 49-wide button spans 25..73, beside the upload button at 75.
        buttonSelectCustomCape = this.method_37063(ButtonCreator.createSelectCustomCapeButton((int)((int)(this.field_22789 / 2f - widthPerPlayer * 1.5) - 2.25f - 32f), this.field_22790 - 30 + offset, 49, 20, button -> {
            class_2960 customCape = ConfigHandler.getInstance().getCustomCape();
            // A custom cape still on the question-mark path means none was uploaded, so the drop
            // screen opens instead of selecting.
            if (customCape.method_12832().equals("textures/capes/question_cape.png")) {
                class_310.method_1551().method_1507(new CustomCapeScreen(this));
                return;
            }
            if (ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.CAPE_TYPE, RequestSetCape.CapeType.class) == RequestSetCape.CapeType.TYPE_CUSTOM)
                return;

            ConfigHandler.getInstance().setPlayerData(new PlayerData(RequestSetCape.CapeType.TYPE_CUSTOM, customCape), false);
        }));
        this.buttonUpload = this.method_37063(ButtonCreator.createUploadCapeButton((int)(this.field_22789 / 2f - widthPerPlayer * 1.5 + 40 - 25), this.field_22790 - 30 + offset, this));

        capePlayers = new CapePlayer[4];
        selectButtons = new class_4185[4];
        for (int i = 0; i < 4; i++) {
            this.capePlayers[i] = this.method_37060(new CapePlayer((int)(this.field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer), this.field_22790 - 40 + offset, 75));
            // Slot i selects capes[page*4 + i - 1], and page is read at click time, so the mapping
            // follows later setPage calls; on page 0, setPage sets slot 0's button field_22764 to
            // false.
            final int id = i - 1;
            this.selectButtons[i] = this.method_37063(ButtonCreator.createSelectCapeButton((int)(this.field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer) - 35, this.field_22790 - 30 + offset, 70, 20, button -> {
                // Clicking the built-in cape already stored in config does nothing.
                if (ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.CAPE_TYPE, RequestSetCape.CapeType.class) == RequestSetCape.CapeType.TYPE_BUILTIN && ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.CAPE_ID, Integer.class) == capes[id + (page * 4)].capeId)
                    return;

                ConfigHandler.getInstance().setPlayerData(new PlayerData(RequestSetCape.CapeType.TYPE_BUILTIN, capes[id + (page * 4)].capeTexture, capes[id + (page * 4)].capeId), false);
            }));
        }

        // Must run after the arrays and both custom-cape buttons exist, since setPage touches all
        // of them.
        setPage(this.page);
    }

    public void reload() {
        // Opens a fresh screen on the same page through method_20493 instead of re-running setup
        // on this instance.
        class_310.method_1551().method_20493(() -> class_310.method_1551().method_1507(new CapeSelectScreen(parent, page)));
    }

    public void setShowElytra(boolean elytra) {
        for (int i = 0; i < 4; i++) {
            this.capePlayers[i].setShowElytra(elytra);
        }
    }

    @Override
    public void method_25410(class_310 client, int width, int height) {
        // The page is saved before method_25423 and re-applied after it, together with the elytra
        // flag, so both survive the size change.
        int currentPage = this.page;
        this.method_25423(client, width, height);
        setPage(currentPage);
        setShowElytra(showElytra);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    public void setPage(int p) {
        page = p;
        for (int i = 0; i < 4; i++) {
            // Slots whose index p*4+i-1 passes the array end are disabled: with 10 capes on page
            // 2, slots 0..2 (indices 7..9) stay enabled and slot 3 (index 10) is disabled.
            if (p * 4 + i - 1 >= capes.length) {
                this.capePlayers[i].setEnabled(false);
                this.selectButtons[i].field_22764 = false;
            }
            else {
                this.capePlayers[i].setEnabled(true);
                this.selectButtons[i].field_22764 = true;
                // Only page 0 slot 0 reaches index 0 here, and it shows the configured custom cape
                // instead of a built-in one.
                if (p * 4 + i != 0)
                    this.capePlayers[i].setCapeTexture(capes[p * 4 + i - 1].capeTexture);
                else
                    this.capePlayers[i].setCapeTexture(ConfigHandler.getInstance().getCustomCape());
            }
        }

        // These run after the loop so they override it; on page 0, slot 0's select button is
        // switched back off after the loop turned it on.
        this.buttonUpload.field_22764 = p == 0;
        this.buttonSelectCustomCape.field_22764 = p == 0;
        this.selectButtons[0].field_22764 = p != 0;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);

        for (int i = 0; i < 4; i++) {
            // Same index mapping: indices past the end draw nothing, index -1 labels the custom
            // slot, and the others wrap the cape name to the column width minus 10, one 10-pixel
            // line per row.
            if (page * 4 + i - 1 < capes.length) {
                if (page * 4 + i - 1 >= 0) {
                    List<class_5481> list = this.field_22793.method_1728(class_5348.method_29430(capes[page * 4 + i - 1].capeName), widthPerPlayer - 10);

                    int t = 0;
                    for (class_5481 text : list) {
                        context.method_35719(field_22793, text, (int)(this.field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer), this.field_22790 - 210 + (10 * t) + offset, 0xFFFFFF);
                        t++;
                    }
                }
                else {
                    context.method_25300(field_22793, "Custom Cape", (int)(this.field_22789 / 2f - widthPerPlayer * 1.5 + i * widthPerPlayer), this.field_22790 - 210 + offset, 0xFFFFFF);
                }
            }
        }

        // Shown one-based, so page 0 with maxPages 2 reads "page: 1/3".
        context.method_25300(field_22793, "page: " + (page + 1) + "/" + (maxPages + 1), this.field_22789 / 2, 15, 0xFFFFFF);
    }
}
