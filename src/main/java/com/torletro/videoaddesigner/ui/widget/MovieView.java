package com.torletro.videoaddesigner.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * The scene player's picture: a TextureView centred in this view at the aspect ratio of the shown
 * project (landscape 16:9, portrait 9:16 or square). The mode is shared by every movie view, as
 * there is one player.
 */
public class MovieView extends FrameLayout {

    public enum Mode { LANDSCAPE, PORTRAIT, SQUARE }

    /** The aspect ratio of the project the player shows. */
    public static Mode viewMode = Mode.LANDSCAPE;

    private final TextureView textureView;

    public MovieView(Context context) {
        this(context, null);
    }

    /** The form a layout inflates. */
    public MovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public static void setMode(Mode mode) {
        viewMode = mode;
    }

    public static boolean isSquareMode() {
        return viewMode == Mode.SQUARE;
    }

    public static boolean isPortraitMode() {
        return viewMode == Mode.PORTRAIT;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /** Lays the picture out again after the mode changed. */
    public void updateDisplayAspectRatio() {
        requestLayout();
    }

    /** The picture takes the largest size of the mode's aspect ratio that fits in this view. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final float ratio = viewMode == Mode.LANDSCAPE ? 16f / 9f : viewMode == Mode.PORTRAIT ? 9f / 16f : 1f;
        int pictureWidth = width;
        int pictureHeight = Math.round(width / ratio);
        if (pictureHeight > height) {
            pictureHeight = height;
            pictureWidth = Math.round(height * ratio);
        }
        final LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        if (lp.width != pictureWidth || lp.height != pictureHeight) {
            lp.width = pictureWidth;
            lp.height = pictureHeight;
            textureView.setLayoutParams(lp);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
