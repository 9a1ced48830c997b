/*
 * Covers both ways into the menu and the outdated case, using the client shared through Screens.
 * The key mapping opens the menu over the title screen. Because the button mixin is not applied,
 * the test checks that the mixins config lists it, then drives it by hand through an anonymous
 * subclass that records added widgets. Rendering twice must still leave a single button, and
 * clicking that button opens the menu with the skin screen as parent. With the outdated flag set,
 * the key opens OutdatedClientScreen instead.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.mixin.screen.MixinInjectBetterCapesButton;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The "Better Capes" key mapping and the Skin Customization button open the menu
class BetterCapesMenuTest extends Screens {
    @Test
    void keyMappingAndSkinScreenButtonOpenTheMenuOrTheOutdatedScreen() throws Exception {
        TestGame.run(client, "key Better Capes");
        BuiltinCosmeticSelectScreen menu = waitForScreen(client, BuiltinCosmeticSelectScreen.class);
        assertInstanceOf(TitleScreen.class, menu.parent);

        // Since the mixin is called by hand below, this check that the mixins config names it is
        // what links it to the real screen.
        try (InputStream in = BetterCapes.class.getResourceAsStream("/bettercapes.mixins.json")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"screen.MixinInjectBetterCapesButton\""));
        }
        SkinCustomizationScreen skinScreen = new SkinCustomizationScreen(menu, client.options);
        client.setScreen(skinScreen);
        List<GuiEventListener> added = new ArrayList<>();
        // Captured widgets are also returned as children, so anything the mixin looks up among the
        // screen's children sees the button it added.
        var mixin = new MixinInjectBetterCapesButton() {
            @Override
            protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
                added.add(widget);
                return widget;
            }

            @Override
            public List<? extends GuiEventListener> children() {
                return added;
            }

            void render() {
                extractRenderState(null);
            }
        };
        // Binds the mixin to the opened skin screen; the third argument is passed as null.
        mixin.init(skinScreen, client.options, null);
        // Rendered twice so the size check below shows that rendering again does not add a second
        // button.
        mixin.render();
        mixin.render();
        assertEquals(1, added.size(), "the button is added once");
        AbstractWidget button = (AbstractWidget) added.get(0);
        // The description must name the label and the position 10,8; on failure it is printed as
        // the message.
        assertTrue(Main.describeWidget(button).contains("\"Open Cape Selection Screen\" at 10,8"), Main.describeWidget(button));
        // A press with button 0 at 15,13, which falls inside the button placed at 10,8.
        button.method_25402(new MouseButtonEvent(15, 13, new MouseButtonInfo(0, 0)), false);
        assertSame(skinScreen, waitForScreen(client, BuiltinCosmeticSelectScreen.class).parent);

        // Reset in finally so later tests sharing the client do not see an outdated mod.
        BetterCapes.setIsOutdated(true);
        try {
            TestGame.run(client, "key Better Capes");
            waitForScreen(client, OutdatedClientScreen.class);
        } finally {
            BetterCapes.setIsOutdated(false);
        }
    }
}
