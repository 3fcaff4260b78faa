/*
 * Dialog whose back key acts only during a forced update, when it finishes the hosting activity.
 * Otherwise back presses are ignored and the dialog stays open, because the super implementation
 * is never called.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

public final class UpdateAppConfirmDialog extends Dialog {
    public final UpdateAppConfirmDialogFragment fragment;

    public UpdateAppConfirmDialog(UpdateAppConfirmDialogFragment updateAppConfirmDialogFragment, FragmentActivity fragmentActivity, int i) {
        super(fragmentActivity, i);
        this.fragment = updateAppConfirmDialogFragment;
    }

    @Override // android.app.Dialog
    public final void onBackPressed() {
        UpdateAppConfirmDialogFragment updateAppConfirmDialogFragment = this.fragment;
        if (updateAppConfirmDialogFragment.isForceUpdate()) {
            updateAppConfirmDialogFragment.requireActivity().finish();
        }
    }
}
