// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (Mojang name of class_638).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;

public class ClientLevel extends class_638 {
    @Override
    public class_1297 method_8469(int id) {
        return getEntity(id);
    }

    @Override
    public List<? extends class_742> method_18456() {
        return players();
    }

    public Entity getEntity(int id) {
        return (Entity) super.method_8469(id);
    }

    public List<AbstractClientPlayer> players() {
        return field_18226;
    }
}
