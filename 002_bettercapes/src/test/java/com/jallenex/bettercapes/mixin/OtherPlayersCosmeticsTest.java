/*
 * Checks what client B shows for other players by calling the mixin handlers directly on freshly
 * built render states, with a real server supplying the data. Setup stores A on the server as
 * premium, with built-in cape 2 and 28 by 7 ears. D gets a custom cape whose frame bytes are no
 * image, while C is never stored on the server. B's client then adds A, C and D to its level. Each
 * test first ticks until the data it needs has arrived, then asserts on render state, loaded
 * textures or name text.
 */
package com.jallenex.bettercapes.mixin;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.capesserver.CapesServer;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.mixin.badge.MixinInjectBadgeNametag;
import com.jallenex.bettercapes.mixin.badge.MixinInjectBadgeTablist;
import com.jallenex.bettercapes.mixin.cape.MixinApplyCapeTexture;
import com.jallenex.bettercapes.mixin.ears.MixinInjectEars;
import com.jallenex.bettercapes.mixin.waveycapes.WaveyCapesSkin;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.junit.jupiter.api.Assertions.*;

// Client B sees player A's cape, elytra, ears and badge; player C (no Better Capes user) gets none
class OtherPlayersCosmeticsTest {
    static final UUID A = UUID.fromString("0f3e5c1a-2b4d-4e6f-8a9b-1c2d3e4f5a6b");
    /**
     * B is the UUID the client boots with, so B is the client's own player.
     */
    static final UUID B = UUID.fromString("1a2b3c4d-0000-4000-8000-00000000000b");
    static final UUID C = UUID.fromString("1a2b3c4d-0000-4000-8000-00000000000c");
    static final UUID D = UUID.fromString("1a2b3c4d-0000-4000-8000-00000000000d");

    @TempDir static Path dir;
    static CapesServer server;
    static Minecraft client;

    @BeforeAll
    static void start() throws Exception {
        server = TestGame.startServer(dir.resolve("server"));
        // Player A as the server knows it after equipping built-in cape 2 and custom ears
        server.getStore().touchPlayer(A);
        // Premium is what gives A the premium badge text checked in the badge tests.
        server.setPremium(A, true);
        // A built-in cape refers to catalogue id 2 instead of carrying image data of its own.
        server.getStore().setEquipped(A, "CAPE", cosmetic("CAPE", CapesServer.JSON.createObjectNode()
                .put("type", "BUILTIN_TEXTURE_PROVIDER").put("cosmeticType", "CAPE").put("id", 2)));
        ObjectNode ears = CapesServer.JSON.createObjectNode().put("type", "CUSTOM_TEXTURE_PROVIDER");
        // 28 by 7 is the size the ears test later reads back as a width of 28.
        ears.putObject("animatedTexture").putArray("frames").addObject().put("data", png(28, 7)).put("delay", 100);
        server.getStore().setEquipped(A, "EARS", cosmetic("EARS", ears));
        // Player D with a custom cape whose data is no image
        server.getStore().touchPlayer(D);
        ObjectNode brokenCape = CapesServer.JSON.createObjectNode().put("type", "CUSTOM_TEXTURE_PROVIDER");
        // Three bytes that are not a PNG, so that D's cape can yield no texture.
        brokenCape.putObject("animatedTexture").putArray("frames").addObject().put("data", new byte[]{1, 2, 3}).put("delay", 100);
        server.getStore().setEquipped(D, "CAPE", cosmetic("CAPE", brokenCape));

        client = TestGame.startClient(dir.resolve("game"), "Bob", B);
        // A's cape is resolved by catalogue id 2, so the tests wait until that texture is known.
        TestGame.tickUntil(client, () -> BuiltinCosmeticHandler.getInstance().getTexture(Cosmetic.CosmeticType.CAPE, 2) != null, "the catalogue");
        TestGame.run(client, "addplayer Alex " + A);
        TestGame.run(client, "addplayer Carl " + C);
        TestGame.run(client, "addplayer Dave " + D);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void capeAndElytraOfAnotherPlayer() throws Exception {
        // The empty body makes an anonymous subclass, so the mixin class can be built outside the
        // loader.
        MixinApplyCapeTexture renderer = new MixinApplyCapeTexture(new EntityRendererProvider.Context(new EntityModelSet()), null, 0.5F) {};
        AvatarRenderState stateA = renderState(player(A));
        // The handler is rerun on each tick until one call sets showCape, since A's data may not
        // have arrived yet.
        TestGame.tickUntil(client, () -> {
            renderer.updateRenderStateReturn(player(A), stateA, 0, new CallbackInfo("extractRenderState", false));
            return stateA.showCape;
        }, "A's cape");
        Identifier cape = BuiltinCosmeticHandler.getInstance().getTexture(Cosmetic.CosmeticType.CAPE, 2).toIdentifier();
        // Both cape and elytra must point at the built-in texture for id 2, and that texture must
        // be registered with the texture manager.
        assertEquals(cape, stateA.skin.cape().texturePath());
        assertEquals(cape, stateA.skin.elytra().texturePath());
        assertNotNull(client.getTextureManager().getTexture(cape));

        AvatarRenderState stateC = renderState(player(C));
        // C has no data, so the handler must leave showCape false and put no cape on the skin.
        renderer.updateRenderStateReturn(player(C), stateC, 0, new CallbackInfo("extractRenderState", false));
        assertFalse(stateC.showCape);
        assertNull(stateC.skin.cape());
    }

    @Test
    void capeDataThatIsNoImageGivesNoTexture() throws Exception {
        TestGame.tickUntil(client, () -> PlayerDataHandler.getInstance().getEquippedCosmetic(Cosmetic.CosmeticType.CAPE, D) != null, "D's data");
        // D's cosmetic exists, yet its texture identifier is null because its frame could not be
        // made into a texture.
        assertNull(PlayerDataHandler.getInstance().getEquippedCosmetic(Cosmetic.CosmeticType.CAPE, D).getTextureIdentifier());
    }

    @Test
    void earsOfAnotherPlayer() throws Exception {
        List<RenderType> submitted = new ArrayList<>();
        // submit is overridden with an empty body, so only the injected renderEars handler can
        // submit anything.
        MixinInjectEars layer = new MixinInjectEars(null) {
            @Override
            public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, AvatarRenderState state, float yRot, float xRot) {
            }
        };
        // Records the render type of every model submitted through either overload, so the texture
        // that was used can be read back afterwards.
        SubmitNodeCollector collector = new SubmitNodeCollector() {
            @Override
            public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int outlineColor) {
                submitted.add(renderType);
            }

            @Override
            public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int tintColor, TextureAtlasSprite sprite, int outlineColor) {
                submitted.add(renderType);
            }
        };
        AvatarRenderState stateA = renderState(player(A));
        TestGame.tickUntil(client, () -> {
            submitted.clear();
            // A's ears count as drawn once the handler has cancelled the callback and submitted at
            // least one model.
            CallbackInfo ci = new CallbackInfo("submit", true);
            layer.renderEars(new PoseStack(), collector, 0, stateA, 0, 0, ci);
            return ci.isCancelled() && !submitted.isEmpty();
        }, "A's ears");
        // A's own ears image, loaded from the player data
        class_1011 ears = ((class_1043) client.getTextureManager().getTexture(submitted.get(0).texture())).method_4525();
        // 28 is the width of the PNG given to A in start.
        assertEquals(28, ears.method_4307());

        submitted.clear();
        CallbackInfo ci = new CallbackInfo("submit", true);
        // For C the callback is still cancelled, but nothing is submitted.
        layer.renderEars(new PoseStack(), collector, 0, renderState(player(C)), 0, 0, ci);
        assertTrue(ci.isCancelled());
        assertTrue(submitted.isEmpty());
    }

    @Test
    void badgeOnNametagAndTablist() throws Exception {
        MixinInjectBadgeNametag nametag = new MixinInjectBadgeNametag(new EntityRendererProvider.Context(new EntityModelSet()), null, 0.5F) {};
        // A is premium: the premium badge; B is the own player: always the badge; C is no Better Capes user
        TestGame.tickUntil(client, () -> assertDoesNotThrow(() -> nametag(nametag, A)).equals("Alex x-"), "A's premium badge");
        assertEquals("Bob █-", nametag(nametag, B));
        assertEquals("Carl", nametag(nametag, C));
        assertEquals("Alex x-", tablist(A));
        assertEquals("Carl", tablist(C));
    }

    @Test
    void badgePositionAlignmentAndSwitchedOff() throws Exception {
        MixinInjectBadgeNametag nametag = new MixinInjectBadgeNametag(new EntityRendererProvider.Context(new EntityModelSet()), null, 0.5F) {};
        // The test waits on the tab list, then checks how each setting below changes the output of
        // both handlers.
        TestGame.tickUntil(client, () -> assertDoesNotThrow(() -> tablist(A)).equals("Alex x-"), "A's badge data");
        ConfigHandler config = ConfigHandler.getInstance();
        // The finally block restores all four settings, because the ConfigHandler singleton is
        // shared with the other tests.
        try {
            config.set(ConfigKeys.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.BEFORE);
            assertEquals("x- Alex", tablist(A));
            assertEquals("█- Bob", nametag(nametag, B));
            // With BEFORE set and alignment on, C, who has no badge, gets four spaces and a dash
            // in front of the name; the next assertion shows this padding gone once
            // ALIGN_PLAYER_NAMES is off.
            assertEquals("    -Carl", tablist(C));
            config.set(ConfigKeys.ALIGN_PLAYER_NAMES, false);
            assertEquals("Carl", tablist(C));
            config.set(ConfigKeys.SHOW_BADGE_IN_TABLIST, false);
            config.set(ConfigKeys.SHOW_BADGE_ON_NAMETAG, false);
            // With both display settings off, A's name comes back unchanged in both places.
            assertEquals("Alex", tablist(A));
            assertEquals("Alex", nametag(nametag, A));
        } finally {
            config.set(ConfigKeys.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.AFTER);
            config.set(ConfigKeys.ALIGN_PLAYER_NAMES, true);
            config.set(ConfigKeys.SHOW_BADGE_IN_TABLIST, true);
            config.set(ConfigKeys.SHOW_BADGE_ON_NAMETAG, true);
        }
    }

    @Test
    void withoutWaveyCapesThePlayerSkinIsLeftAlone() throws Exception {
        TestGame.tickUntil(client, () -> PlayerDataHandler.getInstance().getEquippedCosmetic(Cosmetic.CosmeticType.CAPE, A) != null, "A's data");
        // The skin returned through WaveyCapesSkin starts without a uuid. Even after A's uuid is
        // set, cape and elytra stay null.
        WaveyCapesSkin skin = (WaveyCapesSkin) WaveyCapesSkin.registerTextures(client.getSkinManager().registerTextures(A, null), A).get();
        assertNull(skin.bettercapes$getUuid());
        skin.bettercapes$setUuid(A);
        assertNull(skin.cape());
        assertNull(skin.elytra());
    }

    /**
     * Calls the private nametag handler by reflection on a render state whose name tag is the
     * plain profile name, and returns the text of the resulting name tag.
     */
    static String nametag(MixinInjectBadgeNametag nametag, UUID uuid) throws ReflectiveOperationException {
        Method handler = MixinInjectBadgeNametag.class.getDeclaredMethod("addBadgeToNameTag", AvatarRenderState.class);
        handler.setAccessible(true);
        AvatarRenderState state = (AvatarRenderState) handler.invoke(nametag, renderState(player(uuid)));
        return state.nameTag.getString();
    }

    // The tab-list name of the player's entry, as PlayerInfo.getTabListDisplayName returns it with the mixin
    static String tablist(UUID uuid) throws ReflectiveOperationException {
        PlayerInfo info = new PlayerInfo(player(uuid).getGameProfile());
        MixinInjectBadgeTablist mixin = new MixinInjectBadgeTablist();
        // The mixin is built on its own, so its profile field is filled by reflection with the
        // entry's profile.
        Field profile = MixinInjectBadgeTablist.class.getDeclaredField("profile");
        profile.setAccessible(true);
        profile.set(mixin, info.getProfile());
        CallbackInfoReturnable<Component> cir = new CallbackInfoReturnable<>("getTabListDisplayName", true, info.getTabListDisplayName());
        mixin.getDisplayName(cir);
        // A null return falls back to the profile name, so an entry the handler leaves alone reads
        // as the bare name.
        return cir.getReturnValue() == null ? info.getProfile().name() : cir.getReturnValue().getString();
    }

    static AbstractClientPlayer player(UUID uuid) {
        // Throws if no player with this UUID has been added to the client's level yet.
        return client.level.players().stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElseThrow();
    }

    /**
     * Only the id and the name tag are set; every other field keeps AvatarRenderState's defaults.
     */
    static AvatarRenderState renderState(AbstractClientPlayer player) {
        AvatarRenderState state = new AvatarRenderState();
        state.id = player.getId();
        state.nameTag = Component.literal(player.getGameProfile().name());
        return state;
    }

    /**
     * Each cosmetic gets a new random cosmeticUUID, with its type stored next to the provider.
     */
    static ObjectNode cosmetic(String type, ObjectNode provider) {
        ObjectNode cosmetic = CapesServer.JSON.createObjectNode().put("cosmeticUUID", UUID.randomUUID().toString()).put("cosmeticType", type);
        cosmetic.set("textureProvider", provider);
        return cosmetic;
    }

    static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // One opaque red pixel at the top left keeps the image from being fully transparent.
        image.setRGB(0, 0, 0xFFFF0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", out);
        return out.toByteArray();
    }
}
