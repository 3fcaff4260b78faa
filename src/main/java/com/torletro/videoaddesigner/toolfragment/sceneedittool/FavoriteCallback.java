package com.torletro.videoaddesigner.toolfragment.sceneedittool;

import android.os.AsyncTask;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.scene.tools.TrimThumbnailTask;

/**
 * Sets up the trim strip of {@link TrimAndCropFragment} once the thumbnail row has its size: fills
 * the row with the clip's thumbnails (missing ones are generated in the background and arrive
 * through the fragment's thumbnail callback), and places the clip's strip under the slider so the
 * slider shows the part that starts at trimStartUs and lasts selectedDurationUs.
 */
public final class FavoriteCallback implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TrimAndCropFragment fragment;

    public FavoriteCallback(TrimAndCropFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        TrimAndCropFragment trimAndCropFragment = this.fragment;
        LinearLayout strip = trimAndCropFragment.binding.trimThumbnailView;
        // Removed first so the strip is built once; later layouts would otherwise rebuild it.
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        TrimThumbnailsManager manager = TrimThumbnailsManager.getInstance();
        manager.activity = trimAndCropFragment.requireActivity();
        manager.listener = trimAndCropFragment.thumbnailCallback;
        manager.setClip(trimAndCropFragment.clip);
        int count = TrimThumbnailsManager.THUMBNAIL_COUNT;
        strip.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(trimAndCropFragment.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(strip.getWidth() / count, ViewGroup.LayoutParams.MATCH_PARENT));
            // A cached bitmap shows at once; an empty slot is filled when its task finishes.
            imageView.setImageBitmap(manager.thumbnails[i]);
            strip.addView(imageView);
            if (manager.thumbnails[i] == null) {
                // Samples are spaced evenly over the clip, e.g. 60 s gives one every 10 s.
                AsyncTask.execute(new TrimThumbnailTask(manager, i, trimAndCropFragment.durationUs / count * i));
            }
        }

        // The frame is the clip's whole strip, as much wider than the slider (the selection's
        // window) as the clip is longer than the selection; the trim drag slides it under the
        // slider, and its offset maps trimStartUs the same way the drag maps offsets back to time.
        RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) trimAndCropFragment.binding.trimArea.getLayoutParams();
        sliderParams.width = trimAndCropFragment.binding.trimArea.getWidth();
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(sliderParams.width, trimAndCropFragment.binding.trimView.getHeight());
        int freeWidth = 0;
        int offset = 0;
        if (trimAndCropFragment.durationUs > trimAndCropFragment.selectedDurationUs) {
            frameParams.width = (int) (sliderParams.width * trimAndCropFragment.durationUs / trimAndCropFragment.selectedDurationUs);
            freeWidth = frameParams.width - sliderParams.width;
            offset = (int) (trimAndCropFragment.trimStartUs * freeWidth / (trimAndCropFragment.durationUs - trimAndCropFragment.selectedDurationUs));
        }
        frameParams.leftMargin = sliderParams.leftMargin - offset;
        frameParams.rightMargin = sliderParams.rightMargin - freeWidth + offset;
        trimAndCropFragment.binding.trimView.setLayoutParams(frameParams);
        TrimAndCropFragment.updateTimeLabel(trimAndCropFragment, trimAndCropFragment.trimStartUs);
    }
}
