// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSliderButton: bridges class_357's hooks to
// updateMessage and applyValue; its value field is kept equal to field_22753.
package net.minecraft.client.gui.components;

import net.minecraft.class_357;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends class_357 {
    protected double value;
    private double syncedValue;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message, value);
        this.value = this.syncedValue = value;
    }

    /**
     * Minecraft's slider has no such twin fields; in this stub, whichever of value and field_22753
     * changed since the last sync is copied to the other.
     */
    @Override
    protected void syncTwinFields() {
        super.syncTwinFields();
        if (value != syncedValue) field_22753 = value; else value = field_22753;
        syncedValue = value;
    }

    protected void setValue(double value) {
        method_25347(value);
    }

    @Override
    protected void method_25346() {
        updateMessage();
    }

    @Override
    protected void method_25344() {
        applyValue();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
