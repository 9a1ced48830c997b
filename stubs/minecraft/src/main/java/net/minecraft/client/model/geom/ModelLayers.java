// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayers: the model layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = register("player");
    public static final ModelLayerLocation PLAYER_SLIM = register("player_slim");
    public static final ModelLayerLocation PLAYER_CAPE = register("player", "cape");
    public static final ModelLayerLocation PLAYER_EARS = register("player", "ears");
    public static final ModelLayerLocation ELYTRA = register("elytra");

    private static ModelLayerLocation register(String model) {
        return register(model, "main");
    }

    /**
     * The game's register also records each layer and throws on a duplicate; this one only builds
     * it.
     */
    private static ModelLayerLocation register(String model, String layer) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer);
    }
}
