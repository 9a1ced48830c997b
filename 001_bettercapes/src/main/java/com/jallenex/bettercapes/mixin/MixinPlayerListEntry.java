/*
 * Adds the bettercapes badge to player names in the tab list. After getTabListDisplayName produces
 * its value, the name is replaced with one carrying the icon and "-" components, on the side set
 * by BADGE_RENDER_POSITION. This happens only when SHOW_BADGE_IN_TABLIST is on and a client player
 * exists. The badge goes to the local player and to players that TabListDataHandler reports as
 * badged. With BEFORE and ALIGN_PLAYER_NAMES, all other names get a spacer instead.
 */
package com.jallenex.bettercapes.mixin;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.TabListDataHandler;
import com.jallenex.bettercapes.utils.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerInfo.class)
public class MixinPlayerListEntry {
    /**
     * Shadow of PlayerInfo's own profile field, which supplies the entry's name and id.
     */
    @Shadow @Final private GameProfile profile;
    private final Component iconText = Component.nullToEmpty("").copy().append(Component.nullToEmpty("\u2588").copy()
            .setStyle(Style.EMPTY.withFont(ResourceLocation.fromNamespaceAndPath("bettercapes", "better_capes_icon")).withColor(-1)));

    private final Component distanceModifier = Component.nullToEmpty("").copy().append(Component.nullToEmpty("-").copy()
            .setStyle(Style.EMPTY.withFont(ResourceLocation.fromNamespaceAndPath("bettercapes", "better_capes_icon")).withColor(-1)));

    @Inject(at = @At(value = "TAIL"), method  = "getTabListDisplayName", cancellable = true)
    public void getDisplayName(CallbackInfoReturnable<Component> cir) {
        if(!ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_IN_TABLIST, Boolean.class)) {
            return;
        }

        ConfigHandler.BadgeRenderPosition badgeRenderPosition = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class);

        if (Minecraft.getInstance().player == null) {
            return;
        }

        Component name = cir.getReturnValue();

        // A null return value is replaced by the profile name, so the badge has text to attach to.
        if(name == null) {
            name = Component.nullToEmpty(profile.getName());
        }

        if(name == null) {
            return;
        }

        // The local player, matched by profile id, is always treated as badged.
        if(profile.getId().equals(Minecraft.getInstance().player.getGameProfile().getId()) ||
                TabListDataHandler.getInstance().hasBadge(new UUID(profile.getId()))) {
            if(badgeRenderPosition == ConfigHandler.BadgeRenderPosition.BEFORE) {
                cir.setReturnValue(this.iconText.copy().append(this.distanceModifier).append(" ").append(name));
            } else if (badgeRenderPosition == ConfigHandler.BadgeRenderPosition.AFTER) {
                // Any other position value keeps the vanilla return value, which may be null.
                cir.setReturnValue(name.copy().append(" ").append(this.distanceModifier).append(this.iconText));
            }
        } else {
            if(badgeRenderPosition == ConfigHandler.BadgeRenderPosition.BEFORE && ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.ALIGN_PLAYER_NAMES, Boolean.class)) {
                // Four spaces plus the "-" glyph take the place of the icon and its gap, so
                // unbadged names start further right, in line with badged names under BEFORE.
                cir.setReturnValue(Component.nullToEmpty("    ").copy().append(this.distanceModifier).append(name));
            }
        }
    }
}
