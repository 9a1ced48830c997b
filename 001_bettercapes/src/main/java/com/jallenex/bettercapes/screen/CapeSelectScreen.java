/*
 * Shows builtin capes four at a time on pages, with a custom cape slot first on page 0, and saves
 * the player's pick through ConfigHandler. init builds the widgets for the current size and ends
 * with setPage, which points the same four CapePlayer previews and select buttons at the current
 * page. render then draws the cape names above them. Global slot page*4+i maps to
 * capes[page*4+i-1], so slot 0 is the custom cape.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.screen.widget.capeplayer.CapePlayer;
import com.jallenex.bettercapes.utils.ButtonCreator;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class CapeSelectScreen extends Screen {
    private int page;
    private int maxPages;
    private int widthPerPlayer;
    private int offset = 0;
    private CapePlayer[] capePlayers;
    private Button[] selectButtons;
    private Button buttonSelectCustomCape;
    private Button buttonOpenCustomCapeScreenUpload;

    private final Screen parent;

    private final BuiltinCapesHandler.CapeData[] capes;

    private boolean showElytra;

    public CapeSelectScreen(Screen parent) {
        super(Component.nullToEmpty("Select Cape"));
        this.parent = parent;
        capes = BuiltinCapesHandler.getInstance().getLoadedCapes();
    }

    public CapeSelectScreen(Screen parent, int page) {
        super(Component.nullToEmpty("Select Cape"));
        this.parent = parent;
        capes = BuiltinCapesHandler.getInstance().getLoadedCapes();
        this.page = page;
    }

    @Override
    protected void init() {
        // Counts zero-based pages over capes.length+1 slots, including the custom slot: with 6
        // capes, ceil(7/4)-1 = 1, so there are pages 0 and 1.
        maxPages = (int) (Math.ceil((capes.length + 1) / 4.0f) - 1);
        // Four columns share the width minus 20 px, with centres at width/2 - 1.5*widthPerPlayer +
        // i*widthPerPlayer, symmetric about the middle.
        widthPerPlayer = (this.width - 20) / 4;
        // Minus half the height beyond 240 px, which shifts the block up: a height of 480 gives
        // -120, putting names at y 150 and buttons at y 330.
        offset = ((this.height - 30 - 210) / -2);

        this.addRenderableWidget(ButtonCreator.createBackButton(10, 8, parent));

        // Clamping here keeps the page within 0..maxPages, because setPage does not check bounds.
        this.addRenderableWidget(ButtonCreator.createPreviousPageButton(this.width / 2 - 60, 8, (button) -> setPage(Math.max(0, page - 1))));

        this.addRenderableWidget(ButtonCreator.createNextPageButton(this.width / 2 + 40, 8, (button) -> setPage(Math.min(maxPages, page + 1))));

        this.addRenderableWidget(ButtonCreator.createRemoveCapeButton(width - 94, 8));
        this.addRenderableWidget(ButtonCreator.createToggleElytraButton(width - 71, 8, button -> {
            // The flag lives in a field so resize can apply it again to rebuilt previews.
            showElytra = !showElytra;
            setShowElytra(showElytra);
        }));
        this.addRenderableWidget(ButtonCreator.createFeedbackButton(width - 48, 8, this));
        this.addRenderableWidget(ButtonCreator.createSettingsButton(width - 25, 8, this));

        buttonSelectCustomCape = this.addRenderableWidget(ButtonCreator.createSelectCustomCapeButton((int) ((int) ((this.width / 2.0f) - widthPerPlayer * 1.5) - 2.25f - 32), this.height - 30 + offset, 49, 20, (button) -> {
            ResourceLocation customCapeTexture = ConfigHandler.getInstance().getCustomCape().getCapeTexture();
            // This placeholder texture means no custom cape has been set up yet, so the click
            // opens the upload screen instead of selecting a cape.
            if (customCapeTexture.getPath().equals("textures/capes/question_cape.png")) {
                Minecraft.getInstance().setScreen(new CustomCapeScreen(this));
                return;
            }
            // Nothing is sent when custom is already the active cape type.
            if (ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.CAPE_TYPE, SetCapeC2SPacket.CapeType.class) == SetCapeC2SPacket.CapeType.TYPE_CUSTOM)
                return;
            ConfigHandler.getInstance().setPlayerData(new PlayerData(SetCapeC2SPacket.CapeType.TYPE_CUSTOM, customCapeTexture), false);
        }));
        buttonOpenCustomCapeScreenUpload = this.addRenderableWidget(ButtonCreator.createOpenCustomCapeScreenButton((int) (((this.width / 2.0f) - widthPerPlayer * 1.5) + 40.0 - 25.0), this.height - 30 + offset, this));

        capePlayers = new CapePlayer[4];
        selectButtons = new Button[4];

        for (int i = 0; i < 4; i++) {
            capePlayers[i] = this.addRenderableOnly(new CapePlayer((int) ((this.width / 2.0f) - widthPerPlayer * 1.5 + (i * widthPerPlayer)), this.height - 40 + offset, 75));

            // Captured once per slot; the cape index is worked out at click time from the current
            // page, so the same four buttons serve every page.
            int id = i - 1;
            selectButtons[i] = this.addRenderableWidget(ButtonCreator.createSelectCapeButton((int) ((this.width / 2.0f) - widthPerPlayer * 1.5 + i * widthPerPlayer) - 35, this.height - 30 + offset, 70, 20, (button) -> {
                // Ignores a click on the builtin cape that is already selected.
                if (ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.CAPE_TYPE, SetCapeC2SPacket.CapeType.class) == SetCapeC2SPacket.CapeType.TYPE_BUILTIN && ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.CAPE_ID, Integer.class) == capes[id + page * 4].capeId)
                    return;
                ConfigHandler.getInstance().setPlayerData(new PlayerData(SetCapeC2SPacket.CapeType.TYPE_BUILTIN, capes[id + page * 4].capeTexture, capes[id + page * 4].capeId), false);
            }));
        }

        // Must run last, because setPage writes to the previews and buttons created above.
        setPage(page);
    }

    public void reload() {
        // Rebuilds the screen on the client thread, keeping parent and page; showElytra starts
        // fresh in the new instance.
        Minecraft.getInstance().submit(() -> Minecraft.getInstance().setScreen(new CapeSelectScreen(parent, page)));
    }

    public void setShowElytra(boolean showElytra) {
        for (int i = 0; i < 4; i++) {
            capePlayers[i].setShowElytra(showElytra);
        }
    }

    @Override
    public void resize(Minecraft client, int width, int height) {
        // init rebuilds every widget, so the page and elytra state kept in fields are pushed onto
        // the new ones.
        int page = this.page;
        this.init(client, width, height);
        setPage(page);
        // set state of showElytra
        setShowElytra(showElytra);
    }


    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }

    public void setPage(int page) {
        this.page = page;

        for (int i = 0; i < 4; i++) {
            // Slots past the last cape are hidden, e.g. slot 3 on page 1 with 6 capes gives 4+3-1
            // = 6, which is not below 6.
            if ((page * 4) + i - 1 >= capes.length) {
                this.capePlayers[i].setEnabled(false);
                selectButtons[i].visible = false;
            } else {
                this.capePlayers[i].setEnabled(true);
                selectButtons[i].visible = true;

                // Global slot 0 previews the configured custom cape instead of a builtin one.
                if ((page * 4) + i != 0) {
                    this.capePlayers[i].setCapeTexture(capes[(page * 4) + i - 1].capeTexture);
                } else {
                    this.capePlayers[i].setCapeTexture(ConfigHandler.getInstance().getCustomCape().getCapeTexture());
                }
            }
        }


        buttonOpenCustomCapeScreenUpload.visible = page == 0;
        buttonSelectCustomCape.visible = page == 0;
        // On page 0, slot 0's builtin select button gives way to the two custom cape buttons over
        // the first column.
        selectButtons[0].visible = page != 0;
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);

        for (int i = 0; i < 4; i++) {
            if (((page * 4) + i) - 1 >= capes.length) continue;

            if ((page * 4) + i - 1 >= 0) {
                // Names wrap to the column width minus 10 px, and each line is drawn 10 px below
                // the one before.
                List<FormattedCharSequence> list = font.split(FormattedText.of(capes[(page * 4) + i - 1].capeName), widthPerPlayer - 10);
                // draw text
                for (int t = 0; t < list.size(); t++) {
                    context.drawCenteredString(this.font, list.get(t), (int) ((this.width / 2.0f) - widthPerPlayer * 1.5 + i * widthPerPlayer), this.height - 210 + 10 * t + offset, 16777215);
                }
            } else {
                context.drawCenteredString(this.font, "Custom Cape", (int) ((this.width / 2.0f) - widthPerPlayer * 1.5 + i * widthPerPlayer), this.height - 210 + offset, 16777215);
            }
        }

        // Page numbers are shown starting from 1.
        context.drawCenteredString(this.font, "page: " + (page + 1) + "/" + (maxPages + 1), this.width / 2, 15, 16777215);
    }
}
