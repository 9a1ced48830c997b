// Stand-in for Minecraft's Util under its intermediary name class_156: the platform, which "opens" an address or file
// by printing it (the stand-in opens no browser).
package net.minecraft;

import java.io.File;

public class class_156 {
    public static class_158 method_668() {
        return Util.getPlatform();
    }

    public static class class_158 {
        public void method_670(String uri) {
            System.out.println("[Util] Opening " + uri);
        }

        public void method_672(File file) {
            System.out.println("[Util] Opening " + file.toURI());
        }
    }
}
