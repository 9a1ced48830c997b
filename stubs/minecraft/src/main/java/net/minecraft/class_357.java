// Stand-in for Minecraft's AbstractSliderButton under its intermediary name class_357: a slider whose value (0 to 1)
// follows the mouse when clicked or dragged.
package net.minecraft;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Adds no key handling, whereas Minecraft's slider steps a focused slider's value with the left
 * and right arrow keys.
 */
public abstract class class_357 extends AbstractWidget {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected void method_25347(double value) {
        syncTwinFields();
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        syncTwinFields();
        if (old != field_22753) method_25344();
        method_25346();
    }

    // The stand-in's own: the slider's value, 0 to 1.
    public double sliderValue() {
        syncTwinFields();
        return field_22753;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    private void setValueFromMouse(double mouseX) {
        method_25347((mouseX - (getX() + 4)) / (getWidth() - 8));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Draws only the label; Minecraft also draws the slider's track and handle.
        context.method_27534(font(), method_25369(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
