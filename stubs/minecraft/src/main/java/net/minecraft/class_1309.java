// Stand-in for Minecraft's net.minecraft.class_1309 (intermediary name of LivingEntity): body and head rotation, equipment.
package net.minecraft;

import net.minecraft.world.entity.Entity;

public abstract class class_1309 extends Entity {
    public float field_6283;
    public float field_6241;
    public float field_6259;

    // Nothing equips items on this stand-in, so every slot is empty
    public class_1799 method_6118(class_1304 slot) {
        return class_1799.field_8037;
    }
}
