// Stand-in for Minecraft's net.minecraft.class_10055 (intermediary name of AvatarRenderState / PlayerRenderState). Field types the mod never names are Object.
package net.minecraft;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class class_10055 extends HumanoidRenderState {
    public class_8685 field_53520 = DefaultPlayerSkin.getDefaultSkin(); // skin
    public float field_53536; // capeFlap
    public float field_53537; // capeLean
    public float field_53538; // capeLean2
    public int field_53539; // arrowCount
    public int field_53540; // stingerCount
    public int field_53541; // useItemRemainingTicks
    public boolean field_53542; // isSpectator
    public boolean field_53543; // showHat
    public boolean field_53544; // showJacket
    public boolean field_53545; // showLeftPants
    public boolean field_53546; // showRightPants
    public boolean field_53530; // showLeftSleeve
    public boolean field_53531; // showRightSleeve
    public boolean field_53532; // showCape
    public float field_53534; // fallFlyingTimeInTicks
    public boolean field_53535; // shouldApplyFlyingYRot
    public float field_53521; // flyingYRot
    public boolean field_53522; // swinging
    public class_2561 field_53525; // scoreText
    public Object field_53526; // parrotOnLeftShoulder
    public Object field_53527; // parrotOnRightShoulder
    public int field_53528; // id
    public String field_53529; // name
}
