/*
 * Static drawing helpers that take the render context as a plain Object and cast it to the GUI
 * graphics type, so any other argument throws ClassCastException.
 */
package com.jallenex.bettercapes.wrapper;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class GraphicsWrapper {

	public static void drawHorizontalLine(Object context, int x0, int x1, int y, int col) {
		GuiGraphicsExtractor graphics = (GuiGraphicsExtractor) context;
		graphics.horizontalLine(x0, x1, y, col);
	}

	public static void drawVerticalLine(Object context, int x, int y0, int y1, int col) {
		GuiGraphicsExtractor graphics = (GuiGraphicsExtractor) context;
		graphics.verticalLine(x, y0, y1, col);
	}

	/**
	 * Outlines a rectangle with four one-pixel lines whose far edges are inclusive: x=10 and
	 * width=5 give x1=14, so columns 10 through 14 are drawn.
	 */
	public static void drawBox(Object context, int x, int y, int width, int height, int col){
		int x1 = x + width - 1 ;
		int y1 = y + height - 1 ;

		drawHorizontalLine(context, x, x1, y, col);
		drawHorizontalLine(context, x, x1, y1, col);
		drawVerticalLine(context, x, y, y1, col);
		drawVerticalLine(context, x1, y, y1, col);
	}
}
