// Stand-in for Minecraft's net.minecraft.class_12079 (intermediary name of ClientAsset): an asset the client shows, such as a skin texture.
package net.minecraft;

import net.minecraft.resources.Identifier;

public interface class_12079 {
    // Stand-in for ClientAsset.Texture
    interface class_12081 extends class_12079 {
        Identifier texturePath();
    }

    // Stand-in for ClientAsset.DownloadedTexture: a texture fetched from a url
    class class_12080 implements class_12081 {
        private final Identifier texturePath;
        private final String url;

        public class_12080(Identifier texturePath, String url) {
            this.texturePath = texturePath;
            this.url = url;
        }

        @Override
        public Identifier texturePath() {
            return texturePath;
        }

        public String url() {
            return url;
        }
    }
}
