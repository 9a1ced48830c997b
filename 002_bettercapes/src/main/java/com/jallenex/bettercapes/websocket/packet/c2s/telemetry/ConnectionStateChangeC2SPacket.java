/*
 * Telemetry packet that snapshots the client's connection when it is constructed. It reads server
 * strings and the address from method_45734, a local flag from method_48296, a level-4 method_5687
 * check on field_1724, and a player list from method_2880. Each source is read only when non-null,
 * so anything unavailable stays null or false.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.telemetry;

import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_310;
import net.minecraft.class_634;

public class ConnectionStateChangeC2SPacket extends C2SPacket {
	public boolean isConnected;

	public String name;
	public String label;
	public String version;
	public String address;

	public boolean isLocal;
	public boolean isOp;

	public record Player(String name, UUID uuid) {}

	public List<Player> players;

	public ConnectionStateChangeC2SPacket(class_310 client) {
		super(C2SPacketType.CONNECTION_STATE_CHANGE_C2S_PACKET);

		class_634 clientPlayNetworkHandler = client.method_1562();
		// Without a handler the constructor stops here, leaving isConnected false and every other
		// field at its default.
		if (clientPlayNetworkHandler == null) return;

		this.isConnected = true;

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

		if (clientPlayNetworkHandler.method_48296() != null) {
			this.isLocal = clientPlayNetworkHandler.method_48296().method_10756();
		}

		if (client.field_1724 != null) {
			this.isOp = client.field_1724.method_5687(4);
		}

		if (clientPlayNetworkHandler.method_2880() != null) {
			// Entries with a null method_2971 are skipped. For example, five entries with one such
			// entry give four Player records built from method_2966's name and id.
			this.players = clientPlayNetworkHandler.method_2880().stream().filter(s -> s.method_2971() != null).map(s -> new Player(s.method_2966().getName(), new UUID(s.method_2966().getId()))).collect(Collectors.toList());
		}
	}
}
