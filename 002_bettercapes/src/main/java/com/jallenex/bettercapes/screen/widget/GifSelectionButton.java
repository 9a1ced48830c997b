/*
 * A clickable widget that draws an animated image built from a URL across its whole area and
 * passes that image to a callback when clicked. The constructor creates one GifTexture that is
 * kept for the button's lifetime. That texture is drawn every frame, given to the callback on each
 * click, and released only when the owner calls unloadGif.
 */
package com.jallenex.bettercapes.screen.widget;

import com.jallenex.bettercapes.utils.GifTexture;
import com.jallenex.bettercapes.wrapper.TextWrapper;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;

import org.jspecify.annotations.NonNull;

public class GifSelectionButton extends AbstractWidget {

    private final GifTexture gifTexture;
    private final Consumer<GifTexture> callback;

    public GifSelectionButton(int x, int y, int width, int height, TextWrapper message, String url, Consumer<GifTexture> callback) {
        super(x, y, width, height, message.build());
        this.gifTexture = new GifTexture(url);
        this.callback = callback;
    }

    @Override
    public void extractWidgetRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks) {
        this.gifTexture.render(graphics, this.getX(), this.getY(), this.width, this.height);
        if (this.isHovered) {
            // On hover, these four calls outline the widget's edges with color -1. The right and
            // bottom lines sit at x + width and y + height.
            graphics.horizontalLine(this.getX(), this.getX() + this.width, this.getY(), -1);
            graphics.horizontalLine(this.getX(), this.getX() + this.width, this.getY() + this.height, -1);
            graphics.verticalLine(this.getX(), this.getY(), this.getY() + this.height, -1);
            graphics.verticalLine(this.getX() + this.width, this.getY(), this.getY() + this.height, -1);
        }
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput output) {

    }

    @Override
    public void onClick(@NonNull MouseButtonEvent click, boolean doubled) {
        // The callback receives this button's own texture instance, so unloading it here also
        // affects what the receiver holds.
        this.callback.accept(this.gifTexture);
    }

    public void unloadGif() {
        this.gifTexture.unLoadGif();
    }
}
