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
}
