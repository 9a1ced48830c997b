/*
 * A checkbox that passes its checked state to a callback each time it is pressed.
 */
package com.jallenex.bettercapes.screen.widget;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_4286;

public class BetterCheckboxWidget extends class_4286 {
    public Consumer<Boolean> consumer;
    public BetterCheckboxWidget(class_2561 message, int x, int y, int width, int height, boolean checked, Consumer<Boolean> consumer) {
        super(x, y, width, height, message, checked, true);

        this.consumer = consumer;
    }

    @Override
    public void method_25306() {
        // The parent handler runs first, so the consumer gets the state read after that handling
        // is done.
        super.method_25306();
        this.consumer.accept(method_20372());
    }
}
