// Stand-in for Minecraft's net.minecraft.class_12075 (intermediary name of CameraRenderState): where the camera is.
package net.minecraft;

public class class_12075 {
}
