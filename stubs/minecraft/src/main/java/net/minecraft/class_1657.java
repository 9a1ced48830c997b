// Stand-in for Minecraft's net.minecraft.class_1657 (intermediary name of Player): the profile and the cape position.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Avatar;

public abstract class class_1657 extends Avatar {
    private final GameProfile field_7507;
    public double field_7500;
    public double field_7521;
    public double field_7499;

    protected class_1657(GameProfile profile) {
        this.field_7507 = profile;
        this.field_6021 = profile.id();
    }

    public GameProfile method_7334() {
        return field_7507;
    }

    // Every model part is shown: the default skin customisation
    public boolean method_7348(class_1664 part) {
        return true;
    }

    // Players here are in survival mode
    public boolean method_7337() {
        return false;
    }
}
