// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: runs render code (drawing does nothing here).
package com.mojang.blaze3d.systems;

public class RenderSystem {
    /**
     * Just runs the action in this stub, unlike the game, which also drops Fabulous graphics to
     * Fancy meanwhile.
     */
    public static void runAsFancy(Runnable action) {
        action.run();
    }
}
