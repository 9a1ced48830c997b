/*
 * Lets the player set a custom cape by dropping a PNG onto a screen that previews the current
 * custom cape on one CapePlayer. method_29638 checks that the first dropped path exists and ends
 * in .png, then hands it to TextureRegistry.registerTexture(Path). That call enforces the size
 * limit, parses the image and may add the elytra overlay. On success the preview switches to the
 * new texture and ConfigHandler receives a TYPE_CUSTOM PlayerData. method_25419 reopens the parent
 * screen.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.screen.widget.capeplayer.CapePlayer;
import com.jallenex.bettercapes.utils.ButtonCreator;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class CustomCapeScreen extends class_437 {
    private final class_437 parent;
    private final class_2561 text;
    /**
     * This field keeps its value across method_25426 re-runs, so the preview rebuilt there gets
     * the earlier toggle state.
     */
    private boolean showElytra;
    private CapePlayer capePlayer;

    public CustomCapeScreen(class_437 parent) {
        super(class_2561.method_30163("Drag and drop Cape Texture!"));
        this.parent = parent;
        this.text = class_2561.method_30163("Drag and drop Cape Texture!");
    }

    @Override
    public void method_25426() {
        this.method_37063(ButtonCreator.createBackButton(10, 8, parent));

        // Same offset and column formulas as CapeSelectScreen, so this preview sits where that
        // screen's first slot does.
        int offset = (this.field_22790 - 30 - 210) / -2;
        int widthPerPlayer = (this.field_22789 - 20) / 4;
        capePlayer = this.method_37060(new CapePlayer((int)(this.field_22789 / 2f - widthPerPlayer * 1.5), this.field_22790 - 40 + offset, 75));
        capePlayer.setCapeTexture(ConfigHandler.getInstance().getCustomCape().getCapeTexture());
        capePlayer.setShowElytra(showElytra);

        this.method_37063(ButtonCreator.createRemoveCapeButton(this.field_22789 - 48, 8));
        this.method_37063(ButtonCreator.createToggleElytraButton(this.field_22789 - 25, 8, button -> {
            showElytra = !showElytra;
            capePlayer.setShowElytra(showElytra);
        }));

        this.method_37063(ButtonCreator.createDoneButton(this.field_22789 / 2 - 80, this.field_22790 - 40, 160, 20, parent));
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(field_22793, text, this.field_22789 / 2, 60, 0xFFFFFF);
    }

    @Override
    public void method_29638(List<Path> paths) {
        // Only the first dropped path is used; any others are ignored.
        File file = paths.get(0).toFile();

        if (!file.exists()) {
            BetterCapes.showInfoToast("Select a file!", null);
            return;
        }
        // The extension check ignores case, so "CAPE.PNG" passes; the content is validated later
        // during registration.
        if (!paths.get(0).toFile().getName().toLowerCase().endsWith(".png")) {
            BetterCapes.showInfoToast("Select a valid png image!", null);
            return;
        }

        // registerTexture(Path) shows its own toast for oversized, unreadable or unparseable
        // files, so no further message is given here.
        class_2960 identifier = TextureRegistry.registerTexture(Path.of(paths.get(0).toString()));
        if (identifier == null) // Texture could not be registered (probably because the texture is invalid)
            return;

        // The preview and the config both get the identifier that registration returned.
        capePlayer.setCapeTexture(identifier);

        ConfigHandler.getInstance().setPlayerData(new PlayerData(SetCapeC2SPacket.CapeType.TYPE_CUSTOM, identifier), false);
    }
}
