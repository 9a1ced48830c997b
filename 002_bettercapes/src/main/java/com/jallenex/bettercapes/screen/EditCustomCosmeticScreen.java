/*
 * Lets the user rename or delete one custom cosmetic while a player preview shows only that
 * cosmetic, with an elytra toggle offered for capes. A typed name is held in newName and is
 * written into the cosmetic, followed by a config save, only when Save Edit is pressed. Deletion
 * first goes through ConfirmDeleteScreen. Both save and a confirmed delete leave through
 * closeScreen, which lets a CustomCosmeticSelectScreen parent reload itself.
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
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.util.List;

public class EditCustomCosmeticScreen extends ScreenWrapper {
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_DELETE = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_delete");
    private boolean showElytra;
    private AbstractWidgetWrapper saveEditButton;
    private CosmeticDisplayPlayerWidget previewWidget;
    private final Cosmetic customCosmetic;
    private String newName;

    protected EditCustomCosmeticScreen(ScreenWrapper parent, Cosmetic customCosmetic) {
        super(parent);
        this.customCosmetic = customCosmetic;
    }

    public void init() {
        //Top bar
        addClickableWidget(UIWrapper.createBackButton(10, 8, parent));
        // Negative half of the height beyond 240, which moves the layout up on tall screens:
        // height 300 gives (300 - 240) / -2 = -30.
        int offset = (height - 30 - 210) / -2;
        int widthPerPlayer = (width - 20) / 4;

        // With width 420, widthPerPlayer is 100, so previewX = 210 - 150 + 10 = 70.
        int previewX = (int) (width / 2f - widthPerPlayer * 1.5) + 10;
        int previewY = height - 50 + offset;
        // Each supplier reads its value when the widget calls it, so toggling showElytra or
        // changing the skin takes effect without rebuilding the widget.
        previewWidget = (CosmeticDisplayPlayerWidget) addClickableWidget(AbstractWidgetWrapper.of(new CosmeticDisplayPlayerWidget(
                previewX,
                previewY,
                45,
                () -> SkinApi.getPlayerSkin().texture(),
                () -> SkinApi.getPlayerSkin().slim(),
                () -> showElytra,
                () -> List.of(customCosmetic)
        ))).getWidget();

        //cosmetic name edit box
        addClickableWidget(UIWrapper.createEditBoxWidget(previewX - 55, height - 210 + offset, 110, 17, "Enter " + customCosmetic.cosmeticType.toDisplayString() + " Name...", customCosmetic.name, message -> {
            // Save is enabled only while the text differs from the stored name, so typing the
            // original name back disables it again. This reads saveEditButton, which is assigned
            // further down in init.
            saveEditButton.setActive(!message.equals(customCosmetic.name));
            newName = message;
        }));

        //toggle elytra button
        if (customCosmetic.cosmeticType.equals(Cosmetic.CosmeticType.CAPE))
            addClickableWidget(UIWrapper.createToggleElytraButton(width - 48, 8, button -> showElytra = !showElytra));

        //delete cosmetic button
        addClickableWidget(UIWrapper.createTexturedButton("Delete " + customCosmetic.cosmeticType.toDisplayString(), width - 25, 8, BUTTON_DELETE, button -> {
            BetterCapes.setScreen(new ConfirmDeleteScreen(customCosmetic, this, del -> {
                if (del) {
                    // The cosmetic is removed by type and UUID, and closeScreen then skips this
                    // edit screen and goes to its parent.
                    ConfigHandler.getInstance().removeCustomCosmetic(customCosmetic.cosmeticType, customCosmetic.cosmeticUUID);
                    closeScreen();
                }
            }));
        }));

        //save edit button
        saveEditButton = addClickableWidget(UIWrapper.createTextButton("Save Edit", width / 2 - 40, height - 40, 160, 20, button -> {
            // newName stays null if the box was never edited, so the name is kept. The config is
            // still saved.
            if (newName != null)
                customCosmetic.name = newName;
            ConfigHandler.getInstance().save();
            closeScreen();
        }));
        // Starts disabled until the name callback sees a change.
        saveEditButton.setActive(false);
    }

    public void closeScreen() {
        // A select-screen parent handles its own reload and display, so setScreen is not called
        // here as well.
        if (parent instanceof CustomCosmeticSelectScreen customCosmeticSelectScreen) {
            customCosmeticSelectScreen.reloadAndSetScreen();
            return;
        }
        BetterCapes.setScreen(parent);
    }

    @Override
    public void onRender(Object context, int mouseX, int mouseY, float delta) {
        //main text
        drawCenteredText(context, "Edit " + customCosmetic.cosmeticType.toDisplayString() + "!", width / 2 + 40, height / 2, -1);
    }
}
