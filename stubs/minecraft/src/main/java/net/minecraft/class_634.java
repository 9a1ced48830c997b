// Stand-in for Minecraft's net.minecraft.class_634 (intermediary name of ClientPacketListener): the client's game connection
// to the local level; its tab list is the level's players.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 {
    private final class_638 field_3699;
    private final class_2535 field_3689 = new class_2535(true);

    public class_634(class_638 level) {
        this.field_3699 = level;
    }

    // The level is played locally, not on a listed server
    public class_642 method_45734() {
        return null;
    }

    public class_2535 method_48296() {
        return field_3689;
    }

    public Collection<class_640> method_2880() {
        List<class_640> infos = new ArrayList<>();
        for (class_742 player : field_3699.method_18456()) {
            class_640 info = player.method_3123();
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }
}
