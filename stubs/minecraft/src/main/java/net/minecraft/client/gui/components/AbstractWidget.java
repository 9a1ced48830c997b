// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: bridges class_339's entry points to
// its hooks; its fields width, height, active, visible and isHovered are kept equal to class_339's (a field written
// under one name is copied to the other before the state is next read).
package net.minecraft.client.gui.components;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget extends class_339 implements Renderable, GuiEventListener, NarratableEntry {
    protected int width;
    protected int height;
    public boolean active;
    public boolean visible;
    protected boolean isHovered;
    private int syncedWidth;
    private int syncedHeight;
    private boolean syncedActive;
    private boolean syncedVisible;
    private boolean syncedHovered;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.width = this.syncedWidth = width;
        this.height = this.syncedHeight = height;
        this.active = this.syncedActive = true;
        this.visible = this.syncedVisible = true;
    }

    @Override
    protected void syncTwinFields() {
        // When a field differs from its last synced value it was written under this class's name,
        // so that value goes to class_339; otherwise class_339's value is taken. If both names
        // were written, this class's value wins, e.g. width set to 120 here and field_22758 set to
        // 90 leaves both 120.
        if (width != syncedWidth) field_22758 = width; else width = field_22758;
        if (height != syncedHeight) field_22759 = height; else height = field_22759;
        if (active != syncedActive) field_22763 = active; else active = field_22763;
        if (visible != syncedVisible) field_22764 = visible; else visible = field_22764;
        if (isHovered != syncedHovered) field_22762 = isHovered; else isHovered = field_22762;
        syncedWidth = width;
        syncedHeight = height;
        syncedActive = active;
        syncedVisible = visible;
        syncedHovered = isHovered;
    }

    protected static Font font() {
        return Minecraft.getInstance().font;
    }

    public int getX() {
        return method_46426();
    }

    public int getY() {
        return method_46427();
    }

    public void setX(int x) {
        method_46421(x);
    }

    public void setY(int y) {
        method_46419(y);
    }

    public void setPosition(int x, int y) {
        method_48229(x, y);
    }

    public int getWidth() {
        return method_25368();
    }

    public int getHeight() {
        return method_25364();
    }

    public void setWidth(int width) {
        method_25358(width);
    }

    public boolean isActive() {
        return method_37303();
    }

    public boolean isHovered() {
        syncTwinFields();
        return isHovered;
    }

    public Component getMessage() {
        return (Component) method_25369();
    }

    public void setMessage(Component message) {
        method_25355(message);
    }

    /**
     * Only stores the tooltip; nothing here shows it on hover or focus as Minecraft's widgets do.
     */
    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        extractWidgetRenderState((GuiGraphicsExtractor) context, mouseX, mouseY, delta);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta);

    @Override
    protected void method_47399(class_6382 output) {
        updateWidgetNarration((NarrationElementOutput) output);
    }

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        return mouseClicked((MouseButtonEvent) event, doubleClick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        return mouseReleased((MouseButtonEvent) event);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return super.method_25406(event);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        return mouseDragged((MouseButtonEvent) event, dragX, dragY);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return super.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25404(KeyEvent event) {
        return keyPressed(event);
    }

    public boolean keyPressed(KeyEvent event) {
        return super.method_25404(event);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        onClick((MouseButtonEvent) event, doubleClick);
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        super.method_25348(event, doubleClick);
    }

    @Override
    public void method_25357(class_11909 event) {
        onRelease((MouseButtonEvent) event);
    }

    public void onRelease(MouseButtonEvent event) {
        super.method_25357(event);
    }

    @Override
    protected void method_25349(class_11909 event, double dragX, double dragY) {
        onDrag((MouseButtonEvent) event, dragX, dragY);
    }

    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        super.method_25349(event, dragX, dragY);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return method_25405(mouseX, mouseY);
    }

    @Override
    public void setFocused(boolean focused) {
        method_25365(focused);
    }

    @Override
    public boolean isFocused() {
        return method_25370();
    }
}
