/*
 * Before a player's name display is drawn, this rewrites the render state's name tag to carry a
 * badge. It first checks the config toggle and that a client player and level exist. It then
 * resolves the state's entity id to a player and decides whether that player gets a badge.
 * BadgeUtil formats the name using the configured position and the premium flag. The state object
 * is changed in place.
 */
package com.jallenex.bettercapes.mixin.badge;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.utils.BadgeUtil;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = AvatarRenderer.class)
public abstract class MixinInjectBadgeNametag extends LivingEntityRenderer<AbstractClientPlayer, AvatarRenderState, PlayerModel> {

    /**
     * Only forwards to the superclass constructor, which the extends clause requires.
     */
    public MixinInjectBadgeNametag(EntityRendererProvider.Context ctx, PlayerModel entityModel, float shadowRadius) {
        super(ctx, entityModel, shadowRadius);
    }

    /**
     * At HEAD with argsOnly, the returned state replaces the parameter before the method body
     * reads it.
     */
    @ModifyVariable(method = "submitNameDisplay(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At("HEAD"), argsOnly = true, name = "state")
    private AvatarRenderState addBadgeToNameTag(AvatarRenderState state) {
        if(!ConfigHandler.getInstance().get(ConfigKeys.SHOW_BADGE_ON_NAMETAG)) return state;
        if(BetterCapes.getClient().player == null) return state;
        if(BetterCapes.getClient().level == null) return state;
        // The render state holds only an id, so the live entity is looked up again; a null or
        // non-player result leaves the state untouched.
        Entity entity = BetterCapes.getClient().level.getEntity(state.id);
        Component name = state.nameTag;

        if(entity instanceof AbstractClientPlayer playerEntity) {
            GameProfile profile = playerEntity.getGameProfile();
            // With no name tag set, the profile name is used instead, so a badge holder whose tag
            // was null still gets a badged tag.
            if(name == null) {
                name = Component.nullToEmpty(profile.name());
            }

            // The id from BetterCapes.getUuid() always qualifies, even without a badge entry in
            // PlayerDataHandler.
            if(profile.id().equals(BetterCapes.getUuid()) || PlayerDataHandler.getInstance().hasBadge(profile.id())) {
                ConfigHandler.BadgeRenderPosition badgeRenderPosition = ConfigHandler.getInstance().get(ConfigKeys.BADGE_RENDER_POSITION);
                state.nameTag = BadgeUtil.formatName(name, badgeRenderPosition, PlayerDataHandler.getInstance().isPremium(profile.id()));
            }
        }

        return state;
    }
}
