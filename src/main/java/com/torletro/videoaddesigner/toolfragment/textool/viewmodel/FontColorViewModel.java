package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.background.TextColorViewModel;

/**
 * The colour swatches of a colour list: the fixed palette, led by a default swatch once one is
 * added.
 */
public class FontColorViewModel extends TextColorViewModel {
    public final MutableLiveData<List<TextStyleItem2>> fontColorItems = new MutableLiveData<>();

    /** The same swatches, by the name the backdrop colour list observes them. */
    public final MutableLiveData<List<TextStyleItem2>> recentColors = fontColorItems;

    public FontColorViewModel() {
        fontColorItems.setValue(colors);
    }

    /**
     * Publishes the palette with this swatch first; a later call replaces the earlier default.
     */
    public final void addDefaultFontColorItem(TextStyleItem2 item) {
        ArrayList<TextStyleItem2> items = new ArrayList<>();
        items.add(item);
        items.addAll(colors);
        fontColorItems.setValue(items);
    }

    /**
     * Puts a custom colour right after the leading swatch (position 1), ahead of the palette.
     */
    public final void addRecentColor(int color) {
        List<TextStyleItem2> current = fontColorItems.getValue();
        TextStyleItem2 item = new TextStyleItem2();
        item.color = color;
        item.alpha = 1f;
        ArrayList<TextStyleItem2> items = new ArrayList<>();
        if (current != null && !current.isEmpty()) {
            items.add(current.get(0));
        }
        items.add(item);
        if (current != null && current.size() > 1) {
            items.addAll(current.subList(1, current.size()));
        }
        fontColorItems.setValue(items);
    }
}
