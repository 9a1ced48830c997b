// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider (Mojang name of class_5617).
package net.minecraft.client.renderer.entity;

import net.minecraft.class_5617;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

public interface EntityRendererProvider extends class_5617 {
    class Context extends class_5617.class_5618 {
        /**
         * Only the model set; Minecraft's constructor takes many more arguments.
         */
        public Context(EntityModelSet modelSet) {
            super(modelSet);
        }

        public EntityModelSet getModelSet() {
            return method_32170();
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return getModelSet().bakeLayer(layer);
        }
    }
}
