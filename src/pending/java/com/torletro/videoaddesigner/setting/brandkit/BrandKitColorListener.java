package com.torletro.videoaddesigner.setting.brandkit;

import com.torletro.videoaddesigner.activity.BrandKitColorPickerListener;

/**
 * Forwards color taps to the brand kit fragment's activity. Both calls do nothing while that
 * activity is null.
 */
public class BrandKitColorListener implements BrandColorAdapter.ColorOnclickListener {
    public final BrandKitFragment fragment;

    public BrandKitColorListener(BrandKitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectColor(int position) {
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
