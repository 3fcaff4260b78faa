/*
 * Applies the colour picker's results to the brand kit colour list. Live changes and confirmed
 * dismissals set the selected colour, while a cancelled dismissal undoes the edit; in every case
 * the picker is then closed through the activity's colour picker listener.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.setting.brandkit.BrandColorAdapter;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

public class CustomizeColorListener implements CustomizeColorPickerFragment.ColorChangeListener {
   public final BrandKitActivity activity;

   public CustomizeColorListener(BrandKitActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void customizeColorChanged(int color) {
      this.activity.brandKitFragment.setSelectedColor(color);
   }

   @Override
   public final void dismissWithCustomizeColor(int color, boolean confirmed) {
      BrandKitActivity brandKitActivity = this.activity;
      if(confirmed) {
         brandKitActivity.brandKitFragment.setSelectedColor(color);
      } else {
         BrandColorAdapter adapter = (BrandColorAdapter)brandKitActivity.brandKitFragment.binding.itemList.getAdapter();
         if(adapter != null) {
            if(adapter.isNewColor) {
               // A colour appended by onShowPicker is removed again. For example, removing index 2
               // from four colours leaves three, and 3 - 2 = 1 following item is rebound.
               adapter.colors.remove(adapter.selectedPosition);
               adapter.notifyItemRemoved(adapter.selectedPosition);
               adapter.notifyItemRangeChanged(adapter.selectedPosition, adapter.colors.size() - adapter.selectedPosition);
            } else {
               // An existing entry gets its originalColor back and is redrawn unselected, and then
               // the selection is cleared.
               adapter.colors.set(adapter.selectedPosition, Integer.valueOf(adapter.originalColor));
               adapter.notifyItemChanged(adapter.selectedPosition, Boolean.FALSE);
               adapter.notifyItemChanged(adapter.selectedPosition, Integer.valueOf(adapter.originalColor));
               adapter.selectedPosition = -1;
            }
         }
      }

      // Both branches end here, which hides the picker container and resets the list selection to
      // -1.
      brandKitActivity.colorPickerListener.onDismissPicker();
   }
}
