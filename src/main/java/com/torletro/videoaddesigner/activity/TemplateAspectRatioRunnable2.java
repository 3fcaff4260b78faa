package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager;

import java.util.Random;

/**
 * Applies the chosen aspect ratio on the preview activity when run, for example after being posted
 * to a view or handler.
 */
public class TemplateAspectRatioRunnable2 implements Runnable {

    public final TemplateAspectRatioListener holder;
    public final RatioFormatItemManager.RatioFormatData aspectRatio;

    public TemplateAspectRatioRunnable2(TemplateAspectRatioListener templateAspectRatioListener, RatioFormatItemManager.RatioFormatData aspectRatioFormat) {
        holder = templateAspectRatioListener;
        aspectRatio = aspectRatioFormat;
    }

    @Override
    public final void run() {
        TemplatePreviewActivity activity = this.holder.activity;
        Random random = TemplatePreviewActivity.RANDOM;
        activity.applyAspectRatio(aspectRatio);
    }
}
