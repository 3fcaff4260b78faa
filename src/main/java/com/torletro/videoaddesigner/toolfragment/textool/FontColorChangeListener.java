/*
 * Applies colour picker results to a TextClip through the text tool fragment reached via holder.
 * While the picker is open, each change is previewed with onSelectingColor. On dismiss, either the
 * chosen colour is committed, added to recent colours and selected at adapter slot 1, or the value
 * in position is restored and reselected. The sub panel is hidden in both cases.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

import app.ui.scroll.FirstDividerItemDecoration;

import java.util.Objects;

public class FontColorChangeListener implements CustomizeColorPickerFragment.ColorChangeListener{
    public final TextToolFragment.FontColorSelectListener holder;
    public final TextClip item;
    public final int position;

    public FontColorChangeListener(TextToolFragment.FontColorSelectListener holder, TextClip item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void customizeColorChanged(int color) {

        // Previews are skipped while the fragment has no listener or no timelineUnit.
        if (holder.fragment.textToolListener != null && holder.fragment.timelineUnit != null) {
            holder.fragment.textToolListener.onSelectingColor(item, color);
        }
    }

    @Override
    public void dismissWithCustomizeColor(int originalColor, boolean newColorSelected) {
        if (newColorSelected) {
            // The preview is first reset to the value in position, then onColorChanged reports
            // originalColor as the committed colour.
            holder.fragment.textToolListener.onSelectingColor(item, position);
            holder.fragment.textToolListener.onColorChanged(item, originalColor);
            FontColorAdapter adapter = holder.fragment.fontColorAdapter;
            Objects.requireNonNull(adapter);
            // The fragment's own observer of the colour list updates the adapter when
            // addRecentColor next changes the list.
            holder.fragment.colorViewModel.addRecentColor(originalColor);
            ((FirstDividerItemDecoration) holder.fragment.binding.sectionThree.list.getItemDecorationAt(0)).setDividerPosition(2);
            holder.fragment.fontColorAdapter.setSelectedPosition(1);
        } else {
            holder.fragment.textToolListener.onSelectingColor(item, position);
            // indexOfColor maps the value in position back to an adapter slot to reselect it.
            holder.fragment.fontColorAdapter.setSelectedPosition(holder.fragment.fontColorAdapter.indexOfColor(position));
        }
        holder.fragment.setSubPanelVisible(false);
    }
}
