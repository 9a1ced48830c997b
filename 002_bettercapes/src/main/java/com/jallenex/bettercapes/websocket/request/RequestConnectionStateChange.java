/*
 * Captures the client's connection state in a REQUEST_CONNECTION_STATE_CHANGE request, reading
 * everything in the constructor from the passed class_310. When method_1562() returns null the
 * constructor stops early, so isConnected stays false and every other field keeps its Java default
 * of null or false. Otherwise isConnected is true, and each other field is filled only when its
 * source is non-null. Server details come from method_45734(), the local and op flags from
 * method_48296() and field_1724, and players from method_2880().
 */
package com.jallenex.bettercapes.websocket.request;

import com.jallenex.bettercapes.utils.UUID;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_310;
import net.minecraft.class_634;

public class RequestConnectionStateChange extends Request {
    /**
     * Name and id of one entry in the player list.
     */
    public record Player(String name, UUID uuid) {
    }

    public boolean isConnected;
    public String name;
    public String label;
    public String version;
    public String address;
    public String brand;
    public boolean isLocal;
    public boolean isOp;
    public List<Player> players;

    public RequestConnectionStateChange(class_310 client) {
        super(RequestType.REQUEST_CONNECTION_STATE_CHANGE);

        class_634 clientPlayNetworkHandler = client.method_1562();
        if (clientPlayNetworkHandler == null) {return;}

        // Only set when connected; all other fields keep their defaults otherwise
        this.isConnected = true;

        // Get server info if available
        if (clientPlayNetworkHandler.method_45734() != null) {
            this.name = clientPlayNetworkHandler.method_45734().field_3752;
            if (clientPlayNetworkHandler.method_45734().field_3757 != null) {
                this.label = clientPlayNetworkHandler.method_45734().field_3757.getString();
            }
            if (clientPlayNetworkHandler.method_45734().field_3760 != null) {
                this.version = clientPlayNetworkHandler.method_45734().field_3760.getString();
            }
            this.address = clientPlayNetworkHandler.method_45734().field_3761;
        }

        // Brand is left empty
        this.brand = "";

        // Get local connection and operator permission status if available
        if (clientPlayNetworkHandler.method_48296() != null) {
            isLocal = clientPlayNetworkHandler.method_48296().method_10756();
        }
        if (client.field_1724 != null) {
            // Stays false when field_1724 is null; otherwise it is the result of method_5687
            // called with 4.
            isOp = client.field_1724.method_5687(4);
        }

        // Get all listed players if available
        if (clientPlayNetworkHandler.method_2880() != null) {
            // Entries whose method_2971() is null are dropped, and the rest map to a name and id
            // taken from method_2966(). When method_2880() is null, players stays null instead of
            // becoming an empty list.
            players = clientPlayNetworkHandler.method_2880().stream()
                    .filter(s -> s.method_2971() != null)
                    .map(s -> new Player(s.method_2966().getName(), new UUID(s.method_2966().getId())))
                    .collect(Collectors.toList());
        }
    }


}
