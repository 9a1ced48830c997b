/*
 * Reply to a cape change. Handling shows a success toast, or a failure toast with the server
 * message. It does so only when changedByOtherInstance is false and field_1755 is a
 * CapeSelectScreen or CustomCapeScreen; otherwise it returns without output.
 */
package com.jallenex.bettercapes.websocket.response;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.screen.CapeSelectScreen;
import com.jallenex.bettercapes.screen.CustomCapeScreen;

import net.minecraft.class_310;

public class ResponsePlayerSetCape extends Response {
    public boolean changedByOtherInstance;

    public ResponsePlayerSetCape(boolean success, String message, boolean changedByOtherInstance) {
        super(success, message, ResponseType.RESPONSE_PLAYER_SET_CAPE);
        this.changedByOtherInstance = changedByOtherInstance;
    }

    @Override
    public void handleResponse() {
        // Checked first, so a flagged reply stays silent even while a cape menu is open.
        if (this.changedByOtherInstance) return;
        if (!(class_310.method_1551().field_1755 instanceof CapeSelectScreen) && !(class_310.method_1551().field_1755 instanceof CustomCapeScreen)) {
            return;
        } // only show a message while one of the cape menus is open
        if (this.success) {
            BetterCapes.showInfoToast("Successfully updated cape!", null);
        } else {
            BetterCapes.showInfoToast("Failed to update cape!", this.message);
        }
    }
}
