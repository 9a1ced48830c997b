/*
 * Rewrites the name in a player's render state just before method_4213 of class_1007 runs, so the
 * name tag shows a badge when SHOW_BADGE_ON_NAMETAG is on. The badge goes to the local player and
 * to players PlayerDataHandler reports as badged. The state's field_53528 id is resolved to an
 * entity through field_1687, and that entity's GameProfile decides whether the badge applies. The
 * state object is edited in place and handed back.
 */
package com.jallenex.bettercapes.mixin.badge;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.utils.BadgeUtil;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_922;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1007.class)
public abstract class MixinPlayerEntityRenderer extends class_922<class_742, class_10055, class_591> {
    public MixinPlayerEntityRenderer(class_5617.class_5618 ctx, class_591 model, float shadowRadius) {
        super(ctx, model, shadowRadius);
    }

    /**
     * With argsOnly and ordinal 0 at HEAD, the returned value replaces the first class_10055
     * argument before the body runs. Every path returns the same object, so the only effect is the
     * write to field_53337.
     */
    @ModifyVariable(at=@At(value="HEAD"), method = "method_4213(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", ordinal = 0, argsOnly = true)
    private class_10055 addBadgeToNameTag(class_10055 playerEntityRenderState) {
        if (!ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.SHOW_BADGE_ON_NAMETAG, Boolean.class)) {
            return playerEntityRenderState;
        }

        // field_1724 and field_1687 are both dereferenced below, so a null in either one leaves
        // the state untouched.
        if (class_310.method_1551().field_1724 == null) {
            return playerEntityRenderState;
        }

        if (class_310.method_1551().field_1687 == null) {
            return playerEntityRenderState;
        }

        // If no entity has this id, or it is not a class_742, the state is returned unchanged.
        class_1297 entity = class_310.method_1551().field_1687.method_8469(playerEntityRenderState.field_53528);
        class_2561 name = playerEntityRenderState.field_53337;

        if (entity instanceof class_742 playerEntity) {
            GameProfile profile = playerEntity.method_7334();
            // A state without a name gets one built from the profile name, so a badge can still be
            // attached.
            if (name == null) {
                name = class_2561.method_30163(profile.name());
            }

            // The local player always qualifies; anyone else only if hasBadge is true. isPremium
            // is passed on to formatName.
            if (profile.id().equals(class_310.method_1551().field_1724.method_7334().id()) || PlayerDataHandler.getInstance().hasBadge(profile.id())) {
                ConfigHandler.BadgeRenderPosition badgeRenderPosition = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class);
                playerEntityRenderState.field_53337 = BadgeUtil.formatName((Component) name, badgeRenderPosition, PlayerDataHandler.getInstance().isPremium(profile.id()));
            }
        }
        return playerEntityRenderState;
    }

    @Override
    protected float method_55831(class_10017 state) {
        // The state is cast through Object to class_10042 for the parent call. That cast throws
        // ClassCastException for any state of another type.
        return super.method_55832((class_10042) (Object) state);
    }
}
