// Stand-in for Mojang's com.mojang.blaze3d.Blaze3D: opens files and links with the system. There is no desktop here, so it
// says what it would open.
package com.mojang.blaze3d;

import java.net.URI;
import java.nio.file.Path;

public class Blaze3D {
    public static void openPath(Path path) {
        System.out.println("[open] " + path.toAbsolutePath());
    }

    public static void openUri(URI uri) {
        System.out.println("[open] " + uri);
    }
}
