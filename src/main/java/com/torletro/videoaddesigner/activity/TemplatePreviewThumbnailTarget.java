/*
 * A Glide target that receives a Bitmap for the preview thumbnail view. On both success and
 * failure, it recycles the listener's thumbnail if that is non-null and not yet recycled.
 * onLoadCleared does nothing, so a bitmap already set on the view stays there when Glide clears
 * the load.
 */
package com.torletro.videoaddesigner.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.target.CustomTarget;

public class TemplatePreviewThumbnailTarget extends CustomTarget {
    public final TemplatePreviewLayoutListener listener;

    public TemplatePreviewThumbnailTarget(TemplatePreviewLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        TemplatePreviewLayoutListener listener = this.listener;
        if (listener.thumbnail != null && !listener.thumbnail.isRecycled()) {
            listener.thumbnail.recycle();
        }
    }

    @Override
    public void onResourceReady(Object object, Transition transition) {
        // CustomTarget is used raw, so the resource arrives as Object and is cast. A non-Bitmap
        // resource would throw ClassCastException.
        Bitmap resource = (Bitmap)object;
        TemplatePreviewLayoutListener listener = this.listener;
        // The loaded bitmap is shown first, and only then is the listener's earlier thumbnail
        // recycled.
        listener.activity.binding.thumbnailView.setImageBitmap(resource);
        if (listener.thumbnail != null && !listener.thumbnail.isRecycled()) {
            listener.thumbnail.recycle();
        }
    }
}
