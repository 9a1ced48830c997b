/*
 * Presents the premium offer: a banner, four fixed sample capes and a chosen cosmetic on player
 * previews, plus a shop button. init sends a payment access token request over the websocket
 * connection and leaves the shop button inactive. setShopLink then supplies the link and login
 * state, enables the button and moves it and the previews. Preview positions are recomputed on
 * every render, so they follow the current screen width.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.BuiltinTextureProvider;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerWidget;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestPaymentAccessTokenC2SPacket;
import com.jallenex.bettercapes.wrapper.AbstractWidgetWrapper;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.ScreenWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.util.List;

public class PremiumScreen extends ScreenWrapper {
    /**
     * Four fixed sample capes built from builtin textures, shown on the side previews.
     */
    private final IdentifierWrapper.PathIdentifier premiumTexture = new IdentifierWrapper.PathIdentifier("bettercapes", "textures/icon_premium.png");
    private final Cosmetic cosmetic1 = new Cosmetic(Cosmetic.CosmeticType.CAPE, new BuiltinTextureProvider(Cosmetic.CosmeticType.CAPE, 1008));
    private final Cosmetic cosmetic2 = new Cosmetic(Cosmetic.CosmeticType.CAPE, new BuiltinTextureProvider(Cosmetic.CosmeticType.CAPE, 1004));
    private final Cosmetic cosmetic3 = new Cosmetic(Cosmetic.CosmeticType.CAPE, new BuiltinTextureProvider(Cosmetic.CosmeticType.CAPE, 1003));
    private final Cosmetic cosmetic4 = new Cosmetic(Cosmetic.CosmeticType.CAPE, new BuiltinTextureProvider(Cosmetic.CosmeticType.CAPE, 1006));
    private AbstractWidgetWrapper openShopButton;
    private final Cosmetic cosmetic;
    private CosmeticDisplayPlayerWidget preview1Widget;
    private CosmeticDisplayPlayerWidget preview2Widget;
    private CosmeticDisplayPlayerWidget preview3Widget;
    private CosmeticDisplayPlayerWidget preview4Widget;
    private CosmeticDisplayPlayerWidget mainPreviewWidget;
    /**
     * Both are set only by setShopLink; until then shopLink is null and isLoggedIn is false, so
     * the warning line is drawn.
     */
    private String shopLink;
    private boolean isLoggedIn;

    public PremiumScreen(ScreenWrapper parent, Cosmetic cosmetic) {
        super(parent);
        // A null cosmetic falls back to a builtin cape, so the centre preview has something to
        // show.
        if (cosmetic == null) this.cosmetic = new Cosmetic(Cosmetic.CosmeticType.CAPE, new BuiltinTextureProvider(Cosmetic.CosmeticType.CAPE, 100));
        else this.cosmetic = cosmetic;
    }

    @Override
    public void init() {
        this.addClickableWidget(UIWrapper.createBackButton(10, 8, parent));
        // Sent each time init runs; the shop button below stays inactive until setShopLink is
        // called.
        ConnectionHandler.getInstance().sendC2SPacket(new RequestPaymentAccessTokenC2SPacket());
        openShopButton = this.addClickableWidget(UIWrapper.createTextButton("Open Shop!", width / 2 - 50, height - 40, 100, 20,
                button -> {
                    // Without a login the link is opened directly; with one, OpenOneTimeLinkScreen
                    // is shown with this screen as its parent.
                    if (!isLoggedIn) {
                        openLink(shopLink);
                    } else BetterCapes.setScreen(new OpenOneTimeLinkScreen(this, shopLink));
                }));
        openShopButton.setActive(false); // Disabled until the shop link has been received
        initPreviewWidgets();
        syncPreviewWidgetPositions();
    }

    private void initPreviewWidgets() {
        // Fields and samples are not paired by number: preview1 shows cosmetic4 and preview4 shows
        // cosmetic1. The upper previews 1 and 3 show an elytra at size 30; the lower ones and the
        // centre use size 45.
        preview1Widget = createPreviewWidget(cosmetic4, true, 30);
        preview2Widget = createPreviewWidget(cosmetic2, false, 45);
        preview3Widget = createPreviewWidget(cosmetic3, true, 30);
        preview4Widget = createPreviewWidget(cosmetic1, false, 45);
        mainPreviewWidget = createPreviewWidget(cosmetic, false, 45);
    }

    /**
     * The skin texture and slim flag are passed as suppliers that query SkinApi when invoked,
     * rather than being read now.
     */
    private CosmeticDisplayPlayerWidget createPreviewWidget(Cosmetic cosmetic, boolean showElytra, int size) {
        var widget = new CosmeticDisplayPlayerWidget(
                0,
                0,
                size,
                () -> SkinApi.getPlayerSkin().texture(),
                () -> SkinApi.getPlayerSkin().slim(),
                () -> showElytra,
                () -> List.of(cosmetic)
        );
        return (CosmeticDisplayPlayerWidget) this.addClickableWidget(AbstractWidgetWrapper.of(widget)).getWidget();
    }

    /**
     * Places the previews symmetrically about the centre, spread at least 120 px. For example,
     * width 480 gives offset 137 and centre 240, so preview1 lands at x 163, y 164 and preview2 at
     * x 103, y 219. Width 350 gives 100, which is raised to 120.
     */
    private void syncPreviewWidgetPositions() {
        int offset = (int) (width / 3.5f);
        offset = Math.max(offset, 120);
        int y = 199;
        // The logged-in layout shifts every preview 10 px down.
        if (isLoggedIn) y += 10;

        if (preview1Widget != null) {
            preview1Widget.setPreviewPosition(((int) (width / 2f)) - offset + 60, y - 35);
        }
        if (preview2Widget != null) {
            preview2Widget.setPreviewPosition(((int) (width / 2f)) - offset, y + 20);
        }
        if (preview3Widget != null) {
            preview3Widget.setPreviewPosition(((int) (width / 2f)) + offset - 60, y - 35);
        }
        if (preview4Widget != null) {
            preview4Widget.setPreviewPosition(((int) (width / 2f)) + offset, y + 20);
        }
        if (mainPreviewWidget != null) {
            mainPreviewWidget.setPreviewPosition(((int) (width / 2f)), y);
        }
    }

    /**
     * Must be called after init, because it dereferences openShopButton, which init assigns.
     */
    public void setShopLink(String shopLink, boolean isLoggedIn) {
        this.shopLink = shopLink;
        this.isLoggedIn = isLoggedIn;
        this.openShopButton.setActive(true);

        // When logged out, the button stays at height - 40, which leaves room for the warning line
        // at height - 15. When logged in, it drops to height - 25.
        if (!isLoggedIn) {
            openShopButton.setY(height - 40);
        } else openShopButton.setY(height - 25);
        syncPreviewWidgetPositions();
    }

    @Override
    public void onRender(Object context, int mouseX, int mouseY, float delta) {
        syncPreviewWidgetPositions();
        UIWrapper.drawTexture(context, premiumTexture, width / 2 - 125, 15, 250, 44);

        if (!isLoggedIn) {
            drawCenteredText(context, "Better Capes Premium Requires A Microsoft Account!", width / 2, height - 15, 0xFFFF0000);
        }
    }
}
