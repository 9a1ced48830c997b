// Stand-in for Minecraft's net.minecraft.Util: the platform, which "opens" an address or file by printing it
// (the stand-in opens no browser).
package net.minecraft;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class Util extends class_156 {
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static class OS extends class_158 {
        public void openUri(String uri) {
            method_670(uri);
        }

        public void openUri(URI uri) {
            method_670(uri.toString());
        }

        public void openFile(File file) {
            method_672(file);
        }

        public void openPath(Path path) {
            method_672(path.toFile());
        }
    }
}
