// Stand-in for Minecraft's net.minecraft.world.entity.player.PlayerModelType (Mojang 26 name of class_7920 and of 1.21's PlayerSkin.Model).
package net.minecraft.world.entity.player;

public final class PlayerModelType extends net.minecraft.client.resources.PlayerSkin.Model {
    public static final PlayerModelType SLIM = new PlayerModelType("slim");
    public static final PlayerModelType WIDE = new PlayerModelType("default");

    private PlayerModelType(String name) {
        super(name);
    }
}
