package com.torletro.cesar.media;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

import shapes.ShapeRenderer;

/**
 * Builds the per-frame geometry for a title: character layouts, shadow path maps, combined bounds
 * and the backdrop bitmap. Work is split into one-shot stages guarded by flags (initialized,
 * captionRendered, borderChanged, backDropDone) so repeated calls redo nothing.
 */
public class TitleRenderer {

    /**
     * Holds the caption lines and characters that layoutText fills; bounds and dirty start empty
     * and false.
     */
    public class CaptionBuffer {
        public final ArrayList<CaptionLine> lines = new ArrayList<CaptionLine>();
        public final ArrayList<TextUtil.TextChar> chars = new ArrayList<TextUtil.TextChar>();
        public final ArrayList<TextUtil.TextChar> highLightChars = new ArrayList<TextUtil.TextChar>();
        public final RectF bounds = new RectF();
        public boolean dirty = false;

        /**
         * The int argument is ignored; this only delegates to the no-argument constructor.
         */
        public CaptionBuffer(int i) {
            this();
        }

        private CaptionBuffer() {}
    }

    /**
     * One caption line over a span of characters, with its own timing, scale and rotation. Scale
     * starts at 1 and rotation at 0, so a new line draws untransformed.
     */
    public class CaptionLine {
        public final int startIndex;
        public final int endIndex;
        public final int lineIndex;
        public final int charCount;
        public long startTime;
        public long endTime;
        public long cachedStart;
        public long endTime2;
        public float scale;
        public float rotation;
        public RectF bounds;
        /**
         * Stays null until set elsewhere, but computeLayout reads style.start and style.length for
         * every line in the buffer, so each line must have a style before bounds are measured.
         */
        public TextUtil.TextLine style = null;

        public CaptionLine(int si, int ei, int li, int cc, long st, long et) {
            startIndex = si;
            endIndex = ei;
            lineIndex = li;
            charCount = cc;
            startTime = st;
            endTime = et;
            scale = 1f;
            rotation = 0f;
            bounds = null;
        }
    }

    public long loopDuration;
    public boolean initialized = false;
    public boolean borderChanged = false;
    public boolean captionRendered = false;

    public CaptionBuffer captionBuffer;
    public HashMap bitmapCache;
    public HashMap shadowPaths;
    public HashMap borderPaths;
    public HashMap getBorderAlpha;
    public HashMap highLightSecondShadowPaths;
    public HashMap secondBorderPaths;
    public HashMap thirdBorderPaths;

    public final float baseScale;
    public float baseOffsetX;
    public float baseOffsetY;
    public RectF bounds;
    public RectF faceBounds;
    public RectF altNormalBounds;
    public RectF borderBounds;
    public RectF altSecondBounds;
    public RectF mainBounds;
    public int layoutMode;
    public float baseLineOffset;
    public float baseSpacingX;

    public int viewWidth;
    public int viewHeight;
    public float rotation2;
    public float borderWidth3;

    public HashMap lineCache;
    public HashMap borderBitmaps;
    public HashMap borderCacheB;
    public HashMap charCache;

    public TitleData data;
    public CharInfo[] borderCharInfos;
    public CharInfo[] highlightCharInfos;
    public HashMap boldBorderCache;
    public HashMap boldSecondBorderCache;
    public HashMap backgroundCacheB;
    public HashMap boldShadowCache;
    public CharInfo[] caretCharInfo;
    public boolean cacheValid = false;
    public float rotation = 0.0F;

    public TextUtil.TextLayer mainLayout;
    public TextUtil.TextLayer altText;
    public TextUtil.TextLayer highLightLayout;
    public float ascent;
    public float bottomOffset;
    public float scaleX;
    public float scaleY;
    public float offsetX;
    public float offsetY;
    public boolean alwaysRefresh = false;

    public boolean hasCharacterAnimation;
    public boolean hasMissingPath = false;
    public boolean hasCurvedPath;
    public boolean hasBackDrop;
    public ShapeRenderer.BitmapInfo backDropBitmap = null;
    public ShapeRenderer.BitmapInfo shadowBitmap = null;

    public boolean animating = false;
    public AnimationState animationState = null;
    public boolean useCache = true;
    public boolean ready;
    public boolean backDropDone = false;
    public boolean backDropReady = false;

    /**
     * Runs in stages: lay out characters once, add caption layout when it becomes ready, build the
     * shadow maps once, then recompute bounds when any earlier stage changed something, and
     * finally build the backdrop once. Each stage flips its own flag, so a second call with
     * nothing new only returns.
     */
    public final void computeLayout() {
        boolean dirty = false;
        // True when caption highlighting has no shadows to add, or the caption is already laid
        // out. When it is false, the shadow stage below runs even if borderChanged is already set.
        boolean allowCaptionBuffer = (!data.hasCaptionHighLightSetting() ||
                ((!data.isHighLightShadowEnabled()) && (!data.isHighLightSecondShadowEnabled()))) ||
                captionRendered;

        // Characters are numbered across layers: mainLayout starts at 0, altText and the caption
        // buffer follow at mainLayout.size(), and highLightLayout follows at mainLayout.size() +
        // altText.size(). Cache keys built from these indices rely on this order.
        if (!initialized) {
            renderText(mainLayout, 0);
            // A caption-ready title with caching on uses the caption buffer instead of altText, so
            // the two share the same start offset and never both get laid out here.
            if (data.isReadyForCaptionRendering() && useCache) {
                layoutText(captionBuffer, mainLayout.size());
                captionRendered = true;
            } else if (data.isVerticalLayout() || data.isCurveLayout() ||
                    hasCharacterAnimation || hasMissingPath || hasCurvedPath || hasBackDrop) {
                renderText(altText, mainLayout.size());
            }
            // The highlight layer needs both a caret array and at least one entry; an empty array
            // skips it.
            if (caretCharInfo != null && caretCharInfo.length > 0) {
                renderText(highLightLayout, mainLayout.size() + altText.size());
            }
            initialized = true;
            dirty = true;
        }

        // Covers titles whose caption became ready after the first call. Laying it out here marks
        // the state dirty so the bounds are measured again.
        if (!captionRendered) {
            if (data.isReadyForCaptionRendering() && useCache) {
                layoutText(captionBuffer, mainLayout.size());
                captionRendered = true;
                dirty = true;
            }
        }

        // Runs once per borderChanged reset. It keeps running while highlight shadows are
        // configured and the caption is not yet laid out.
        if (!borderChanged || !allowCaptionBuffer) {
            // The shadow maps are created lazily and kept, so entries from earlier calls stay in
            // them.
            if (shadowPaths == null) {
                shadowPaths = new HashMap();
            }
            if (getBorderAlpha == null) {
                getBorderAlpha = new HashMap();
            }
            // The highlight shadow maps are needed only on the caption path; the bounds pass reads
            // boldShadowCache and highLightSecondShadowPaths only after this branch has created
            // them.
            if (data.isReadyForCaptionRendering() && useCache) {
                if (boldShadowCache == null) {
                    boldShadowCache = new HashMap();
                }
                if (highLightSecondShadowPaths == null) {
                    highLightSecondShadowPaths = new HashMap();
                }
            }

            TitleData.TitleShadow shadow1 = data.getShadow();
            // The first shadow fills shadowPaths. It also runs when only the highlight shadow is
            // on, so shadow1 may be null or disabled when passed on.
            if ((shadow1 != null && shadow1.enabled) || data.isHighLightShadowEnabled()) {
                applyShadows(mainLayout, 0, shadow1, shadowPaths);
                if (data.isVerticalLayout() || data.isCurveLayout() ||
                        data.isReadyForCaptionRendering() ||
                        hasCharacterAnimation || hasMissingPath || hasCurvedPath || hasBackDrop) {
                    if (data.isReadyForCaptionRendering() && useCache) {
                        TitleData.TitleColor highColor = data.getHighLightShadowColor();
                        TitleData.TitleShadow highShadow = data.getHighLightShadow();
                        // Caption characters get both the normal shadow and the highlight shadow;
                        // highlight results go into boldShadowCache, keyed the same way.
                        applyCaptionShadows(captionBuffer, mainLayout.size(), shadow1, shadowPaths, highShadow, highColor, boldShadowCache);
                    } else {
                        applyShadows(altText, mainLayout.size(), shadow1, shadowPaths);
                    }
                }
                // Unlike layout, only a null check here; an empty caret array still reaches
                // applyShadows with the highlight layer's start offset.
                if (caretCharInfo != null) {
                    applyShadows(highLightLayout, mainLayout.size() + altText.size(), shadow1, shadowPaths);
                }
            }

            TitleData.TitleShadow shadow2 = data.getSecondShadow();
            // The second shadow is stored in getBorderAlpha, not in a map named for shadows. The
            // bounds pass below reads the second shadow back from that same map.
            if ((shadow2 != null && shadow2.enabled) || data.isHighLightSecondShadowEnabled()) {
                applyShadows(mainLayout, 0, shadow2, getBorderAlpha);
                if (data.isVerticalLayout() || data.isCurveLayout() ||
                        data.isReadyForCaptionRendering() ||
                        hasCharacterAnimation || hasMissingPath || hasCurvedPath || hasBackDrop) {
                    if (data.isReadyForCaptionRendering() && useCache) {
                        TitleData.TitleColor highColor = data.getHighLightSecondShadowColor();
                        TitleData.TitleShadow highShadow = data.getHighLightSecondShadow();
                        applyCaptionShadows(captionBuffer, mainLayout.size(), shadow2, getBorderAlpha, highShadow, highColor, highLightSecondShadowPaths);
                    } else {
                        new RectF();
                        applyShadows(altText, mainLayout.size(), shadow2, getBorderAlpha);
                    }
                }
            }
            borderChanged = true;
            dirty = true;
        }

        // Bounds are measured only after a layout or shadow stage changed something. A call that
        // finds nothing new keeps the previous rectangles.
        if (dirty) {
            bounds = new RectF();
            // The value measureBoundsHeight returns is stored as the X base offset, while it fills
            // bounds as a side effect.
            baseOffsetX = measureBoundsHeight(mainLayout, 0, bounds);

            if (data.isReadyForCaptionRendering() && useCache) {
                // mainBounds is the union of every enabled layer over all caption characters. It
                // is replaced each time and never grows across calls.
                mainBounds = new RectF();
                CaptionBuffer buf = captionBuffer;
                int offset = mainLayout.size();
                RectF target = mainBounds;

                if (captionBuffer != null) {
                    TitleData.TitleCaptionSetting caption = data.getCaptionSetting();
                    boolean hasHighlight;
                    // With no caption setting, highlight bounds are skipped. The
                    // caption.mHighLight* reads after the loop still dereference caption, so that
                    // code path expects a caption setting to exist.
                    if (caption != null) {
                        hasHighlight = data.hasCaptionHighLightSetting();
                        if (!hasHighlight) {
                            data.hasCaptionHighLightColor();
                        }
                    } else {
                        hasHighlight = false;
                    }

                    RectF lineMain = new RectF();
                    RectF lineBorder = new RectF();
                    RectF lineSecondBorder = new RectF();
                    RectF lineThirdBorder = new RectF();
                    RectF lineShadow = new RectF();
                    RectF lineSecondShadow = new RectF();
                    RectF totalMain = new RectF();
                    RectF totalBorder = new RectF();
                    RectF totalSecondBorder = new RectF();
                    RectF totalThirdBorder = new RectF();
                    RectF totalShadow = new RectF();
                    RectF totalSecondShadow = new RectF();
                    RectF lineHighlight = new RectF();
                    RectF lineHighlightBorder = new RectF();
                    RectF lineHighlightSecondBorder = new RectF();
                    RectF lineHighlightThirdBorder = new RectF();
                    RectF lineHighlightShadow = new RectF();
                    RectF lineHighlightSecondShadow = new RectF();
                    RectF totalHighlight = new RectF();
                    RectF totalHighlightBorder = new RectF();
                    RectF totalHighlightSecondBorder = new RectF();
                    RectF totalHighlightThirdBorder = new RectF();
                    RectF totalHighlightShadow = new RectF();
                    RectF totalHighlightSecondShadow = new RectF();

                    // The total* rectangles gather every line, and the line* rectangles only the
                    // first line (first is true only for i == 0).
                    for (int i = 0; i < buf.lines.size(); i++) {
                        CaptionLine line = (CaptionLine) buf.lines.get(i);
                        TextUtil.TextLine lineStyle = line.style;
                        // Character indices come from the line style and index buf.chars and
                        // borderCharInfos directly. The offset is added only to build the cache
                        // key.
                        int lineStart = lineStyle.start;
                        int lineLen = lineStyle.length;
                        int lineEnd = lineStart + lineLen;
                        boolean first = (i == 0);

                        for (int c = lineStart; c < lineEnd; c++) {
                            TextUtil.TextChar tc = (TextUtil.TextChar) buf.chars.get(c);
                            int absIndex = offset + c;
                            // The key combines the absolute index and the glyph text, so the same
                            // letter at two positions gets separate cache entries.
                            String key = cacheKey(absIndex, tc.text);

                            // Normal layers are placed with borderCharInfos, and highlight layers
                            // use highlightCharInfos at the same index. Both arrays must cover
                            // every caption character.
                            CharInfo ci = borderCharInfos[c];
                            ShapeRenderer.BitmapInfo bmp = (ShapeRenderer.BitmapInfo) lineCache.get(key);
                            RectF tmp;
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalMain.union(tmp);
                                if (first) lineMain.union(tmp);
                            }

                            // A layer is looked up only when its setting is enabled, so stale
                            // bitmaps from a disabled layer never widen the bounds.
                            bmp = (data.isBorderEnabled() ? (ShapeRenderer.BitmapInfo) borderPaths.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalBorder.union(tmp);
                                if (first) lineBorder.union(tmp);
                            }
                            bmp = (data.isSecondBorderEnabled() ? (ShapeRenderer.BitmapInfo) secondBorderPaths.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalSecondBorder.union(tmp);
                                if (first) lineSecondBorder.union(tmp);
                            }
                            bmp = (data.isThirdBorderEnabled() ? (ShapeRenderer.BitmapInfo) thirdBorderPaths.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalThirdBorder.union(tmp);
                                if (first) lineThirdBorder.union(tmp);
                            }
                            bmp = (data.isShadowEnabled() ? (ShapeRenderer.BitmapInfo) shadowPaths.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalShadow.union(tmp);
                                if (first) lineShadow.union(tmp);
                            }
                            bmp = (data.isSecondShadowEnabled() ? (ShapeRenderer.BitmapInfo) getBorderAlpha.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalSecondShadow.union(tmp);
                                if (first) lineSecondShadow.union(tmp);
                            }

                            // Highlight layers come from separate caches but share the same key,
                            // and use the highlight character's own centre and angle.
                            if (hasHighlight) {
                                CharInfo hi = highlightCharInfos[c];
                                bmp = (ShapeRenderer.BitmapInfo) bitmapCache.get(key);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlight.union(tmp);
                                    if (first) lineHighlight.union(tmp);
                                }
                                TitleData.TitleBorder hl1 = caption.mHighLightBorder;
                                bmp = (hl1 != null && hl1.enabled ? (ShapeRenderer.BitmapInfo) boldBorderCache.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightBorder.union(tmp);
                                    if (first) lineHighlightBorder.union(tmp);
                                }
                                TitleData.TitleBorder hl2 = caption.mHighLightSecondBorder;
                                bmp = (hl2 != null && hl2.enabled ? (ShapeRenderer.BitmapInfo) boldSecondBorderCache.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightSecondBorder.union(tmp);
                                    if (first) lineHighlightSecondBorder.union(tmp);
                                }
                                TitleData.TitleBorder hl3 = caption.mHighLightThirdBorder;
                                bmp = (hl3 != null && hl3.enabled ? (ShapeRenderer.BitmapInfo) backgroundCacheB.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightThirdBorder.union(tmp);
                                    if (first) lineHighlightThirdBorder.union(tmp);
                                }
                                TitleData.TitleShadow hs1 = caption.mHighLightShadow;
                                bmp = (hs1 != null && hs1.enabled ? (ShapeRenderer.BitmapInfo) boldShadowCache.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightShadow.union(tmp);
                                    if (first) lineHighlightShadow.union(tmp);
                                }
                                TitleData.TitleShadow hs2 = caption.mHighLightSecondShadow;
                                bmp = (hs2 != null && hs2.enabled ? (ShapeRenderer.BitmapInfo) highLightSecondShadowPaths.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightSecondShadow.union(tmp);
                                    if (first) lineHighlightSecondShadow.union(tmp);
                                }
                            }
                        }
                    }

                    // The totals were collected before blur. Each blurred layer is grown by its
                    // radius before it joins the target, so soft edges are not clipped.
                    RectF lineUnion = new RectF();
                    target.union(totalMain);
                    lineUnion.union(lineMain);

                    // Empty totals are skipped. Growing an empty rectangle would otherwise add a
                    // stray area around the origin to the union.
                    if (data.isBorderEnabled() && !totalBorder.isEmpty()) {
                        float blur = getBorderBlurRadius();
                        inflateForBlur(totalBorder, blur);
                        target.union(totalBorder);
                        inflateForBlur(lineBorder, blur);
                        lineUnion.union(lineBorder);
                    }
                    if (data.isSecondBorderEnabled() && !totalSecondBorder.isEmpty()) {
                        float blur = getSecondBorderBlur();
                        inflateForBlur(totalSecondBorder, blur);
                        target.union(totalSecondBorder);
                        inflateForBlur(lineSecondBorder, blur);
                        lineUnion.union(lineSecondBorder);
                    }
                    if (data.isThirdBorderEnabled() && !totalThirdBorder.isEmpty()) {
                        float blur = getThirdBorderBlur();
                        inflateForBlur(totalThirdBorder, blur);
                        target.union(totalThirdBorder);
                        inflateForBlur(lineThirdBorder, blur);
                        // The third border's line bounds are merged into lineBorder, not
                        // lineUnion, unlike the other layers.
                        lineBorder.union(lineThirdBorder);
                    }
                    if (data.isShadowEnabled() && !totalShadow.isEmpty()) {
                        float blur = getShadowBlur2();
                        inflateForBlur(totalShadow, blur);
                        target.union(totalShadow);
                        inflateForBlur(lineShadow, blur);
                        lineUnion.union(lineShadow);
                    }
                    if (data.isSecondShadowEnabled() && !totalSecondShadow.isEmpty()) {
                        // Both shadows are grown by the same getShadowBlur2 radius.
                        float blur = getShadowBlur2();
                        inflateForBlur(totalSecondShadow, blur);
                        target.union(totalSecondShadow);
                        inflateForBlur(lineSecondShadow, blur);
                        lineUnion.union(lineSecondShadow);
                    }
                    // The highlight fill has no blur, so it is merged unchanged, like totalMain.
                    target.union(totalHighlight);
                    lineUnion.union(lineHighlight);

                    // Highlight borders and shadows use the blur radius stored on each caption
                    // setting instead of the title-level getters.
                    TitleData.TitleBorder h1 = caption.mHighLightBorder;
                    if (h1 != null && h1.enabled && !totalHighlightBorder.isEmpty()) {
                        float blur = caption.mHighLightBorder.blurRadius;
                        inflateForBlur(totalHighlightBorder, blur);
                        target.union(totalHighlightBorder);
                        inflateForBlur(lineHighlightBorder, blur);
                        lineUnion.union(lineHighlightBorder);
                    }
                    TitleData.TitleBorder h2 = caption.mHighLightSecondBorder;
                    if (h2 != null && h2.enabled && !totalHighlightSecondBorder.isEmpty()) {
                        float blur = caption.mHighLightSecondBorder.blurRadius;
                        inflateForBlur(totalHighlightSecondBorder, blur);
                        target.union(totalHighlightSecondBorder);
                        inflateForBlur(lineHighlightSecondBorder, blur);
                        lineUnion.union(lineHighlightSecondBorder);
                    }
                    TitleData.TitleBorder h3 = caption.mHighLightThirdBorder;
                    if (h3 != null && h3.enabled && !totalHighlightThirdBorder.isEmpty()) {
                        float blur = caption.mHighLightThirdBorder.blurRadius;
                        inflateForBlur(totalHighlightThirdBorder, blur);
                        target.union(totalHighlightThirdBorder);
                        inflateForBlur(lineHighlightThirdBorder, blur);
                        lineUnion.union(lineHighlightThirdBorder);
                    }
                    TitleData.TitleShadow s1 = caption.mHighLightShadow;
                    if (s1 != null && s1.enabled && !totalHighlightShadow.isEmpty()) {
                        float blur = caption.mHighLightShadow.blurRadius;
                        inflateForBlur(totalHighlightShadow, blur);
                        target.union(totalHighlightShadow);
                        inflateForBlur(lineHighlightShadow, blur);
                        lineUnion.union(lineHighlightShadow);
                    }
                    TitleData.TitleShadow s2 = caption.mHighLightSecondShadow;
                    if (s2 != null && s2.enabled && !totalHighlightSecondShadow.isEmpty()) {
                        float blur = caption.mHighLightSecondShadow.blurRadius;
                        inflateForBlur(totalHighlightSecondShadow, blur);
                        target.union(totalHighlightSecondShadow);
                        inflateForBlur(lineHighlightSecondShadow, blur);
                        lineUnion.union(lineHighlightSecondShadow);
                    }
                    lineUnion.height();
                }
                captionRendered = true;
            } else if (data.isVerticalLayout() || data.isCurveLayout() ||
                    hasCharacterAnimation || hasMissingPath || hasCurvedPath || hasBackDrop) {
                altSecondBounds = new RectF();
                baseOffsetY = measureBoundsHeight(altText, mainLayout.size(), altSecondBounds);
            }
        }

        // The backdrop is built at most once. Layout changes after that do not rebuild it unless
        // backDropDone is reset.
        if (!backDropDone) {
            TextUtil.TextLayer layer = mainLayout;
            if (layer != null && layer.size() > 0 && data.isBackDropEnabled()) {
                TitleData.TitleColor back = data.getBackDropColor();
                // An enabled backdrop needs a colour; a missing one stops layout here with an
                // exception.
                if (back == null) throw new IllegalStateException("Unknown backdrop color");

                // With caption and title motion both on, the backdrop follows borderBounds and the
                // current rotation instead of a text layer.
                if (data.isReadyForCaptionRendering() && data.isTitleMotionEnabled()) {
                    backDropBitmap = createBackdrop(back, borderBounds, rotation,
                            data.getBackDropOffsetX(), data.getBackDropOffsetY(),
                            data.getBackDropScaleX(), data.getBackDropScaleY(),
                            data.getBackDropType());
                    backDropReady = true;
                } else {
                    TitleData.TitleColor fillColor = withOpacity(data.getBackDropOpacity(), back);
                    // The same conditions that chose altText for layout choose it here. Character
                    // animation and missing paths are not in this list, so those titles measure
                    // mainLayout.
                    boolean useAltLayout = data.isVerticalLayout() || data.isCurveLayout() || data.isReadyForCaptionRendering() || hasCurvedPath || hasBackDrop;
                    TextUtil.TextLayer layout = useAltLayout ? altText : mainLayout;
                    RectF layoutBounds = new RectF(useAltLayout ? altNormalBounds : faceBounds);
                    layoutBounds.width();
                    layoutBounds.height();
                    float ox = data.getBackDropOffsetX(), oy = data.getBackDropOffsetY();
                    float sx = data.getBackDropScaleX(), sy = data.getBackDropScaleY();

                    // When both metrics are set, the box is stretched vertically from the first
                    // character's ascent to the last character's bottom. This needs a non-empty
                    // layout, which the size() > 0 check above ensures only for mainLayout.
                    if (ascent != 0 && bottomOffset != 0) {
                        int n = layout.size();
                        TextUtil.TextChar firstChar = layout.getChar(0);
                        TextUtil.TextChar lastChar = layout.getChar(n - 1);
                        float firstLeft = firstChar.rect.left;
                        float lastLeft = lastChar.rect.left;
                        float firstY = firstChar.baseline + ascent;
                        float lastY = lastChar.baseline + bottomOffset;
                        data.isVerticalLayout();
                        layoutBounds.top = firstY;
                        layoutBounds.bottom = lastY;
                    }

                    applyOffsets(layoutBounds, scaleX, scaleY);
                    layoutBounds.width(); layoutBounds.height();
                    // Shapes are shifted up by the baseline offset so the backdrop lines up with
                    // the text baseline.
                    float yoff = -baseLineOffset;

                    if (data.isCurveLayout()) {
                        int type = data.getBackDropType();
                        Path path = null;
                        // Types 1 and 2 are never bent; they fall through to ShapeRenderer with
                        // the straight box.
                        if (data.isCurveLayout() && type != 2 && type != 1) {
                            float bend = data.getCurveLayoutBending();
                            layoutBounds.centerX(); layoutBounds.centerY(); layoutBounds.width(); layoutBounds.height();

                            RectF ltB = new RectF(layout.bounds);
                            applyOffsets(ltB, scaleX, scaleY);
                            ltB.offset(offsetX, offsetY);
                            float w2 = ltB.width(), h2 = ltB.height();
                            float cx = ltB.centerX(), cy = ltB.centerY();

                            TextUtil.TextLine line0 = (TextUtil.TextLine) layout.lines.get(0);
                            float lineB = line0.ascent * scaleY;
                            float lineD = line0.descent * scaleY;

                            // The bending sweeps up to 350 degrees of arc; the text width fixes the radius.
                            float outerRadius, innerRadius, startAngle, endAngle;
                            // Worked example: bend -0.5 gives a 175 degree sweep centred at 90
                            // degrees, from 177.5 to 2.5. A positive bend is centred at 270
                            // instead, so the arc opens the other way.
                            float angle = 350f * Math.abs(bend);
                            if (bend < 0f) {
                                startAngle = 90f + angle * 0.5f;
                                endAngle = 90f - angle * 0.5f;
                                // This is the arc's radian measure, not a circumference. Text
                                // width divided by it gives the radius along which the text spans
                                // the sweep, less the line height (ascent minus descent). For
                                // example, width 300 over a 175 degree sweep (about 3.054 rad)
                                // gives about 98.2 before that correction.
                                float circumference = 6.2831855f * angle / 360f;
                                outerRadius = w2 / circumference - (lineB - lineD);
                                innerRadius = outerRadius + h2;
                            } else {
                                startAngle = 270f - angle * 0.5f;
                                endAngle = 270f + angle * 0.5f;
                                float circumference = 6.2831855f * angle / 360f;
                                innerRadius = w2 / circumference - (lineB - lineD);
                                outerRadius = innerRadius + h2;
                            }

                            double rs = Math.toRadians(startAngle);
                            float cs = (float) Math.cos(rs), ss = (float) Math.sin(rs);
                            double re = Math.toRadians(endAngle);
                            float ce = (float) Math.cos(re), se = (float) Math.sin(re);

                            float startDirX, startDirY, endDirX, endDirY, arcLeft, arcRight, arcTop, arcBottom;
                            if (bend < 0f) {
                                // At 180 degrees or more the arc passes the widest point of the
                                // circle, so its horizontal extent is the full radius. Below that,
                                // the extent comes from the endpoint cosine.
                                if (angle >= 180) {
                                    arcLeft = -innerRadius;
                                    arcTop = innerRadius * ss;
                                    arcRight = innerRadius;
                                } else {
                                    arcLeft = innerRadius * cs;
                                    arcRight = -arcLeft;
                                    arcTop = outerRadius * ss;
                                }
                                // Start and end directions are tangents at the arc ends and point
                                // outward. The end caps of types 4 and 5 are built along them.
                                startDirY = cs;
                                arcBottom = innerRadius;
                                startDirX = -ss;
                                endDirX = se;
                                endDirY = -ce;
                            } else {
                                arcTop = -outerRadius;
                                if (angle >= 180) {
                                    arcBottom = outerRadius * ss;
                                    arcRight = outerRadius;
                                    arcLeft = arcTop;
                                } else {
                                    arcLeft = outerRadius * cs;
                                    arcRight = -arcLeft;
                                    arcBottom = innerRadius * ss;
                                }
                                startDirX = ss;
                                startDirY = -cs;
                                endDirX = -se;
                                endDirY = ce;
                            }

                            // Moves the circle centre so the arc's bounding box is centred on the
                            // text box centre.
                            float cx2 = cx - (arcLeft + arcRight) * 0.5f;
                            float cy2 = cy - (arcTop + arcBottom) * 0.5f;
                            float innerStartX = cs * innerRadius + cx2;
                            float innerStartY = ss * innerRadius + cy2;
                            float outerStartY = outerRadius * ss + cy2;
                            float outerEndX = outerRadius * ce + cx2;
                            float outerStartX = outerRadius * cs + cx2;
                            float outerEndY = outerRadius * se + cy2;
                            float innerEndX = ce * innerRadius + cx2;
                            float innerEndY = se * innerRadius + cy2;

                            path = new Path();
                            path.reset();
                            RectF oval = new RectF(cx2 - outerRadius, cy2 - outerRadius, cx2 + outerRadius, outerRadius + cy2);
                            oval.centerX(); oval.centerY(); oval.width(); oval.height();
                            // The outer edge is drawn from start to end, then the inner edge back
                            // from end to start, which closes the band into one ring segment.
                            path.addArc(oval, startAngle, endAngle - startAngle);

                            // Type 4 rounds the corners of each end with quadratic curves of size
                            // 16% of the band height. For example, a band 50 high gives a cap of
                            // 8.
                            if (4 == type) {
                                float capSize = h2 * 0.16f;
                                path.lineTo(outerEndX, outerEndY);
                                float capX = endDirX * capSize;
                                float ctrlX = outerEndX + capX;
                                float capY = capSize * endDirY;
                                float ctrlY = outerEndY + capY;
                                float capNegY = capSize * -endDirY;
                                path.quadTo(ctrlX, ctrlY, ctrlX + capNegY, ctrlY + capX);
                                float ctrlX2 = innerEndX + capX;
                                float ctrlY2 = innerEndY + capY;
                                path.lineTo(ctrlX2 - capNegY, ctrlY2 - capX);
                                path.quadTo(ctrlX2, ctrlY2, innerEndX, innerEndY);
                            } else if (5 == type) {
                                float cx4 = (outerEndX + innerEndX) * 0.5f;
                                float cy4 = (outerEndY + innerEndY) * 0.5f;
                                float r = h2 * 0.5f;
                                RectF rct = new RectF(cx4 - r, cy4 - r, cx4 + r, cy4 + r);
                                path.arcTo(rct, (bend < 0f) ? endAngle - 180f : endAngle, 180f, false);
                                rct.centerX(); rct.centerY(); rct.width(); rct.height();
                            }

                            RectF bigOval = new RectF(cx2 - innerRadius, cy2 - innerRadius, cx2 + innerRadius, cy2 + innerRadius);
                            bigOval.centerX(); bigOval.centerY(); bigOval.width(); bigOval.height();
                            path.arcTo(bigOval, endAngle, startAngle - endAngle, false);

                            if (4 == type) {
                                float capSize = h2 * 0.16f;
                                path.lineTo(innerStartX, innerStartY);
                                float capX = capSize * startDirX;
                                float ctrlX = innerStartX + capX;
                                float capY = startDirY * capSize;
                                float ctrlY = innerStartY + capY;
                                float capNegX = capSize * -startDirX;
                                path.quadTo(ctrlX, ctrlY, ctrlX - capY, ctrlY - capNegX);
                                float ctrlX2 = outerStartX + capX;
                                float ctrlY2 = outerStartY + capY;
                                path.lineTo(ctrlX2 + capY, capNegX + ctrlY2);
                                path.quadTo(ctrlX2, ctrlY2, outerStartX, outerStartY);
                            } else if (5 == type) {
                                float cx4 = (outerStartX + innerStartX) * 0.5f;
                                float cy4 = (outerStartY + innerStartY) * 0.5f;
                                float r = h2 * 0.5f;
                                RectF rct = new RectF(cx4 - r, cy4 - r, cx4 + r, cy4 + r);
                                path.arcTo(rct, !(bend < 0f) ? startAngle - 180f : startAngle, 180f, false);
                                rct.centerX(); rct.centerY(); rct.width(); rct.height();
                            }
                            path.close();

                            Matrix m = new Matrix();
                            // Shifts the path so it is relative to the backdrop box's top-left
                            // corner.
                            m.postTranslate(-layoutBounds.left, -layoutBounds.top);
                            path.transform(m);
                        }

                        int shapeType = data.getBackDropType();
                        float rotY = rotation2;
                        int vw = viewWidth;
                        int vh = viewHeight;

                        if (path != null && 2 != shapeType && 1 != shapeType) {
                            Math.max(1f, layoutBounds.width());
                            Math.max(1f, layoutBounds.height());
                            RectF pb = new RectF();
                            path.computeBounds(pb, true);
                            float bw = pb.width() * sx;
                            float bh = pb.height() * sy;
                            float destX = ox * bw + 0f;
                            float destY = oy * bh + yoff;
                            // Blur grows with the larger view side: 0.1% of it, so 1920 gives
                            // 1.92.
                            float blur = 0.001f * ((vw <= vh) ? vh : vw);

                            Paint paint = new Paint();
                            paint.setAlpha((int) (255f * fillColor.opacity));
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            // A single colour is used as is, none falls back to white (-1), and
                            // several colours become a gradient below.
                            if (fillColor.colorList.length == 1) {
                                paint.setColor(fillColor.colorList[0]);
                            } else if (fillColor.colorList.length == 0) {
                                paint.setColor(-1);
                            }
                            paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID));

                            // Bitmap size is the path bounds times the backdrop scale, rounded up.
                            // A scale or path extent below 1 pixel gives a zero-sized width or
                            // height here.
                            Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(bw), (int) Math.ceil(bh), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bmp);
                            if (fillColor.colorList.length > 1) {
                                paint.setShader(ShapeRenderer.createGradient(0f, 0f, bw, bh,
                                        fillColor.colorList, fillColor.positionList, fillColor.gradDirection));
                            }
                            Matrix mm = new Matrix();
                            // Shifts only into positive space, so path parts at negative
                            // coordinates are moved inside the bitmap and nothing else is moved.
                            mm.postTranslate(Math.max(0f, -pb.left), Math.max(0f, -pb.top));
                            c.setMatrix(mm);
                            c.drawPath(path, paint);

                            ShapeRenderer.BitmapInfo bi = new ShapeRenderer.BitmapInfo(destX, destY, bw, bh, bmp);
                            paint.setShader(null);
                            Bitmap img = bi.bitmap;
                            img.getWidth(); img.getHeight();
                            backDropBitmap = bi;
                        } else {
                            backDropBitmap = ShapeRenderer.drawShapeBitmap(shapeType, layoutBounds, yoff,
                                    ox, oy, sx, sy, fillColor, rotY, vw, vh);
                        }
                    } else {
                        data.isVerticalLayout();
                        backDropBitmap = ShapeRenderer.drawShapeBitmap(data.getBackDropType(), layoutBounds, yoff,
                                ox, oy, sx, sy, fillColor, rotation2, viewWidth, viewHeight);
                    }
                    // Set on both the curved and straight paths so callers know a backdrop bitmap
                    // is available.
                    backDropReady = true;
                }
            }
            // Set even when no backdrop was drawn (disabled or empty layout), so this stage is not
            // tried again.
            backDropDone = true;
        }
    }
}
