// Stand-in for Minecraft's net.minecraft.class_5617 (intermediary name of EntityRendererProvider): makes an entity renderer.
package net.minecraft;

import net.minecraft.client.model.geom.EntityModelSet;

public interface class_5617 {
    // Stand-in for EntityRendererProvider.Context: what a renderer is made with
    class class_5618 {
        private final EntityModelSet field_27764;

        public class_5618(EntityModelSet modelSet) {
            this.field_27764 = modelSet;
        }

        public EntityModelSet method_32170() {
            return field_27764;
        }
    }
}
