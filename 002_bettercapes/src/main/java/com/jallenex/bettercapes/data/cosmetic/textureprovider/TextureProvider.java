/*
 * Abstract base for the texture sources a Cosmetic can hold. When Jackson writes a provider, it
 * adds a "type" property that names the subclass, and it reads that property back to choose which
 * of the four subclasses to build.
 */
package com.jallenex.bettercapes.data.cosmetic.textureprovider;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type"
)
@JsonSubTypes({
        // These names are written into saved JSON, so renaming one stops stored data that uses the
        // old name from being read.
        @JsonSubTypes.Type(value = NoneTextureProvider.class, name = "NONE_TEXTURE_PROVIDER"),
        @JsonSubTypes.Type(value = CustomTextureProvider.class, name = "CUSTOM_TEXTURE_PROVIDER"),
        @JsonSubTypes.Type(value = BuiltinTextureProvider.class, name = "BUILTIN_TEXTURE_PROVIDER"),
        @JsonSubTypes.Type(value = PlaceholderTextureProvider.class, name = "PLACEHOLDER_TEXTURE_PROVIDER")
})
public abstract class TextureProvider {
    public abstract IdentifierWrapper getTextureIdentifier();

    // Releases what getTextureIdentifier may have loaded, and only CustomTextureProvider does any
    // work here.
    public abstract void unloadIdentifier();

    public abstract boolean isPremium();
}
