// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton: bridges the press entry point to onPress.
package net.minecraft.client.gui.components;

import net.minecraft.class_11907;
import net.minecraft.class_2561;
import net.minecraft.class_4264;
import net.minecraft.client.input.InputWithModifiers;

public abstract class AbstractButton extends class_4264 {
    protected AbstractButton(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    public void method_25306(class_11907 input) {
        onPress((InputWithModifiers) input);
    }

    public void onPress(InputWithModifiers input) {
        super.method_25306(input);
    }
}
