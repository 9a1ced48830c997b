/*
 * Tells the player their client is outdated and lists the update lines the caller supplies. It
 * offers buttons that open the two download pages, plus a Done button. The constructor turns each
 * string into a text object once, so rendering does not rebuild them every frame. Both Done and
 * the close handler reopen the parent.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.utils.ButtonCreator;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class OutdatedClientScreen extends class_437 {
    private final String modrinthUrl; // The modrinth url
    private final String curseForgeUrl; // The curseforge url
    private final class_437 parent; // The parent
    private final class_2561[] updateTexts; // The text that will be displayed in the center

    public OutdatedClientScreen(String modrinthUrl, String curseForgeUrl, String[] updateTexts, class_437 parent) {
        super(class_2561.method_30163(""));

        this.parent = parent;
        this.modrinthUrl = modrinthUrl;
        this.curseForgeUrl = curseForgeUrl;

        // The array is sized from the input, so an empty array leaves only the title shown, and a
        // null array throws here on reading its length.
        this.updateTexts = new class_2561[updateTexts.length];

        for(int i = 0; i < updateTexts.length; i++) {
            this.updateTexts[i] = class_2561.method_30163(updateTexts[i]);
        }
    }

    @Override
    public void method_25426() {
        // Add the three buttons for modrinth, curseforge and done
        this.method_37063(ButtonCreator.createOpenUrlButton("Open Modrinth", this.modrinthUrl, field_22789 / 2 - 50 - 105, field_22790 - 70, 100, 20));
        // The three 100-wide buttons are spaced 105 apart around a centre button that starts 50
        // left of the middle. At width 400 they start at x 45, 150 and 255, leaving 5-pixel gaps.
        this.method_37063(ButtonCreator.createOpenUrlButton("Open Curseforge", this.curseForgeUrl, field_22789 / 2 - 50, field_22790 - 70, 100, 20));
        this.method_37063(ButtonCreator.createDoneButton(field_22789 / 2 - 50 + 105, field_22790 - 70, 100, 20, parent));
    }

    // Goes back to the parent screen
    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    // Render the texts
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(this.field_22793, class_2561.method_30163("Outdated Client!"), field_22789 / 2, 20, 0xFFFFFF);

        for (int i = 0; i < updateTexts.length; i++) {
            // Lines start at y 80 and step down 10 pixels each, with no wrapping.
            context.method_27534(this.field_22793, updateTexts[i], field_22789 / 2, 80 + i * 10, 0xFFFFFF);
        }
    }
}
