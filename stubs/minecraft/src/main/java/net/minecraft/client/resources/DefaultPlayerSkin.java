// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin: the built-in skin a player wears, picked by uuid.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final PlayerSkin[] SKINS = new PlayerSkin[NAMES.length * 2];

    static {
        for (int i = 0; i < NAMES.length; i++) {
            SKINS[i] = create("slim", NAMES[i], PlayerModelType.SLIM);
            SKINS[NAMES.length + i] = create("wide", NAMES[i], PlayerModelType.WIDE);
        }
    }

    private DefaultPlayerSkin() {
    }

    private static PlayerSkin create(String folder, String name, PlayerModelType model) {
        String path = "entity/player/" + folder + "/" + name;
        ClientAsset.Texture body = new ClientAsset.ResourceTexture(
                Identifier.fromNamespaceAndPath("minecraft", path),
                Identifier.fromNamespaceAndPath("minecraft", "textures/" + path + ".png"));
        return new PlayerSkin(body, null, null, model, true);
    }

    public static PlayerSkin getDefaultSkin() {
        return SKINS[NAMES.length + 6];
    }

    public static PlayerSkin get(UUID uuid) {
        return SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
    }
}
