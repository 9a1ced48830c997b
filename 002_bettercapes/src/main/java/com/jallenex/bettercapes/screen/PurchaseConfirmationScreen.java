/*
 * Thank-you screen shown after a purchase. It draws the premium banner and four fixed lines of
 * text, with a back button to the parent and a Continue button.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.ScreenWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

public class PurchaseConfirmationScreen extends ScreenWrapper {
    private final IdentifierWrapper premiumTexture = new IdentifierWrapper.PathIdentifier("bettercapes", "textures/icon_premium.png");

    public PurchaseConfirmationScreen(Object parent) {
        super(parent);
    }

    @Override
    protected void init() {
        this.addClickableWidget(UIWrapper.createBackButton(10, 8, parent));
        // Continue goes through onClose rather than opening another screen, so leaving follows
        // ScreenWrapper's close behaviour.
        this.addClickableWidget(UIWrapper.createTextButton("Continue", width / 2 - 50, height - 28, 100, 20, btn -> {
            onClose();
        }));
    }

    @Override
    public void onRender(Object context, int mouseX, int mouseY, float delta) {
        UIWrapper.drawTexture(context, premiumTexture, width / 2 - 125, 15, 250, 44);
        // The upper lines sit at fixed y 100 and 115. The lower two are anchored 60 and 45 px
        // above the bottom edge, so they follow the window height.
        drawCenteredText(context, "Thank you for your purchase!!", width / 2, 100, 0xFFFFFFFF);
        drawCenteredText(context, "Your support goes a long way in keeping Better Capes alive!", width / 2, 115, 0xFFFFFFFF);
        drawCenteredText(context, "Premium is now active on your account.", width / 2, height - 60, 0xFFBABABA);
        drawCenteredText(context, "Enjoy your animated capes!", width / 2, height - 45, 0xFFBABABA);
    }
}
