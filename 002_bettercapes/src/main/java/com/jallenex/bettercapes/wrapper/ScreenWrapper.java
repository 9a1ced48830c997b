/*
 * Base screen that passes the game's input, render, resize and close events to overridable hooks
 * that take plain coordinates or an Object context. It also adds helpers for drawing text and for
 * adding or removing widgets. Each input override calls its hook before the superclass, so the
 * hook sees the event whether or not a widget then handles it. Closing runs onCloseScreen and then
 * restores the parent given at construction. Subclasses must implement onRender, which runs after
 * the superclass render pass.
 */
package com.jallenex.bettercapes.wrapper;

import com.mojang.blaze3d.Blaze3D;
import com.jallenex.bettercapes.BetterCapes;

import java.net.URI;
import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

import org.jspecify.annotations.NonNull;

public abstract class ScreenWrapper extends Screen {

	public static void openPath(Path path) {
		Blaze3D.openPath(path);
	}

	/**
	 * URI.create throws IllegalArgumentException when the string is not a valid URI.
	 */
	public static void openLink(String url) {
		Blaze3D.openUri(URI.create(url));
	}

	/**
	 * The screen to return to, which onClose passes to BetterCapes.setScreen.
	 */
	public final Object parent;

	protected ScreenWrapper(Object parent) {
		// Starts with an empty title built from a TextWrapper that has no components.
		super(new TextWrapper().build());
		this.parent = parent;
	}

	@Override
	public void onClose() {
		// The hook runs while this screen is still current, before control goes back to the
		// parent.
		this.onCloseScreen();
		BetterCapes.setScreen(this.parent);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
		// Passes the event's current position and the drag deltas, then still lets the superclass
		// handle the drag.
		this.onMouseDragged(event.x(), event.y(), dx, dy);
		return super.mouseDragged(event, dx, dy);
	}

	public void onMouseDragged(double startX, double startY, double deltaX, double deltaY) {
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		this.onMouseDown(event.x(), event.y());
		return super.mouseClicked(event, doubleClick);
	}

	public void onMouseDown(double x, double y) {
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		this.onMouseUp(event.x(), event.y());
		return super.mouseReleased(event);
	}

	public void onMouseUp(double x, double y) {
	}

	public void onCloseScreen() {
	}

	@Override
	public void extractRenderState(final @NonNull GuiGraphicsExtractor context, final int mouseX, final int mouseY, final float delta) {
		// The superclass draws first, so anything onRender draws appears on top of it.
		super.extractRenderState(context, mouseX, mouseY, delta);
		this.onRender(context, mouseX, mouseY, delta);
	}

	public abstract void onRender(Object context, int mouseX, int mouseY, float delta);

	public void drawText(Object context, String text, int x, int y, int color) {
		((GuiGraphicsExtractor) context).text(this.font, text, x, y, color);
	}

	/**
	 * The static variant has no screen font, so it uses the client's font and a fixed color of -1.
	 */
	public static void drawCenteredText(Object context, TextWrapper text, int x, int y) {
		((GuiGraphicsExtractor) context).centeredText(BetterCapes.getClient().font, text.build(), x, y, -1);
	}

	public void drawCenteredText(Object context, TextWrapper text, int x, int y, int color) {
		((GuiGraphicsExtractor) context).centeredText(this.font, text.build(), x, y, color);
	}

	public void drawCenteredText(Object context, String text, int x, int y, int color) {
		((GuiGraphicsExtractor) context).centeredText(this.font, text, x, y, color);
	}

	/**
	 * Registers the widget for both drawing and input, and returns it so the caller can chain
	 * calls.
	 */
	public AbstractWidget addClickableWidget(AbstractWidget widget) {
		this.addRenderableWidget(widget);
		return widget;
	}

	public AbstractWidgetWrapper addClickableWidget(AbstractWidgetWrapper widget) {
		this.addRenderableWidget(widget.getWidget());
		return widget;
	}

	public void removeClickableWidget(AbstractWidget widget) {
		this.removeWidget(widget);
	}

	public void removeClickableWidget(AbstractWidgetWrapper widget) {
		this.removeWidget(widget.getWidget());
	}

	@Override
	protected void repositionElements() {
		// The superclass lays the screen out again first, so onResize sees the new positions and
		// size.
		super.repositionElements();
		this.onResize();
	}

	public void onResize() {
	}
}
