/*
 * Holds an immutable set of subtitle text styles: paint properties such as typeface, size, stroke
 * and filters live in a private Paint copy, while color, stroke color, shadow, padding, gravity,
 * alignment, line spacing and font scale are plain fields. Values are collected in the mutable
 * Builder, and build copies them into a new style, so later Builder changes do not reach styles
 * already built. Renderers read the style through its getters, take a fresh TextPaint from
 * getPaint, and call setShadowLayerOnPaint to apply or clear the shadow on a paint they own.
 * DEFAULT_STYLE is built from Builder.setToDefaults using default display metrics.
 */
package com.torletro.media.video;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

final public class VideoOverlayStyle {

    /**
     * Must be initialized before DEFAULT_STYLE, because setToDefaults reads it and static
     * initializers run in textual order.
     */
    private static final DisplayMetrics DEFUALT_METRICS = new DisplayMetrics();
    static {
        DEFUALT_METRICS.setToDefaults();
    }

    // Defaults
    public static final VideoOverlayStyle DEFAULT_STYLE;
    static {
        DEFAULT_STYLE = (new Builder()).setToDefaults().build();
    }

    private final Paint mPaint;
    private final int mGravity;
    private final Layout.Alignment mTextAlignment;
    private final float mPaddingLeft;
    private final float mPaddingTop;
    private final float mPaddingRight;
    private final float mPaddingBottom;
    private final float mLineSpacing;
    private final int mColor;
    private final int mStrokeColor;
    private final float mShadowRadius;
    private final float mShadowDx;
    private final float mShadowDy;
    private final int mShadowColor;
    private final double mFontScale;

    private VideoOverlayStyle(Builder builder) {
        // Copies the builder's paint so that further setter calls on the Builder cannot change
        // this style.
        mPaint = new Paint(builder.mPaint);
        mGravity = builder.mGravity;
        mTextAlignment = builder.mTextAlignment;
        mPaddingLeft = builder.mPaddingLeft;
        mPaddingTop = builder.mPaddingTop;
        mPaddingRight = builder.mPaddingRight;
        mPaddingBottom = builder.mPaddingBottom;
        mLineSpacing = builder.mLineSpacing;
        mColor = builder.mColor;
        mStrokeColor = builder.mStrokeColor;
        mShadowRadius = builder.mShadowRadius;
        mShadowDx = builder.mShadowDx;
        mShadowDy = builder.mShadowDy;
        mShadowColor = builder.mShadowColor;
        mFontScale = builder.mFontScale;
    }
    
    // Public methods

    public int getColor() {
        return mColor;
    }

    public ColorFilter getColorFilter() {
        return mPaint.getColorFilter();
    }

    public double getFontScale() {
        return mFontScale;
    }

    public int getGravity() {
        return mGravity;
    }

    public float getLineSpacing() {
        return mLineSpacing;
    }

    /**
     * Subtracts the font's own leading from the configured spacing and clamps at zero; spacing 4
     * with leading 1 gives 3, while spacing 0 gives 0.
     */
    public float getLineSpacingExtra() {
        final Paint.FontMetrics metrics = mPaint.getFontMetrics();
        final float extra = mLineSpacing - metrics.leading;
        return extra > 0 ? extra : 0.0f;
    }

    public MaskFilter getMaskFilter() {
        return mPaint.getMaskFilter();
    }

    public float getPaddingBottom() {
        return mPaddingBottom;
    }

    public float getPaddingLeft() {
        return mPaddingLeft;
    }

    public float getPaddingRight() {
        return mPaddingRight;
    }

    public float getPaddingTop() {
        return mPaddingTop;
    }

    /* package */ TextPaint getPaint() {
        // Returns a new copy on each call, so callers may change it without affecting the style.
        return new TextPaint(mPaint);
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public float getShadowDx() {
        return mShadowDx;
    }

    public float getShadowDy() {
        return mShadowDy;
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public Cap getStrokeCap() {
        return mPaint.getStrokeCap();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public Join getStrokeJoin() {
        return mPaint.getStrokeJoin();
    }

    public float getStrokeMiter() {
        return mPaint.getStrokeMiter();
    }

    public float getStrokeWidth() {
        return mPaint.getStrokeWidth();
    }

    public Layout.Alignment getTextAlignment() {
        return mTextAlignment;
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    public Typeface getTypeface() {
        return mPaint.getTypeface();
    }

    /**
     * A shadow counts only with a positive radius, so clearShadowLayer, which sets radius 0, turns
     * it off.
     */
    public boolean hasShadow() {
        return mShadowRadius > 0.0f;
    }

    /**
     * The Paint's stroke width starts at 0, so no outline is drawn unless a width is set, as
     * setToDefaults does.
     */
    public boolean hasStroke() {
        return mPaint.getStrokeWidth() > 0.0f;
    }

    public boolean isAntiAlias() {
        return mPaint.isAntiAlias();
    }

    public boolean isDither() {
        return mPaint.isDither();
    }

    /**
     * Clears the shadow when none is configured, so a paint reused across styles does not keep an
     * earlier shadow.
     */
    public void setShadowLayerOnPaint(Paint dest) {
        if (hasShadow())
            dest.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
        else
            dest.clearShadowLayer();
    }

    // Inner classes

    public static class Builder {

        private Paint mPaint = new Paint();
        /**
         * Defaults to bottom-centered text with centered line alignment, white fill and black
         * stroke and shadow.
         */
        private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        private Layout.Alignment mTextAlignment = Layout.Alignment.ALIGN_CENTER;
        private float mPaddingLeft;
        private float mPaddingTop;
        private float mPaddingRight;
        private float mPaddingBottom;
        private float mLineSpacing;
        private int mColor = Color.WHITE;
        private int mStrokeColor = Color.BLACK;
        private float mShadowRadius;
        private float mShadowDx;
        private float mShadowDy;
        private int mShadowColor = Color.BLACK;
        private double mFontScale = 1.0;

        public Builder() {
            // Anti-aliasing is on and stroke joins are beveled from the start; both can be
            // overridden through the setters.
            mPaint.setAntiAlias(true);
            mPaint.setStrokeJoin(Paint.Join.BEVEL);
        }

        @TargetApi(16)
        private void inheritShadowLayer(TextView from) {
            // TextView's shadow getters exist only from API 16, so on older versions the Builder
            // keeps its current shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setShadowLayer(from.getShadowRadius(), from.getShadowDx(), from.getShadowDy(),
                        from.getShadowColor());
        }

        public VideoOverlayStyle build() {
            return new VideoOverlayStyle(this);
        }

        public Builder clearShadowLayer() {
            return setShadowLayer(0, 0, 0, 0);
        }

        /**
         * Inherits text styles from normal Android TextView.
         **/
        public Builder inheritViewStyles(TextView from) {
            // Applied separately because it returns nothing and cannot be chained.
            inheritShadowLayer(from);
            // Copies only the default color of the TextView's color list, and its text size in
            // pixels.
            return setTextSize(from.getTextSize())
                    .setColor(from.getTextColors().getDefaultColor())
                    .setTypeface(from.getTypeface())
                    .setPadding(from.getPaddingLeft(), from.getPaddingTop(),
                            from.getPaddingRight(), from.getPaddingBottom())
                    .setGravity(from.getGravity());

        }

        public Builder setAntiAlias(boolean aa) {
            mPaint.setAntiAlias(aa);
            return this;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public Builder setColorFilter(ColorFilter filter) {
            mPaint.setColorFilter(filter);
            return this;
        }

        public Builder setDither(boolean dither) {
            mPaint.setDither(dither);
            return this;
        }

        public Builder setFontScale(double scale) {
            mFontScale = scale;
            return this;
        }

        public Builder setGravity(int gravity) {
            // Keeps only the horizontal and vertical bits, so layout-direction and clip flags are
            // dropped; START from a TextView becomes LEFT.
            mGravity = gravity & (Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.VERTICAL_GRAVITY_MASK);
            return this;
        }

        /**
         * Stored as the total line spacing; getLineSpacingExtra later subtracts the font leading
         * from it.
         */
        public Builder setLineSpacing(float extra) {
            mLineSpacing = extra;
            return this;
        }

        public Builder setMaskFilter(MaskFilter filter) {
            mPaint.setMaskFilter(filter);
            return this;
        }

        public Builder setPadding(float left, float top, float right, float bottom) {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;
            return this;
        }

        public Builder setPaddingBottom(float bottom) {
            mPaddingBottom = bottom;
            return this;
        }

        public Builder setPaddingLeft(float left) {
            mPaddingLeft = left;
            return this;
        }

        public Builder setPaddingRight(float right) {
            mPaddingRight = right;
            return this;
        }

        public Builder setPaddingTop(float top) {
            mPaddingTop = top;
            return this;
        }

        public Builder setShadowLayer(float radius, float dx, float dy, int color) {
            mShadowRadius = radius;
            mShadowDx = dx;
            mShadowDy = dy;
            mShadowColor = color;
            return this;
        }

        public Builder setStrokeCap(Cap cap) {
            mPaint.setStrokeCap(cap);
            return this;
        }

        public Builder setStrokeColor(int color) {
            mStrokeColor = color;
            return this;
        }

        public Builder setStrokeJoin(Join join) {
            mPaint.setStrokeJoin(join);
            return this;
        }

        public Builder setStrokeMiter(float miter) {
            mPaint.setStrokeMiter(miter);
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            mPaint.setStrokeWidth(strokeWidth);
            return this;
        }

        public Builder setTextAlignment(Layout.Alignment alignment) {
            mTextAlignment = alignment;
            return this;
        }

        public Builder setTextSize(float textSize) {
            mPaint.setTextSize(textSize);
            return this;
        }

        public Builder setToDefaults() {
            // Scales by the default metrics: with density 2.0 the top and bottom padding is 28 px
            // and the stroke 10 px, and the text is 24 sp. The shadow takes the stroke color
            // current at call time, so setStrokeColor must run first to affect it.
            return setPadding(0.0f, 14.0f * (DEFUALT_METRICS.density), 0.0f, 14.0f * (DEFUALT_METRICS.density))
                    .setTextSize(24.0f * (DEFUALT_METRICS.scaledDensity))
                    .setStrokeWidth(5.0f * (DEFUALT_METRICS.density))
                    .setShadowLayer(5, 0, 0, mStrokeColor);
        }

        public Builder setTypeface(Typeface tf) {
            mPaint.setTypeface(tf);
            return this;
        }
    }

}
