/*
 * Forwards GIF URLs from the server to the custom cosmetic creation screen, tagged with the
 * request id they answer.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.screen.CreateCustomCosmeticScreen;
import net.minecraft.client.gui.screens.Screen;

import java.util.List;

public class GifsS2CPacket extends S2CPacket {
    public List<String> gifUrls;
    public int requestId;

    @Override
    public void handleResponse() {
        // A null or empty list is dropped, and so are results that arrive after the creation
        // screen has closed.
        if (gifUrls == null || gifUrls.isEmpty())
            return;

        var currentScreen = BetterCapes.getCurrentScreen();

        if (currentScreen instanceof CreateCustomCosmeticScreen customCapeScreen)
            customCapeScreen.loadGifs(gifUrls, requestId);
    }
}
