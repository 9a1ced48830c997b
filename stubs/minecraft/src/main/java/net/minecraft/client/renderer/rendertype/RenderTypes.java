// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderTypes: the render types the mod asks for.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    /**
     * All three build anew per call; Minecraft memoizes per texture.
     */
    public static RenderType armorCutoutNoCull(Identifier texture) {
        return new RenderType("armor_cutout_no_cull", texture);
    }

    public static RenderType armorTranslucent(Identifier texture) {
        return new RenderType("armor_translucent", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }
}
