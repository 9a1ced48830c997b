// Stand-in for Minecraft's net.minecraft.client.model.player.PlayerEarsModel: the humanoid model with ears on its head.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerEarsModel extends HumanoidModel<AvatarRenderState> {
    public PlayerEarsModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createEarsLayer() {
        MeshDefinition mesh = createMesh(CubeDeformation.NONE, 0.0F);
        PartDefinition head = mesh.getRoot().getChild("head");
        // Ears get no cubes here, unlike Minecraft, where each ear is a box on the head.
        head.addOrReplaceChild("left_ear");
        head.addOrReplaceChild("right_ear");
        return LayerDefinition.create(mesh, 64, 64);
    }
}
