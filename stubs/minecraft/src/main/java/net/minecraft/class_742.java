// Stand-in for Minecraft's net.minecraft.class_742 (intermediary name of AbstractClientPlayer): skin, cape and tab-list entry of a client-side player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public abstract class class_742 extends Player {
    private PlayerInfo field_3901;

    protected class_742(class_638 level, GameProfile profile) {
        super(profile);
    }

    // The player's tab-list entry, made from its profile when first asked for
    protected class_640 method_3123() {
        if (field_3901 == null) {
            field_3901 = new PlayerInfo(method_7334());
        }
        return field_3901;
    }

    public class_8685 method_52814() {
        class_640 info = method_3123();
        return info == null ? DefaultPlayerSkin.get(field_6021) : info.method_52810();
    }

    public boolean method_3125() {
        return method_3123() != null;
    }

    public class_2960 method_3119() {
        return (class_2960) ((PlayerSkin) method_52814()).capeTexture();
    }

    public class_2960 method_3117() {
        return (class_2960) ((PlayerSkin) method_52814()).texture();
    }

    public String method_3121() {
        return method_52814().comp_1629().toString();
    }
}
