// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen. The engine calls class_437's entry points; this
// class bridges each to its own hooks, those of 1.21 (render, resize, init(Minecraft, int, int)) and of 26.x
// (extractRenderState, the MouseButtonEvent input methods). Its fields are kept equal to class_437's.
package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen extends class_437 implements Renderable, GuiEventListener {
    protected final Component title;
    protected Minecraft minecraft;
    public int width;
    public int height;
    protected Font font;

    protected Screen(Component title) {
        super(title);
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    @SuppressWarnings("unchecked")
    public List<? extends GuiEventListener> children() {
        return (List<? extends GuiEventListener>) method_25396();
    }

    @Override
    public void method_25423(class_310 client, int width, int height) {
        this.minecraft = (Minecraft) client;
        this.font = (Font) client.field_1772;
        this.width = width;
        this.height = height;
        super.method_25423(client, width, height);
    }

    public void init(Minecraft client, int width, int height) {
        method_25423(client, width, height);
    }

    @Override
    protected void method_25426() {
        init();
    }

    protected void init() {
        super.method_25426();
    }

    @Override
    public void method_25410(class_310 client, int width, int height) {
        resize((Minecraft) client, width, height);
    }

    public void resize(Minecraft client, int width, int height) {
        super.method_25410(client, width, height);
    }

    @Override
    protected void method_48640() {
        repositionElements();
    }

    protected void repositionElements() {
        super.method_48640();
    }

    /**
     * This calls the same inherited method as repositionElements and skips this class's
     * repositionElements hook. In the game, rebuildWidgets clears the widgets and the focus and
     * runs init again.
     */
    protected void rebuildWidgets() {
        super.method_48640();
    }

    @Override
    public void method_25393() {
        tick();
    }

    public void tick() {
        super.method_25393();
    }

    @Override
    public void method_25432() {
        removed();
    }

    public void removed() {
        super.method_25432();
    }

    @Override
    public void method_25419() {
        onClose();
    }

    public void onClose() {
        super.method_25419();
    }

    @Override
    public boolean method_25422() {
        return shouldCloseOnEsc();
    }

    public boolean shouldCloseOnEsc() {
        return super.method_25422();
    }

    @Override
    public void method_29638(List<Path> paths) {
        onFilesDrop(paths);
    }

    public void onFilesDrop(List<Path> paths) {
        super.method_29638(paths);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        render((GuiGraphics) context, mouseX, mouseY, delta);
    }

    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        extractRenderState((GuiGraphicsExtractor) context, mouseX, mouseY, delta);
    }

    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }

    public void renderBackground(GuiGraphics context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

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

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        return method_37063(widget);
    }

    protected <T extends class_4068> T addRenderableOnly(T renderable) {
        return method_37060(renderable);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        return method_25429(widget);
    }

    protected void removeWidget(GuiEventListener widget) {
        method_37066(widget);
    }

    protected void clearWidgets() {
        method_37067();
    }

    public GuiEventListener getFocused() {
        return (GuiEventListener) method_25399();
    }

    public void setFocused(GuiEventListener widget) {
        method_25395(widget);
    }
}
