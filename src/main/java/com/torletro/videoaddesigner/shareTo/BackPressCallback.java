/*
 * Handles back presses on the export settings fragment. It marks the fragment exported, asks its
 * listener, if any, to return to the share page, then dismisses the fragment.
 */
package com.torletro.videoaddesigner.shareTo;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final ExportSettingFragment fragment;

    public BackPressCallback(ExportSettingFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        fragment.setExported(true);
        ExportSettingFragment.ExportSettingListener listener = fragment.getListener();

        if (listener != null) {
            listener.onBackToSharePage();
        }
        fragment.dismiss();
    }
}
