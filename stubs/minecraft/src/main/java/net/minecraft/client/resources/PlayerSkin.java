// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin (Mojang 1.21 name of class_8685): the skin seen as texture ids.
package net.minecraft.client.resources;

import net.minecraft.class_12079;
import net.minecraft.class_7920;
import net.minecraft.class_8685;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

public class PlayerSkin extends class_8685 {
    public PlayerSkin(ResourceLocation texture, String textureUrl, ResourceLocation capeTexture, ResourceLocation elytraTexture, Model model, boolean secure) {
        super(asset(texture, textureUrl), asset(capeTexture, null), asset(elytraTexture, null), model, secure);
    }

    protected PlayerSkin(class_12079.class_12081 body, class_12079.class_12081 cape, class_12079.class_12081 elytra, class_7920 model, boolean secure) {
        super(body, cape, elytra, model, secure);
    }

    private static class_12079.class_12081 asset(Identifier id, String url) {
        if (id == null) {
            return null;
        }
        return url == null ? new ClientAsset.ResourceTexture(id, id) : new ClientAsset.DownloadedTexture(id, url);
    }

    private static ResourceLocation path(class_12079.class_12081 asset) {
        return asset == null ? null : (ResourceLocation) asset.texturePath();
    }

    public ResourceLocation texture() {
        return path(comp_1626());
    }

    public String textureUrl() {
        return comp_1626() instanceof class_12079.class_12080 downloaded ? downloaded.url() : null;
    }

    public ResourceLocation capeTexture() {
        return path(comp_1627());
    }

    public ResourceLocation elytraTexture() {
        return path(comp_1628());
    }

    public Model model() {
        return (Model) comp_1629();
    }

    public boolean secure() {
        return comp_1630();
    }

    public static class Model extends class_7920 {
        protected Model(String name) {
            super(name);
        }
    }
}
