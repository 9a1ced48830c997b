// Stand-in for Minecraft's net.minecraft.class_1044 (intermediary name of AbstractTexture): a texture the texture manager holds.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    /**
     * Frees nothing in this stub; Minecraft's releases the texture on the GPU.
     */
    @Override
    public void close() {
    }
}
