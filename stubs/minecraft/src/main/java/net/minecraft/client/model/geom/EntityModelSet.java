// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: bakes the model layers by their location.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.object.equipment.ElytraModel;
import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.model.player.PlayerEarsModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Only five layers are registered here, while Minecraft's set holds every vanilla layer, so baking
 * any other location throws.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        roots.put(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
        roots.put(ModelLayers.PLAYER_CAPE, PlayerCapeModel.createCapeLayer());
        roots.put(ModelLayers.PLAYER_EARS, PlayerEarsModel.createEarsLayer());
        roots.put(ModelLayers.ELYTRA, ElytraModel.createLayer());
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition layer = roots.get(location);
        if (layer == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return layer.bakeRoot();
    }
}
