// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel (Mojang 1.21 name of class_591).
package net.minecraft.client.model;

import net.minecraft.class_591;
import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel extends class_591 {
    public PlayerModel(ModelPart root, boolean slim) {
        super(root, slim);
    }
}
