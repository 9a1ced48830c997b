// Stand-in for Mojang's com.mojang.blaze3d.buffers.GpuBufferSlice: a part of a GPU buffer (no GPU here).
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
