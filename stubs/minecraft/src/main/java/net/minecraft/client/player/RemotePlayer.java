// Stand-in for Minecraft's net.minecraft.client.player.RemotePlayer (Mojang name of class_745).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_745;
import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends class_745 {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Not in Minecraft; leaves the level null.
     */
    public RemotePlayer(GameProfile profile) {
        this(null, profile);
    }
}
