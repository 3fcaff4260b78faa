/*
 * Forwards taps from the brand colour list to the fragment's picker host. Selecting a colour marks
 * it as an edit of an existing entry and opens the picker at that position; deselecting dismisses
 * the picker. Both paths skip the host call when the fragment's activity is null.
 */
package com.torletro.videoaddesigner.setting.brandkit;

import com.torletro.videoaddesigner.activity.BrandKitColorPickerListener;

public class BrandKitColorListener implements BrandColorAdapter.ColorOnclickListener {
    public final BrandKitFragment fragment;

    public BrandKitColorListener(BrandKitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectColor(int position) {
        // An existing colour is being edited: keep it so that cancelling the picker restores it.
        BrandColorAdapter adapter = (BrandColorAdapter) fragment.binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.isNewColor = false;
            adapter.originalColor = (Integer) adapter.colors.get(position);
        }
        // The host is read from the fragment on every call rather than cached, so a null activity
        // at that moment only skips the picker call.
        BrandKitColorPickerListener activity = fragment.activity;
        if (activity != null) {
            activity.onShowPicker(false, position);
        }
    }

    @Override
    public void onDeSelectColor() {
        BrandKitColorPickerListener activity = fragment.activity;
        if (activity != null) {
            activity.onDismissPicker();
        }
    }
}
