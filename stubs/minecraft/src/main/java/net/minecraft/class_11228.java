// Stand-in for Minecraft's GuiRenderer under its intermediary name class_11228: draws a GUI frame; for each
// picture-in-picture state of the frame it prepares the renderer registered for that kind of state.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

public class class_11228 implements AutoCloseable {
    final class_11246 field_59914;
    private final class_4597.class_4598 field_59917;
    private final Map<Class<?>, class_11239<?>> pictureInPictureRenderers = new HashMap<>();

    public class_11228(class_11246 renderState, class_4597.class_4598 bufferSource, List<class_11239<?>> renderers) {
        this.field_59914 = renderState;
        this.field_59917 = bufferSource;
        for (class_11239<?> renderer : renderers) pictureInPictureRenderers.put(renderer.method_70903(), renderer);
    }

    public void method_70890(GpuBufferSlice fogBuffer) {
        for (class_11256 state : new ArrayList<>(field_59914.pictureInPictureStates())) method_70888(state, 1);
        field_59914.method_70919();
    }

    @SuppressWarnings("unchecked")
    private <T extends class_11256> void method_70888(T state, int guiScale) {
        class_11239<T> renderer = (class_11239<T>) pictureInPictureRenderers.get(state.getClass());
        if (renderer != null) renderer.method_70913(state, field_59914, guiScale);
    }

    @Override
    public void close() {
        for (class_11239<?> renderer : pictureInPictureRenderers.values()) renderer.close();
    }
}
