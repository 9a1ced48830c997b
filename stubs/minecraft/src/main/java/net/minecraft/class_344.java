// Stand-in for Minecraft's ImageButton under its intermediary name class_344 (1.20.1 shape): a button drawn from a
// region of a texture; drawing does nothing.
package net.minecraft;

import net.minecraft.client.gui.components.Button;
import net.minecraft.resources.Identifier;

public class class_344 extends Button {
    protected final Identifier texture;

    public class_344(int x, int y, int width, int height, int u, int v, int hoveredVOffset, Identifier texture,
                     int textureWidth, int textureHeight, class_4241 onPress) {
        super(x, y, width, height, class_2561.method_43473(), onPress, field_40754);
        this.texture = texture;
    }

    @Override
    protected void extractWidgetRenderState(net.minecraft.client.gui.GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
    }
}
