// Stand-in for Minecraft's FontDescription under its intermediary name class_11719: which font a style uses.
package net.minecraft;

import net.minecraft.resources.Identifier;

public interface class_11719 {
    class class_11721 implements class_11719 {
        private final Identifier id;

        public class_11721(Identifier id) {
            this.id = id;
        }

        public Identifier id() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_11721 other && id.equals(other.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}
