/*
 * Defers applying an aspect ratio on the template preview screen. It keeps the listener and the
 * chosen ratio, and when run it gets the activity through the listener and calls applyAspectRatio
 * with that ratio.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager;


public class CustomAspectRatioRunnable implements Runnable {

    public final TemplateAspectRatioListener holder;
    public final RatioFormatItemManager.RatioFormatData aspectRatio;

    public CustomAspectRatioRunnable(TemplateAspectRatioListener templateAspectRatioListener, RatioFormatItemManager.RatioFormatData aspectRatioFormat) {
        holder = templateAspectRatioListener;
        aspectRatio = aspectRatioFormat;
    }

    @Override
    public final void run() {
        TemplatePreviewActivity activity = this.holder.activity;
        activity.applyAspectRatio(aspectRatio);
    }
}
