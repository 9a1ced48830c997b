/*
 * Shows a fixed message screen saying the cape servers cannot be reached and pointing the player
 * to email support instead. It has one Done button that returns to the screen it was opened from.
 * The parent passed to the constructor is its only state, and both the Done button and the close
 * handler switch back to it.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.utils.ButtonCreator;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class NoConnectionFeedbackScreen extends class_437 {
    public class_437 parent;

    public NoConnectionFeedbackScreen(class_437 parent) {
        super(class_2561.method_30163(""));
        this.parent = parent;
    }

    // When the screen is created
    @Override
    public void method_25426() {
        // The button is 160 wide and starts 80 left of the middle, so it is centred. For example,
        // at width 400 it spans x 120 to 280, 40 pixels above the bottom.
        this.method_37063(ButtonCreator.createDoneButton(field_22789 / 2 - 80, field_22790 - 40, 160, 20, parent)); // Done button
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent); // Goes back to the previous Screen
    }

    // What you see on the screen
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context); // Renders the background for the screen, darkens
        super.method_25394(context, mouseX, mouseY, delta);

        // Renders the text lines
        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("Feedback!"), field_22789 / 2, 20, 0xFFFFFF);

        // The message lines sit at 15-pixel steps around the vertical centre, so they stay centred
        // when the window height changes.
        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("Sadly there is no connection to the Better Capes Servers :/"), field_22789 / 2, field_22790 / 2 - 45, 0xFFFFFF);
        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("But until they are online again feel free to write"), field_22789 / 2, field_22790 / 2 - 30, 0xFFFFFF);
        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("an email to support@mail.example!"), field_22789 / 2, field_22790 / 2 - 15, 0xFFFFFF);

        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("Thank you :D"), field_22789 / 2, field_22790 / 2 + 15, 0xFFFFFF);
    }
}
