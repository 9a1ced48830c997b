/*
 * Holds one cosmetic: a UUID, a type, a display name, a favourite flag and a TextureProvider.
 * Texture lookup, the premium check and unloading are all passed on to that provider. The
 * no-argument constructor leaves every field null or false, so the provider must be assigned
 * before any delegating method is called.
 */
package com.jallenex.bettercapes.data.cosmetic;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.TextureProvider;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.util.UUID;

public class Cosmetic {
	public UUID cosmeticUUID;
	public CosmeticType cosmeticType;
	public TextureProvider textureProvider;
	public String name;
	public boolean favourite;

	@SuppressWarnings("unused")
	public Cosmetic() {
	}

    /**
     * A new random UUID is drawn on each call, while the name stays null and favourite stays
     * false.
     */
    public Cosmetic(CosmeticType cosmeticType, TextureProvider textureProvider) {
        this.cosmeticUUID = UUID.randomUUID();
        this.cosmeticType = cosmeticType;
        this.textureProvider = textureProvider;
    }

    /**
     * Keeps the caller's UUID, so an existing cosmetic keeps the same identity when it is rebuilt.
     */
    public Cosmetic(CosmeticType cosmeticType, TextureProvider textureProvider, String name, boolean favourite,
			UUID cosmeticUUID) {
		this.cosmeticUUID = cosmeticUUID;
        this.cosmeticType = cosmeticType;
        this.textureProvider = textureProvider;
        this.name = name;
		this.favourite = favourite;
	}

    public Cosmetic(CosmeticType cosmeticType, TextureProvider textureProvider, String name, boolean favourite) {
		this.cosmeticUUID = UUID.randomUUID();
        this.cosmeticType = cosmeticType;
        this.textureProvider = textureProvider;
        this.name = name;
		this.favourite = favourite;
	}

	public TextureProvider getTextureProvider() {
		return textureProvider;
	}

	/**
	 * Throws NullPointerException if textureProvider was never set.
	 */
	public boolean isPremium() {
		return textureProvider.isPremium();
	}

	public IdentifierWrapper getTextureIdentifier() {
		return textureProvider.getTextureIdentifier();
	}

	public void unloadTexture() {
        textureProvider.unloadIdentifier();
	}

	public enum CosmeticType {
		/**
		 * If Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is enabled, unknown
		 * type names are read as CAPE.
		 */
		@JsonEnumDefaultValue
		CAPE,
		EARS;

		/**
		 * Lower-cases the constant, then capitalises the first letter, so EARS becomes "ears" and
		 * then "Ears".
		 */
		public String toDisplayString() {
			String name = this.name().toLowerCase();
			return Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}
	}
}
