// Stand-in for Minecraft's net.minecraft.class_10426 (intermediary name of ArmedEntityRenderState). Field types the mod never names are Object.
package net.minecraft;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class class_10426 extends LivingEntityRenderState {
    public Object field_55303; // mainArm
    public Object field_55304; // rightArmPose
    public Object field_55306; // leftArmPose
}
