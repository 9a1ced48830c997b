// Stand-in for Minecraft's net.minecraft.core.ClientAsset (Mojang name of class_12079).
package net.minecraft.core;

import net.minecraft.class_12079;
import net.minecraft.resources.Identifier;

public interface ClientAsset extends class_12079 {
    interface Texture extends ClientAsset, class_12079.class_12081 {
    }

    class DownloadedTexture extends class_12079.class_12080 implements Texture {
        public DownloadedTexture(Identifier texturePath, String url) {
            super(texturePath, url);
        }
    }

    // A texture shipped in the game's resources
    class ResourceTexture implements Texture {
        private final Identifier id;
        private final Identifier texturePath;

        public ResourceTexture(Identifier id, Identifier texturePath) {
            this.id = id;
            this.texturePath = texturePath;
        }

        public Identifier id() {
            return id;
        }

        @Override
        public Identifier texturePath() {
            return texturePath;
        }
    }
}
