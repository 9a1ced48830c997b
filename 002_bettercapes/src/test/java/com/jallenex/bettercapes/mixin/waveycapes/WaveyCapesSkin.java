/*
 * A PlayerSkin subclass that runs the two waveycapes mixin handlers by reflection, so the tests
 * can check their effect without mixins being applied. registerTextures wraps each skin from the
 * vanilla future in this class and passes that future to the uuid handler, which can attach the
 * profile's uuid. cape() and elytra() call the texture handler first and use its value only when
 * it cancels; otherwise they fall back to the vanilla texture. with() gives a fresh copy to the
 * copy handler so the uuid can move to the patched skin.
 */
package com.jallenex.bettercapes.mixin.waveycapes;

import com.jallenex.bettercapes.utils.PlayerSkinUuidAccess;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.ClientAsset;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// A PlayerSkin as the two waveycapes mixins make it (mixins are not applied here): it carries the player's uuid, cape() and
// elytra() run the mixin's HEAD handlers first, and SkinManager.registerTextures runs the uuid mixin's RETURN handler.
public class WaveyCapesSkin extends PlayerSkin implements PlayerSkinUuidAccess {
    /**
     * Each skin owns one mixin instance; the uuid set through bettercapes$setUuid lives on it, and
     * the cape and elytra handlers are invoked on that same object, so they read the same uuid.
     */
    private final MixinInjectTextureToWaveycapesPlayerSkin mixin = new MixinInjectTextureToWaveycapesPlayerSkin() {};

    public WaveyCapesSkin(PlayerSkin skin) {
        // Copies all five components of the given skin; the uuid is not copied and stays on the
        // source's own mixin instance.
        super(skin.body(), skin.cape(), skin.elytra(), skin.model(), skin.secure());
    }

    // SkinManager.registerTextures with the uuid mixin
    public static CompletableFuture<PlayerSkin> registerTextures(CompletableFuture<PlayerSkin> vanilla, UUID profileId) throws ReflectiveOperationException {
        // Cancellable, with the vanilla future mapped so every skin it yields is a WaveyCapesSkin;
        // the handler may replace the return value, so the result is read back from cir
        // afterwards.
        CallbackInfoReturnable<CompletableFuture<PlayerSkin>> cir = new CallbackInfoReturnable<>("registerTextures", true, vanilla.thenApply(WaveyCapesSkin::new));
        invoke(new MixinInjectUuidToWaveycapesPlayerSkin() {}, MixinInjectUuidToWaveycapesPlayerSkin.class, "bettercapes$attachUuidToSkin", profileId, null, cir);
        return cir.getReturnValue();
    }

    // PlayerSkin.with(patch) returning the patched skin, with the mixin's RETURN handler
    public PlayerSkin with(PlayerSkin patched) throws ReflectiveOperationException {
        // The patched skin is wrapped fresh with its own mixin instance, so it carries this skin's
        // uuid only if the handler copies it across.
        CallbackInfoReturnable<PlayerSkin> cir = new CallbackInfoReturnable<>("with", false, new WaveyCapesSkin(patched));
        // An empty Patch is passed as the argument of the intercepted call; the handler gets this
        // skin's state through the mixin instance.
        invoke(mixin, MixinInjectTextureToWaveycapesPlayerSkin.class, "bettercapes$copyUuidToPatchedSkin", new PlayerSkin.Patch(), cir);
        return cir.getReturnValue();
    }

    @Override
    public ClientAsset.Texture cape() {
        return head("bettercapes$getCapeTexture", super.cape());
    }

    @Override
    public ClientAsset.Texture elytra() {
        return head("bettercapes$getElytraTexture", super.elytra());
    }

    private ClientAsset.Texture head(String handler, ClientAsset.Texture vanilla) {
        // Created cancellable so the handler can supply its own texture by cancelling.
        CallbackInfoReturnable<ClientAsset.Texture> cir = new CallbackInfoReturnable<>(handler, true);
        try {
            invoke(mixin, MixinInjectTextureToWaveycapesPlayerSkin.class, handler, cir);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked because cape() and elytra() cannot declare checked exceptions.
            throw new IllegalStateException(e);
        }
        // A cancelling handler's value wins, even when it is null; otherwise the texture from
        // super is kept.
        return cir.isCancelled() ? cir.getReturnValue() : vanilla;
    }

    @Override
    public UUID bettercapes$getUuid() {
        return mixin.bettercapes$getUuid();
    }

    @Override
    public void bettercapes$setUuid(UUID uuid) {
        mixin.bettercapes$setUuid(uuid);
    }

    private static void invoke(Object target, Class<?> mixinClass, String name, Object... args) throws ReflectiveOperationException {
        // Searches the named mixin class, because the anonymous subclass passed as target declares
        // no methods. The first method with a matching name is used, and overloads are not told
        // apart.
        for (Method method : mixinClass.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                // Lets handlers that are not public be called.
                method.setAccessible(true);
                method.invoke(target, args);
                return;
            }
        }
        // Reached only when no method with that name exists, for example after a handler is
        // renamed.
        throw new NoSuchMethodException(name);
    }
}
