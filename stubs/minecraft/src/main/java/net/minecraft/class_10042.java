// Stand-in for Minecraft's net.minecraft.class_10042 (intermediary name of LivingEntityRenderState). Field types the mod never names are Object.
package net.minecraft;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class class_10042 extends EntityRenderState {
    public float field_53446; // bodyRot
    public float field_53447; // yRot
    public float field_53448; // xRot
    public float field_53449; // deathTime
    public float field_53450; // walkAnimationPos
    public float field_53451; // walkAnimationSpeed
    public float field_53452; // wornHeadAnimationPos
    public float field_53453 = 1.0F; // scale
    public float field_53454 = 1.0F; // ageScale
    public boolean field_53455; // isUpsideDown
    public boolean field_53456; // isFullyFrozen
    public boolean field_53457; // isBaby
    public boolean field_53458; // isInWater
    public boolean field_53459; // isAutoSpinAttack
    public boolean field_53460; // hasRedOverlay
    public boolean field_53461; // isInvisibleToPlayer
    public boolean field_53462; // appearsGlowing
    public Object field_53463; // bedOrientation
    public class_2561 field_53464; // customName
    public Object field_53465; // pose
    public Object field_55315; // wornHeadType
    public Object field_55316; // wornHeadProfile
}
