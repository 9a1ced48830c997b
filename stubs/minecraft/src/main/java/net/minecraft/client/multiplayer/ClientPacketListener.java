// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (Mojang name of class_634).
package net.minecraft.client.multiplayer;

import net.minecraft.class_634;

public class ClientPacketListener extends class_634 {
    public ClientPacketListener(ClientLevel level) {
        super(level);
    }
}
