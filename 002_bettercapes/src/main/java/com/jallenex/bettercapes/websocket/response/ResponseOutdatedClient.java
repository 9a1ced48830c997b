/*
 * Server notice that the client is outdated, carrying the newest version, two download URLs and a
 * list of messages. Handling sets BetterCapes.outdated and copies the other values into static
 * fields of BetterCapes. Nothing here checks success or displays the values.
 */
package com.jallenex.bettercapes.websocket.response;

import com.jallenex.bettercapes.BetterCapes;

public class ResponseOutdatedClient extends Response {
    public String newestVersion;
    public String modrinthUrl;
    public String curseforgeUrl;
    public String[] messages;

    public ResponseOutdatedClient(boolean success, String message, String newestVersion, String modrinthUrl, String curseforgeUrl, String[] messages) {
        super(success, message, ResponseType.RESPONSE_OUTDATED_CLIENT);
        this.newestVersion = newestVersion;
        this.modrinthUrl = modrinthUrl;
        this.curseforgeUrl = curseforgeUrl;
        this.messages = messages;
    }

    @Override
    public void handleResponse() {
        BetterCapes.outdated = true;
        BetterCapes.newestVersion = this.newestVersion;
        BetterCapes.modrinthUrl = this.modrinthUrl;
        BetterCapes.curseforgeUrl = this.curseforgeUrl;
        BetterCapes.outdatedClientMessages = this.messages;
    }
}
