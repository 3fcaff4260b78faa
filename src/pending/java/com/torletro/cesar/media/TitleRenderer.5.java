package com.torletro.cesar.media;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import com.torletro.cesar.media.GlyphRenderer.GlyphCache.BitmapInfo;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.title.TitleData.TitleBorder;
import com.torletro.cesar.title.TitleData.TitleCaptionSetting;
import com.torletro.cesar.title.TitleData.TitleShadow;
import com.torletro.cesar.title.TitlePath;
import com.torletro.cesar.util.TextUtil;
import com.torletro.cesar.util.TextUtil.TextChar;
import com.torletro.cesar.util.TextUtil.TextLayer;

import java.util.ArrayList;
import java.util.HashMap;

public class TitleRenderer {

    public class CaptionBuffer {
        // Caption lines
        public final ArrayList lines = new ArrayList<CaptionLine>();
        // Caption characters used while title motion is enabled
        public final ArrayList chars = new ArrayList<TextUtil.TextChar>();
        // Highlighted caption characters used while title motion is enabled
        public final ArrayList highLightChars = new ArrayList<TextUtil.TextChar>();

        public final RectF bounds = new RectF();
        public boolean dirty = false;

        public CaptionBuffer(int i) {
            this();
        }

        private CaptionBuffer() {}
    }

    /**
     * A laid out caption line
     */
    public class CaptionLine {
        public long cachedStart;
        public long endTime2;

        public TextUtil.TextLine style = null;

        public final int startIndex;
        public final int endIndex;
        public final int lineIndex;
        public final int charCount;

        // Time range of this line
        public long startTime;
        public long endTime;

        public float scale;
        public float rotation;

        public RectF bounds;

        /**
         * Lines start unscaled (1.0) and unrotated, with null bounds until they are laid out.
         */
        public CaptionLine(int s, int e, int l, int c, long start, long end) {
            startIndex = s;
            endIndex = e;
            lineIndex = l;
            charCount = c;
            startTime = start;
            endTime = end;
            scale = 1.0f;
            rotation = 0;
            bounds = null;
        }
    }

    public static class AnimationState {
        public final int index;
        public final float alpha;
        public final boolean visible;

        public AnimationState(int i, float a, boolean d, boolean v) {
            index = i;
            alpha = a;
            visible = v;
        }
    }

    /**
     * Unions the glyph bounds of a text layer into boundsOut and returns the
     * height of the bounds of the characters on the first line
     */
    public final float measureBoundsHeight(TextLayer textLayout, int offset, RectF boundsOut) {
        // An empty or null layer returns 0 and leaves boundsOut untouched.
        if (null != textLayout && textLayout.getCharCount() > 0) {
            final int numTextChar = textLayout.getCharCount();
            // The "M" rects collect every line and feed boundsOut. The unsuffixed rects collect
            // only line 0 and feed the returned height.
            final RectF rectFillM = new RectF();
            final RectF rectBorderM = new RectF();
            final RectF rectBorder2M = new RectF();
            final RectF rectBorder3M = new RectF();
            final RectF rectShadowM = new RectF();
            final RectF rectShadow2M = new RectF();
            final RectF rectFill = new RectF();
            final RectF rectBorder = new RectF();
            final RectF rectBorder2 = new RectF();
            final RectF rectBorder3 = new RectF();
            final RectF rectShadow = new RectF();
            final RectF rectShadow2 = new RectF();

            // Characters are looked up in the caches by absolute index, i + offset, so the offset
            // must match the one used when the caches were filled.
            for (int i = 0; i < numTextChar; i++) {
                TextChar textChar = textLayout.getChar(i);
                String text = textChar.text;
                String cacheKey = cacheKey(i + offset, text);
                boolean isMain = textChar.lineIndex == 0;
                CharInfo charInfo = getCharInfo(i + offset);
                BitmapInfo bitmapInfo = (BitmapInfo) lineCache.get(cacheKey);
                // A character with no cached bitmap adds nothing to either set of bounds.
                if (null != bitmapInfo) {
                    RectF bbox = transformRect(bitmapInfo, charInfo.centerX,
                            charInfo.centerY, charInfo.degree);
                    rectFillM.union(bbox);
                    if (isMain)
                        rectFill.union(bbox);
                }
                // A layer's cache is read only while that layer is enabled, so stale entries for
                // disabled layers are ignored.
                BitmapInfo bitmapInfoBorder = titleData
                        .isBorderEnabled() ? (BitmapInfo) borderPaths
                        .get(cacheKey) : null;
                if (null != bitmapInfoBorder) {
                    RectF bbox = transformRect(bitmapInfoBorder,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectBorderM.union(bbox);
                    if (isMain)
                        rectBorder.union(bbox);
                }
                BitmapInfo bitmapInfoBorder2 = titleData
                        .isSecondBorderEnabled() ? (BitmapInfo) secondBorderPaths
                        .get(cacheKey) : null;
                if (null != bitmapInfoBorder2) {
                    RectF bbox = transformRect(bitmapInfoBorder2,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectBorder2M.union(bbox);
                    if (isMain)
                        rectBorder2.union(bbox);
                }

                BitmapInfo bitmapInfoBorder3 = titleData
                        .isThirdBorderEnabled() ? (BitmapInfo) thirdBorderPaths
                        .get(cacheKey) : null;
                if (null != bitmapInfoBorder3) {
                    RectF bbox = transformRect(bitmapInfoBorder3,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectBorder3M.union(bbox);
                    if (isMain)
                        rectBorder3.union(bbox);
                }

                BitmapInfo bitmapInfoShadow = titleData
                        .isShadowEnabled() ? (BitmapInfo) shadowPaths
                        .get(cacheKey) : null;
                if (null != bitmapInfoShadow) {
                    RectF bbox = transformRect(bitmapInfoShadow,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectShadowM.union(bbox);
                    if (isMain)
                        rectShadow.union(bbox);
                }

                BitmapInfo bitmapInfoShadow2 = titleData
                        .isSecondShadowEnabled() ? (BitmapInfo) getBorderAlpha
                        .get(cacheKey) : null;
                if (null != bitmapInfoShadow2) {
                    RectF bbox = transformRect(bitmapInfoShadow2,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectShadow2M.union(bbox);
                    if (isMain)
                        rectShadow2.union(bbox);
                }
            }

            // update bound
            RectF bbox = new RectF();

            // boundsOut is unioned, never reset, so the caller must clear it if it should hold
            // only this layer.
            boundsOut.union(rectFillM);
            bbox.union(rectFill);

            // Blur grows each layer past its glyph boxes. Both rects of a layer are inflated by
            // the same radius, and only when the layer is enabled and hit at least one glyph.
            if (titleData.isBorderEnabled()
                    && !rectBorderM.isEmpty()) {
                float blurRadius = getBorderBlurRadius();
                inflateForBlur(rectBorderM, blurRadius);
                boundsOut.union(rectBorderM);
                inflateForBlur(rectBorder, blurRadius);
                bbox.union(rectBorder);
            }

            if (titleData.isSecondBorderEnabled()
                    && !rectBorder2M.isEmpty()) {
                float blurRadius = getSecondBorderBlur();
                inflateForBlur(rectBorder2M, blurRadius);
                boundsOut.union(rectBorder2M);
                inflateForBlur(rectBorder2, blurRadius);
                bbox.union(rectBorder2);
            }

            if (titleData.isThirdBorderEnabled()
                    && !rectBorder3M.isEmpty()) {
                float blurRadius = getThirdBorderBlur();
                inflateForBlur(rectBorder3M, blurRadius);
                boundsOut.union(rectBorder3M);
                inflateForBlur(rectBorder3, blurRadius);
                bbox.union(rectBorder3);
            }

            if (titleData.isShadowEnabled()
                    && !rectShadowM.isEmpty()) {
                float blurRadius = getShadowBlur2();
                inflateForBlur(rectShadowM, blurRadius);
                boundsOut.union(rectShadowM);
                inflateForBlur(rectShadow, blurRadius);
                bbox.union(rectShadow);
            }

            if (titleData.isSecondShadowEnabled()
                    && !rectShadow2M.isEmpty()) {
                float blurRadius = getShadowBlur2();
                inflateForBlur(rectShadow2M, blurRadius);
                boundsOut.union(rectShadow2M);
                inflateForBlur(rectShadow2, blurRadius);
                bbox.union(rectShadow2);
            }
            // This is the height of the line-0 union across fill, borders and shadows, including
            // blur.
            return bbox.height();
        }
        return 0;
    }

    public final void clearPendingUpdate() {
        backDropReady2 = false;
    }

    public final float getSecondBorderBlur() {
        float blurRadius = 0.0f;
        TitleBorder border = titleData.getSecondBorder();
        // Border blur is scaled by the border's blur ratio. A missing or disabled border gives 0.
        if (null != border && border.enabled)
            blurRadius = border.blurRadius * border.getBorderBlurRatio();
        return blurRadius;
    }

    /*
     * Updates the highlight state of the caption characters for the current
     * time. Highlight state: 0 none, 1 highlighted, 2 not yet reached.
     */
    public final boolean updateHighlights() {
        boolean changed = false;
        // timestamp scaled by currentTime gives the time in milliseconds that is compared with the
        // character start and end times.
        long timeInMs = (long) (timestamp * currentTime);
        int numHighlights = 0;

        // The backdrop and the highlight range are rebuilt from scratch on every call.
        backDropRect.setEmpty();
        highlightStart = -1;
        highlightEnd = -1;

        // Main layout characters are always reset to state 0. Only caption characters get states 1
        // and 2.
        int numTextChar = mainLayout.getCharCount();
        for (int i = 0; i < numTextChar; i++) {
            mainLayout.getChar(i).highlightState = 0;
        }
        int lineIndex = -1;
        if (titleData.isReadyForCaptionRendering()) {
            TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
            // With title motion on, characters come from captionBuffer and borderCharInfos.
            // Otherwise they come from altText and captionCharInfo, indexed the same way.
            int numChars = titleData.isTitleMotionEnabled() ? captionBuffer.chars.size()
                    : altText.getCharCount();
            // Word highlighting uses word times. Otherwise the character's caption time range is
            // used.
            final boolean useWordAnim = (TitleCaptionSetting.HIGHLIGHT_TYPE_WORD == captionSetting.mHighLightType);
            for (int i = 0; i < numChars; ++i) {
                TextChar textChar = titleData.isTitleMotionEnabled() ? (TextChar) captionBuffer.chars
                        .get(i) : altText.getChar(i);
                CharInfo charInfo = titleData.isTitleMotionEnabled() ? borderCharInfos[i]
                        : captionCharInfo[i];
                long startTime = useWordAnim ? textChar.wordStartTime : textChar.captionStartTime;
                long endTime = useWordAnim ? textChar.wordEndTime : textChar.captionEndTime;
                // A character is timed only if start >= 0 and end > start. Untimed characters
                // always fall into state 0.
                final boolean hasTime = startTime >= 0 && endTime > startTime;

                // The range is half open: a character is highlighted from startTime up to, but not
                // including, endTime.
                if (hasTime && timeInMs >= startTime && timeInMs < endTime) {
                    // changed is set only on a state transition, so repeated calls at the same
                    // time return false.
                    if (textChar.highlightState != 1) {
                        contentChanged = true;
                        cacheValid = true;
                        changed = true;
                    }
                    textChar.highlightState = 1;

                    // When a highlight style exists, the backdrop is measured from the highlight
                    // copy of the character. This needs highLightChars to hold at least i + 1
                    // entries.
                    if (titleData.isTitleMotionEnabled()
                            && titleData.hasCaptionHighLightSetting()
                            && null != captionBuffer
                            && captionBuffer.highLightChars.size() > i) {
                        textChar = (TextChar) captionBuffer.highLightChars
                                .get(i);
                        charInfo = mCaptionHighLightCharInfo[i];

                        textChar.highlightState = 1;
                    }

                    // The backdrop rotation follows the line of the first highlighted character.
                    if (-1 == lineIndex)
                        lineIndex = textChar.lineIndex;

                    float w = charInfo.w;
                    float centerX = charInfo.centerX;
                    float centerY = charInfo.centerY;
                    // The box spans the glyph width around its center, and from ascent to descent
                    // around centerY.
                    backDropRect.union(centerX - w * 0.5f,
                            centerY + charInfo.ascent,
                            centerX + w * 0.5f, centerY + charInfo.descent);

                    // highlightStart keeps the earliest start and highlightEnd keeps the latest
                    // end among the highlighted characters.
                    if (highlightStart < 0 || startTime <= highlightStart) {
                        highlightStart = startTime;
                    }
                    if (highlightEnd < 0 || endTime > highlightEnd) {
                        highlightEnd = endTime;
                    }
                    numHighlights++;
                } else if (hasTime && timeInMs < startTime) {
                    if (textChar.highlightState != 2) {
                        contentChanged = true;
                        cacheValid = true;
                        changed = true;
                    }
                    textChar.highlightState = 2;
                } else {
                    if (textChar.highlightState != 0) {
                        contentChanged = true;
                        cacheValid = true;
                        changed = true;
                    }
                    textChar.highlightState = 0;
                }
            }

            if (!backDropRect.isEmpty()) {
                // Padding is 0.5% of the larger view side. A 1920x1080 view gives 9.6. It is
                // negated because a negative inset grows the rect.
                int w = viewWidth > viewHeight ? viewWidth : viewHeight;
                float padding = w * 0.005f;
                padding = -padding;
                backDropRect.inset(padding, padding);
                // Without motion, rotation is left as it was. It is only reset to 0 when no line
                // was found.
                if (lineIndex >= 0) {
                    if (titleData.isTitleMotionEnabled()) {
                        CaptionLine text = (CaptionLine) captionBuffer.lines
                                .get(lineIndex);
                        rotation = text.rotation;
                    }
                } else {
                    rotation = 0.0f;
                }
            }

            // The path's highlight region is pushed only on change, or on every call when
            // alwaysRefresh is set, and only if an animation state exists.
            if ((changed || alwaysRefresh) && null != animationState) {
                final TitlePath path = paths[animationState.index];
                path.setHighlightRegion(backDropRect);
                path.getPathName();
            }
        } else {
            // When caption rendering isn't ready, every caption character is cleared to state 0.
            int numChars = altText.getCharCount();
            for (int i = 0; i < numChars; ++i) {
                TextChar textChar = altText.getChar(i);
                textChar.highlightState = 0;
            }
        }

        // captionVisible is true only if at least one character is in state 1 at this time.
        captionVisible = numHighlights > 0;
        return changed;
    }

    public final float getSecondShadowBlur2() {
        float blurRadius = 0.0f;
        TitleShadow shadow = titleData.getSecondShadow();
        // Shadow blur is used as is, with no ratio applied, unlike border blur.
        if (null != shadow && shadow.enabled)
            blurRadius = shadow.blurRadius;
        return blurRadius;
    }

    /**
     * Maps the rect corners through a line transform and returns 8 floats: the corners in
     * clockwise order from top-left, as x,y pairs.
     */
    public final float[] computeCornerPoints(RectF rect, float centerX,
            float centerY, float sx, float sy, float lineScaleX,
            float lineScaleY, int padding) {
        // The order matters. Line scale and rotation2 are applied about (centerX, centerY), then
        // the global sx, sy scale is applied around the origin.
        Matrix mtx = new Matrix();
        mtx.postTranslate(-centerX, -centerY);
        mtx.postScale(lineScaleX, lineScaleY);
        mtx.postRotate(rotation2);
        mtx.postTranslate(centerX, centerY);
        mtx.postScale(sx, sy);
        // Padding is given in output pixels. Dividing by sx converts it to pre-scale units.
        float padding2 = (float) padding / sx;
        RectF rect2;
        // The rect is copied before it is inset, so the caller's rect is never changed. With no
        // padding, the rect itself is mapped, and its values are copied into cpoints first.
        if (padding2 > 0) {
            rect2 = new RectF(rect);
            float[] pts = new float[4];
            pts[0] = pts[1] = 0;
            pts[2] = padding2;
            pts[3] = 0;
            // The length of the mapped padding vector measures how much the transform stretches
            // it.
            mtx.mapPoints(pts);
            float dist = PointF.length(pts[2] - pts[0], pts[3] - pts[1]);
            padding2 = -((float) padding / (dist / (float) padding));
            rect2.inset(padding2, padding2);
        } else
            rect2 = rect;
        float[] cpoints = new float[8];
        cpoints[0] = rect2.left;
        cpoints[1] = rect2.top;
        cpoints[2] = rect2.right;
        cpoints[3] = rect2.top;
        cpoints[4] = rect2.right;
        cpoints[5] = rect2.bottom;
        cpoints[6] = rect2.left;
        cpoints[7] = rect2.bottom;
        // Corners are mapped into a new array, so the rect itself is not altered here.
        mtx.mapPoints(cpoints);
        return cpoints;
    }

    public final float getShadowBlur2() {
        float blurRadius = 0.0f;
        TitleShadow shadow = titleData.getShadow();
        if (null != shadow && shadow.enabled)
            blurRadius = shadow.blurRadius;
        return blurRadius;
    }

    public final float getThirdBorderBlur() {
        float blurRadius = 0.0f;
        TitleBorder border = titleData.getThirdBorder();
        // Third border blur is scaled by its blur ratio, like the first and second borders.
        if (null != border && border.enabled)
            blurRadius = border.blurRadius * border.getBorderBlurRatio();
        return blurRadius;
    }

    public int layoutMode;
    /**
     * Main layout
     */
    public TextLayer mainLayout;
    /**
     * Caption layout used for highlighting when title motion is disabled
     */
    public TextLayer altText;

    public CharInfo[] captionCharInfo;
    public CharInfo[] mCaptionHighLightCharInfo;

    public CaptionBuffer captionBuffer;
    /**
     * This is indexed by caption character while title motion is enabled, parallel to
     * captionBuffer.chars.
     */
    public CharInfo[] borderCharInfos;

    /**
     * Set whenever any caption character changes highlight state.
     */
    public boolean contentChanged = false;
    public boolean cacheValid = false;
    /**
     * Whether any caption character is highlighted
     */
    public boolean captionVisible;

    // Bounding rect and rotation of the back drop of the highlighted
    // characters
    public final RectF backDropRect = new RectF();
    public float rotation = 0;
    public float rotation2;
    public long timestamp = 0L;
    /**
     * Scales timestamp into the millisecond time used for highlighting.
     */
    public float currentTime = -1.0f;

    public HashMap lineCache;
    public HashMap bitmapCache;
    public HashMap shadowPaths;
    public HashMap borderPaths;
    public HashMap secondBorderPaths;
    public HashMap thirdBorderPaths;
    public HashMap borderBitmaps;
    public HashMap borderCacheC;

    /**
     * -1 means no character is highlighted. Recomputed by updateHighlights.
     */
    public long highlightStart = -1L;
    public long highlightEnd = -1L;

    public TitlePath[] paths;

    public float borderDepth1;
    public float borderWidth3;
    public int viewWidth;
    public int viewHeight;

    public float baseSpacingX;
    public float scaleX;
    public float scaleY;

    public TitleData titleData;
    public boolean ready;
    public boolean alwaysRefresh = false;
    public AnimationState animationState = null;

    public HashMap borderBoundsCache;
    public HashMap getBorderAlpha;
    public boolean backDropReady2 = false;
}
