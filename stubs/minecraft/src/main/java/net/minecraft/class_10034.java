// Stand-in for Minecraft's net.minecraft.class_10034 (intermediary name of HumanoidRenderState). Field types the mod never names are Object.
package net.minecraft;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class class_10034 extends ArmedEntityRenderState {
    public float field_53403; // swimAmount
    public float field_53404; // attackTime
    public float field_53405; // speedValue
    public float field_53406; // maxCrossbowChargeDuration
    public int field_53407; // ticksUsingItem
    public Object field_53408; // attackArm
    public Object field_53409; // useItemHand
    public boolean field_53410; // isCrouching
    public boolean field_53411; // isFallFlying
    public boolean field_53412; // isVisuallySwimming
    public boolean field_53413; // isPassenger
    public boolean field_53414; // isUsingItem
    public float field_53415; // elytraRotX
    public float field_53416; // elytraRotY
    public float field_53417; // elytraRotZ
    public class_1799 field_55309 = class_1799.field_8037; // headEquipment
    public class_1799 field_53418 = class_1799.field_8037; // chestEquipment
    public class_1799 field_53419 = class_1799.field_8037; // legsEquipment
    public class_1799 field_53420 = class_1799.field_8037; // feetEquipment
}
