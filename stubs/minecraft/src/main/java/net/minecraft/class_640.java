// Stand-in for Minecraft's net.minecraft.class_640 (intermediary name of PlayerInfo): a player's tab-list entry.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;

public class class_640 {
    private final GameProfile field_3741;

    public class_640(GameProfile profile) {
        this.field_3741 = profile;
    }

    public GameProfile method_2966() {
        return field_3741;
    }

    // No server sets a custom tab-list name here, so the list shows the profile name
    public class_2561 method_2971() {
        return null;
    }

    public class_8685 method_52810() {
        return DefaultPlayerSkin.get(field_3741.id());
    }
}
