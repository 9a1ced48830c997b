/*
 * A paged picker for built-in cosmetics of one type, showing four player previews per page with a
 * "Select" button under each. Slot positions are shifted by one, so page 0, slot 0 holds the
 * player's custom cosmetic (content index -1) with its own select and upload buttons, and built-in
 * cosmetics fill the remaining slots in menu order. The paged base screen calls
 * initCosmeticPagedScreen, then the sync and render hooks. syncPreviewWidgets fills the outgoing
 * or incoming preview layer. beforeRenderPage and afterRenderPages move the buttons with the
 * current page's vertical offset for each frame.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.api.SkinApi;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.BuiltinTextureProvider;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.PlaceholderTextureProvider;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.TextureProvider;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerWidget;
import com.jallenex.bettercapes.wrapper.AbstractWidgetWrapper;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.TextWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import java.util.List;
import java.util.Objects;

public class BuiltinCosmeticSelectScreen
extends AbstractCosmeticPagedSelectScreen {
   /**
    * Taken from the shared handler instance, the same one calculateBuiltinMaxPages reads, so the
    * page count and slot lookups agree.
    */
   private final BuiltinCosmeticHandler builtinCosmeticHandler;
   private AbstractWidgetWrapper[] selectButtons;
   private AbstractWidgetWrapper buttonSelectCustomCape;
   private AbstractWidgetWrapper buttonOpenCustomCapeScreenUpload;
   private int buttonSelectCustomCapeBaseX;
   private int buttonSelectCustomCapeBaseY;
   private int buttonOpenCustomCapeScreenUploadBaseX;
   private int buttonOpenCustomCapeScreenUploadBaseY;
   private int[] selectButtonBaseX;
   private int[] selectButtonBaseY;
   /**
    * Set in beforeRenderPage when the current page was drawn this frame and cleared in
    * afterRenderPages, so the buttons fall back to their base positions only on frames where the
    * current page was not drawn.
    */
   private boolean contentButtonsRenderedThisFrame;
   /**
    * Indexed [layer][slot]: layer 0 is the outgoing page and layer 1 the incoming one (see
    * getLayerIndex), with four slots each. previewCosmetics and previewElytra use the same shape
    * and feed these widgets' suppliers.
    */
   private CosmeticDisplayPlayerWidget[][] previewWidgets;
   private Cosmetic[][] previewCosmetics;
   private boolean[][] previewElytra;
   private static final IdentifierWrapper.SpriteIdentifier BUTTON_SELECT_CUSTOM_CAPE_SCREEN = new IdentifierWrapper.SpriteIdentifier(
      "bettercapes", "button_select_custom_cape_screen"
   );

   public BuiltinCosmeticSelectScreen(Object parent, BuiltinCosmeticHandler builtinCosmeticHandler, Cosmetic.CosmeticType cosmeticType) {
      this(parent, builtinCosmeticHandler, cosmeticType, 0);
   }

   public BuiltinCosmeticSelectScreen(Object parent, BuiltinCosmeticHandler builtinCosmeticHandler, Cosmetic.CosmeticType cosmeticType,
         int page) {
      // The page count is computed before this instance exists, so the premium filter comes from
      // config rather than the showPremiumCapes field.
      super(parent, cosmeticType, page, calculateBuiltinMaxPages(getInitialCosmeticType(cosmeticType)));
      this.builtinCosmeticHandler = BuiltinCosmeticHandler.getInstance();
   }

   /**
    * Returns the last page index, not a count: one extra slot is added for the custom cosmetic,
    * then the total is divided by four slots per page, rounded up, minus one. With 10 built-ins:
    * ceil(11 / 4.0) = 3, so pages 0 to 2.
    */
   private static int calculateBuiltinMaxPages(Cosmetic.CosmeticType type) {
      return (int)(Math.ceil((BuiltinCosmeticHandler.getInstance().cosmeticCount(type,
            ConfigHandler.getInstance().get(ConfigKeys.SHOW_PREMIUM_CAPES_IN_MENU).booleanValue()) + 1) / 4.0) - 1.0);
   }

   /**
    * Any layer other than OUTGOING maps to index 1.
    */
   private int getLayerIndex(AbstractCosmeticPagedSelectScreen.PreviewWidgetLayer layer) {
      return layer == AbstractCosmeticPagedSelectScreen.PreviewWidgetLayer.OUTGOING ? 0 : 1;
   }

   /**
    * The extra slot is the custom cosmetic shown first on page 0.
    */
   @Override
   protected int getSlotCount(Cosmetic.CosmeticType type) {
      return this.builtinCosmeticHandler.cosmeticCount(type, this.showPremiumCapes) + 1;
   }

   /**
    * Builds the custom-cosmetic buttons, the four select buttons and the preview widgets, then
    * applies labels. All Y positions start at height - 30 + offset, and
    * updateContentButtonPositions later adds the animation offset to them.
    */
   @Override
   protected void initCosmeticPagedScreen() {
      // With width 400 and widthPerPlayer 100, the first slot centre is 200 - 150 = 50, and 50 -
      // 2.25 - 32 = 15.75 is truncated to 15, left of the upload button at 50 + 15 = 65.
      this.buttonSelectCustomCapeBaseX = (int)((int)(this.width / 2.0F - this.widthPerPlayer * 1.5) - 2.25F - 32.0F);
      this.buttonSelectCustomCapeBaseY = this.height - 30 + this.offset;
      this.buttonOpenCustomCapeScreenUploadBaseX = (int)(this.width / 2.0F - this.widthPerPlayer * 1.5 + 40.0 - 25.0);
      this.buttonOpenCustomCapeScreenUploadBaseY = this.height - 30 + this.offset;
      this.buttonSelectCustomCape = this.addClickableWidget(
         UIWrapper.createSelectCustomCapeButton(this.buttonSelectCustomCapeBaseX, this.buttonSelectCustomCapeBaseY, 49, 20, button -> {
            // Does nothing if no custom cosmetic exists. A placeholder texture means none has been
            // made yet, so the creation screen opens. Otherwise the cosmetic is equipped only if
            // it is not already equipped (compared by UUID), and a premium cosmetic goes to the
            // premium screen for non-premium users.
            Cosmetic customCosmetic = ConfigHandler.getInstance().getCustomCosmetic(this.cosmeticType);
            if (customCosmetic != null) {
               if (customCosmetic.getTextureProvider() instanceof PlaceholderTextureProvider) {
                  BetterCapes.setScreen(new CreateCustomCosmeticScreen(this, this.cosmeticType));
               } else {
                  Cosmetic equipped = ConfigHandler.getInstance().getEquipped(this.cosmeticType);
                  if (equipped == null || !Objects.equals(equipped.cosmeticUUID, customCosmetic.cosmeticUUID)) {
                     if (customCosmetic.isPremium() && !BetterCapes.isPremium()) {
                        BetterCapes.setScreen(new PremiumScreen(this, customCosmetic));
                     } else {
                        ConfigHandler.getInstance().setEquipped(this.cosmeticType, customCosmetic, true);
                     }
                  }
               }
            }
         })
      );
      this.buttonOpenCustomCapeScreenUpload = this.addClickableWidget(
         UIWrapper.createTexturedButton(
            "Upload " + this.cosmeticType.toDisplayString(),
            this.buttonOpenCustomCapeScreenUploadBaseX,
            this.buttonOpenCustomCapeScreenUploadBaseY,
            BUTTON_SELECT_CUSTOM_CAPE_SCREEN,
            button -> BetterCapes.setScreen(
                  new CustomCosmeticSelectScreen(this, ConfigHandler.getInstance().getCustomCosmetics(this.cosmeticType), this.cosmeticType)
               )
         )
      );
      this.selectButtons = new AbstractWidgetWrapper[4];
      this.selectButtonBaseX = new int[4];
      this.selectButtonBaseY = new int[4];

      for (int i = 0; i < 4; i++) {
         int slotIndex = i;
         // Each 70-wide button is centred under its slot (centre minus 35). With the numbers
         // above, x is 15, 115, 215, 315.
         this.selectButtonBaseX[i] = (int)(this.width / 2.0F - this.widthPerPlayer * 1.5 + i * this.widthPerPlayer) - 35;
         this.selectButtonBaseY[i] = this.height - 30 + this.offset;
         this.selectButtons[i] = this.addClickableWidget(
            UIWrapper.createTextButton("Select " + this.cosmeticType.toDisplayString() + "!", this.selectButtonBaseX[i], this.selectButtonBaseY[i], 70, 20, button -> {
               // Slot 0 on page 0 gives -1. That button is hidden on page 0 by syncContentWidgets,
               // so only built-in positions 0 and up reach the lookup. Page 1, slot 2 gives 2 - 1
               // + 4 = 5.
               int cosmeticMenuPosition = slotIndex - 1 + this.page * 4;
               Cosmetic selectedCosmetic = this.builtinCosmeticHandler.getCosmeticByMenuPosition(this.cosmeticType, cosmeticMenuPosition, this.showPremiumCapes);
               if (selectedCosmetic != null) {
                  TextureProvider selectedTextureProvider = selectedCosmetic.textureProvider;
                  // Only built-in texture providers are acted on. A cosmetic with another provider
                  // makes the click do nothing.
                  if (selectedTextureProvider instanceof BuiltinTextureProvider builtinTextureProvider) {
                     int selectedCosmeticId = builtinTextureProvider.id;
                     if (selectedCosmetic.isPremium() && !BetterCapes.isPremium()) {
                        BetterCapes.setScreen(new PremiumScreen(this, selectedCosmetic));
                     } else {
                        Cosmetic currentCosmetic = ConfigHandler.getInstance().getEquipped(this.cosmeticType);
                        if (currentCosmetic == null) {
                           ConfigHandler.getInstance().setEquipped(this.cosmeticType, selectedCosmetic, true);
                        } else {
                           selectedTextureProvider = currentCosmetic.textureProvider;
                           // Re-equipping is skipped when the equipped cosmetic is the same
                           // built-in id, so a repeat click does not write config again.
                           if (!(selectedTextureProvider instanceof BuiltinTextureProvider) || ((BuiltinTextureProvider)selectedTextureProvider).id != selectedCosmeticId) {
                              ConfigHandler.getInstance().setEquipped(this.cosmeticType, selectedCosmetic, true);
                           }
                        }
                     }
                  }
               }
            })
         );
      }

      this.initPreviewWidgets();
      this.updateContentWidgetTexts();
   }

   /**
    * Each widget reads its cosmetic and elytra flag from the arrays through suppliers on every
    * draw. syncPreviewWidgets therefore changes what is shown by writing the arrays, without
    * rebuilding widgets. The loop indices are copied into locals because lambdas need effectively
    * final captures.
    */
   private void initPreviewWidgets() {
      this.previewWidgets = new CosmeticDisplayPlayerWidget[2][4];
      this.previewCosmetics = new Cosmetic[2][4];
      this.previewElytra = new boolean[2][4];

      for (int layerIndex = 0; layerIndex < 2; layerIndex++) {
         for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
            int capturedLayerIndex = layerIndex;
            int capturedSlotIndex = slotIndex;
            CosmeticDisplayPlayerWidget widget = new CosmeticDisplayPlayerWidget(
               this.getPreviewCenterX(capturedSlotIndex, 0.0F),
               this.getPreviewY(0.0F),
               PLAYER_PREVIEW_SIZE,
               () -> SkinApi.getPlayerSkin().texture(),
               () -> SkinApi.getPlayerSkin().slim(),
               () -> this.previewElytra[capturedLayerIndex][capturedSlotIndex],
               () -> this.previewCosmetics[capturedLayerIndex][capturedSlotIndex] == null
                  ? List.of()
                  : List.of(this.previewCosmetics[capturedLayerIndex][capturedSlotIndex])
            );
            this.previewWidgets[layerIndex][slotIndex] = (CosmeticDisplayPlayerWidget)this.addClickableWidget(
                  AbstractWidgetWrapper.of(widget)
               )
               .getWidget();
            // Widgets start hidden and inactive until a sync call gives them content.
            this.previewWidgets[layerIndex][slotIndex].visible = false;
            this.previewWidgets[layerIndex][slotIndex].active = false;
         }
      }
   }

   /**
    * Shows a select button only where a built-in cosmetic exists. With 5 built-ins on page 1,
    * content indices 3 to 6 show buttons only for slots 0 and 1. The page-0 rules run after the
    * loop so they override it there: slot 0's button gives way to the custom-cosmetic buttons.
    */
   @Override
   protected void syncContentWidgets(int page) {
      if (this.areContentWidgetsInitialized()) {
         int cosmeticCount = this.builtinCosmeticHandler.cosmeticCount(this.cosmeticType, this.showPremiumCapes);

         for (int i = 0; i < 4; i++) {
            this.selectButtons[i].setVisible(page * 4 + i - 1 < cosmeticCount);
         }

         this.buttonOpenCustomCapeScreenUpload.setVisible(page == 0);
         this.buttonSelectCustomCape.setVisible(page == 0);
         this.selectButtons[0].setVisible(page != 0);
         this.updateContentButtonPositions(0.0F);
      }
   }

   /**
    * Fills one preview layer for the given type and page, which may differ from the current ones
    * while a transition is drawn. Offsets shift the previews, and interactive controls whether the
    * widgets take input.
    */
   @Override
   protected void syncPreviewWidgets(
      AbstractCosmeticPagedSelectScreen.PreviewWidgetLayer layer,
      Cosmetic.CosmeticType typeToRender,
      int pageToRender,
      float xOffset,
      float yOffset,
      boolean interactive
   ) {
      if (this.previewWidgets != null && this.previewCosmetics != null && this.previewElytra != null) {
         int layerIndex = this.getLayerIndex(layer);
         int slotCount = this.getSlotCount(typeToRender);

         for (int i = 0; i < 4; i++) {
            int slotContentIndex = pageToRender * 4 + i - 1;
            Cosmetic cosmetic = this.getPreviewCosmetic(typeToRender, slotContentIndex);
            // slotCount - 1 is the built-in count. The -1 custom slot stays visible only when a
            // custom cosmetic exists, because getPreviewCosmetic returns it for negative indices.
            boolean visible = slotContentIndex < slotCount - 1 && cosmetic != null;
            this.previewCosmetics[layerIndex][i] = visible ? cosmetic : null;
            this.previewElytra[layerIndex][i] = visible && shouldRenderElytra(typeToRender);
            this.previewWidgets[layerIndex][i].setPreviewPosition(this.getPreviewCenterX(i, xOffset), this.getPreviewY(yOffset));
            this.previewWidgets[layerIndex][i].setPreviewSize(PLAYER_PREVIEW_SIZE);
            this.previewWidgets[layerIndex][i].visible = visible;
            this.previewWidgets[layerIndex][i].active = visible && interactive;
         }
      }
   }

   /**
    * Clears both the widget flags and the backing arrays, so a hidden layer keeps no stale
    * cosmetic for its suppliers.
    */
   @Override
   protected void hidePreviewWidgets(AbstractCosmeticPagedSelectScreen.PreviewWidgetLayer layer) {
      if (this.previewWidgets != null) {
         int layerIndex = this.getLayerIndex(layer);

         for (int i = 0; i < 4; i++) {
            CosmeticDisplayPlayerWidget widget = this.previewWidgets[layerIndex][i];
            if (widget != null) {
               widget.visible = false;
               widget.active = false;
            }

            if (this.previewCosmetics != null) {
               this.previewCosmetics[layerIndex][i] = null;
            }

            if (this.previewElytra != null) {
               this.previewElytra[layerIndex][i] = false;
            }
         }
      }
   }

   /**
    * A negative index is the custom slot. Any other index is a built-in menu position filtered by
    * the premium setting.
    */
   private Cosmetic getPreviewCosmetic(Cosmetic.CosmeticType typeToRender, int slotContentIndex) {
      if (slotContentIndex < 0) {
         return ConfigHandler.getInstance().getCustomCosmetic(typeToRender);
      } else {
         return this.builtinCosmeticHandler.getCosmeticByMenuPosition(typeToRender, slotContentIndex, this.showPremiumCapes);
      }
   }

   /**
    * Guarded so it is a no-op when called before initCosmeticPagedScreen has created the buttons.
    */
   @Override
   protected void updateContentWidgetTexts() {
      if (this.areContentWidgetsInitialized()) {
         this.buttonOpenCustomCapeScreenUpload.setText(new TextWrapper().addComponent("Upload " + this.cosmeticType.toDisplayString()));
         this.buttonSelectCustomCape.setText(new TextWrapper().addComponent("Select"));

         for (AbstractWidgetWrapper selectButton : this.selectButtons) {
            selectButton.setText(new TextWrapper().addComponent("Select " + this.cosmeticType.toDisplayString() + "!"));
         }
      }
   }

   @Override
   protected boolean areContentWidgetsInitialized() {
      return this.selectButtons != null
         && this.selectButtonBaseX != null
         && this.selectButtonBaseY != null
         && this.buttonSelectCustomCape != null
         && this.buttonOpenCustomCapeScreenUpload != null;
   }

   /**
    * Only the page matching the current type and page index moves the buttons, so they follow that
    * page's vertical slide and do not jump to a page that is animating in or out.
    */
   @Override
   protected void beforeRenderPage(Cosmetic.CosmeticType typeToRender, int pageToRender, float xOffset, float yOffset) {
      if (this.areContentWidgetsInitialized()) {
         if (typeToRender == this.cosmeticType && pageToRender == this.page) {
            this.contentButtonsRenderedThisFrame = true;
            this.updateContentButtonPositions(yOffset);
         }
      }
   }

   /**
    * Runs once per frame after all pages. If the current page was not drawn, the buttons are reset
    * to zero offset. The flag is cleared on both branches so the next frame starts fresh.
    */
   @Override
   protected void afterRenderPages() {
      if (!this.areContentWidgetsInitialized()) {
         this.contentButtonsRenderedThisFrame = false;
      } else {
         if (!this.contentButtonsRenderedThisFrame) {
            this.updateContentButtonPositions(0.0F);
         }

         this.contentButtonsRenderedThisFrame = false;
      }
   }

   /**
    * X is always the base value and only Y follows the offset, truncated to int; for example, base
    * 270 with offset 12.7 gives 282.
    */
   private void updateContentButtonPositions(float yOffset) {
      this.buttonSelectCustomCape.setX(this.buttonSelectCustomCapeBaseX);
      this.buttonSelectCustomCape.setY((int)(this.buttonSelectCustomCapeBaseY + yOffset));
      this.buttonOpenCustomCapeScreenUpload.setX(this.buttonOpenCustomCapeScreenUploadBaseX);
      this.buttonOpenCustomCapeScreenUpload.setY((int)(this.buttonOpenCustomCapeScreenUploadBaseY + yOffset));

      for (int i = 0; i < 4; i++) {
         this.selectButtons[i].setX(this.selectButtonBaseX[i]);
         this.selectButtons[i].setY((int)(this.selectButtonBaseY[i] + yOffset));
      }
   }

   /**
    * Sends content index -1 to the custom-slot label and any index 0 or above to the built-in name
    * renderer.
    */
   @Override
   protected void renderSlot(
      Object context, Cosmetic.CosmeticType typeToRender, int pageToRender, int slotIndex, int slotContentIndex, int centerX, float yOffset, int mouseX, int mouseY
   ) {
      if (slotContentIndex >= 0) {
         this.renderBuiltinCosmeticSlot(context, typeToRender, centerX, yOffset, slotContentIndex);
      } else {
         this.renderCustomCosmeticSlot(context, typeToRender, centerX, yOffset);
      }
   }

   /**
    * Draws nothing when the position has no cosmetic. Otherwise the name is wrapped to the slot
    * width minus 10.
    */
   private void renderBuiltinCosmeticSlot(Object context, Cosmetic.CosmeticType typeToRender, int centerX, float yOffset, int cosmeticMenuPosition) {
      Cosmetic cosmetic = this.builtinCosmeticHandler.getCosmeticByMenuPosition(typeToRender, cosmeticMenuPosition, this.showPremiumCapes);
      if (cosmetic != null) {
         List<TextWrapper> list = new TextWrapper().addComponent(cosmetic.name).wrapLinesNoFont(this.widthPerPlayer - 10);

         for (int t = 0; t < list.size(); t++) {
            TextWrapper text = list.get(t);
            // The premium icon is added only to the last wrapped line, so it sits after the end of
            // the name.
            if (t == list.size() - 1 && cosmetic.isPremium()) {
               text = new TextWrapper()
                  .addAll(text)
                  .addComponent("#", -1, new IdentifierWrapper.PathIdentifier("bettercapes", "better_capes_icon"));
            }

            // Lines are 10 pixels apart, starting at height - 210, moved by the screen offset and
            // the animation offset.
            this.drawCenteredText(context, text, centerX, (int)((float)(this.height - 210 + 10 * t) + this.offset + yOffset), -1);
         }
      }
   }

   /**
    * Draws nothing when the player has no custom cosmetic of this type, matching the hidden
    * preview in syncPreviewWidgets.
    */
   private void renderCustomCosmeticSlot(Object context, Cosmetic.CosmeticType typeToRender, int centerX, float yOffset) {
      Cosmetic customCosmetic = ConfigHandler.getInstance().getCustomCosmetic(typeToRender);
      if (customCosmetic != null) {
         if (customCosmetic.isPremium()) {
            this.drawCenteredText(
               context,
               new TextWrapper()
                  .addComponent("Custom " + typeToRender.toDisplayString() + " Slot")
                  .addComponent("#", -1, new IdentifierWrapper.PathIdentifier("bettercapes", "better_capes_icon")),
               centerX,
               (int)((float)(this.height - 210) + this.offset + yOffset),
               -1
            );
         } else {
            this.drawCenteredText(context, "Custom " + typeToRender.toDisplayString() + " Slot", centerX, (int)((float)(this.height - 210) + this.offset + yOffset), -1);
         }
      }
   }
}
