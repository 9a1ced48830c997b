// Stand-in for Minecraft's net.minecraft.client.model.player.PlayerModel (Mojang 26 name of class_591 and of 1.21's client.model.PlayerModel):
// the humanoid model with the outer skin layer.
package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Ignores slim here, while Minecraft's mesh makes slim arms and sleeves three pixels wide instead
 * of four.
 */
public class PlayerModel extends net.minecraft.client.model.PlayerModel {
    public PlayerModel(ModelPart root, boolean slim) {
        super(root, slim);
    }

    public static MeshDefinition createMesh(CubeDeformation deformation, boolean slim) {
        MeshDefinition mesh = createMesh(deformation, 0.0F);
        PartDefinition root = mesh.getRoot();
        root.getChild("body").addOrReplaceChild("jacket");
        root.getChild("left_arm").addOrReplaceChild("left_sleeve");
        root.getChild("right_arm").addOrReplaceChild("right_sleeve");
        root.getChild("left_leg").addOrReplaceChild("left_pants");
        root.getChild("right_leg").addOrReplaceChild("right_pants");
        return mesh;
    }
}
