/*
 * Adds the bettercapes badge to player name tags. Before renderNameTag runs, its first Component
 * argument is swapped for one that carries the badge, built from two prebuilt components drawn in
 * the bettercapes icon font. The badge is added only when SHOW_BADGE_ON_NAMETAG is enabled, a
 * client player and level exist, and the tagged player is the local player or has a badge in
 * TabListDataHandler.
 */
package com.jallenex.bettercapes.mixin;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.TabListDataHandler;
import com.jallenex.bettercapes.utils.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(PlayerRenderer.class)
public abstract class MixinPlayerEntityRenderer {

    /**
     * Built once per renderer instance. It is only ever copied or appended as a sibling, so the
     * shared component is never changed.
     */
    private final Component iconText = Component.nullToEmpty("").copy().append(Component.nullToEmpty("\u2588").copy()
            .setStyle(Style.EMPTY.withFont(ResourceLocation.fromNamespaceAndPath("bettercapes", "better_capes_icon")).withColor(-1)));

    private final Component distanceModifier = Component.nullToEmpty("").copy().append(Component.nullToEmpty("-").copy()
            .setStyle(Style.EMPTY.withFont(ResourceLocation.fromNamespaceAndPath("bettercapes", "better_capes_icon")).withColor(-1)));

    /**
     * argsOnly with ordinal 0 targets the first Component parameter, the tag text; the player
     * argument is also received so its profile can be checked.
     */
    @ModifyVariable(method = "renderNameTag(Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/network/chat/Component;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IF)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private Component addBadgeToNameTag(Component text, AbstractClientPlayer playerEntity) {
        if(!ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_ON_NAMETAG, Boolean.class)) {
            return text;
        }
        if (Minecraft.getInstance().player == null) {
            return text;
        }

        if (Minecraft.getInstance().level == null) {
            return text;
        }

        GameProfile profile = playerEntity.getGameProfile();

        // A null tag text falls back to the profile name.
        if (text == null) {
            text = Component.nullToEmpty(profile.getName());
        }

        if (text == null) {
            return Component.nullToEmpty("");
        }

        // The local player is matched by profile id and always gets the badge; every other player
        // needs a TabListDataHandler entry.
        if (!profile.getId().equals(Minecraft.getInstance().player.getGameProfile().getId()) &&
                !TabListDataHandler.getInstance().hasBadge(new UUID(profile.getId()))) {
            return text;
        }

        ConfigHandler.BadgeRenderPosition badgeRenderPosition = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class);

        // For example, with BEFORE a tag "Name" becomes icon, "-", space, "Name"; AFTER gives
        // "Name", space, "-", icon; any other position returns the text unchanged.
        if(badgeRenderPosition == ConfigHandler.BadgeRenderPosition.BEFORE) {
            return this.iconText.copy().append(this.distanceModifier).append(" ").copy().append(text);
        } else if (badgeRenderPosition == ConfigHandler.BadgeRenderPosition.AFTER) {
            return text.copy().append(" ").append(this.distanceModifier).append(this.iconText);
        } else {
            return text;
        }
    }
}
