// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (Mojang name of class_1657).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1657;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Ignores level and pos, which place Minecraft's Player in its world.
 */
public abstract class Player extends class_1657 {
    protected Player(GameProfile profile) {
        super(profile);
    }

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(profile);
        method_36456(yRot);
    }

    public GameProfile getGameProfile() {
        return method_7334();
    }

    public boolean isLocalPlayer() {
        return false;
    }
}
