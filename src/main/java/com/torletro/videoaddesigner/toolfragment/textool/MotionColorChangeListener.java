/*
 * Bridges the custom color picker to a motion graphics clip: while the user picks, each color is
 * previewed through the fragment's listener, and on dismissal the preview is reverted to the
 * original color before the result is committed or dropped. It holds the clip, the color slot
 * index, the color shown before the picker opened, and whether the slot belongs to a shape or to
 * text.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import app.pip.trim.FontColorListObserver;
import app.ui.scroll.FirstDividerItemDecoration;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

public class MotionColorChangeListener implements CustomizeColorPickerFragment.ColorChangeListener {

    public final MotionGraphicsClip textItem;
    public final int index;
    public final int originalColor;
    public final MotionGraphicsTextToolFragment fragment;
    public final boolean isShape;

    public MotionColorChangeListener(MotionGraphicsTextToolFragment fragment, MotionGraphicsClip textItem, int index, int originalColor, boolean isShape) {
        this.fragment = fragment;
        this.textItem = textItem;
        this.index = index;
        this.originalColor = originalColor;
        this.isShape = isShape;
    }


    @Override
    public final void customizeColorChanged(int color) {
        fragment.listener.onSelectingColor(this.textItem, index, color, this.isShape);
    }

    @Override
    public final void dismissWithCustomizeColor(int color, boolean addp2Setting_has_changed) {
        // Both branches first restore the original color via onSelectingColor; when the color
        // changed, the new one is then committed through onShapeColorChanged or
        // onTextColorChanged, and shapes also update the fragment's shape color.
        if (addp2Setting_has_changed) {
            fragment.listener.onSelectingColor(this.textItem, index, originalColor, isShape);
            MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener listener;
            if (isShape) {
                listener = fragment.listener;
                listener.onShapeColorChanged(this.textItem, index, color);
                fragment.updateShapeColor(this.textItem, index, color);
            } else {
                listener = fragment.listener;
                listener.onTextColorChanged(this.textItem, index, color);
            }
            // Old observers are removed before a new FontColorListObserver is attached, so
            // repeated dismissals don't stack observers on the style LiveData.
            fragment.colorViewModel.styleLiveData.removeObservers(fragment.getViewLifecycleOwner());
            fragment.colorViewModel.styleLiveData.observe(fragment.getViewLifecycleOwner(), new FontColorListObserver(fragment.fontColorAdapter, 1));
            fragment.colorViewModel.setColor(color);
            ((FirstDividerItemDecoration)fragment.binding.sectionThree.list.getItemDecorationAt(0)).setDividerPosition(2);
            fragment.fontColorAdapter.setSelectedPosition(1);
        } else {
            // Unchanged color: restore the preview and reselect the adapter entry holding the
            // original color.
            fragment.listener.onSelectingColor(this.textItem, index, originalColor, isShape);
            fragment.fontColorAdapter.setSelectedPosition(fragment.fontColorAdapter.indexOfColor(originalColor));
        }
        fragment.setPanelExpanded(false);

    }
}
