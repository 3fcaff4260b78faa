package com.torletro.cesar.media;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.util.TextUtil;

import app.files.FloatPoint;
import rendering.TitleBitmaps;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudPromeoPickerFragment {
    public RectF boundsRect;
    public float fontSize;
    public float fontScale;
    public long updateTime;
    public float lineSpacing;
    public float charSpacing;
    public float borderWidth;
    public float borderBlur;
    public float secondBorderWidth;
    public float secondBorderBlur;
    public float thirdBorderWidth;
    public float thirdBorderBlur;
    public int rotationAngle;
    public int fontStyle;
    public float highLightBorderWidth;
    public float highLightBorderBlur;
    public float highLightSecondBorderWidth;
    public TitleData titleData;
    public float highLightSecondBorderBlur;
    public float highLightThirdBorderWidth;
    public float highLightThirdBorderBlur;
    // Per-character layers, keyed by charKey(index, text)
    public HashMap faceMap;
    public HashMap borderMap;
    public float rotation;
    public HashMap secondBorderMap;
    public float scaleX;
    public HashMap thirdBorderMap;
    public float scaleY;
    public HashMap outlineMap;
    public float contentWidth;
    // Composed per-character layers
    public HashMap faceLayerMap;
    public float contentHeight;
    public HashMap borderLayerMap;
    public HashMap secondBorderLayerMap;
    public HashMap thirdBorderLayerMap;
    public CharInfo[] baseCharInfos;
    public CharInfo[] charInfos;
    // Caption highlight counterparts of the maps above
    public HashMap highLightFaceMap;
    public CharInfo[] highLightCharInfos;
    public HashMap highLightBorderMap;
    public HashMap highLightSecondBorderMap;
    public HashMap highLightThirdBorderMap;
    public HashMap highLightOutlineMap;
    public HashMap highLightFaceLayerMap;
    public HashMap highLightBorderLayerMap;
    public HashMap highLightSecondBorderLayerMap;
    public HashMap highLightThirdBorderLayerMap;
    public HashMap miscMap;
    public boolean contentChanged = false;
    public boolean cacheValid = false;
    public Typeface typeface = null;
    public AnimationState animationState = null;
    public boolean highLightActive = true;
    public final Object lock = new Object();
    public final float verticalAngle;
    public boolean rotateShadow;
    public CaptionBuffer captionBuffer;
    public int viewWidth;
    public int viewHeight;

    /**
     * Holds the glyphs of the current caption text. The highlight glyph list is read at the same
     * indexes as chars.
     */
    public class CaptionBuffer {
        public final ArrayList lines = new ArrayList<>();
        public final ArrayList chars = new ArrayList<>();
        public final ArrayList highLightChars = new ArrayList<>();
        public final RectF bounds = new RectF();
        public boolean dirty = false;

        public CaptionBuffer(int marker) {
            this();
        }

        private CaptionBuffer() {}
    }

    /**
     * One caption line. The scale starts at 1 and the rotation at 0. The bounds stay null until
     * set, and style must be set before any layers are built for the line.
     */
    public class CaptionLine {
        public long endTime2;
        public long cachedStart;
        public TextUtil.TextLine style = null;
        public final int startIndex;
        public final int endIndex;
        public final int lineIndex;
        public final int charCount;
        public long startTime;
        public long endTime;
        public float scale;
        public float rotation;
        public RectF bounds;

        public CaptionLine(int startIndex, int endIndex, int lineIndex, int charCount, long startTime, long endTime) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.lineIndex = lineIndex;
            this.charCount = charCount;
            this.startTime = startTime;
            this.endTime = endTime;
            scale = 1.0F;
            rotation = 0.0F;
            bounds = null;
        }
    }

    /**
     * Throws when no color is given. The rect passed in is scaled in place by scaleX and scaleY,
     * so the caller's rect holds the scaled values afterwards. Curve layouts get no backdrop and
     * return null. The backdrop is turned by the title rotation plus angleOffset.
     */
    public final TitleBitmaps.Layer buildBackdrop(TitleData.TitleColor color, RectF rect, float angleOffset,
            float insetLeft, float insetTop, float insetRight, float insetBottom, int backdropType) {
        if (color == null) {
            throw new IllegalStateException("Unknown backdrop color");
        }
        float left = rect.left;
        rect.width();
        rect.height();
        scaleRect(rect, scaleX, scaleY);
        rect.width();
        rect.height();
        TitleBitmaps.Layer backdrop;
        if (!titleData.isCurveLayout()) {
            titleData.isVerticalLayout();
            backdrop = TitleBitmaps.createBackdrop(backdropType, rect, 0.0F, insetLeft, insetTop, insetRight,
                    insetBottom, color, rotation + angleOffset, viewWidth, viewHeight);
        } else {
            backdrop = null;
        }
        return backdrop;
    }

    /**
     * Returns the draw offset of the composed border layer for a character. When highlighting is
     * active and requested, the highlight border layer is used first; otherwise, or when that key
     * has no highlight layer, the regular one is used. A character with no layer in either map
     * gets (0, 0).
     */
    public final FloatPoint getCharOffset(int index, boolean highLighted) {
        String key = charKey(index, getGlyph(index).text);
        HashMap layers;
        TitleBitmaps.Layer layer;
        if (highLightActive && highLighted && (layers = this.highLightBorderLayerMap) != null) {
            layer = (TitleBitmaps.Layer) layers.get(key);
        } else {
            layer = null;
        }
        if (layer == null) {
            layer = (TitleBitmaps.Layer) borderLayerMap.get(key);
        }
        return layer != null ? new FloatPoint(layer.offsetX, layer.offsetY) : new FloatPoint(0.0F, 0.0F);
    }

    /**
     * Renders and caches face, border and outline layers for every glyph of every line in the
     * buffer, plus the caption highlight layers when they apply. Work is keyed by
     * charKey(charIndex + startIndex, text), so a glyph whose key is already in a layer map is not
     * rendered again. charInfos, highLightCharInfos and the buffer's char lists are indexed by the
     * buffer-local charIndex, not by the offset index. Each line's style must be set before this
     * runs, because its start and count pick the glyphs.
     */
    public final void buildCharLayers(CaptionBuffer buffer, int startIndex) {
        // This checks the field, not the buffer parameter. Nothing is built while no caption
        // buffer is attached.
        if (this.captionBuffer == null) {
            return;
        }
        TitleData.TitleColor faceColor = titleData.getFaceColor();
        if (faceColor == null) {
            throw new IllegalStateException("Unknown font color");
        }
        TitleData.TitleColor borderColor = titleData.getBorderColor();
        TitleData.TitleColor secondBorderColor = titleData.getSecondBorderColor();
        TitleData.TitleColor thirdBorderColor = titleData.getThirdBorderColor();
        boolean faceEnabled = titleData.isFaceEnabled();
        float transparent = 0.0F;
        // A disabled part is not skipped. It keeps its color at opacity 0, so the renderers always
        // get all four colors.
        TitleData.TitleColor face = applyOpacity(faceEnabled ? titleData.getFaceOpacity() : 0.0F, faceColor);
        TitleData.TitleColor border = applyOpacity(titleData.isBorderEnabled() ? titleData.getBorderOpacity() : 0.0F,
                borderColor);
        TitleData.TitleColor secondBorder = applyOpacity(
                titleData.isSecondBorderEnabled() ? titleData.getSecondBorderOpacity() : 0.0F, secondBorderColor);
        TitleData.TitleColor thirdBorder = applyOpacity(
                titleData.isThirdBorderEnabled() ? titleData.getThirdBorderOpacity() : 0.0F, thirdBorderColor);
        TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
        boolean hasCaptionHighLightSetting;
        int hasHighLight;
        if (captionSetting != null) {
            hasCaptionHighLightSetting = titleData.hasCaptionHighLightSetting();
            // Highlight layers are composed when the caption has either a highlight setting or
            // only a highlight color. Separate highlight glyphs are rendered only with the full
            // setting.
            hasHighLight = !hasCaptionHighLightSetting && !titleData.hasCaptionHighLightColor() ? 0 : 1;
        } else {
            hasCaptionHighLightSetting = false;
            hasHighLight = 0;
        }
        TitleData.TitleColor highLightFace;
        TitleData.TitleColor highLightBorder;
        TitleData.TitleColor highLightSecondBorder;
        TitleData.TitleColor highLightThirdBorder;
        if (hasHighLight != 0) {
            TitleData.TitleColor highLightFaceColor = titleData.getHighLightFaceColor();
            TitleData.TitleColor highLightBorderColor = titleData.getHighLightBorderColor();
            TitleData.TitleColor highLightSecondBorderColor = titleData.getHighLightSecondBorderColor();
            TitleData.TitleColor highLightThirdBorderColor = titleData.getHighLightThirdBorderColor();
            // For highlight colors the opacity comes from the color itself, not from a title
            // getter as for the regular colors.
            highLightFace = applyOpacity(titleData.isHighLightFaceEnabled() ? highLightFaceColor.opacity : 0.0F,
                    highLightFaceColor);
            highLightBorder = applyOpacity(titleData.isHighLightBorderEnabled() ? highLightBorderColor.opacity : 0.0F,
                    highLightBorderColor);
            highLightSecondBorder = applyOpacity(
                    titleData.isHighLightSecondBorderEnabled() ? highLightSecondBorderColor.opacity : 0.0F,
                    highLightSecondBorderColor);
            highLightThirdBorder = applyOpacity(
                    titleData.isHighLightThirdBorderEnabled() ? highLightThirdBorderColor.opacity : transparent,
                    highLightThirdBorderColor);
        } else {
            highLightThirdBorder = null;
            highLightFace = null;
            highLightBorder = null;
            highLightSecondBorder = null;
        }
        // The raw layer maps are created together the first time, so one null check covers all
        // five.
        if (this.faceMap == null) {
            this.faceMap = new HashMap<>();
            borderMap = new HashMap<>();
            secondBorderMap = new HashMap<>();
            this.thirdBorderMap = new HashMap<>();
            this.outlineMap = new HashMap<>();
        }
        // Raw highlight maps exist only with a full highlight setting. applyShadows falls back to
        // the regular maps while they stay null.
        if (this.highLightFaceMap == null && hasCaptionHighLightSetting) {
            this.highLightFaceMap = new HashMap<>();
            highLightBorderMap = new HashMap<>();
            highLightSecondBorderMap = new HashMap<>();
            highLightThirdBorderMap = new HashMap<>();
            highLightOutlineMap = new HashMap<>();
        }
        if (faceLayerMap == null) {
            faceLayerMap = new HashMap<>();
            this.borderLayerMap = new HashMap<>();
            this.secondBorderLayerMap = new HashMap<>();
            thirdBorderLayerMap = new HashMap<>();
        }
        // Composed highlight maps exist only when some highlight applies. The highlight pass below
        // runs only when they exist.
        if (this.highLightFaceLayerMap == null && hasHighLight != 0) {
            this.highLightFaceLayerMap = new HashMap<>();
            highLightBorderLayerMap = new HashMap<>();
            highLightSecondBorderLayerMap = new HashMap<>();
            highLightThirdBorderLayerMap = new HashMap<>();
        }
        int angle = rotationAngle;
        // In vertical layout the characters turn against verticalAngle. For example, an angle of
        // 90 with verticalAngle 90 gives characters an angle of 0.
        int charAngle = titleData.isVerticalLayout() ? (int) (angle - this.verticalAngle) : angle;
        RectF bounds = buffer.bounds;
        int lineIndex = 0;
        while (true) {
            ArrayList lines = buffer.lines;
            if (lineIndex >= lines.size()) {
                break;
            }
            CaptionLine line = (CaptionLine) lines.get(lineIndex);
            TextUtil.TextLine textLine = line.style;
            int charIndex = textLine.start;
            int end = charIndex + textLine.count;
            RectF lineBounds = line.bounds;
            // The line scale enlarges or shrinks font size, border widths and blurs for every
            // glyph of this line. With scale 0.5, a border width of 4 is rendered as 2.
            float scale = line.scale;
            for (; charIndex < end; charIndex++) {
                TextUtil.Glyph glyph = (TextUtil.Glyph) buffer.chars.get(charIndex);
                CharInfo info = charInfos[charIndex];
                RectF rect = new RectF(glyph.bounds);
                String text = glyph.text;
                String key = charKey(charIndex + startIndex, text);
                rect.width();
                rect.height();
                TitleBitmaps.LayerSet layers;
                // A key that is already cached leaves layers null. The regular layers for it are
                // then read from the maps, not rebuilt.
                if (!faceLayerMap.containsKey(key)) {
                    float dx = -glyph.offsetX;
                    float offsetY = glyph.offsetY;
                    // Moves the rect so the glyph's own offset becomes its origin. The baseline is
                    // shifted by the same vertical amount to stay aligned with it.
                    rect.offset(dx, -offsetY);
                    float baseline = glyph.baseline - offsetY;
                    float left = glyph.bounds.left;
                    Path path = glyph.path;
                    // Glyphs with an outline path are drawn from it, others as text
                    if (path != null && !path.isEmpty() && !glyph.skipPath) {
                        layers = TitleBitmaps.renderPath(glyph.path, scaleX, scaleY, rect.left, rect.top, baseline,
                                charAngle, info.degree, borderWidth * scale, borderBlur * scale,
                                titleData.isBorderEnabled(), secondBorderWidth * scale, secondBorderBlur * scale,
                                titleData.isSecondBorderEnabled(), thirdBorderWidth * scale, thirdBorderBlur * scale,
                                titleData.isThirdBorderEnabled(), face, border, secondBorder, thirdBorder, bounds,
                                toRect(lineBounds), glyph.bounds);
                    } else {
                        layers = TitleBitmaps.renderText(text, typeface, fontSize * scale, fontScale * scale,
                                fontStyle, scaleX, scaleY, Paint.Align.LEFT, rect, baseline, charAngle, info.degree,
                                borderWidth * scale, borderBlur * scale, titleData.isBorderEnabled(),
                                secondBorderWidth * scale, secondBorderBlur * scale, titleData.isSecondBorderEnabled(),
                                thirdBorderWidth * scale, thirdBorderBlur * scale, titleData.isThirdBorderEnabled(),
                                face, border, secondBorder, thirdBorder, bounds, toRect(lineBounds), glyph.bounds);
                    }
                    TitleBitmaps.Layer faceLayer = layers.face;
                    float faceOffsetX = faceLayer.offsetX;
                    float faceOffsetY = faceLayer.offsetY;
                    // Composition uses the unscaled border widths, unlike rendering above, which
                    // uses widths times the line scale.
                    TitleBitmaps.LayerSet composed = TitleBitmaps.composeLayers(layers, scaleX, scaleY, face, false,
                            border, secondBorder, thirdBorder, borderWidth, secondBorderWidth, thirdBorderWidth, bounds,
                            toRect(lineBounds), glyph.bounds);
                    TitleBitmaps.Layer composedFace = composed.face;
                    float composedOffsetX = composedFace.offsetX;
                    float composedOffsetY = composedFace.offsetY;
                    // Raw layers feed shadow building in applyShadows. Composed layers are the
                    // ones whose offsets getCharOffset reports.
                    putLayer(this.faceMap, key, layers.face);
                    putLayer(borderMap, key, layers.border);
                    putLayer(secondBorderMap, key, layers.secondBorder);
                    putLayer(this.thirdBorderMap, key, layers.thirdBorder);
                    putLayer(this.outlineMap, key, layers.outline);
                    putLayer(faceLayerMap, key, composed.face);
                    putLayer(this.borderLayerMap, key, composed.border);
                    putLayer(this.secondBorderLayerMap, key, composed.secondBorder);
                    putLayer(thirdBorderLayerMap, key, composed.thirdBorder);
                } else {
                    layers = null;
                }
                HashMap highLightLayers = this.highLightFaceLayerMap;
                if (highLightLayers != null && !highLightLayers.containsKey(key)) {
                    TextUtil.Glyph highLightGlyph;
                    TitleBitmaps.LayerSet highLightSet;
                    // Without a full highlight setting no highlight glyph is rendered. The
                    // highlight look is then composed from the regular layers of this glyph.
                    if (hasCaptionHighLightSetting) {
                        TitleData.TitleBorder mHighLightBorder = captionSetting.mHighLightBorder;
                        boolean borderOn;
                        // A highlight border left out of the setting follows whether the regular
                        // border is enabled.
                        if (mHighLightBorder != null) {
                            borderOn = mHighLightBorder.enabled;
                        } else {
                            borderOn = titleData.isBorderEnabled();
                        }
                        TitleData.TitleBorder mHighLightSecondBorder = captionSetting.mHighLightSecondBorder;
                        boolean secondBorderOn = mHighLightSecondBorder != null ? mHighLightSecondBorder.enabled
                                : titleData.isSecondBorderEnabled();
                        TitleData.TitleBorder mHighLightThirdBorder = captionSetting.mHighLightThirdBorder;
                        boolean thirdBorderOn = mHighLightThirdBorder != null ? mHighLightThirdBorder.enabled
                                : titleData.isThirdBorderEnabled();
                        // Highlight glyphs and char infos use the same index as the regular ones,
                        // so both lists must be the same length.
                        highLightGlyph = (TextUtil.Glyph) buffer.highLightChars.get(charIndex);
                        CharInfo highLightInfo = highLightCharInfos[charIndex];
                        RectF highLightRect = new RectF(highLightGlyph.bounds);
                        float dx = -highLightGlyph.offsetX;
                        float offsetY = highLightGlyph.offsetY;
                        highLightRect.offset(dx, -offsetY);
                        float baseline = highLightGlyph.baseline - offsetY;
                        Path path = highLightGlyph.path;
                        if (path != null && !path.isEmpty() && !highLightGlyph.skipPath) {
                            highLightSet = TitleBitmaps.renderPath(highLightGlyph.path, scaleX, scaleY,
                                    highLightRect.left, highLightRect.top, baseline, charAngle, highLightInfo.degree,
                                    highLightBorderWidth * scale, highLightBorderBlur * scale, borderOn,
                                    highLightSecondBorderWidth * scale, highLightSecondBorderBlur * scale,
                                    secondBorderOn, highLightThirdBorderWidth * scale,
                                    highLightThirdBorderBlur * scale, thirdBorderOn, highLightFace, highLightBorder,
                                    highLightSecondBorder, highLightThirdBorder, bounds, toRect(lineBounds),
                                    highLightGlyph.bounds);
                        } else {
                            // The text drawn here is the regular glyph's text, placed in the
                            // highlight glyph's rect.
                            highLightSet = TitleBitmaps.renderText(text, typeface, fontSize * scale,
                                    fontScale * scale, fontStyle, scaleX, scaleY, Paint.Align.LEFT, highLightRect,
                                    baseline, charAngle, highLightInfo.degree, highLightBorderWidth * scale,
                                    highLightBorderBlur * scale, borderOn, highLightSecondBorderWidth * scale,
                                    highLightSecondBorderBlur * scale, secondBorderOn,
                                    highLightThirdBorderWidth * scale, highLightThirdBorderBlur * scale, thirdBorderOn,
                                    highLightFace, highLightBorder, highLightSecondBorder, highLightThirdBorder,
                                    bounds, toRect(lineBounds), highLightGlyph.bounds);
                        }
                    } else {
                        highLightSet = null;
                        highLightGlyph = null;
                    }
                    TitleBitmaps.LayerSet composedHighLight;
                    if (hasHighLight != 0) {
                        // With no separate highlight render, the regular layer set is composed
                        // again in the highlight colors.
                        TitleBitmaps.LayerSet source = highLightSet != null ? highLightSet : layers;
                        // From here on glyph is the highlight glyph when one exists, so skipPath
                        // and bounds come from the glyph actually rendered.
                        if (highLightGlyph != null) {
                            glyph = highLightGlyph;
                        }
                        composedHighLight = TitleBitmaps.composeLayers(source, scaleX, scaleY, highLightFace,
                                !glyph.skipPath, highLightBorder, highLightSecondBorder, highLightThirdBorder,
                                highLightBorderWidth, highLightSecondBorderWidth, highLightThirdBorderWidth, bounds,
                                toRect(lineBounds), glyph.bounds);
                    } else {
                        composedHighLight = null;
                    }
                    // Raw highlight layers are stored only when a highlight glyph was rendered,
                    // which needs the full setting.
                    if (hasCaptionHighLightSetting && highLightSet != null) {
                        putLayer(this.highLightFaceMap, key, highLightSet.face);
                        putLayer(highLightBorderMap, key, highLightSet.border);
                        putLayer(highLightSecondBorderMap, key, highLightSet.secondBorder);
                        putLayer(highLightThirdBorderMap, key, highLightSet.thirdBorder);
                        putLayer(highLightOutlineMap, key, highLightSet.outline);
                    }
                    if (hasHighLight != 0 && composedHighLight != null) {
                        TitleBitmaps.Layer composedFace = composedHighLight.face;
                        float composedOffsetX = composedFace.offsetX;
                        float composedOffsetY = composedFace.offsetY;
                        putLayer(this.highLightFaceLayerMap, key, composedFace);
                        putLayer(highLightBorderLayerMap, key, composedHighLight.border);
                        putLayer(highLightSecondBorderLayerMap, key, composedHighLight.secondBorder);
                        putLayer(highLightThirdBorderLayerMap, key, composedHighLight.thirdBorder);
                    }
                }
            }
            lineIndex++;
        }
        // Marks the content as changed and the cache as valid once all lines are done, even when
        // every key was already cached.
        contentChanged = true;
        this.cacheValid = true;
        faceLayerMap.size();
        HashMap highLightFaceLayers = this.highLightFaceLayerMap;
        if (highLightFaceLayers != null) {
            highLightFaceLayers.size();
        }
    }

    public final float getContentWidth() {
        return contentWidth;
    }

    /**
     * Builds drop shadows for each glyph from the raw layers made by buildCharLayers, so that
     * method must run first for the same startIndex. Regular shadows go into shadowMap under
     * shadowKey; a key already present is not rebuilt. An empty or null buffer leaves everything
     * unchanged, including the contentChanged and cacheValid flags.
     */
    public final void applyShadows(CaptionBuffer buffer, int startIndex, TitleData.TitleShadow shadow,
            HashMap shadowMap, TitleData.TitleShadow highLightShadow, TitleData.TitleColor fallbackShadowColor,
            HashMap highLightShadowMap) {
        if (buffer != null) {
            ArrayList chars = buffer.chars;
            if (chars.size() > 0) {
                TitleData.TitleColor faceColor = titleData.getFaceColor();
                if (faceColor == null) {
                    throw new IllegalStateException("Unknown font color");
                }
                float faceOpacity;
                if (titleData.isFaceEnabled()) {
                    faceOpacity = titleData.getFaceOpacity();
                } else {
                    faceOpacity = 0.0F;
                }
                boolean faceEnabled = titleData.isFaceEnabled();
                // A part counts as visible only when it is enabled and its opacity is above 0.
                int faceVisible = faceEnabled && faceOpacity > 0.0F ? 1 : 0;
                applyOpacity(faceOpacity, faceColor);
                int shadowStyle = shadow.style;
                float borderOpacity = titleData.getBorderOpacity();
                float secondBorderOpacity = titleData.getSecondBorderOpacity();
                float thirdBorderOpacity = titleData.getThirdBorderOpacity();
                boolean borderEnabled = titleData.isBorderEnabled();
                int borderVisible = borderEnabled && borderOpacity > 0.0F ? 1 : 0;
                boolean secondBorderEnabled = titleData.isSecondBorderEnabled();
                int secondBorderVisible = secondBorderEnabled && secondBorderOpacity > 0.0F ? 1 : 0;
                boolean thirdBorderEnabled = titleData.isThirdBorderEnabled();
                int thirdBorderVisible = thirdBorderEnabled && thirdBorderOpacity > 0.0F ? 1 : 0;
                boolean shadowFace;
                // An enabled part casts a shadow when the style asks for it. The part must also be
                // visible, unless the style forces the shadow; a forced style still shadows a part
                // at opacity 0.
                if (faceEnabled && TitleData.TitleShadow.isShadowFaceEnabled(shadowStyle)
                        && (TitleData.TitleShadow.isShadowForced(shadowStyle) || faceVisible != 0)) {
                    shadowFace = true;
                } else {
                    shadowFace = false;
                }
                boolean shadowBorder;
                if (borderEnabled && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle)
                        && (TitleData.TitleShadow.isShadowForced(shadowStyle) || borderVisible != 0)) {
                    shadowBorder = true;
                } else {
                    shadowBorder = false;
                }
                boolean shadowSecondBorder;
                if (secondBorderEnabled && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle)
                        && (TitleData.TitleShadow.isShadowForced(shadowStyle) || secondBorderVisible != 0)) {
                    shadowSecondBorder = true;
                } else {
                    shadowSecondBorder = false;
                }
                boolean shadowThirdBorder;
                if (thirdBorderEnabled && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle)
                        && (TitleData.TitleShadow.isShadowForced(shadowStyle) || thirdBorderVisible != 0)) {
                    shadowThirdBorder = true;
                } else {
                    shadowThirdBorder = false;
                }
                // Shadow distances are given for a 320 pixel wide view
                float unit = viewWidth / 320.0F;
                float distance = shadow.distance * unit;
                float opacity = shadow.color.opacity;
                boolean highLightShadowThirdBorder;
                float highLightDistance;
                boolean highLightShadowSecondBorder;
                boolean highLightShadowBorder;
                boolean highLightShadowFace;
                if (highLightShadow != null) {
                    int highLightStyle = highLightShadow.style;
                    // Highlight shadows only need the part enabled and the style to allow or force
                    // it. The part's visibility is not checked here.
                    highLightShadowFace = faceEnabled && (TitleData.TitleShadow.isShadowFaceEnabled(highLightStyle)
                            || TitleData.TitleShadow.isShadowForced(highLightStyle));
                    highLightShadowBorder = borderEnabled
                            && (TitleData.TitleShadow.isShadowBorderEnabled(highLightStyle)
                                    || TitleData.TitleShadow.isShadowForced(highLightStyle));
                    highLightShadowSecondBorder = secondBorderEnabled
                            && (TitleData.TitleShadow.isShadowBorderEnabled(highLightStyle)
                                    || TitleData.TitleShadow.isShadowForced(highLightStyle));
                    highLightShadowThirdBorder = thirdBorderEnabled
                            && (TitleData.TitleShadow.isShadowBorderEnabled(highLightStyle)
                                    || TitleData.TitleShadow.isShadowForced(highLightStyle));
                    highLightDistance = highLightShadow.distance * unit;
                } else {
                    highLightDistance = 0.0F;
                    highLightShadowThirdBorder = false;
                    highLightShadowFace = false;
                    highLightShadowSecondBorder = false;
                    highLightShadowBorder = false;
                }
                chars.size();
                boolean hasCaptionHighLightSetting = titleData.hasCaptionHighLightSetting();
                int lineIndex = 0;
                while (true) {
                    ArrayList lines = buffer.lines;
                    if (lineIndex >= lines.size()) {
                        break;
                    }
                    TextUtil.TextLine textLine = ((CaptionLine) lines.get(lineIndex)).style;
                    int charIndex = textLine.start;
                    int end = textLine.count + charIndex;
                    for (; charIndex < end; charIndex++) {
                        TextUtil.Glyph glyph = (TextUtil.Glyph) chars.get(charIndex);
                        new RectF(glyph.bounds);
                        int index = charIndex + startIndex;
                        String text = glyph.text;
                        String key = charKey(index, text);
                        String shadowMapKey = shadowKey(index, text);
                        CharInfo info = charInfos[charIndex];
                        // A shadow already cached leaves shadowSource null and direction 0. These
                        // are the values the fallback highlight shadow below gets for that
                        // character.
                        boolean containsKey = shadowMap.containsKey(shadowMapKey);
                        float angleOffset = this.verticalAngle;
                        boolean followRotation = this.rotateShadow;
                        TitleBitmaps.Layer shadowSource;
                        int direction;
                        if (!containsKey) {
                            // When no part is set to cast a shadow, createShadow is still called,
                            // with a null source.
                            if (!shadowFace && !shadowBorder && !shadowSecondBorder && !shadowThirdBorder) {
                                shadowSource = null;
                            } else {
                                TitleBitmaps.Layer faceLayer = (TitleBitmaps.Layer) this.faceMap.get(key);
                                TitleBitmaps.Layer borderLayer = (TitleBitmaps.Layer) borderMap.get(key);
                                TitleBitmaps.Layer secondBorderLayer = (TitleBitmaps.Layer) secondBorderMap.get(key);
                                TitleBitmaps.Layer thirdBorderLayer = (TitleBitmaps.Layer) this.thirdBorderMap.get(key);
                                shadowSource = TitleBitmaps.mergeLayers((TitleBitmaps.Layer) outlineMap.get(key),
                                        faceLayer, borderLayer, secondBorderLayer, thirdBorderLayer, shadowFace,
                                        shadowBorder, shadowSecondBorder, shadowThirdBorder);
                            }
                            if (shadow.enabled) {
                                direction = shadow.direction;
                                float angle;
                                // The shadow direction is corrected so the shadow keeps its screen
                                // direction. It follows the title rotation when rotateShadow is
                                // set; otherwise, in vertical layout, it follows verticalAngle.
                                // For example, direction 45 with rotation 30 gives 15.
                                if (followRotation) {
                                    angle = direction - rotation;
                                    direction = (int) angle;
                                } else if (titleData.isVerticalLayout()) {
                                    angle = direction - angleOffset;
                                    direction = (int) angle;
                                }
                                putLayer(shadowMap, shadowMapKey, TitleBitmaps.createShadow(shadowSource, shadow.color,
                                        distance, direction, shadow.fillShadow, info.degree));
                            } else {
                                direction = 0;
                            }
                        } else {
                            shadowSource = null;
                            direction = 0;
                        }
                        // Presence in the highlight map is checked with the char key, while
                        // entries are stored under the shadow key.
                        if (highLightShadowMap != null && !highLightShadowMap.containsKey(key)) {
                            if (highLightShadow != null && highLightShadow.enabled) {
                                TextUtil.Glyph highLightGlyph;
                                if (hasCaptionHighLightSetting) {
                                    // Without a full highlight setting the regular glyph and the
                                    // base char infos stand in for the highlight ones.
                                    highLightGlyph = (TextUtil.Glyph) buffer.highLightChars.get(charIndex);
                                } else {
                                    highLightGlyph = (TextUtil.Glyph) chars.get(charIndex);
                                }
                                new RectF(highLightGlyph.bounds).offset(-highLightGlyph.offsetX,
                                        -highLightGlyph.offsetY);
                                CharInfo shadowInfo = hasCaptionHighLightSetting ? highLightCharInfos[charIndex]
                                        : baseCharInfos[charIndex];
                                TitleBitmaps.Layer highLightSource;
                                if (!highLightShadowFace && !highLightShadowBorder && !highLightShadowSecondBorder
                                        && !highLightShadowThirdBorder) {
                                    highLightSource = null;
                                } else {
                                    // Fall back to the regular layers where no highlight layers exist
                                    HashMap faces = this.highLightFaceMap;
                                    if (faces == null) {
                                        faces = this.faceMap;
                                    }
                                    TitleBitmaps.Layer faceLayer = (TitleBitmaps.Layer) faces.get(key);
                                    HashMap borders = this.highLightBorderMap;
                                    if (borders == null) {
                                        borders = borderMap;
                                    }
                                    TitleBitmaps.Layer borderLayer = (TitleBitmaps.Layer) borders.get(key);
                                    HashMap secondBorders = highLightSecondBorderMap;
                                    if (secondBorders == null) {
                                        secondBorders = secondBorderMap;
                                    }
                                    TitleBitmaps.Layer secondBorderLayer = (TitleBitmaps.Layer) secondBorders.get(key);
                                    HashMap thirdBorders = this.highLightThirdBorderMap;
                                    if (thirdBorders == null) {
                                        thirdBorders = this.thirdBorderMap;
                                    }
                                    TitleBitmaps.Layer thirdBorderLayer = (TitleBitmaps.Layer) thirdBorders.get(key);
                                    HashMap outlines = this.highLightOutlineMap;
                                    if (outlines == null) {
                                        outlines = outlineMap;
                                    }
                                    highLightSource = TitleBitmaps.mergeLayers((TitleBitmaps.Layer) outlines.get(key),
                                            faceLayer, borderLayer, secondBorderLayer, thirdBorderLayer,
                                            highLightShadowFace, highLightShadowBorder, highLightShadowSecondBorder,
                                            highLightShadowThirdBorder);
                                }
                                int highLightDirection = highLightShadow.direction;
                                float angle;
                                // With rotateShadow, angleOffset is replaced by the rotation for
                                // the rest of this character, so both correction branches subtract
                                // the right angle.
                                if (followRotation) {
                                    angle = highLightDirection;
                                    angleOffset = rotation;
                                    highLightDirection = (int) (angle - angleOffset);
                                } else if (titleData.isVerticalLayout()) {
                                    angle = highLightDirection;
                                    highLightDirection = (int) (angle - angleOffset);
                                }
                                putLayer(highLightShadowMap, shadowMapKey,
                                        TitleBitmaps.createShadow(highLightSource, highLightShadow.color,
                                                highLightDistance, highLightDirection, highLightShadow.fillShadow,
                                                shadowInfo.degree));
                            } else if (fallbackShadowColor != null) {
                                putLayer(highLightShadowMap, shadowMapKey, TitleBitmaps.createShadow(shadowSource,
                                        fallbackShadowColor, distance, direction, shadow.fillShadow, info.degree));
                            }
                        }
                    }
                    lineIndex++;
                }
                // Marks the content as changed and the cache as valid after all lines are
                // processed.
                contentChanged = true;
                this.cacheValid = true;
                return;
            }
        }
    }

    public final float getContentHeight() {
        return contentHeight;
    }
}
