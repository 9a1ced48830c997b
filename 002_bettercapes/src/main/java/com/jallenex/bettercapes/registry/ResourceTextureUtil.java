/*
 * Reads an image from the class path by resource id and turns a class_1011 back into bytes; both
 * steps hand the work to class_1011's own methods.
 */
package com.jallenex.bettercapes.registry;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.class_1011;
import net.minecraft.class_2960;

public class ResourceTextureUtil {

    // Reads the texture from the assets on the class path (the game and mod jars)
    public static class_1011 loadNativeImage(class_2960 resourceId) {
        // The path is "/assets/" + namespace + "/" + method_12832(). A missing resource and a read
        // failure both give null.
        try (InputStream inputStream = ResourceTextureUtil.class.getResourceAsStream("/assets/" + resourceId.getNamespace() + "/" + resourceId.method_12832())) {
            if (inputStream == null) return null;
            return class_1011.method_4309(inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Any IOException from method_24036 is passed on to the caller.
     */
    public static byte[] getBytesFromNativeImage(class_1011 image) throws IOException {
        return image.method_24036();
    }
}
