/*
 * Wraps one GUI widget so callers can toggle its visibility and active state, move it, and set its
 * message or tooltip from TextWrapper or plain strings. The wrapper holds only the widget
 * reference, and every setter writes straight through to it, so a change shows up at once on
 * whatever screen holds the widget.
 */
package com.jallenex.bettercapes.wrapper;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class AbstractWidgetWrapper {

	/**
	 * Creates a new wrapper on each call, so two wrappers of the same widget share all of its
	 * state.
	 */
	public static AbstractWidgetWrapper of(AbstractWidget widget) {
		return new AbstractWidgetWrapper(widget);
	}

	private final AbstractWidget widget;

	private AbstractWidgetWrapper(AbstractWidget widget) {
		this.widget = widget;
	}

	public AbstractWidget getWidget() {
		return this.widget;
	}

	public void setVisible(boolean visible) {
		this.widget.visible = visible;
	}

	public boolean isVisible() {
		return this.widget.visible;
	}

	public void setActive(boolean active) {
		this.widget.active = active;
	}

	public boolean isActive() {
		return this.widget.active;
	}

	public void setY(int y) {
		this.widget.setY(y);
	}

	public void setX(int x) {
		this.widget.setX(x);
	}

	public void setText(TextWrapper text) {
		this.widget.setMessage(text.build());
	}

	public void setTooltip(String text) {
		// Wraps the plain string in a one-component TextWrapper with the default color before
		// turning it into a tooltip.
		this.widget.setTooltip(Tooltip.create(new TextWrapper().addComponent(text).build()));
	}

	// Simulates a press on the wrapped widget, which must be a Checkbox
	public void clickIfCheckbox() {
		((Checkbox) this.widget).onPress(new MouseButtonEvent(0.0, 0.0, new MouseButtonInfo(0, 0)));
	}
}
