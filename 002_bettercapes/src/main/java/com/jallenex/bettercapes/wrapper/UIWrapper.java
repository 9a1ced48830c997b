/*
 * Builds Minecraft client GUI widgets and hands each back wrapped in AbstractWidgetWrapper, so
 * callers work with TextWrapper, IdentifierWrapper and ScreenWrapper instead of game types. Icon
 * buttons all go through createTexturedButton, and text buttons go through createTextButton. The
 * navigation buttons call BetterCapes.setScreen with either the caller's parent or a newly built
 * screen. Three nested widgets add an enum cycling button, a min/max slider that throttles its
 * change callback, and an abstract widget that forwards render and mouse events to simpler hooks.
 * drawTexture blits a whole texture, opaque or translucent.
 */
package com.jallenex.bettercapes.wrapper;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.BuiltinTextureProvider;
import com.jallenex.bettercapes.screen.ConfigScreen;
import com.jallenex.bettercapes.screen.PremiumScreen;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;

import org.jspecify.annotations.NonNull;

@SuppressWarnings({"unused", "FieldCanBeLocal", "CanBeFinal"})
public class UIWrapper {

    // Texture identifiers

    private static final IdentifierWrapper.SpriteIdentifier BUTTON_NEXT = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_next");
    // Each sprite id pairs the bettercapes namespace with a name, and createTexturedButton draws
    // it as a 15x15 sprite.
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_DOWN = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_down");
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_PREVIOUS = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_previous");
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_UP = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_up");
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_BACK = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_back");
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_REMOVE = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_remove");
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_ELYTRA = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_elytra");
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_SETTINGS = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_settings");
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_PREMIUM = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_premium");

    // Widget creation methods

    public static AbstractWidgetWrapper createEditBoxWidget(int x, int y, int width, int height, TextWrapper placeholder, TextWrapper message, Consumer<String> changeListener) {
        // The placeholder text is built twice, once as the grey hint and once as the widget's own
        // message.
        MultiLineEditBox widget = MultiLineEditBox.builder()
            .setX(x)
            .setY(y)
            .setPlaceholder(placeholder.build())
            .build(Minecraft.getInstance().font, width, height, placeholder.build());
        // The initial text is set before the listener is attached, so filling the box here never
        // reaches changeListener.
        widget.setValue(message.getRawString());
        // Integer.MAX_VALUE lifts the length cap, so long pasted text is kept whole.
        widget.setCharacterLimit(Integer.MAX_VALUE);
        widget.setValueListener(changeListener);
        return AbstractWidgetWrapper.of(widget);
    }

    // Each string becomes a single-component TextWrapper, then the call delegates to the overload
    // above.
    public static AbstractWidgetWrapper createEditBoxWidget(int x, int y, int width, int height, String placeholder, String message, Consumer<String> changeListener) {
        return createEditBoxWidget(x,y,width,height,new TextWrapper().addComponent(placeholder),new TextWrapper().addComponent(message), changeListener);
    }

    // The name becomes the button message, and the sprite is drawn 15x15 inside a 20x20 button.
    // The builder gets only a size, so the position is set after build. Each press wraps the raw
    // button again before passing it to onPress.
    public static AbstractWidgetWrapper createTexturedButton(String name, int x, int y, IdentifierWrapper texture, Consumer<AbstractWidgetWrapper> onPress) {
        Button widget = SpriteIconButton.builder(new TextWrapper().addComponent(name).build(), button -> onPress.accept(AbstractWidgetWrapper.of(button)), true)
            .sprite(texture.toIdentifier(), 15, 15)
            .size(20, 20)
            .build();
        widget.setPosition(x,y);
        return AbstractWidgetWrapper.of(widget);
    }

    // bounds sets position and size together, so no separate setPosition call is needed here.
    public static  AbstractWidgetWrapper createTextButton(TextWrapper text, int x, int y, int width, int height, Consumer<AbstractWidgetWrapper> onPress) {
        return AbstractWidgetWrapper.of(
            Button.builder(text.build(), button -> onPress.accept(AbstractWidgetWrapper.of(button)))
            .bounds(x, y, width, height)
            .build()
        );
    }

    public static  AbstractWidgetWrapper createTextButton(String text, int x, int y, int width, int height, Consumer<AbstractWidgetWrapper> onPress) {
        return createTextButton(new TextWrapper().addComponent(text),x,y,width,height, onPress);
    }

    // The checkbox size comes from the builder and font, and the position is set afterwards. The
    // callback gets the wrapped checkbox and its new checked state.
    public static AbstractWidgetWrapper createCheckBoxWidget(String name, int x, int y, boolean checked, BiConsumer<AbstractWidgetWrapper,Boolean> callback) {
        Checkbox widget = Checkbox.builder(new TextWrapper().addComponent(name).build(), Minecraft.getInstance().font)
            .selected(checked)
            .onValueChange((checkbox, c) -> callback.accept(AbstractWidgetWrapper.of(checkbox), c))
            .build();
        widget.setPosition(x,y);
        return AbstractWidgetWrapper.of(widget);
    }

    // Each press builds a new PremiumScreen that returns to parent and shows a fixed built-in cape
    // cosmetic.
    public static AbstractWidgetWrapper createOpenPremiumPageButton(int x, int y, ScreenWrapper parent) {
        return createTexturedButton(
            "Premium",
            x,
            y,
            BUTTON_PREMIUM,
            button -> BetterCapes.setScreen(
                new PremiumScreen(parent, new Cosmetic(Cosmetic.CosmeticType.CAPE, new BuiltinTextureProvider(Cosmetic.CosmeticType.CAPE, 1002)))
            )
        );
    }

    public static  AbstractWidgetWrapper createPreviousPageButton(int x, int y, Consumer<AbstractWidgetWrapper> onPress) {
        return createTexturedButton("Previous Page", x, y, BUTTON_PREVIOUS, onPress);
    }

    public static  AbstractWidgetWrapper createPageUpButton(int x, int y, Consumer<AbstractWidgetWrapper> onPress)
    {
        return createTexturedButton("Page Up", x, y, BUTTON_UP,onPress);
    }

    public static AbstractWidgetWrapper createNextPageButton(int x, int y, Consumer<AbstractWidgetWrapper> onPress) {
        return createTexturedButton("Next Page", x, y, BUTTON_NEXT,onPress);
    }

    public static AbstractWidgetWrapper createPageDownButton(int x, int y, Consumer<AbstractWidgetWrapper> onPress) {
        return createTexturedButton("Page Down", x, y, BUTTON_DOWN, onPress);
    }

    // parent is passed as-is to BetterCapes.setScreen, so Back returns to whatever screen object
    // the caller supplied.
    public static AbstractWidgetWrapper createBackButton(int x, int y, Object parent) {
        return createTexturedButton("Back", x, y, BUTTON_BACK,button -> BetterCapes.setScreen(parent));
    }

    // The callback is a Runnable, so the wrapped button is not passed on.
    public static AbstractWidgetWrapper createRemoveCosmeticButton(int x, int y, Runnable onPress) {
        return createTexturedButton("Remove Cosmetic", x, y, BUTTON_REMOVE, button -> onPress.run());
    }

    public static AbstractWidgetWrapper createToggleElytraButton(int x, int y, Consumer<AbstractWidgetWrapper> onPress) {
        return createTexturedButton("Toggle Elytra", x, y, BUTTON_ELYTRA, onPress);
    }

    // A fresh ConfigScreen is created on every press, with parent as the screen to return to.
    public static AbstractWidgetWrapper createSettingsButton(int x, int y, ScreenWrapper parent) {
        return createTexturedButton("Settings", x, y, BUTTON_SETTINGS, button -> BetterCapes.setScreen(new ConfigScreen(parent)));
    }

    public static  AbstractWidgetWrapper createSelectCustomCapeButton(int x, int y, int width, int height, Consumer<AbstractWidgetWrapper> onPress) {
        return createTextButton("Select!", x, y, width, height, onPress);
    }

    public static AbstractWidgetWrapper createConfigButton(String name, int x, int y, int width, int height, Consumer<AbstractWidgetWrapper> onPress) {
        return createTextButton(name, x, y, width, height, onPress);
    }

    // The url is captured at creation and opened through ScreenWrapper.openLink on each press.
    public static AbstractWidgetWrapper createOpenUrlButton(String name, String url, int x, int y, int width, int height) {
        return createTextButton(name, x, y, width, height, button -> ScreenWrapper.openLink(url));
    }

    public static AbstractWidgetWrapper createDoneButton(int x, int y, int width, int height, Object parent) {
        return createTextButton("Done", x, y, width, height, button -> BetterCapes.setScreen(parent));
    }

    // Cycles through an enum's constants in declaration order on each press, labels itself with
    // formatEnum, and reports the new constant to onPress.
    public static class EnumToggleButton<E extends Enum<E>> extends Button.Plain {
        private final E[] values;
        private E value;
        private final Consumer<E> onPress;

        public EnumToggleButton(
            int x, int y, int width, int height,
            Class<E> enumType, E initialValue,
            Consumer<E> onPress
        ) {
            super(
                x, y, width, height,
                new TextWrapper().addComponent(formatEnum(initialValue != null ? initialValue : enumType.getEnumConstants()[0])).build(),
                button -> {},
                Button.DEFAULT_NARRATION
            );
            if (enumType == null) {
                throw new IllegalArgumentException("enumType must not be null");
            }
            // getEnumConstants returns the constants in ordinal order, so value.ordinal() indexes
            // directly into this array.
            values = enumType.getEnumConstants();
            if (values == null || values.length == 0) {
                throw new IllegalArgumentException("Enum values must not be empty");
            }
            value = initialValue != null ? initialValue : values[0];

            this.onPress = onPress;
        }

        /**
         * Overriding onPress replaces the empty handler given to super, so every activation cycles
         * the value.
         */
        @Override
        public void onPress(@NonNull InputWithModifiers input) {
            cycle();
        }

        private void cycle() {
            // The index wraps to the start. With 3 constants, ordinal 2 gives (2 + 1) % 3 = 0.
            int nextIndex = (value.ordinal() + 1) % values.length;
            value = values[nextIndex];
            // The label is refreshed before the callback runs, so the callback already sees the
            // new text.
            setMessage(
                new TextWrapper().addComponent(formatEnum(value)).build()
            );
            // A null callback is allowed, and then the button only cycles its label.
            if (onPress != null) {
                onPress.accept(value);
            }
        }

        /**
         * Underscores become spaces and the letters are lowercased, then the first letter of each
         * word is uppercased. For example, DARK_RED gives "dark red", which gives "Dark Red".
         */
        private static String formatEnum(Enum<?> value) {
            String name = value.name().replace("_", " ").toLowerCase();
            StringBuilder out = new StringBuilder(name.length());
            boolean capitalizeNext = true;
            for (char c : name.toCharArray()) {
                if (capitalizeNext && Character.isLetter(c)) {
                    out.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                } else {
                    out.append(c);
                }
                // The flag is set after the space is appended, so the space is kept and the next
                // letter gets capitalized.
                if (c == ' ') {
                    capitalizeNext = true;
                }
            }
            return out.toString();
        }
    }

    // getDeclaringClass is used so that constants with their own bodies still resolve to the
    // enum's constants. It wraps the same way as cycle: the last constant gives the first.
    public static <T extends Enum<T>> T nextEnum(T current) {
        @SuppressWarnings("unchecked")
        T[] values = (T[]) current.getDeclaringClass().getEnumConstants();
        int nextIndex = (current.ordinal() + 1) % values.length;
        return values[nextIndex];
    }

    // Maps a 0–1 slider position onto minValue..maxValue as whole numbers and limits how often
    // onChange fires while dragging.
    @Environment(EnvType.CLIENT)
    public static class RangeSliderWidget extends AbstractSliderButton {
        private final Consumer<Double> onChange;
        private final double maxValue;
        private final double minValue;

        /**
         * The throttle state lives in lastChangeMs and lastSentValue. lastSentValue starts as NaN,
         * so Double.compare never treats the first computed value as already sent.
         */
        private static final long CHANGE_INTERVAL_MS = 10;
        private long lastChangeMs = 0;
        private double lastSentValue = Double.NaN;

        /**
         * The base slider stores a fraction. With min 0, max 200 and initial 50, it starts at (50
         * - 0) / 200 = 0.25, and the label shows "50".
         */
        public RangeSliderWidget(int x, int y, int width, int height, double initialValue, double minValue, double maxValue, Consumer<Double> onChange) {
            super(
                x, y, width, height,
                (new TextWrapper().addComponent(String.valueOf(Math.round(initialValue)))).build(),
                (initialValue - minValue) / (maxValue - minValue)
            );
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.onChange = onChange;
        }

        /**
         * This converts a range value back to a fraction and writes the field directly. Only the
         * label is refreshed, so neither applyValue nor onChange runs.
         */
        public void setSliderValue(double value) {
            double newValue = (value - minValue) / (maxValue - minValue);
            this.value = newValue; // <- bypasses listeners
            updateMessage();
        }

        public double getSliderValue() {
            // The fraction is mapped back to the range and rounded, so the result is always a
            // whole number. At 0.25 on 0..200 it gives 50.
            return Math.round(Math.round(this.value * (maxValue - minValue) + minValue));
        }

        @Override
        protected void updateMessage() {
            // The label always shows the rounded range value, not the raw fraction.
            setMessage(
                new TextWrapper().addComponent(String.valueOf(Math.round(getSliderValue()))).build()
            );
        }

        @Override
        protected void applyValue() {
            // The base slider calls applyValue after its value changes, which can happen many
            // times while dragging.
            long now = System.currentTimeMillis();
            // The wait between sends is 10 ms plus value squared times 200. That is 10 ms at 0, 60
            // ms at 0.5 and 210 ms at 1. Changes inside the window are dropped, not queued.
            double computedValue = getSliderValue();

            // Throttle updates; the wait grows with the slider position
            if (now - lastChangeMs < CHANGE_INTERVAL_MS + this.value * this.value * 200) return;

            // An unchanged rounded value restarts the window without calling onChange.
            if (Double.compare(computedValue, lastSentValue) == 0) {
                lastChangeMs = now;
                return;
            }

            lastChangeMs = now;
            lastSentValue = computedValue;

            // getSliderValue is read again and gives the same whole number as computedValue.
            onChange.accept(getSliderValue());
        }

        @Override
        public boolean keyPressed(@NonNull KeyEvent event) {
            lastChangeMs = 0; // A key moves the slider one step and no release follows, so that change is sent unthrottled
            return super.keyPressed(event);
        }

        @Override
        public void onRelease(@NonNull MouseButtonEvent click) {
            // After a drag ends, the current value is sent if it differs from the last one sent.
            // This delivers a final position that the throttle dropped. lastSentValue is not
            // updated here.
            super.onRelease(click);
            double computedValue = getSliderValue();
            if (Double.compare(computedValue, lastSentValue) == 0) return;
            onChange.accept(computedValue);
        }
    }

    // Subclasses supply onRender and onClick, plus optional drag, down and up hooks. The render
    // context arrives typed as Object, and drawTexture casts it back to GuiGraphicsExtractor.
    public abstract static class CustomRendererClickableWidget extends AbstractWidget {
        public CustomRendererClickableWidget(int x, int y, int width, int height, TextWrapper message) {
            super(
                x, y,
                width, height,
                message.build()
            );
        }

        @Override
        public void extractWidgetRenderState(@NonNull GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
            // Only the mouse position is passed on, and deltaTicks is dropped.
            this.onRender(context, mouseX, mouseY);
        }

        public abstract void onRender(Object context, int mouseX, int mouseY);

        /**
         * Narration is left empty, so these widgets add nothing to narrated output.
         */
        @Override
        protected void updateWidgetNarration(@NonNull NarrationElementOutput output) {
        }

        /**
         * The click position and double-click flag are dropped, and subclasses get a bare onClick.
         */
        @Override
        public void onClick(@NonNull MouseButtonEvent click, boolean doubled) {
            this.onClick();
        }

        public abstract void onClick();

        /**
         * The hook runs before the base handling, and the base class's return value decides
         * whether the event counts as consumed.
         */
        @Override
        public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
            this.onMouseDragged(event.x(), event.y(), dx, dy);
            return super.mouseDragged(event, dx, dy);
        }

        public void onMouseDragged(double startX, double startY, double deltaX, double deltaY) {}

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // onMouseDown fires on every mouseClicked call that reaches this widget, before the
            // base class decides whether to accept it. onClick comes from the base class only when
            // it does accept.
            this.onMouseDown(event.x(), event.y());
            return super.mouseClicked(event, doubleClick);
        }

        public void onMouseDown(double x, double y) {}

        @Override
        public boolean mouseReleased(MouseButtonEvent event) {
            // onMouseUp likewise runs before the base handling and receives the release position.
            this.onMouseUp(event.x(), event.y());
            return super.mouseReleased(event);
        }

        public void onMouseUp(double x, double y) {}
    }

    // Widget rendering

    public static void drawTexture(Object context, IdentifierWrapper texture, int x, int y, int width, int height) {
        // Defaults to an opaque draw.
        drawTexture(context, texture, x, y, width, height, false);
    }

    // The whole texture is drawn: u and v are 0, and the region and texture size both equal width
    // and height. The ARGB tint is 0xFFFFFFFF for an unchanged opaque draw, while foreground
    // lowers the alpha to 0x8F (about 56%).
    public static void drawTexture(Object context, IdentifierWrapper texture, int x, int y, int width, int height, boolean foreground) {
        ((GuiGraphicsExtractor) context).blit(RenderPipelines.GUI_TEXTURED, texture.toIdentifier(), x, y, 0, 0, width, height, width, height, foreground ? 0x8FFFFFFF : 0xFFFFFFFF);
    }

}
