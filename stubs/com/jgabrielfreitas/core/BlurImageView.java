package com.jgabrielfreitas.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for com.jgabrielfreitas:BlurImageView (an ImageView that blurs its bitmap), which Maven
 * Central does not serve. It keeps the library's API as the app calls it (setBlur, setBitmapScale)
 * and blurs by drawing the bitmap scaled down by the scale and the radius, then back up, instead of
 * the library's RenderScript blur.
 */
public class BlurImageView extends AppCompatImageView {
    private float bitmapScale = 0.1f;
    private int blurFactor;
    private Bitmap source;

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmapScale(float bitmapScale) {
        this.bitmapScale = bitmapScale;
    }

    public void setBlur(int blurFactor) {
        this.blurFactor = blurFactor;
        Drawable drawable = getDrawable();
        if (source == null && drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable).getBitmap();
        }
        if (source == null || blurFactor <= 0) {
            return;
        }
        float scale = bitmapScale / blurFactor;
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        super.setImageBitmap(Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
    }
}
