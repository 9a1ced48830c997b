/*
 * Exposes a single public integer constant that is fixed when the class loads, for other code to
 * reference.
 */
package com.jallenex.bettercapes.wrapper;

public class LightmapTextureWrapper {
	public static final int MAX_LIGHT_COORDINATE = 0x00f000f0;
}
