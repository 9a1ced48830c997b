// Stand-in for Minecraft's net.minecraft.class_1043 (intermediary name of DynamicTexture): a texture made from an image in memory.
package net.minecraft;

import net.minecraft.client.renderer.texture.AbstractTexture;

public class class_1043 extends AbstractTexture {
    private class_1011 field_5200;

    public class_1043(class_1011 pixels) {
        this.field_5200 = pixels;
    }

    public class_1011 method_4525() {
        return field_5200;
    }

    @Override
    public void close() {
        if (field_5200 != null) {
            field_5200.close();
            field_5200 = null;
        }
    }
}
