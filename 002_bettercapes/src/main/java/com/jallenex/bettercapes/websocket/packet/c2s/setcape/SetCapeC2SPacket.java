/*
 * Defines the base set-cape packet and its factory. toC2SPacket maps a PlayerData's capeType to
 * one of four subclasses, turning a custom cape's texture into Base64 text of the bytes
 * ResourceTextureUtil returns. Each packet also records the changedByOtherInstance flag. At
 * construction time it stores the UUIDs of the players listed by the client's field_1687, except
 * the one matching field_1724.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.setcape;

import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.registry.ResourceTextureUtil;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_310;
import net.minecraft.class_742;

public class SetCapeC2SPacket extends C2SPacket {
	public enum CapeType {
		TYPE_NONE,
		TYPE_CUSTOM,
		TYPE_BUILTIN,
		TYPE_DEFAULT
	}

	public CapeType capeType;
	public UUID[] playersToUpdate;
	public boolean changedByOtherInstance;

	public SetCapeC2SPacket(CapeType capeType, boolean changedByOtherInstance) {
		super(C2SPacketType.SET_CAPE_C2S_PACKET);
		this.capeType = capeType;
		this.playersToUpdate = playersToUpdate();
		this.changedByOtherInstance = changedByOtherInstance;
	}

	/**
	 * Arrow-form cases do not fall through. A TYPE_CUSTOM entry whose texture is not a class_1043,
	 * or whose image is null, leaves the switch and returns null at the end. A null capeType
	 * throws NullPointerException at the switch.
	 */
	public static SetCapeC2SPacket toC2SPacket(PlayerData playerData, boolean changedByOtherInstance) {
		switch (playerData.capeType) {
			case TYPE_NONE -> {
				return new SetCapeNoneC2SPacket(changedByOtherInstance);
			}
			case TYPE_CUSTOM -> {
				class_1044 texture = class_310.method_1551().method_1531().method_4619(playerData.identifier);
				if (texture instanceof class_1043 nativeImageBackedTexture) {
					class_1011 image = nativeImageBackedTexture.method_4525();

					if (image != null) {
						try {
							return new SetCapeCustomC2SPacket(Base64.getEncoder().encodeToString(ResourceTextureUtil.getBytesFromNativeImage(image)), changedByOtherInstance);
						} catch (IOException e) {
							// The checked IOException is rethrown unchecked, so the factory
							// signature declares no exceptions.
							throw new RuntimeException("Error encoding image to Base64", e);
						}
					}
				}
			}
			case TYPE_BUILTIN -> {
				return new SetCapeBuiltinC2SPacket(playerData.capeId, changedByOtherInstance);
			}
			case TYPE_DEFAULT -> {
				return new SetCapeDefaultC2SPacket(changedByOtherInstance);
			}
		}
		return null;
	}

	/**
	 * Returns an empty array when field_1687 or field_1724 is null. Otherwise, with three players
	 * listed and one sharing field_1724's UUID, the array holds the other two.
	 */
	private UUID[] playersToUpdate() {
		List<UUID> playersUpdate = new ArrayList<>();
		class_310 client = class_310.method_1551();

		if (client.field_1687 != null && client.field_1724 != null) {
			for (class_742 player : client.field_1687.method_18456()) {
				if (!new UUID(player.method_5845()).equals(new UUID(client.field_1724.method_5845()))) {
					playersUpdate.add(new UUID(player.method_5845()));
				}
			}
		}

		return playersUpdate.toArray(new UUID[0]);
	}
}
