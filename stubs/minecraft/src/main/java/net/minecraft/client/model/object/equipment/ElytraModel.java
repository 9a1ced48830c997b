// Stand-in for Minecraft's net.minecraft.client.model.object.equipment.ElytraModel: two wings posed from the wearer's state.
package net.minecraft.client.model.object.equipment;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class ElytraModel extends EntityModel<HumanoidRenderState> {
    private final ModelPart leftWing;
    private final ModelPart rightWing;

    public ElytraModel(ModelPart root) {
        super(root);
        this.leftWing = root.getChild("left_wing");
        this.rightWing = root.getChild("right_wing");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Wings are added with no cubes, unlike Minecraft's layer, which gives each wing a box and
        // a pose.
        mesh.getRoot().addOrReplaceChild("left_wing");
        mesh.getRoot().addOrReplaceChild("right_wing");
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(HumanoidRenderState state) {
        leftWing.xRot = state.elytraRotX;
        leftWing.yRot = state.elytraRotY;
        leftWing.zRot = state.elytraRotZ;
        rightWing.xRot = state.elytraRotX;
        rightWing.yRot = -state.elytraRotY;
        rightWing.zRot = -state.elytraRotZ;
    }
}
