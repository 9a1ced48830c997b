/*
 * Replaces the cape texture that a client player reports from getSkin. After the vanilla method
 * returns, cape data comes from the local config for the local player, or from PlayerDataHandler
 * by UUID for anyone else. A TYPE_DEFAULT cape leaves the vanilla result untouched, while any
 * other type swaps only the cape texture.
 */
package com.jallenex.bettercapes.mixin;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class MixinAbstractClientPlayerEntity extends Player {
    /**
     * Java requires this because the mixin extends Player; it only forwards its arguments to the
     * Player constructor.
     */
    public MixinAbstractClientPlayerEntity(Level world, BlockPos pos, float yaw, GameProfile gameProfile) {
        super(world, pos, yaw, gameProfile);
    }

    @Inject(at = @At("RETURN"), method = "getSkin", cancellable = true)
    public void getSkinTextures(CallbackInfoReturnable<PlayerSkin> cir) {
        PlayerDataHandler.PlayerData playerData;
        if (this.isLocalPlayer()) {
            // The local player's cape is built from the player's own config values instead of
            // being looked up in PlayerDataHandler.
            playerData = new PlayerDataHandler.PlayerData(ConfigHandler.getInstance().getPlayerData().capeType, ConfigHandler.getInstance().getPlayerData().identifier);
        } else {
            playerData = PlayerDataHandler.getInstance().getPlayerData(new UUID(this.getUUID()));
        }
        if(playerData.capeType.equals(SetCapeC2SPacket.CapeType.TYPE_DEFAULT)){
            return;
        }
        PlayerSkin currentSkinTextures = cir.getReturnValue();
        // The PlayerSkin is rebuilt with every field copied from the vanilla value except the cape
        // texture, which becomes the capeIdentifier.
        PlayerSkin skinTextures = new PlayerSkin(currentSkinTextures.texture(),
                currentSkinTextures.textureUrl(), playerData.capeIdentifier,
                currentSkinTextures.elytraTexture(), currentSkinTextures.model(), currentSkinTextures.secure());
        cir.setReturnValue(skinTextures);
    }

}
