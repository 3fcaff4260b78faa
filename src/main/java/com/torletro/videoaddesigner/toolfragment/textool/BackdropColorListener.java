/*
 * Relays a color picker's live and final colors for a text clip's backdrop to the owning text
 * tool's listener. Each live change is previewed as a fully opaque backdrop. On dismiss, the
 * listener first re-applies the color state captured at construction. A confirmed change is then
 * reported as a new item, saved as a recent color, and the swatch list selects position 1. A
 * cancelled change instead reselects the saved color's swatch. Either way the picker is then
 * marked hidden.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;
import app.ui.scroll.FirstDividerItemDecoration;

public class BackdropColorListener implements CustomizeColorPickerFragment.ColorChangeListener {
    public final TextToolFragment.FontColorOwner ownerFragment;
    public final TextClip textElement;
    /**
     * Backdrop color and alpha captured when the picker opened, re-applied on every dismiss.
     */
    public final TextStyleItem2 colorState;

    public BackdropColorListener(TextToolFragment.FontColorOwner fontColorOwner, TextClip selectedText, TextStyleItem2 backdropColor) {
        this.ownerFragment = fontColorOwner;
        this.textElement = selectedText;
        this.colorState = backdropColor;
    }

    @Override
    public void customizeColorChanged(int newColorValue) {
        TextStyleItem2 newBackdropColor = new TextStyleItem2();
        newBackdropColor.color = newColorValue;
        // Live previews are always opaque, whatever the clip's current backdrop opacity is.
        newBackdropColor.alpha = 1;

        this.ownerFragment.fragment.textToolListener.onSelectingBackdropColor(this.textElement, newBackdropColor, 1f);
    }

    @Override
    public void dismissWithCustomizeColor(int newColorValue, boolean isChanged) {
        TextToolFragment ownerFarg = this.ownerFragment.fragment;
        TextStyleItem2 newCustomizeColorItem = new TextStyleItem2();
        newCustomizeColorItem.color = newColorValue;
        // The confirmed item takes its alpha from the clip itself, not from the preview's fixed 1.
        newCustomizeColorItem.alpha = this.textElement.getBackdropOpacity();
        newCustomizeColorItem.type = 0;
        newCustomizeColorItem.iconResId = R.drawable.customize;

        float newAlpha = 1.0f;
        float lastAlpha = 1f;

        if (isChanged) {
            // The saved state is restored with alpha 0 only when its own alpha was 0, otherwise
            // with 1. For example, a saved alpha of 0 keeps a hidden backdrop hidden before the
            // new color is reported.
            if(this.colorState.alpha == 0f){
                lastAlpha = 0;
            }

            this.ownerFragment.fragment.textToolListener.onSelectingBackdropColor(this.textElement, this.colorState, lastAlpha);

            // Only an exact 0 opacity passes 0 to the listener; any other value, e.g. 0.4, passes
            // 1.
            if(newCustomizeColorItem.alpha == 0){
                newAlpha = 0.0f;
            }
            ownerFarg.textToolListener.onBackdropColorChange(this.textElement, newCustomizeColorItem, newAlpha);
            ownerFarg.colorViewModel.addRecentColor(newColorValue);
            ((FirstDividerItemDecoration) ownerFarg.binding.sectionOne.list.getItemDecorationAt(0)).setDividerPosition(2);
            ownerFarg.backdropColorAdapter.setSelectedPosition(1);
        } else {
            if(this.colorState.alpha == 0f){
                lastAlpha = 0;
            }

            this.ownerFragment.fragment.textToolListener.onSelectingBackdropColor(this.textElement, this.colorState, lastAlpha);

            // On cancel the selection returns to the swatch matching the saved color, as found by
            // indexOfColor.
            ownerFarg.backdropColorAdapter.setSelectedPosition(ownerFarg.backdropColorAdapter.indexOfColor(this.colorState.color));
        }
        ownerFarg.setColorPickerShown(false);
    }
}
