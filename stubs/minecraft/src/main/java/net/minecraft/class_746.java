// Stand-in for Minecraft's net.minecraft.class_746 (intermediary name of LocalPlayer): the player this client plays.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.player.AbstractClientPlayer;

public class class_746 extends AbstractClientPlayer {
    public class_746(class_638 level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }
}
