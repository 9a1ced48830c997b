/*
 * Asks the player to confirm deleting one cosmetic, showing a player preview that wears only that
 * cosmetic, plus an elytra toggle when it is a cape. Cancel and Delete both return to the parent
 * screen first and then report the choice to the callback as false or true.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerWidget;
import com.jallenex.bettercapes.wrapper.AbstractWidgetWrapper;
import com.jallenex.bettercapes.wrapper.ScreenWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.util.List;
import java.util.function.Consumer;

public class ConfirmDeleteScreen
extends ScreenWrapper {
   private final Cosmetic cosmetic;
   private final Consumer<Boolean> callback;
   /**
    * Read live by the preview widget's supplier, so flipping it with the toggle changes the
    * preview without rebuilding the widget.
    */
   private boolean showElytra;
   private CosmeticDisplayPlayerWidget previewWidget;

   protected ConfirmDeleteScreen(Cosmetic cosmetic, ScreenWrapper parent, Consumer<Boolean> callback) {
      super(parent);
      this.cosmetic = cosmetic;
      this.callback = callback;
   }

   protected void init() {
      this.addClickableWidget(UIWrapper.createBackButton(10, 8, null));
      int previewX = this.width / 2;
      int previewY = this.height / 2 + 55;
      // The skin and slim suppliers call SkinApi on each use, so the preview follows the current
      // player skin.
      this.previewWidget = (CosmeticDisplayPlayerWidget)this.addClickableWidget(
            AbstractWidgetWrapper.of(
               new CosmeticDisplayPlayerWidget(
                  previewX,
                  previewY,
                  75,
                  () -> SkinApi.getPlayerSkin().texture(),
                  () -> SkinApi.getPlayerSkin().slim(),
                  () -> this.showElytra,
                  () -> List.of(this.cosmetic)
               )
            )
         )
         .getWidget();
      // Only capes get the elytra toggle, which sits 48 pixels from the right edge.
      if (this.cosmetic.cosmeticType.equals(Cosmetic.CosmeticType.CAPE)) {
         this.addClickableWidget(UIWrapper.createToggleElytraButton(this.width - 48, 8, button -> this.showElytra = !this.showElytra));
      }

      // With centre c, Cancel spans c-130 to c-10 and Delete spans c+10 to c+130, leaving a
      // 20-pixel gap.
      this.addClickableWidget(UIWrapper.createTextButton("Cancel", this.width / 2 - 130, this.height - 60, 120, 20, button -> {
         // The parent screen is restored before the callback runs, so the callback sees the parent
         // as the current screen.
         this.closeScreen();
         this.callback.accept(false);
      }));
      this.addClickableWidget(UIWrapper.createTextButton("Delete", this.width / 2 + 10, this.height - 60, 120, 20, button -> {
         this.closeScreen();
         this.callback.accept(true);
      }));
   }

   private void closeScreen() {
      BetterCapes.setScreen(this.parent);
   }

   @Override
   public void onRender(Object context, int mouseX, int mouseY, float delta) {
      this.drawCenteredText(context, "Do you really want to delete " + this.cosmetic.name + "?", this.width / 2, 100, -1);
      this.drawCenteredText(context, this.cosmetic.cosmeticType.toDisplayString(), this.width / 2, 120, -1);
   }
}
