/*
 * Packs u into the low bits and v shifted left by 16, so packUv(0, 10) gives 10 << 16 = 655360.
 */
package com.jallenex.bettercapes.wrapper;

public class OverlayTextureWrapper {
	public static final int DEFAULT_UV = packUv(0, 10);

	private static int packUv(int u, int v) {
		return u | (v << 16);
	}
}
