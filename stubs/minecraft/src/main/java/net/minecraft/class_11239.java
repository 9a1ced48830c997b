// Stand-in for Minecraft's PictureInPictureRenderer under its intermediary name class_11239: draws one kind of
// picture-in-picture state into its texture (prepare is method_70913; the stand-in has no textures).
package net.minecraft;

public abstract class class_11239<T extends class_11256> implements AutoCloseable {
    protected final class_4597.class_4598 field_59933;

    protected class_11239(class_4597.class_4598 bufferSource) {
        this.field_59933 = bufferSource;
    }

    public abstract Class<T> method_70903();

    /**
     * Draws nothing here; Minecraft's draws the state into its texture.
     */
    public void method_70913(T state, class_11246 guiRenderState, int guiScale) {
    }

    @Override
    public void close() {
    }
}
