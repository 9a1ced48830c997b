/*
 * Offers a one-time login link: buttons copy it to the clipboard or open it, and onRender shows a
 * premium icon and a security warning but never the link itself.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.ScreenWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

public class OpenOneTimeLinkScreen extends ScreenWrapper {
    private final IdentifierWrapper.PathIdentifier premiumTexture = new IdentifierWrapper.PathIdentifier("bettercapes", "textures/icon_premium.png");
    private final String link;

    public OpenOneTimeLinkScreen(ScreenWrapper parent, String link) {
        super(parent);
        this.link = link;
    }

    protected void init() {
        //Top bar
        addClickableWidget(UIWrapper.createBackButton(10, 8, parent));

        //copy link
        addClickableWidget(UIWrapper.createTextButton("Copy link!", width / 2 - 110, height - 28, 100, 20, btn -> BetterCapes.getClient().keyboardHandler.setClipboard(link)));

        //open link
        addClickableWidget(UIWrapper.createTextButton("Open Link!", width / 2 + 10, height - 28, 100, 20, btn -> openLink(link)));
    }

    @Override
    public void onRender(Object context, int mouseX, int mouseY, float delta) {
        //draw premium icon
        UIWrapper.drawTexture(context, premiumTexture, width / 2 - 125, 15, 250, 44);

        //main text
        drawCenteredText(context, "Security Notice", width / 2, 100, -1);
        // The warning lines are spaced 15 pixels apart, starting under the heading at y 100.
        drawCenteredText(context, "This is a one-time login link for the Better Capes website.", width / 2, 115, -1);
        drawCenteredText(context, "Anyone with this link can access your Better Capes account.", width / 2, 130, -1);
        drawCenteredText(context, "Do NOT share this link with anyone.", width / 2, 145, -1);
    }
}
