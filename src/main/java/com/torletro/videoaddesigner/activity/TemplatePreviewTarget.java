/*
 * Glide target that puts the loaded template preview bitmap on the preview screen and closes its
 * download dialog. On success it shows the bitmap first. On both success and failure it finishes
 * the dialog's progress and dismisses the dialog 200 ms later, so the finished bar stays on screen
 * briefly before the dialog closes.
 */
package com.torletro.videoaddesigner.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;

import com.bumptech.glide.request.target.CustomTarget;

import java.util.Objects;

public class TemplatePreviewTarget extends CustomTarget {

    public final TemplatePreviewActivity activity;

    public TemplatePreviewTarget(TemplatePreviewActivity templatePreviewActivity) {
        super();
        activity = templatePreviewActivity;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        TemplatePreviewActivity activity = this.activity;
        activity.downloadDialog.finishProgress();
        View view = activity.binding.getRoot();
        DownloadProgressDialogFragment downloadProgressDialogFragment = activity.downloadDialog;
        // requireNonNull throws at once if the dialog field is null, not later when the delayed
        // runnable runs.
        Objects.requireNonNull(downloadProgressDialogFragment);
        // Posting on the root view runs the dismissal on the UI thread after 200 ms.
        view.postDelayed(new DismissDialogRunnable(downloadProgressDialogFragment, 0), 200);
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        // The resource is cast to Bitmap, so the Glide request has to load a bitmap.
        Bitmap bitmap = (Bitmap) resource;
        TemplatePreviewActivity activity = this.activity;
        activity.binding.previewImage.setImageBitmap(bitmap);
        activity.downloadDialog.finishProgress();
        View view = activity.binding.getRoot();
        DownloadProgressDialogFragment downloadProgressDialogFragment = activity.downloadDialog;
        Objects.requireNonNull(downloadProgressDialogFragment);
        view.postDelayed(new DismissDialogRunnable(downloadProgressDialogFragment, 0), 200);
    }
}
