// Stand-in for Minecraft's net.minecraft.class_10017 (intermediary name of EntityRenderState): what an entity renderer draws, taken from the entity. Field types the mod never names are Object.
package net.minecraft;

public class class_10017 {
    public double field_53325; // x
    public double field_53326; // y
    public double field_53327; // z
    public float field_53328; // ageInTicks
    public float field_53329; // boundingBoxWidth
    public float field_53330; // boundingBoxHeight
    public float field_53331; // eyeHeight
    public double field_53332; // distanceToCameraSq
    public boolean field_53333; // isInvisible
    public boolean field_53334; // isDiscrete
    public boolean field_53335; // displayFireAnimation
    public Object field_53336; // passengerOffset
    public class_2561 field_53337; // nameTag
    public Object field_53338; // nameTagAttachment
    public Object field_53324; // leashState
}
