/*
 * Chooses the render type for a texture: translucent entity rendering when highlighted, otherwise
 * armor cutout without culling, both keyed by the wrapped identifier.
 */
package com.jallenex.bettercapes.wrapper;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public class RenderLayerWrapper {
	public static RenderType getRenderLayer(IdentifierWrapper identifier, boolean highlighted) {
		if (highlighted)
			return RenderTypes.entityTranslucent(identifier.toIdentifier());

		return RenderTypes.armorCutoutNoCull(identifier.toIdentifier());
	}
}
