/*
 * Lets a color picker edit one of four text effect colors on a clip: border, second border, second
 * shadow, or shadow when no flag is set. Live changes enable that effect and write the color
 * straight onto the clip, then sync and refresh the player so the preview updates. On dismiss the
 * clip gets back the enabled flag and color captured at construction. A confirmed change then goes
 * to the fragment's listener and view model, while a cancel re-syncs the preview and reselects the
 * saved swatch.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

import editpanels.FragmentHelper;

public class TextColorChangeListener implements CustomizeColorPickerFragment.ColorChangeListener {
    public final TextToolFragment fragment;
    public final boolean isBorder;
    public final TextClip textElement;
    /**
     * Enabled state, before the picker opened, of whichever effect the flags select; restored on
     * every dismiss.
     */
    public final boolean enabled;
    /**
     * Effect color before the picker opened; restored on dismiss and used to find the swatch to
     * reselect on cancel.
     */
    public final int colorValue;
    public final boolean isSecondBorder;
    public final boolean isSecondShadow;
    public final FontColorAdapter colorAdapter;
    public final TextEditorBaseViewModel colorViewModel;

    public TextColorChangeListener(TextToolFragment textToolFragment, boolean isBorder, TextClip selectedText, boolean isEnabled, int selectedColorValue, boolean isSecondBorder, boolean isSecondShadow, TextEditorBaseViewModel baseViewModel, FontColorAdapter initColorAdapter) {
        this.fragment = textToolFragment;
        this.isBorder = isBorder;
        this.textElement = selectedText;
        this.enabled = isEnabled;
        this.colorValue = selectedColorValue;
        this.isSecondBorder = isSecondBorder;
        this.isSecondShadow = isSecondShadow;
        this.colorViewModel = baseViewModel;
        this.colorAdapter = initColorAdapter;
    }

    @Override
    public void customizeColorChanged(int newColorValue) {
        // Flags are checked in order border, second border, second shadow. If both isBorder and
        // isSecondBorder are true, only the border is edited.
        if (this.isBorder) {
            this.textElement.setBorderEnabled(true);
            this.textElement.setBorderColor(newColorValue);
        } else if(this.isSecondBorder) {
            this.textElement.setSecondBorderEnabled(true);
            this.textElement.setSecondBorderColor(newColorValue);
        } else if(this.isSecondShadow) {
            this.textElement.setSecondShadowEnabled(true);
            this.textElement.setSecondShadowColor(newColorValue);
        } else {
            this.textElement.setShadowEnabled(true);
            this.textElement.setShadowColor(newColorValue);
        }

        // The clip's title data is synced before the player refresh, so the refreshed frame shows
        // the new color.
        this.textElement.syncTitleData();
        this.fragment.playerProvider.getScenePlayer().refreshMovie();
    }

    /**
     * On confirm, the clip is reset to its pre-picker flag and color before the new color goes
     * through textToolListener. Nothing is reset or reported when textToolListener or timelineUnit is
     * null.
     */
    @Override
    public void dismissWithCustomizeColor(int newColorValue, boolean isChanged) {
        if (isChanged) {
            if (this.fragment.textToolListener != null && this.fragment.timelineUnit != null) {
                if (this.isBorder) {
                    this.textElement.setBorderEnabled(this.enabled);
                    this.textElement.setBorderColor(this.colorValue);
                    this.fragment.textToolListener.onBorderColorChanged(this.fragment.timelineUnit, newColorValue);
                } else if(this.isSecondBorder) {
                    this.textElement.setSecondBorderEnabled(this.enabled);
                    this.textElement.setSecondBorderColor(this.colorValue);
                    this.fragment.textToolListener.onSecondBorderColorChanged(this.fragment.timelineUnit, newColorValue);
                } else if(this.isSecondShadow) {
                    this.textElement.setSecondShadowEnabled(this.enabled);
                    this.textElement.setSecondShadowColor(this.colorValue);
                    this.fragment.textToolListener.onSecondShadowColorChanged(this.fragment.timelineUnit, newColorValue);
                } else {
                    this.textElement.setShadowEnabled(this.enabled);
                    this.textElement.setShadowColor(this.colorValue);
                    this.fragment.textToolListener.onShadowColorChanged(this.fragment.timelineUnit, newColorValue);
                }
                // The view model and adapter are updated only inside this non-null branch, so a
                // missing listener or timeline unit leaves them untouched.
                this.colorViewModel.setColor(newColorValue);

                this.colorAdapter.setSelectedPosition(1);
            }
        } else {
            if (this.isBorder) {
                this.textElement.setBorderEnabled(this.enabled);
                this.textElement.setBorderColor(this.colorValue);
            } else if(this.isSecondBorder) {
                this.textElement.setSecondBorderEnabled(this.enabled);
                this.textElement.setSecondBorderColor(this.colorValue);
            } else if(this.isSecondShadow) {
                this.textElement.setSecondShadowEnabled(this.enabled);
                this.textElement.setSecondShadowColor(this.colorValue);
            } else {
                this.textElement.setShadowEnabled(this.enabled);
                this.textElement.setShadowColor(this.colorValue);
            }

            // The restored flag and color are synced and the player refreshed, so the preview
            // drops the picked color.
            this.textElement.syncTitleData();
            this.fragment.playerProvider.getScenePlayer().refreshMovie();

            // Reselects the swatch whose color equals the saved value.
            this.colorAdapter.setSelectedPosition(this.colorAdapter.indexOfColor(this.colorValue));
        }

        // The shown flag is cleared only once the shared picker fragment is no longer added; while
        // it is still attached the flag stays set.
        if (!FragmentHelper.getColorPickerFragment().isAdded()) {
            this.fragment.setColorPickerShown(false);
        }
    }
}
