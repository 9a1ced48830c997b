// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (Mojang name of class_746).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_746;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends class_746 {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Not in Minecraft; leaves the level null.
     */
    public LocalPlayer(GameProfile profile) {
        this(null, profile);
    }
}
