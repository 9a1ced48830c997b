/*
 * Replaces the cape texture in the result of class_640's method_52810, but only when the
 * "waveycapes" mod is loaded. The cape comes from the config for the local player and from
 * PlayerCapeDataHandler for anyone else. A null cape, a null type or the DEFAULT type leaves the
 * original result untouched.
 */
package com.jallenex.bettercapes.mixin;

import com.mojang.authlib.GameProfile;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.PlayerCapeDataHandler;
import com.jallenex.bettercapes.data.cape.Cape;

import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_12079;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_640.class)
public class MixinWaveyCapeFix {
	@Shadow @Final private GameProfile field_3741;

	@Inject(method = "method_52810", at = @At("TAIL"), cancellable = true)
	private void getCapeTexture(CallbackInfoReturnable<class_8685> cir) {
		if (!FabricLoader.getInstance().isModLoaded("waveycapes"))
			return;

		class_8685 skinTextures = cir.getReturnValue();
		UUID uuid = field_3741.id();
		Cape cape;

		// The profile id is compared with the UUID from
		// class_310.method_1551().method_1548().method_44717(); on a match the cape stored in
		// ConfigHandler is used instead of the per-player lookup.
		if (uuid.equals(class_310.method_1551().method_1548().method_44717())) {
			cape = ConfigHandler.getInstance().getPlayerCape();
		} else {
			cape = PlayerCapeDataHandler.getInstance().getPlayerCape(uuid);
		}

		if (cape == null || cape.type == null) {
			return;
		}

		if (cape.type.equals(Cape.CapeType.DEFAULT))
			return;

		class_12079.class_12080 capeTexture = new class_12079.class_12080(cape.getCapeTexture(), "");

		if (skinTextures != null) {
			// The new texture fills the second and third slots, and the other three components are
			// copied from the original; a null original is left as it is.
			cir.setReturnValue(new class_8685(skinTextures.comp_1626(), capeTexture, capeTexture, skinTextures.comp_1629(), skinTextures.comp_1630()));
		}
	}
}
