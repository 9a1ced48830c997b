// Stand-in for Minecraft's net.minecraft.class_638 (intermediary name of ClientLevel): the players in the client's level.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.Level;

public class class_638 extends Level {
    protected final List<AbstractClientPlayer> field_18226 = new ArrayList<>();

    public class_1297 method_8469(int id) {
        for (AbstractClientPlayer player : field_18226) {
            if (player.method_5628() == id) {
                return player;
            }
        }
        return null;
    }

    public List<? extends class_742> method_18456() {
        return field_18226;
    }
}
