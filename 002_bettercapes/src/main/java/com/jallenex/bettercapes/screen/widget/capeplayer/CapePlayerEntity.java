/*
 * A preview player entity drawn into a GUI instead of a live world, showing the local skin, an
 * optional cape texture and an optional elytra. createInstance builds it on a world object
 * allocated through Unsafe, sets the static creating flag around construction and returns null if
 * anything throws. The overrides give fixed answers, so the entity draws every model part, is
 * never hidden from anyone and has hands left empty. render turns the mouse position into angles
 * through the float overload of drawEntity, which sets the entity's rotation fields and passes two
 * quaternions to the lower overload that transforms the matrices and hands the entity to the
 * client's entity render dispatcher.
 */
package com.jallenex.bettercapes.screen.widget.capeplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import com.jallenex.bettercapes.api.SkinApi;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1664;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_745;
import net.minecraft.class_898;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import sun.misc.Unsafe;

@SuppressWarnings("CanBeFinal")
public class CapePlayerEntity extends class_745 {
    /**
     * Static and shared by every instance; it is true only while createInstance is constructing an
     * entity, and it is reset on both the success and the failure path.
     */
    public static boolean creating = false;

    private final int x;
    private final int y;
    private final int height;
    /**
     * Null means no cape is drawn, since the cape check below returns capeTexture != null.
     */
    private class_2960 capeTexture;
    private boolean showElytra;

    private CapePlayerEntity(class_638 world, GameProfile profile, int x, int y, int size) {
        super(world, profile);
        this.x = x;
        this.y = y;
        this.height = size;

        // The initial cape position
        this.field_7500 = 0.5;
        this.field_7521 = 1.0;
        this.field_7499 = 0.5;
		this.field_6021 = UUID.randomUUID();
    }

    @Override
    public boolean method_3125() { // Determines whether the cape texture should be rendered
        return capeTexture != null;
    }

    @Override
    public class_2960 method_3119() { // Returns the cape texture
        return capeTexture;
    }

    /**
     * Skin texture and model name are both read from SkinApi on every call, so a changed skin
     * shows without rebuilding the entity.
     */
    @Override
    public class_2960 method_3117() {
        return (class_2960) SkinApi.getPlayerSkin().texture().toIdentifier();
    }

    @Override
    public String method_3121() {
        return SkinApi.getPlayerSkin().slim() ? "slim" : "default";
    }

    @Override
    public boolean method_7348(class_1664 modelPart) {
        return true;
    }

    @Override
    public boolean method_5756(class_1657 player) {
        return false;
    }

    @Override
    protected @Nullable class_640 method_3123() {
        return null;
    }

    @Override
    public boolean method_7325() {
        return false;
    }

    @Override
    public boolean method_7337() {
        return true;
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    /**
     * Callers must handle a null return, which any exception during reflection, allocation or
     * construction produces after its message is printed.
     */
    public static CapePlayerEntity createInstance(int x, int y, int size) {
        creating = true;
        try {
            // Allocates a client world without running its constructor
            Field theUnsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafeField.get(null);
            // Because no constructor ran, every field of this world still holds its default value,
            // null or zero.
            class_638 world = (class_638) unsafe.allocateInstance(class_638.class);

            GameProfile gameProfile = new GameProfile(UUID.randomUUID(), "CapePlayer");
			CapePlayerEntity player = new CapePlayerEntity(world, gameProfile, x, y, size);
            creating = false;
            return player;
        } catch (Exception e) {
            System.err.println("Failed to create instance of CapePlayer: " + e.getMessage());
            creating = false;
            return null;
        }
    }

    public void setCapeTexture(class_2960 capeTexture) {
        this.capeTexture = capeTexture;
    }

    public void setShowElytra(boolean showElytra) {
        this.showElytra = showElytra;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        // Controls the items the player entity is wearing and holding.
        // Hands stay empty, the chest slot shows an elytra if showElytra is true.
        if (slot == class_1304.field_6173) {
            return class_1799.field_8037;
        }
        if (slot == class_1304.field_6171) {
            return class_1799.field_8037;
        }
        else if (slot.method_5925() == class_1304.class_1305.field_6178 && showElytra && slot.method_5927() == 2) {
            return new class_1799(class_1802.field_8833);
        }
        return class_1799.field_8037;
    }

    public void render(class_332 context, int mouseX, int mouseY) {
        // The vertical offset aims at a point height pixels above y: for x=100, y=200, height=80
        // and mouse (60, 100) this passes 40 and 200 - 80 - 100 = 20.
        this.drawEntity(context, this.x, this.y, this.height, (float)this.x - (float)mouseX, (this.y - 100 * (this.height / 100f)) - (float)mouseY, this);
    }

    public void drawEntity(class_332 context, int x, int y, int size, float mouseX, float mouseY, class_1309 entity) {
        // atan keeps each angle within ±π/2 however far the mouse is; with 40 and 20, f = atan(1)
        // ≈ 0.785 and g = atan(0.5) ≈ 0.464, so the values set below are f*20 ≈ 15.7, f*40 ≈ 31.4
        // and -g*20 ≈ -9.3.
        float f = (float)Math.atan(mouseX / 40.0F);
        float g = (float)Math.atan(mouseY / 40.0F);
        Quaternionf quaternionf = (new Quaternionf()).rotateZ(3.1415927F);
        // g*20 is in degrees, and 0.017453292 converts it to radians.
        Quaternionf quaternionf2 = (new Quaternionf()).rotateX(g * 20.0F * 0.017453292F);
        // The multiply happens before quaternionf2 is handed on, so the conjugate applied to it in
        // the other overload leaves this combined rotation unchanged.
        quaternionf.mul(quaternionf2);
        entity.field_6283 = f * 20.0F;
        entity.method_36456(f * 40.0F);
        entity.method_36457(-g * 20.0F);
        entity.field_6241 = entity.method_36454();
        entity.field_6259 = entity.method_36454();
        this.drawEntity(context, x, y, size, quaternionf, quaternionf2, entity);
    }

    public void drawEntity(class_332 context, int x, int y, int size, Quaternionf rotation, @Nullable Quaternionf overrideCameraAngle, class_1309 entity) {
        context.method_51448().method_22903();
        context.method_51448().method_22904((double)x, (double)y, 700.0);
        context.method_51448().method_34425((new Matrix4f()).scaling((float)size, (float)size, (float)(-size)));
        context.method_51448().method_22907(rotation);
        class_308.method_34742();
        class_898 entityRenderDispatcher = class_310.method_1551().method_1561();
        // conjugate mutates the caller's quaternion in place; a null argument skips both steps.
        if (overrideCameraAngle != null) {
            overrideCameraAngle.conjugate();
            entityRenderDispatcher.method_24196(overrideCameraAngle);
        }

        // This flag is false only around this one draw and is set back to true afterwards, so
        // later rendering sees its earlier value.
        entityRenderDispatcher.method_3948(false);
        RenderSystem.runAsFancy(() -> {
            entityRenderDispatcher.method_3954(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, context.method_51448(), context.method_51450(), 15728880);
        });
        context.method_51452();
        entityRenderDispatcher.method_3948(true);
        context.method_51448().method_22909();
        class_308.method_24211();
    }
}
