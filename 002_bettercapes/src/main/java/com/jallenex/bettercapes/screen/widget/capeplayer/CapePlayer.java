/*
 * Wraps a cape-showing player entity in a drawable that can be switched off, and forwards elytra
 * and cape texture settings to that entity. While it draws, it raises a static flag so other
 * rendering code can tell this entity apart from real players.
 */
package com.jallenex.bettercapes.screen.widget.capeplayer;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4068;

public class CapePlayer implements class_4068 {
    // The player entity that can display a cape
    private final CapePlayerEntity capePlayerEntity;
    private boolean enabled = true;
    // True while the cape player is rendered (read by MixinPlayerModel)
    public static boolean renderingCapePlayer = false;

    public CapePlayer(int x, int y, int size) {
        this.capePlayerEntity = CapePlayerEntity.createInstance(x, y, size);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShowElytra(boolean showElytra) {
        this.capePlayerEntity.setShowElytra(showElytra);
    }

    public void setCapeTexture(class_2960 capeTexture) {
        this.capePlayerEntity.setCapeTexture(capeTexture);
    }


    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (! enabled) return;

        // The flag is static, so every instance shares it, and it is set only for the length of
        // this render call.
        renderingCapePlayer = true;
        this.capePlayerEntity.render(context, mouseX, mouseY);
        renderingCapePlayer = false;
    }


}
