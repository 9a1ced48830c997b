// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo (Mojang name of class_640).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_2561;
import net.minecraft.class_640;
import net.minecraft.class_8685;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo extends class_640 {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        super(profile);
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    @Override
    public class_2561 method_2971() {
        return getTabListDisplayName();
    }

    public Component getTabListDisplayName() {
        return (Component) super.method_2971();
    }

    @Override
    public class_8685 method_52810() {
        return getSkin();
    }

    public PlayerSkin getSkin() {
        return (PlayerSkin) super.method_52810();
    }
}
