/*
 * Builds styled text from an ordered list of components, each with text, a color and an optional
 * font, and turns it into one game Component when asked. build caches its result and each mutator
 * clears the cache, so adding parts after a build gives a new Component. wrapLinesNoFont measures
 * the plain joined text with the client font and splits it into lines that fit a pixel width. The
 * lines it returns keep no colors or fonts.
 */
package com.jallenex.bettercapes.wrapper;

import com.jallenex.bettercapes.BetterCapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public class TextWrapper {
	private final List<TextComponent> components = new ArrayList<>();
	/**
	 * Holds the last build result; the add methods set it to null so the next build rebuilds the
	 * text.
	 */
	private Component cached;

	private TextWrapper addComponent(TextComponent component) {
		this.components.add(component);
		this.cached = null;
		return this;
	}

	public TextWrapper addComponent(String text) {
		return this.addComponent(new TextComponent(text));
	}

	public TextWrapper addComponent(String text, int color) {
		return this.addComponent(new TextComponent(text, color));
	}

	public TextWrapper addComponent(String text, int color, IdentifierWrapper font) {
		return this.addComponent(new TextComponent(text, color, font));
	}

	public List<TextComponent> getComponents() {
		return this.components;
	}

	public TextWrapper addAll(TextWrapper other) {
		// Appends the other wrapper's component records in order and leaves the other wrapper
		// unchanged.
		this.components.addAll(other.getComponents());
		this.cached = null;
		return this;
	}

	public Component build() {
		if (this.cached == null) this.cached = this.createText();
		return this.cached;
	}

	public String getRawString() {
		StringBuilder sb = new StringBuilder();
		for (TextComponent component : this.components) sb.append(component.text);
		return sb.toString();
	}

	public List<TextWrapper> wrapLinesNoFont(int width) {
		List<TextWrapper> wrappedLines = new ArrayList<>();
		// When the width is zero or negative, returns the whole raw text as one line without
		// wrapping.
		if (width <= 0) {
			wrappedLines.add(new TextWrapper().addComponent(this.getRawString()));
			return wrappedLines;
		}
		String text = this.getRawString();
		if (text.isEmpty()) {
			wrappedLines.add(new TextWrapper().addComponent(""));
			return wrappedLines;
		}
		// The -1 limit keeps trailing empty parts, so "a\n" yields the lines "a" and "".
		String[] parts = text.split("\n", -1);
		for (String part : parts) {
			if (part.isEmpty()) {
				wrappedLines.add(new TextWrapper().addComponent(""));
				continue;
			}
			String[] words = part.split(" ");
			StringBuilder current = new StringBuilder();
			for (String word : words) {
				// Fills each line greedily: a word joins the current line if the line plus a space
				// and the word still fits.
				String candidate = current.isEmpty() ? word : current + " " + word;
				if (getTextWidth(candidate) <= width) {
					current.setLength(0);
					current.append(candidate);
				} else {
					if (!current.isEmpty()) {
						wrappedLines.add(new TextWrapper().addComponent(current.toString()));
						current.setLength(0);
					}
					// A word that fits alone starts the next line; wider words go to the
					// character-splitting loop below.
					if (getTextWidth(word) <= width) {
						current.append(word);
					} else {
						int i = 0;
						while (i < word.length()) {
							int start = i;
							int j = start + 1;
							// Grows the chunk one character at a time until it no longer fits; the
							// decrement after the loop steps back to the last end that did fit.
							while (j <= word.length() && getTextWidth(word.substring(start, j)) <= width) {
								j++;
							}
							j--;
							// If even one character is too wide, it is taken anyway so that i
							// always advances and the loop ends.
							int end = (j > start) ? j : start + 1;
							String substr = word.substring(start, end);
							// Every chunk but the last becomes its own line; the last stays in
							// current so that following words can join it.
							if (end < word.length()) {
								wrappedLines.add(new TextWrapper().addComponent(substr));
							} else {
								current.append(substr);
							}
							i = end;
						}
					}
				}
			}
			// Flushes the last line of each newline-separated part, which adds one line for every
			// part.
			wrappedLines.add(new TextWrapper().addComponent(current.toString()));
		}
		return wrappedLines;
	}

	private int getTextWidth(String text) {
		return BetterCapes.getClient().font.width(text);
	}

	private Component createText() {
		// Starts from an empty component and appends each part with its own style, so colors never
		// carry over from one part to the next.
		Component t = Component.nullToEmpty("");

		for (TextComponent component : this.components) {
			// Parts added without a color use 0xFFFFFFFF from the record's short constructors.
			Style style = Style.EMPTY.withColor(component.color);
			if (component.font != null)
				style = style.withFont(new FontDescription.Resource(component.font.toIdentifier()));

			MutableComponent text = Component.nullToEmpty(component.text).copy().setStyle(style);
			// Copies the text built so far and appends to the copy, so each iteration works on a
			// new mutable component.
			t = t.copy().append(text);
		}

		return t;
	}

	public record TextComponent(String text, int color, IdentifierWrapper font) {
		public TextComponent(String text) {
			this(text, 0xFFFFFFFF, null);
		}

		public TextComponent(String text, int color) {
			this(text, color, null);
		}
	}
}
