/*
 * Defers building a resource identifier until it is first requested, then reuses it. Each subclass
 * supplies createIdentifier: one builds an icon path under the given namespace, one uses a raw
 * path, and one returns an identifier supplied up front. toIdentifier keeps the first result, so
 * later calls return that same instance.
 */
package com.jallenex.bettercapes.wrapper;

import net.minecraft.resources.Identifier;

public abstract class IdentifierWrapper {

	/**
	 * Wraps an identifier that already exists, so code that expects an IdentifierWrapper can take
	 * it unchanged.
	 */
	public static IdentifierWrapper fromIdentifier(Identifier identifier) {
		return new IdentifierWrapper.ExistingIdentifier(identifier);
	}

	protected final String modId;
	/**
	 * Stays null until the first toIdentifier call, and is never reset after that.
	 */
	private Identifier cached;

	protected IdentifierWrapper(String modId) {
		this.modId = modId;
	}

	public final Identifier toIdentifier() {
		if (this.cached == null) this.cached = this.createIdentifier();
		return this.cached;
	}

	protected abstract Identifier createIdentifier();

	public static class SpriteIdentifier extends IdentifierWrapper {
		private final String textureName;

		public SpriteIdentifier(String modId, String textureName) {
			super(modId);

			this.textureName = textureName;
		}

		@Override
		protected Identifier createIdentifier() {
			// Adds the "icon/" prefix, so modId "m" with textureName "cape" gives namespace "m"
			// and path "icon/cape".
			return Identifier.fromNamespaceAndPath(this.modId, "icon/" + this.textureName);
		}
	}

	public static class PathIdentifier extends IdentifierWrapper {
		private final String path;

		public PathIdentifier(String modId, String path) {
			super(modId);

			this.path = path;
		}

		@Override
		protected Identifier createIdentifier() {
			return Identifier.fromNamespaceAndPath(this.modId, this.path);
		}
	}

	private static class ExistingIdentifier extends IdentifierWrapper {
		private final Identifier identifier;

		private ExistingIdentifier(Identifier identifier) {
			// Takes the namespace from the given identifier so that modId matches it.
			super(identifier.getNamespace());
			this.identifier = identifier;
		}

		@Override
		protected Identifier createIdentifier() {
			return this.identifier;
		}
	}
}
