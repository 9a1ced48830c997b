/*
 * Builds a name label with a badge made from the mod's icon font. The badge is a premium or
 * regular glyph followed by a "-" glyph. It goes before or after the name, depending on the
 * configured position. The public TextWrapper fields hold the same glyphs prebuilt.
 */
package com.jallenex.bettercapes.utils;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.TextWrapper;

import net.minecraft.network.chat.Component;

public class BadgeUtil {
    private static final IdentifierWrapper ICON_FONT = new IdentifierWrapper.PathIdentifier("bettercapes", "better_capes_icon");

    public static final TextWrapper iconText = new TextWrapper().addComponent("█", 0xFFFFFF, ICON_FONT);
    public static final TextWrapper premiumIconText = new TextWrapper().addComponent("x", 0xFFFFFF, ICON_FONT);
    public static final TextWrapper distanceModifier = new TextWrapper().addComponent("-", 0xFFFFFF, ICON_FONT);

    public static Component formatName(Component name, ConfigHandler.BadgeRenderPosition badgeRenderPosition, boolean isPremium) {
        TextWrapper badge = new TextWrapper()
                .addComponent(isPremium ? "x" : "█", 0xFFFFFF, ICON_FONT)
                .addComponent("-", 0xFFFFFF, ICON_FONT);

        // BEFORE and AFTER work on copies of the components, so the caller's name is not changed.
        // Any other position returns the name as it is, with no badge.
        if (badgeRenderPosition == ConfigHandler.BadgeRenderPosition.BEFORE) {
            return badge.build().copy()
                    .append(Component.nullToEmpty(" "))
                    .append(name.copy());
        } else if (badgeRenderPosition == ConfigHandler.BadgeRenderPosition.AFTER) {
            return name.copy()
                    .append(Component.nullToEmpty(" "))
                    .append(badge.build());
        } else {
            return name;
        }
    }
}
