/*
 * Clickable tile that draws an UnprocessedTexture, built from a URL string or a file path, and
 * hands that same texture to a callback when clicked. A white outline marks hover, and unloadGif
 * lets the owner call the texture's unLoadGif.
 */
package com.jallenex.bettercapes.screen.widget;

import com.jallenex.bettercapes.utils.UnprocessedTexture;
import com.jallenex.bettercapes.wrapper.GraphicsWrapper;
import com.jallenex.bettercapes.wrapper.TextWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.nio.file.Path;
import java.util.function.Consumer;

public class TextureSelectionButton extends UIWrapper.CustomRendererClickableWidget {
    private final UnprocessedTexture unprocessedTexture;
    private final Consumer<UnprocessedTexture> callback;

    /**
     * The URL and path constructors only wrap their source in an UnprocessedTexture and delegate
     * to the main constructor.
     */
    public TextureSelectionButton(int x, int y, int width, int height, TextWrapper message, String url, Consumer<UnprocessedTexture> callback) {
        this(x, y, width, height, message, new UnprocessedTexture(url), callback);
    }

    public TextureSelectionButton(int x, int y, int width, int height, TextWrapper message, Path path, Consumer<UnprocessedTexture> callback) {
        this(x, y, width, height, message, new UnprocessedTexture(path), callback);
    }

    public TextureSelectionButton(int x, int y, int width, int height, TextWrapper message, UnprocessedTexture unprocessedTexture, Consumer<UnprocessedTexture> callback) {
        super(x, y, width, height, message);
        this.unprocessedTexture = unprocessedTexture;
        this.callback = callback;
    }

    @Override
    public void onRender(Object context, int mouseX, int mouseY) {
        // The texture is drawn first so the hover outline lands on top of it.
        this.unprocessedTexture.render(context, this.getX(), this.getY(), this.width, this.height);
        if (this.isHovered) {
            // The four lines trace the button's rectangle at its x, y, x + width and y + height
            // coordinates.
            GraphicsWrapper.drawHorizontalLine(context, getX(), getX() + width, getY(), 0xFFFFFFFF);
            GraphicsWrapper.drawHorizontalLine(context, getX(), getX() + width, getY() + height, 0xFFFFFFFF);
            GraphicsWrapper.drawVerticalLine(context, getX(), getY(), getY() + height, 0xFFFFFFFF);
            GraphicsWrapper.drawVerticalLine(context, getX() + width, getY(), getY() + height, 0xFFFFFFFF);
        }
    }


    @Override
    public void onClick() {
        // The callback receives the instance held in this field, the same one returned by
        // getUnprocessedTexture.
        callback.accept(unprocessedTexture);
    }

    public void unloadGif() {
        unprocessedTexture.unLoadGif();
    }

    public UnprocessedTexture getUnprocessedTexture() {
        return unprocessedTexture;
    }

}
