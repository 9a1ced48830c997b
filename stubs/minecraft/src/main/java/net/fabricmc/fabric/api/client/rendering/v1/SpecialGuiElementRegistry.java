// Stand-in for Fabric API's net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry: the factories of the
// extra picture-in-picture renderers; the client's GUI renderer makes one of each.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

public final class SpecialGuiElementRegistry {
    private static final List<Factory> factories = new ArrayList<>();

    private SpecialGuiElementRegistry() {
    }

    public static synchronized void register(Factory factory) {
        factories.add(factory);
    }

    // The stand-in's own: a new renderer from each registered factory.
    public static synchronized List<PictureInPictureRenderer<?>> createRenderers(Context context) {
        List<PictureInPictureRenderer<?>> renderers = new ArrayList<>();
        for (Factory factory : factories) renderers.add(factory.createSpecialRenderer(context));
        return renderers;
    }

    @FunctionalInterface
    public interface Factory {
        PictureInPictureRenderer<?> createSpecialRenderer(Context context);
    }

    public interface Context {
        MultiBufferSource.BufferSource vertexConsumers();

        Minecraft client();
    }
}
