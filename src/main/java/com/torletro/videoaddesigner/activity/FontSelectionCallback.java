/*
 * Receives the font panel's results for BrandKitActivity. Cancelling only closes the font
 * selection container, while choosing a font first updates the title being edited and then closes
 * the container.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

public class FontSelectionCallback implements FontSelectionFragment.FontSelectionListener {
   public final BrandKitActivity activity;

   public FontSelectionCallback(BrandKitActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel() {
      BrandKitActivity brandKitActivity = this.activity;
      BrandKitActivity.togglePanel(brandKitActivity, brandKitActivity.binding.fontSelectionContainer, false);
   }

   @Override
   public final void onSelectFont(FontItem font) {
      BrandKitActivity brandKitActivity = this.activity;
      // The fragment's current titleType decides whether the main title or the subtitle receives
      // the font.
      brandKitActivity.brandKitFragment.updateTitle(font, brandKitActivity.brandKitFragment.titleType);
      BrandKitActivity.togglePanel(brandKitActivity, brandKitActivity.binding.fontSelectionContainer, false);
   }
}
