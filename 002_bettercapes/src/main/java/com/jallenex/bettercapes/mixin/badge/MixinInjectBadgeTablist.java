/*
 * Injects into PlayerInfo after getTabListDisplayName and may replace the returned name with a
 * badged one. It leaves the name unchanged when the tab-list badge setting is off or no local
 * player exists. The local player, and any player PlayerDataHandler reports as having a badge, get
 * a name built by BadgeUtil. Other players get leading padding only when badges go before names
 * and name alignment is on.
 */
package com.jallenex.bettercapes.mixin.badge;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.utils.BadgeUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlayerInfo.class)
public class MixinInjectBadgeTablist {
	@Shadow
	@Final
	private GameProfile profile;

	/**
	 * Runs at the method's end, and cancellable is required so setReturnValue can replace the
	 * result.
	 */
	@Inject(at = @At("TAIL"), method = "getTabListDisplayName", cancellable = true)
	public void getDisplayName(CallbackInfoReturnable<Component> cir) {
		if (!ConfigHandler.getInstance().get(ConfigKeys.SHOW_BADGE_IN_TABLIST)) return;
		// This guard is needed because the local player's game profile is read below.
		if (Minecraft.getInstance().player == null) return;
		ConfigHandler.BadgeRenderPosition badgeRenderPosition = ConfigHandler.getInstance().get(ConfigKeys.BADGE_RENDER_POSITION);

		Component name = cir.getReturnValue();
		// A null result has nothing to decorate, so the profile name is wrapped into a Component
		// instead.
		if (name == null) {
			name = Component.nullToEmpty(profile.name());
		}

		// The local player is badged whether or not PlayerDataHandler lists a badge for them.
		if (profile.id().equals(Minecraft.getInstance().player.getGameProfile().id())
				|| PlayerDataHandler.getInstance().hasBadge(profile.id())) {
			cir.setReturnValue(BadgeUtil.formatName(name, badgeRenderPosition, PlayerDataHandler.getInstance().isPremium(profile.id())));
		} else if (badgeRenderPosition == ConfigHandler.BadgeRenderPosition.BEFORE
				&& ConfigHandler.getInstance().get(ConfigKeys.ALIGN_PLAYER_NAMES)) {
			// Four spaces plus BadgeUtil.distanceModifier go in front so unbadged names start at
			// the same place as names with a leading badge.
			cir.setReturnValue(Component.nullToEmpty("    ")
					.copy()
					.append(BadgeUtil.distanceModifier.build())
					.append(name)
			);
		}
	}
}
