/*
 * Serves the brand kit fragment's colour and font requests for BrandKitActivity. Showing the
 * picker makes its container visible, may append a generated colour to the list, and swaps the
 * colour picker fragment into its slot; dismissing hides the container and clears the list
 * selection. Opening font selection loads the current title's font into the font fragment. If that
 * font is not found, it also resets the category and language filters. It then shows the font
 * panel and dismisses the colour picker.
 */
package com.torletro.videoaddesigner.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.torletro.videoaddesigner.setting.brandkit.BrandColorAdapter;
import com.torletro.videoaddesigner.setting.brandkit.BrandKitFragment;
import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontLanguageAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

import app.telrenor.ClickDispatcher;
import app.background.BlurBitmap;
import app.textfont.FontLayoutListener;
import colorpicker.SelectColorRunnable;

public class BrandKitColorPickerListener implements BrandKitFragment.ColorPickerListener {
   public final BrandKitActivity activity;

   public BrandKitColorPickerListener(BrandKitActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismissPicker() {
      BrandKitActivity brandKitActivity = this.activity;
      // INVISIBLE keeps the container's layout space. The overlay stops taking taps until
      // onShowPicker sets its click listener again, which also makes it clickable again.
      brandKitActivity.binding.colorPickerContainer.setVisibility(View.INVISIBLE);
      brandKitActivity.binding.pickerOverlay.setClickable(false);
      BrandColorAdapter adapter = (BrandColorAdapter)brandKitActivity.brandKitFragment.binding.itemList.getAdapter();
      if(adapter != null) {
         // The old selection is redrawn with a FALSE payload before selectedPosition becomes -1,
         // so no colour chip is left marked as selected.
         adapter.notifyItemChanged(adapter.selectedPosition, Boolean.FALSE);
         adapter.selectedPosition = -1;
         adapter.notifyItemChanged(-1, Boolean.TRUE);
      }

   }

   @Override
   public final void onShowFontSelection() {
      BrandKitActivity brandKitActivity = this.activity;
      FontSelectionFragment fontFragment = brandKitActivity.fontSelectionFragment;
      BrandKitFragment brandKitFragment = brandKitActivity.brandKitFragment;
      String tag;
      // The font shown as selected comes from the tag of whichever title is being edited; a null
      // tag becomes an empty font name.
      if(brandKitFragment.titleType == BrandKitFragment.TitleType.MAIN_TITLE) {
         tag = (String)brandKitFragment.binding.emptyText.getTag();
      } else {
         tag = (String)brandKitFragment.binding.captionText.getTag();
      }

      BlurBitmap.captureBlurredBackground(fontFragment.requireActivity());
      ViewTreeObserver observer = fontFragment.binding.contentLayout.getViewTreeObserver();
      observer.addOnGlobalLayoutListener(new FontLayoutListener(fontFragment));
      String fontName = tag;
      if(tag == null) {
         fontName = "";
      }

      fontFragment.viewModel.setSelectedFont(fontName);
      TextDraggableCategoryAdapter categoryAdapter = (TextDraggableCategoryAdapter)fontFragment.binding.tabList.getAdapter();
      // If the current category lacks the font, the pager moves to page 1 and special_All is
      // selected; these checks run only when the tab adapter has categories.
      if(categoryAdapter != null && categoryAdapter.categories.size() != 0) {
         String category = categoryAdapter.getSelectedCategory();
         if(!fontFragment.viewModel.hasFont(category, fontName)) {
            fontFragment.binding.pager.setCurrentItem(1, true);
            fontFragment.viewModel.selectCategory("special_All");
         }

         // If special_All lacks the font too, the language filter is reset to ALL; the language
         // list is updated only when it has entries.
         if(!fontFragment.viewModel.hasFont("special_All", fontName)) {
            FontLanguageItem.FontLanguage language = FontLanguageItem.FontLanguage.ALL;
            fontFragment.updateLanguageIcon(language);
            FontLanguageAdapter languageAdapter = (FontLanguageAdapter)fontFragment.binding.feedList.getAdapter();
            if(languageAdapter != null && languageAdapter.getLanguages().size() != 0) {
               languageAdapter.selectLanguage(language);
            }
         }
      }

      fontFragment.selectedFont = fontName;
      // The font panel opens before the colour picker is dismissed, so the picker container is
      // hidden whenever font selection is shown.
      BrandKitActivity.togglePanel(brandKitActivity, brandKitActivity.binding.fontSelectionContainer, true);
      this.onDismissPicker();
   }

   @Override
   public final void onShowPicker(boolean isNewColor, int color) {
      BrandKitActivity brandKitActivity = this.activity;
      brandKitActivity.binding.colorPickerContainer.setVisibility(View.VISIBLE);
      brandKitActivity.binding.pickerOverlay.setOnClickListener(new ClickDispatcher(this, 19));
      boolean postColor = true;
      if(isNewColor) {
         CustomizeColorPickerFragment pickerFragment = brandKitActivity.colorPickerFragment;
         color = CustomizeColorPickerFragment.getViewColor(pickerFragment.binding.colorPreview);
         // Shift the hue of the current color and pick a random saturation and value
         float[] hsv = new float[3];
         Color.colorToHSV(color, hsv);
         // For example, hue 300 becomes (300 + 72) % 360 = 12, while saturation and value are each
         // random in [0, 1).
         hsv[0] = (hsv[0] + 72.0F) % 360.0F;
         hsv[1] = (float)Math.random();
         hsv[2] = (float)Math.random();
         color = Color.HSVToColor(hsv);
         pickerFragment.setCurrentColor(color);
         BrandColorAdapter adapter = (BrandColorAdapter)brandKitActivity.brandKitFragment.binding.itemList.getAdapter();
         // No colour is added when there is no adapter or the list already holds five, so this
         // path never grows the list past five. A false postColor also skips the palette selection
         // below.
         if(adapter == null || adapter.colors.size() >= 5) {
            postColor = false;
         }

         if(postColor) {
            adapter.colors.add(Integer.valueOf(color));
            adapter.notifyItemChanged(adapter.selectedPosition, Boolean.FALSE);
            // The new entry becomes selected; for example, with four colours already in the list,
            // the new one lands at index 4.
            adapter.selectedPosition = adapter.colors.size() - 1;
            adapter.notifyItemChanged(adapter.selectedPosition, Boolean.TRUE);
            adapter.notifyItemInserted(adapter.colors.size());
            // Tells CustomizeColorListener to remove this entry again if the picker is cancelled.
            adapter.isNewColor = true;
         }
      }

      if(postColor) {
         CustomizeColorPickerFragment pickerFragment = brandKitActivity.colorPickerFragment;
         pickerFragment.binding.colorPalette.post(new SelectColorRunnable(pickerFragment, color));
      }

      // If isNewColor is false, the caller's colour is used unchanged as the picker's starting
      // colour; otherwise the generated colour is used.
      brandKitActivity.colorPickerFragment.setInitialColor(color);
      FragmentManager fragmentManager = brandKitActivity.getSupportFragmentManager();
      fragmentManager.getClass();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // replace removes any fragment already in that container before adding the picker, and
      // commit only schedules the change, so it does not take effect at once.
      transaction.replace(2131231235, brandKitActivity.colorPickerFragment, (String)null);
      transaction.commit();
   }
}
