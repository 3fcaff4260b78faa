/*
 * When the dialog it listens to is dismissed, the fragment's download progress dialog is closed as
 * well, so the two close together.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.content.DialogInterface;

import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;

public final class DownloadDialogDismissListener implements DialogInterface.OnDismissListener {
    public final /* synthetic */ TextDraggableFragment fragment;

    public /* synthetic */ DownloadDialogDismissListener(TextDraggableFragment textDraggableFragment) {
        this.fragment = textDraggableFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DownloadProgressDialogFragment downloadProgressDialogFragment = this.fragment.progressDialog;
        // Only an attached progress dialog is dismissed; one not yet shown or already removed is
        // left alone.
        if (downloadProgressDialogFragment.isAdded()) {
            downloadProgressDialogFragment.dismiss();
        }
    }
}
