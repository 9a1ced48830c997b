/*
 * Passes a shop login URL and login state to the premium screen if it is open; otherwise the
 * packet has no effect.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.screen.PremiumScreen;

public class PaymentAccessTokenS2CPacket extends S2CPacket {
    public boolean loggedIn;
    public MintedAccessToken accessToken;

    @Override
    public void handleResponse() {
        if (BetterCapes.getCurrentScreen() instanceof PremiumScreen premiumScreen)
            premiumScreen.setShopLink(accessToken.loginUrl(), loggedIn);
    }

    public record MintedAccessToken(String token, String loginUrl) {}
}
