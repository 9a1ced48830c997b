// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer (Mojang name of class_4588).
package com.mojang.blaze3d.vertex;

import net.minecraft.class_4588;

public interface VertexConsumer extends class_4588 {
}
