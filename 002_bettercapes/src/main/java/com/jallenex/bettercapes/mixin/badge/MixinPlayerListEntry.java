/*
 * Runs at the tail of method_2971 in class_640 and may replace the name it returned. When
 * SHOW_BADGE_IN_TABLIST is on, the local player and badged players get a badge-formatted name. The
 * entry's shadowed GameProfile, field_3741, supplies the id checked against PlayerDataHandler and
 * a fallback name. Other players keep their name, unless badges sit BEFORE names and
 * ALIGN_PLAYER_NAMES is on.
 */
package com.jallenex.bettercapes.mixin.badge;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.utils.BadgeUtil;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_640.class)
public class MixinPlayerListEntry {
    @Shadow @Final private GameProfile field_3741;

    /**
     * TAIL sees the value method_2971 already computed. cancellable = true is what allows
     * setReturnValue to replace it.
     */
    @Inject(at = @At("TAIL"), method = "method_2971", cancellable = true)
    public void getDisplayName(CallbackInfoReturnable<class_2561> cir) {
        if (!ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.SHOW_BADGE_IN_TABLIST, Boolean.class)) {
            return;
        }

        if (class_310.method_1551().field_1724 == null) {
            return;
        }

        ConfigHandler.BadgeRenderPosition badgeRenderPosition = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class);
        class_2561 name = cir.getReturnValue();
        // A null result falls back to a name built from the profile.
        if (name == null) {
            name = class_2561.method_30163(field_3741.name());
        }

        // If even the fallback is null, the original null result stands.
        if (name == null) {
            return;
        }

        // This is the same rule as the name tag: the local player always qualifies, and others
        // only when hasBadge is true.
        if (field_3741.id().equals(class_310.method_1551().field_1724.method_7334().id()) || PlayerDataHandler.getInstance().hasBadge(field_3741.id())) {
            cir.setReturnValue(BadgeUtil.formatName((Component) name, badgeRenderPosition, PlayerDataHandler.getInstance().isPremium(field_3741.id())));
        } else {
            // With the badge after the name, or when alignment is off, badge-less names are
            // returned exactly as computed.
            if (badgeRenderPosition == ConfigHandler.BadgeRenderPosition.BEFORE) {
                if (ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.ALIGN_PLAYER_NAMES, Boolean.class)) {
                    // pad badge-less names so they line up with badged ones
                    cir.setReturnValue(class_2561.method_30163("    ").method_27661().method_10852(BadgeUtil.distanceModifier.build()).method_10852(name));
                }
            }
        }
    }
}
