// Stand-in for Minecraft's net.minecraft.class_1007 (intermediary name of AvatarRenderer / PlayerRenderer): draws players.
package net.minecraft;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class class_1007 extends LivingEntityRenderer<AbstractClientPlayer, AvatarRenderState, PlayerModel> {
    public class_1007(EntityRendererProvider.Context context, boolean slim) {
        // No render layers are added here, unlike Minecraft's player renderer.
        super(context, new PlayerModel(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
    }
}
