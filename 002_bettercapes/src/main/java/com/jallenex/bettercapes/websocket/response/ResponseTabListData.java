/*
 * Reply carrying a boolean state for each player UUID; handling passes each pair to
 * TabListDataHandler.setPlayerState in list order.
 */
package com.jallenex.bettercapes.websocket.response;

import com.jallenex.bettercapes.data.TabListDataHandler;
import com.jallenex.bettercapes.utils.UUID;

import java.util.List;

public class ResponseTabListData extends Response {
    public record TabListData(UUID uuid, boolean state) {}

    public List<TabListData> requestedData;

    public ResponseTabListData(boolean success, String message, List<TabListData> requestedData) {
        super(success, message, ResponseType.RESPONSE_TAB_LIST_DATA);
        this.requestedData = requestedData;
    }

    @Override
    public void handleResponse() {
        // requestedData must be non-null here, and an empty list changes nothing.
        for (TabListData tabListData : requestedData) {
            TabListDataHandler.getInstance().setPlayerState(tabListData.uuid, tabListData.state);
        }
    }
}
