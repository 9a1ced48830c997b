// Stand-in for Minecraft's net.minecraft.client.model.player.PlayerCapeModel: the player model with the cape on its body.
package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

public class PlayerCapeModel extends PlayerModel {
    public PlayerCapeModel(ModelPart root) {
        super(root, false);
    }

    public static LayerDefinition createCapeLayer() {
        MeshDefinition mesh = createMesh(CubeDeformation.NONE, false);
        // The cape gets no cube here, unlike Minecraft's layer, which gives it a box.
        mesh.getRoot().getChild("body").addOrReplaceChild("cape");
        return LayerDefinition.create(mesh, 64, 64);
    }
}
