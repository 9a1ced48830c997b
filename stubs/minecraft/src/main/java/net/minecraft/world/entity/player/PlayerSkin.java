// Stand-in for Minecraft's net.minecraft.world.entity.player.PlayerSkin (Mojang 26 name of class_8685 and of 1.21's
// client.resources.PlayerSkin): the skin seen as client assets. The stand-in makes its skins of this class, so each is of every name.
package net.minecraft.world.entity.player;

import net.minecraft.class_12079;
import net.minecraft.class_7920;
import net.minecraft.core.ClientAsset;

public class PlayerSkin extends net.minecraft.client.resources.PlayerSkin {
    public PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra, PlayerModelType model, boolean secure) {
        super(body, cape, elytra, model, secure);
    }

    @Override
    public class_12079.class_12081 comp_1626() {
        return body();
    }

    @Override
    public class_12079.class_12081 comp_1627() {
        return cape();
    }

    @Override
    public class_12079.class_12081 comp_1628() {
        return elytra();
    }

    @Override
    public class_7920 comp_1629() {
        return model();
    }

    public ClientAsset.Texture body() {
        return (ClientAsset.Texture) super.comp_1626();
    }

    public ClientAsset.Texture cape() {
        return (ClientAsset.Texture) super.comp_1627();
    }

    public ClientAsset.Texture elytra() {
        return (ClientAsset.Texture) super.comp_1628();
    }

    @Override
    public PlayerModelType model() {
        return (PlayerModelType) super.comp_1629();
    }

    // Stand-in for PlayerSkin.Patch: a change to some of a skin's parts
    public static final class Patch {
    }
}
