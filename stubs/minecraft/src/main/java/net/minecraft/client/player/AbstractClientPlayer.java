// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer (Mojang name of class_742).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_8685;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.PlayerSkin;

public abstract class AbstractClientPlayer extends class_742 {
    protected AbstractClientPlayer(class_638 level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    protected class_640 method_3123() {
        return getPlayerInfo();
    }

    protected PlayerInfo getPlayerInfo() {
        return (PlayerInfo) super.method_3123();
    }

    @Override
    public class_8685 method_52814() {
        return getSkin();
    }

    public PlayerSkin getSkin() {
        return (PlayerSkin) super.method_52814();
    }
}
