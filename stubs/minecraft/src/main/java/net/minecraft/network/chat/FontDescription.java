// Stand-in for Minecraft's net.minecraft.network.chat.FontDescription: which font a style uses.
package net.minecraft.network.chat;

import net.minecraft.class_11719;
import net.minecraft.resources.Identifier;

public interface FontDescription extends class_11719 {
    class Resource extends class_11719.class_11721 implements FontDescription {
        public Resource(Identifier id) {
            super(id);
        }
    }
}
