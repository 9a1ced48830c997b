// Stand-in for Minecraft's PictureInPictureRenderState under its intermediary name class_11256: something drawn into
// its own texture and placed in the GUI.
package net.minecraft;

public interface class_11256 {
}
