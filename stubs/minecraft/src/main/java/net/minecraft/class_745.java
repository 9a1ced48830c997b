// Stand-in for Minecraft's net.minecraft.class_745 (intermediary name of RemotePlayer): another player in the level.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.player.AbstractClientPlayer;

public class class_745 extends AbstractClientPlayer {
    public class_745(class_638 level, GameProfile profile) {
        super(level, profile);
    }
}
