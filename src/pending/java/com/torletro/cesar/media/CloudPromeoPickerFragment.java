package com.torletro.cesar.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.title.TitlePath;
import com.torletro.cesar.util.TextUtil;

import effect.TitleRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Renders title text and its layers (face, borders, shadows) into cached bitmaps.
public class CloudPromeoPickerFragment {

    /**
     * Which layer(s) to retrieve from {@link #getBitmap(int, LayerType)}.
     */
    public enum LayerType {
        /** The face layer. */
        FACE,
        /** The first border. */
        BORDER,
        /** The shadow. */
        SHADOW,
        /** The second border. */
        SECOND_BORDER,
        /** The second shadow. */
        SECOND_SHADOW,
        /** The third border. */
        THIRD_BORDER
    }

    public class CaptionBuffer {
        public final ArrayList items = new ArrayList<>();
        public final ArrayList lineItems = new ArrayList<>();
        public final ArrayList charItems = new ArrayList<>();
        public final RectF area = new RectF();
        public boolean built = false;

        public CaptionBuffer(int ignored) {
            this();
        }

        private CaptionBuffer() {}
    }

    public static class AnimationState {

        public final int glyphIndex;
        public final float alpha;
        public final boolean insert;

        public AnimationState(int glyph, float alphaValue, boolean anim, boolean ins) {
            this.glyphIndex = glyph;
            this.alpha = alphaValue;
            this.insert = ins;
        }
    }

    private static final long CONDITION_WAIT_CYCLE = 100;
    private static final int MAX_WAITING_COUNT = 5;

    // Bitmap caches below are HashMap {String, BitmapInfo}, keyed by cacheKey()/boldCacheKey().
    public HashMap highLightSecondShadowPaths;
    public RectF layoutBounds;
    public float centerX;
    public float centerY;
    public TitlePath[] paths;
    public String[] charPathKeys;
    public float[] charPathStarts;
    public float fontSize;
    public float charHeight;
    public long highLightStartTime;
    public float ascent;
    public float baseLineOffset;
    public float baseOutline;
    public float borderDepth1;
    public float borderDx;
    public float borderDepth2;
    public float borderWidth3;
    public float borderDepth3;
    public boolean hasCharacterAnimation;
    public int layoutMode;
    public boolean hasAlphaAnimation;
    public int alignMode;
    public boolean hasMissingPath;
    public float baseSpacingX;
    public boolean highlightEnabled;
    public float baseline;
    public float baseline2;
    public TitleData titleData;
    public float ascent2;
    public float bottomOffset;
    public float glowRadius;
    public TextUtil.TextLayer mainLayout;
    public TextUtil.TextLayer altText;
    public TextUtil.TextLayer highLightLayout;
    public int fontStyle;
    public float highLightWidth;
    public HashMap charCache;
    public float highLightDepth2;
    public HashMap borderBitmaps;
    public float highLightBaseOutline;
    public HashMap borderCacheB;
    public float scaleX;
    public HashMap borderCacheC;
    public float scaleY;
    public HashMap backdropCache;
    public float rotation2;
    public HashMap lineCache;
    public float extraPadding;
    public HashMap borderPaths;
    public float lineSpacing;
    public HashMap secondBorderPaths;
    public float letterSpacing;
    public HashMap thirdBorderPaths;
    public CharInfo[] captionCharInfo;
    public HashMap shadowPaths;
    public CharInfo[] caretCharInfo;
    public HashMap secondShadowPaths;
    public CharInfo[] highlightCharInfos;
    public HashMap highLightCache;
    public CharInfo[] borderCharInfos;
    public HashMap highLightNormalCache;
    public CharInfo[] shadowCharInfos;
    public HashMap highLightBoldCache;
    public RectF bounds;
    public HashMap bitmapCacheB;
    public RectF highLightBounds;
    public HashMap highLightFaceCache;
    public RectF mainBounds;
    public HashMap bitmapCache;
    public RectF altBounds;
    public HashMap boldBorderCache;
    public RectF altSecondBounds;
    public HashMap boldSecondBorderCache;
    public RectF altNormalBounds;
    public HashMap backgroundCacheB;
    public RectF bounds2;
    public HashMap boldShadowCache;
    public RectF faceBounds;

    public boolean initialized = false;
    public boolean borderChanged = false;
    public boolean captionRendered = false;
    public boolean contentChanged = false;
    public boolean cacheValid = false;

    public final RectF backDropRect = new RectF();
    public float rotation = 0.0f;

    public long startTime = -1;

    public long duration = -1;

    public Typeface typeface = null;
    public boolean alwaysRefresh = false;
    public String titleText = "";

    public boolean hasBackDrop = false;
    public AnimationState animationState = null;

    public boolean useCache = true;

    public boolean backDropDone = false;
    public boolean backDropReady = false;
    public TitleRenderer.BitmapInfo backDropBitmap = null;

    public boolean borderReady = false;
    public TitleRenderer.BitmapInfo borderBitmap = null;

    public boolean animating = false;
    public long timestamp = 0;
    public float currentTime = -1.0f;
    public boolean preparing = false;

    public final Object lock = new Object();

    public final float baseScale = 90.0f;
    public boolean ready = EditingManager.editMode.equalsIgnoreCase("ADD");
    public CaptionBuffer captionBuffer = null;
    public boolean captionVisible = false;
    public int viewWidth = 1920;
    public int viewHeight = 1080;

    public CloudPromeoPickerFragment() {
        clearLayout();
    }

    /**
     * Map.put returns the replaced entry. Its bitmap is recycled so that replacing a cache entry
     * does not keep the old pixels alive. The caller must not use a bitmap that it has just
     * replaced.
     */
    public static void putAndRecycle(Map map, String key, TitleRenderer.BitmapInfo info) {
        TitleRenderer.BitmapInfo oldInfo = (TitleRenderer.BitmapInfo) map.put(key, info);
        if (oldInfo != null && oldInfo.bitmap != null) {
            oldInfo.bitmap.recycle();
        }
    }

    /**
     * Returns the bitmap rect rotated by deg around its own center, then moved so that its center
     * lands on (x, y) plus the info offsets. For example, with info at (0,0) and size 10x20, deg
     * 0, and x,y = 50,50, the result is (45,40)-(55,60) before the offsets. It returns null when
     * info is null.
     */
    public static RectF transformRect(TitleRenderer.BitmapInfo info, float x, float y, float deg) {
        if (null == info)
            return null;

        RectF rect = new RectF(info.x, info.y, info.x + info.width, info.y + info.height);
        float cx = info.x + 0.5f * info.width;
        float cy = info.y + 0.5f * info.height;

        Matrix m = new Matrix();

        // The rotation step is skipped when the angle equals 0 within TitleData's float tolerance.
        if (false == TitleData.isEqualFloat(deg, 0.0f)) {
            m.postTranslate(-cx, -cy);
            m.postRotate(deg);
            m.postTranslate(cx, cy);
        }

        m.postTranslate(x - cx + info.offsetX, y - cy + info.offsetY);
        m.mapRect(rect);
        return rect;
    }

    /**
     * The key is the text with the index appended, so the same glyph at different positions gets
     * its own entry. With text "A" and idx 3, the key is "A3". Note that "A" at 13 and "A1" at 3
     * both give "A13".
     */
    public static String cacheKey(int idx, String text) {
        return androidx.constraintlayout.core.a_2.u(text).append(String.valueOf(idx)).toString();
    }

    /**
     * Every bitmap is recycled before the map is cleared. A null map does nothing. A bitmap handed
     * out earlier becomes unusable.
     */
    public static void clearBitmapMap(Map map) {
        if (null == map) {
            return;
        }
        for (Map.Entry<String, TitleRenderer.BitmapInfo> each : ((Map<String, TitleRenderer.BitmapInfo>) map).entrySet()) {
            TitleRenderer.BitmapInfo info = each.getValue();
            if (null != info && null != info.bitmap) {
                info.bitmap.recycle();
            }
        }
        map.clear();
    }

    /**
     * This gives the same key format as cacheKey, so bold and normal lookups on one map hit the
     * same entries.
     */
    public static String boldCacheKey(int idx, String text) {
        return androidx.constraintlayout.core.a_2.u(text).append(String.valueOf(idx)).toString();
    }

    /**
     * Each edge is scaled about the rect center by scaleX and scaleY, so the rect grows or shrinks
     * in place.
     */
    public static void applyOffsets(RectF rect, float scaleX, float scaleY) {
        final float cx = rect.centerX();
        final float cy = rect.centerY();

        rect.left = GlfxUtils.scaleOffset(rect.left, cx, scaleX, cx);
        rect.top = GlfxUtils.scaleOffset(rect.top, cy, scaleY, cy);
        rect.right = GlfxUtils.scaleOffset(rect.right, cx, scaleX, cx);
        rect.bottom = GlfxUtils.scaleOffset(rect.bottom, cy, scaleY, cy);
    }

    /**
     * Returns with nothing changed when there is no normal border, or when both are disabled. Note
     * that highlight is dereferenced without a null check once normal is non-null.
     */
    public static void syncBorderHighlight(TitleData data, TitleData.TitleBorder normal, TitleData.TitleBorder highlight) {
        if (null == normal)
            return;
        if (false == normal.enabled && false == highlight.enabled)
            return;
        // The color and setting flags are set separately. Matching values never clear a flag that
        // was set earlier.
        if (false == normal.equalColor(highlight)) {
            data.setHighLightColorEnabled(true);
        }
        if (false == normal.equalSetting(highlight)) {
            data.setHighLightSettingEnabled(true);
        }
    }

    public static void syncShadowHighlight(TitleData data, TitleData.TitleShadow normal, TitleData.TitleShadow highlight) {
        if (null == normal)
            return;
        if (false == normal.enabled && false == highlight.enabled)
            return;
        if (false == normal.equalColor(highlight)) {
            data.setHighLightColorEnabled(true);
        }
        if (false == normal.equalSetting(highlight)) {
            data.setHighLightSettingEnabled(true);
        }
    }

    /**
     * Maps animation path names to the path that is actually rendered, ignoring case. Names not
     * listed that are glitch or insert animations fall back to PATH_NOEFFECT. Any other name is
     * returned unchanged. A null name throws.
     */
    public static String resolvePathName(String name) {
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHUNITEIO"))
            return "PATH_UNITE";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHPOPIN"))
            return "PATH_WIPERIGHT";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHPOPOUT"))
            return "PATH_WIPELEFT";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHFLICKERIO"))
            return "PATH_FLICKER";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHRIPPLEIN"))
            return "PATH_WAVEIN03";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHENLARGELOOP"))
            return "PATH_ENLARGELETTER";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHRIPPLEOUT"))
            return "PATH_WAVEIN03OUT";
        if (name.equalsIgnoreCase("PATH_GLOW_FLASHBLURIN"))
            return "PATH_FLASHBLURIN";
        if (name.equalsIgnoreCase("PATH_GLOW_LSHAKEIN"))
            return "PATH_LSHAKEIN";
        if (name.equalsIgnoreCase("PATH_GLOW_FLASHMISTLOOP"))
            return "PATH_SHAKE01";
        if (name.equalsIgnoreCase("PATH_SPLASHINOUT"))
            return "PATH_UNITE02";
        if (name.equalsIgnoreCase("PATH_FADELEFT"))
            return "PATH_ZOOMOUT02";
        if (name.equalsIgnoreCase("PATH_WOBBLESCROLLLOOP"))
            return "PATH_SHAKYLOOP";
        if (name.equalsIgnoreCase("PATH_POPWOBBLELOOP"))
            return "PATH_WIGGLE02";
        if (name.equalsIgnoreCase("PATH_MOTION_DBLLITUPIO"))
            return "PATH_FLICKER";
        if (name.equalsIgnoreCase("PATH_CRUMBLE"))
            return "PATH_BOUNCE05";
        if (TitleData.TitleMotion.isGlitchAnimation(name) || TitleData.TitleMotion.isInsertAnimation(name))
            return "PATH_NOEFFECT";
        return name;
    }

    /**
     * Copies the color's gradient fields but replaces the opacity.
     */
    public static TitleData.TitleColor withOpacity(float opacity, TitleData.TitleColor base) {
        return new TitleData.TitleColor(base.colorList, base.positionList, base.gradDirection, opacity, base.gradRange);
    }

    /**
     * Floors the left and top edges and ceils the right and bottom, so the integer rect always
     * covers the float rect. For example, (1.2, 0.5, 3.1, 4.0) becomes (1, 0, 4, 4).
     */
    public static Rect roundOutward(RectF src) {
        return new Rect((int) Math.floor(src.left), (int) Math.floor(src.top), (int) Math.ceil(src.right), (int) Math.ceil(src.bottom));
    }

    public final boolean isCompleted() {
        return backDropReady;
    }

    public final boolean isRendered() {
        return contentChanged;
    }

    public final boolean isBorderReady() {
        return borderReady;
    }

    /**
     * This is the face opacity at currentTime times the shadow opacity, or 0 when the shadow is
     * disabled.
     */
    public final float getShadowAlpha() {
        float alpha;
        if (titleData.isShadowEnabled()) {
            float shadowOpacity = titleData.getShadowOpacity();
            alpha = titleData.getOpacity(currentTime) * shadowOpacity;
        } else {
            alpha = 0.0f;
        }
        return alpha;
    }

    public final Bitmap getBitmap(int index, LayerType type) {
        // Only return when prepare-thread done
        synchronized (lock) {
            int time = 0;
            // The loop waits at most MAX_WAITING_COUNT + 1 cycles of CONDITION_WAIT_CYCLE ms,
            // about 600 ms, and then reads the caches even if preparing is still true. The monitor
            // is released before the lookups below, so a prepare pass may still change the maps
            // while they are read.
            while (preparing && time++ <= MAX_WAITING_COUNT) {
                try {
                    lock.wait(CONDITION_WAIT_CYCLE);
                } catch (Exception e) {
                    Log.e(getLogTag(), "getBitmap, exception at waiting for prepare: " + e.getMessage(), e);
                    // An interrupt or other wait failure ends the wait early, and the lookup goes
                    // ahead with whatever the caches hold.
                    break;
                }
            }
        }

        TitleRenderer.BitmapInfo info = null;
        Bitmap bitmap = null;
        // Shadow and border layers return before the index check, so a negative index reaches
        // getCharItem through these getters.
        if (LayerType.SHADOW == type) {
            info = getShadowBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        } else if (LayerType.SECOND_SHADOW == type) {
            info = getSecondShadowBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        } else if (LayerType.BORDER == type) {
            info = getBorderBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        } else if (LayerType.SECOND_BORDER == type) {
            info = getSecondBorderBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        } else if (LayerType.THIRD_BORDER == type) {
            info = getThirdBorderBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        }

        // A negative index gives no face bitmap and skips computeLayout.
        if (index < 0) {
            return null;
        }

        computeLayout();
        TextUtil.TextChar cinfo = getCharItem(index);
        String key = cacheKey(index, cinfo.text);
        int mode = getCharItem(index).type;
        info = null;

        if (LayerType.FACE == type) {
            // The first map is used only when caching is on and the character type is 1. Any miss
            // falls back to lineCache, which renderText fills.
            if ((useCache && 1 == mode) && null != bitmapCache) {
                info = (TitleRenderer.BitmapInfo) this.bitmapCache.get(key);
            }
            if (null == info) {
                info = (TitleRenderer.BitmapInfo) lineCache.get(key);
            }
        }

        bitmap = (info == null ? null : info.bitmap);
        if (null != bitmap) {
            int controlWidth = bitmap.getWidth();
            int controlHeight = bitmap.getHeight();
        }
        return bitmap;
    }

    // True when an enabled layer with zero alpha lies over another enabled layer
    public final boolean shouldDrawBorders() {
        // The layers are checked from the outside in. hasOuterLayer records whether an enabled
        // layer lies outside the one being checked.
        boolean hasOuterLayer = titleData.isThirdBorderEnabled();
        boolean borderMissing = false;

        if (titleData.isSecondBorderEnabled()) {
            // Exact float compare: only an alpha of exactly 0 counts as missing.
            if (0.0f == getSecondBorderAlpha() && hasOuterLayer) {
                borderMissing = true;
            }
            hasOuterLayer = true;
        }
        if (titleData.isBorderEnabled()) {
            if (0.0f == getBorderAlpha() && hasOuterLayer) {
                borderMissing = true;
            }
            hasOuterLayer = true;
        }
        // If the face is enabled with nonzero alpha, or no border is enabled, the result is
        // borderMissing. Otherwise a hidden or disabled face sits under an enabled border, and the
        // result is true.
        boolean faceMissing = (titleData.isFaceEnabled() && 0.0f != getFaceAlpha()) || !hasOuterLayer ? borderMissing : true;
        titleData.isFaceEnabled();
        titleData.isBorderEnabled();
        titleData.isSecondBorderEnabled();
        titleData.isThirdBorderEnabled();
        return faceMissing;
    }

    /**
     * Returns null for a negative index or a null map. computeLayout runs before the key is built,
     * because the key depends on the character's text.
     */
    public final TitleRenderer.BitmapInfo findCachedBitmap(int idx, HashMap cache, boolean isBold) {
        if (idx < 0) {
            return null;
        }

        computeLayout();
        TextUtil.TextChar cinfo = getCharItem(idx);
        String key;
        if (isBold) {
            key = boldCacheKey(idx, cinfo.text);
        } else {
            key = cacheKey(idx, cinfo.text);
        }

        if (null == cache) {
            return null;
        } else {
            return (TitleRenderer.BitmapInfo) cache.get(key);
        }
    }

    /**
     * Any alpha animation counts as transparent. Otherwise the result is true if an enabled border
     * has alpha below 1, or if the face is disabled or below 1.
     */
    public final boolean hasTransparentLayer() {
        boolean thirdBorder = false;
        boolean anyTransparent = false;

        if (this.hasAlphaAnimation) {
            return true;
        }

        if (titleData.isThirdBorderEnabled()) {
            // The third border alpha is computed inline as opacity times the title opacity at
            // currentTime.
            float alpha = 0.0f;
            if (this.titleData.isThirdBorderEnabled()) {
                float opacity = this.titleData.getThirdBorderOpacity();
                float a = titleData.getOpacity(currentTime);
                alpha = opacity * a;
            }
            if (alpha < 1.0f) {
                thirdBorder = true;
            } else {
                thirdBorder = false;
            }
        }

        boolean secondBorder;
        boolean firstBorder;
        boolean face;
        if (titleData.isSecondBorderEnabled() && getSecondBorderAlpha() < 1.0f) {
            secondBorder = true;
        } else {
            secondBorder = false;
        }
        if (titleData.isBorderEnabled() && getBorderAlpha() < 1.0f) {
            firstBorder = true;
        } else {
            firstBorder = false;
        }
        if (titleData.isFaceEnabled() && !(getFaceAlpha() < 1.0f)) {
            face = true;
        } else {
            face = false;
        }

        if (thirdBorder) {
            anyTransparent = true;
            return anyTransparent;
        }
        if (secondBorder) {
            anyTransparent = true;
            return anyTransparent;
        }
        if (true == firstBorder) {
            anyTransparent = true;
            return anyTransparent;
        }
        if (!face) {
            anyTransparent = true;
            return anyTransparent;
        }

        return anyTransparent;
    }

    /**
     * Bold and normal border lookups both use cacheKey, since isBold is false. The shadow getters
     * pass true and use boldCacheKey. Both give the same key.
     */
    public final TitleRenderer.BitmapInfo getBorderBitmap(int idx) {
        TitleRenderer.BitmapInfo info = null;
        int mode = getCharItem(idx).type;

        if ((useCache && 1 == mode) && null != boldBorderCache) {
            info = findCachedBitmap(idx, boldBorderCache, false);
        }
        if (null == info) {
            info = findCachedBitmap(idx, borderPaths, false);
        }

        if (null != info) {
            // A cached entry is assumed to hold a bitmap. A null bitmap here would throw.
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    public final TitleRenderer.BitmapInfo getSecondBorderBitmap(int idx) {
        TitleRenderer.BitmapInfo info = null;
        int mode = getCharItem(idx).type;

        if ((useCache && 1 == mode) && null != boldSecondBorderCache) {
            info = findCachedBitmap(idx, boldSecondBorderCache, false);
        }
        if (null == info) {
            info = findCachedBitmap(idx, secondBorderPaths, false);
        }

        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    public final TitleRenderer.BitmapInfo getThirdBorderBitmap(int idx) {
        TitleRenderer.BitmapInfo info = null;
        int mode = getCharItem(idx).type;

        if ((useCache && 1 == mode) && null != backgroundCacheB) {
            info = findCachedBitmap(idx, backgroundCacheB, false);
        }
        if (null == info) {
            info = findCachedBitmap(idx, thirdBorderPaths, false);
        }

        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    /**
     * The shadow is read from boldShadowCache only for type-1 characters when caching is on, and
     * falls back to shadowPaths.
     */
    public final TitleRenderer.BitmapInfo getShadowBitmap(int idx) {
        int mode = getCharItem(idx).type;
        TitleRenderer.BitmapInfo info = null;

        if ((this.useCache && 1 == mode) && null != this.boldShadowCache) {
            info = findCachedBitmap(idx, boldShadowCache, true);
        }

        if (null == info) {
            info = findCachedBitmap(idx, this.shadowPaths, true);
        }
        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    /**
     * The second shadow is read from highLightSecondShadowPaths only for type-1 characters when
     * caching is on, and falls back to secondShadowPaths.
     */
    public final TitleRenderer.BitmapInfo getSecondShadowBitmap(int idx) {
        int mode = getCharItem(idx).type;
        TitleRenderer.BitmapInfo info = null;

        if ((this.useCache && 1 == mode) && null != this.highLightSecondShadowPaths) {
            info = findCachedBitmap(idx, this.highLightSecondShadowPaths, true);
        }

        if (null == info) {
            info = findCachedBitmap(idx, this.secondShadowPaths, true);
        }
        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    /**
     * Rasterizes each character of textLayer and stores the bitmaps at cache index dstPaths + i. A
     * null or empty layer does nothing and sets no flags.
     */
    public final void renderText(TextUtil.TextLayer textLayer, int dstPaths) {
        if (null != textLayer && 0 < textLayer.getCharCount()) {
            TitleData.TitleColor fillColor = this.titleData.getFaceColor();
            // Every other color is derived from the face color, so a missing face color stops the
            // render.
            if (null == fillColor) {
                throw new IllegalStateException("Unknown font color");
            }
            TitleData.TitleColor border1Color = this.titleData.getBorderColor();
            TitleData.TitleColor border2Color = this.titleData.getSecondBorderColor();
            TitleData.TitleColor border3Color = this.titleData.getThirdBorderColor();

            // A disabled layer still gets a color, but with opacity 0.
            final float fillAlpha = this.titleData.isFaceEnabled() ? this.titleData.getFaceOpacity() : 0.0f;
            fillColor = withOpacity(fillAlpha, fillColor);
            final float border1Alpha = this.titleData.isBorderEnabled() ? this.titleData.getBorderOpacity() : 0.0f;
            border1Color = withOpacity(border1Alpha, border1Color);
            final float border2Alpha = this.titleData.isSecondBorderEnabled() ? this.titleData.getSecondBorderOpacity() : 0.0f;
            border2Color = withOpacity(border2Alpha, border2Color);
            final float border3Alpha = this.titleData.isThirdBorderEnabled() ? this.titleData.getThirdBorderOpacity() : 0.0f;
            border3Color = withOpacity(border3Alpha, border3Color);

            // Initialize cache maps if needed
            if (null == this.charCache) {
                this.charCache = new HashMap();
                this.borderBitmaps = new HashMap();
                this.borderCacheB = new HashMap();
                this.borderCacheC = new HashMap();
                this.backdropCache = new HashMap();
            }
            if (null == this.lineCache) {
                this.lineCache = new HashMap();
                this.borderPaths = new HashMap();
                this.secondBorderPaths = new HashMap();
                this.thirdBorderPaths = new HashMap();
            }

            final int charCount = textLayer.getCharCount();

            RectF textBounds = new RectF();
            textBounds.setEmpty();
            // textBounds is the union of all character bounds and is passed to every layer as the
            // whole-text extent.
            for (int i = 0; i < charCount; i++) {
                RectF charBounds = textLayer.getChar(i).bounds;
                textBounds.union(charBounds);
            }

            float w = textBounds.width();
            float h = textBounds.height();

            int radius = layoutMode;
            if (this.titleData.isVerticalLayout()) {
                // Vertical layout lowers the radius passed to the renderer by baseScale (90). For
                // example, a layoutMode of 100 gives 10.
                radius = (int) (radius - baseScale);
            }

            for (int i = 0; i < charCount; i++) {
                TextUtil.TextChar ch = textLayer.getChar(i);

                RectF rect = new RectF(ch.bounds);
                final int idx = dstPaths + i;
                final String text = ch.text;
                final String key = cacheKey(idx, text);
                w = rect.width();
                h = rect.height();

                TextUtil.TextLine line = textLayer.getLine(ch.lineIndex);
                Rect lineRect = new Rect(line.rect);
                w = lineRect.width();
                h = lineRect.height();

                CharInfo info = getCharInfo(idx);
                // Skip raster if cache already has it
                if (this.lineCache.containsKey(key)) {
                    continue;
                }

                // Offset rect to character-local space
                rect.offset(-ch.originX, -ch.originY);

                // Render text layers for this character
                TitleRenderer.TitleLayers layers;
                // leading is the baseline's distance below the character origin.
                final float leading = ch.baseline - ch.originY;
                final float offsetY = ch.bounds.left;
                // Non-text items, such as path glyphs, are drawn from their path. Text items are
                // drawn with the typeface.
                if (!ch.isText) {
                    layers = TitleRenderer.renderPathLayers(ch.path, this.scaleX, this.scaleY, rect.left, rect.top, leading, radius, info.degree, this.baseOutline, this.borderDepth1, this.titleData.isBorderEnabled(),
                        this.borderDx, this.borderDepth2, this.titleData.isSecondBorderEnabled(), this.borderWidth3, this.borderDepth3, this.titleData.isThirdBorderEnabled(), fillColor, border1Color, border2Color,
                        border3Color, textBounds, lineRect, ch.bounds);
                } else {
                    layers = TitleRenderer.renderTextLayers(text, this.typeface, this.fontSize, this.charHeight, this.alignMode, this.scaleX, this.scaleY, Paint.Align.LEFT, rect, leading, radius, info.degree,
                        this.baseOutline, this.borderDepth1, this.titleData.isBorderEnabled(), this.borderDx, this.borderDepth2, this.titleData.isSecondBorderEnabled(), this.borderWidth3, this.borderDepth3,
                        this.titleData.isThirdBorderEnabled(), fillColor, border1Color, border2Color, border3Color, textBounds, lineRect, ch.bounds);
                }

                TitleRenderer.TitleLayers mergedLayers = TitleRenderer.applyColorLayers(layers, this.scaleX, this.scaleY, fillColor, false, border1Color, border2Color, border3Color, this.baseOutline, this.borderDx,
                    this.borderWidth3, textBounds, lineRect, ch.bounds);

                // Store results in per-character cache maps
                putAndRecycle(this.charCache, key, layers.base);
                putAndRecycle(this.borderBitmaps, key, layers.layer1);
                putAndRecycle(this.borderCacheB, key, layers.layer2);
                putAndRecycle(this.borderCacheC, key, layers.layer3);
                putAndRecycle(this.backdropCache, key, layers.merged);

                // Store merged results (only if layers were produced)
                if (null != mergedLayers) {
                    putAndRecycle(this.lineCache, key, mergedLayers.base);
                    putAndRecycle(this.borderPaths, key, mergedLayers.layer1);
                    putAndRecycle(this.secondBorderPaths, key, mergedLayers.layer2);
                    putAndRecycle(this.thirdBorderPaths, key, mergedLayers.layer3);
                }
            }

            // These flags are set after every pass over a non-empty layer, even when every
            // character was skipped as cached.
            this.contentChanged = true;
            this.cacheValid = true;

            int lineSize = this.lineCache.size();
            if (null != this.bitmapCache) {
                int bitmapSize = this.bitmapCache.size();
            }
        }
    }
}
