// Stand-in for Minecraft's net.minecraft.class_591 (intermediary name of PlayerModel).
package net.minecraft;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

public class class_591 extends HumanoidModel<class_10055> {
    public class_591(ModelPart root, boolean slim) {
        super(root);
    }
}
