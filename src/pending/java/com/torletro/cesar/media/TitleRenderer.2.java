package com.torletro.cesar.media;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.CharPath;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.title.TitleManager;
import com.torletro.cesar.title.TitlePath;
import com.torletro.cesar.util.TextUtil;
import app.files.FloatPoint;
import render.TextRenderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TitleRenderer
{
    public TitlePath[] paths;
    public String[] charPathKeys;
    public float[] charPathStarts;
    public final float baseScale;
    public float rotation = 0.0F;
    public long loopDuration;
    public long highlightStart = -1L, endTime = -1L;
    public Typeface typeface = null;
    public TitleData titleData;
    public boolean initialized = false;
    public boolean ready = false;

    public int viewWidth, viewHeight;
    public HashMap lineCache, borderPaths, secondBorderPaths, thirdBorderPaths;
    public String caretText = "";

    public TextUtil.TextLayer mainLayout;
    public TextUtil.TextLayer altText;
    public TextUtil.TextLayer highLightLayout;

    public CaptionBuffer captionBuffer;

    public CharInfo[] captionCharInfo;
    public CharInfo[] borderCharInfos;
    public CharInfo[] highlightCharInfos;
    public CharInfo[] caretCharInfo;
    public CharInfo[] charSpacing;

    public boolean hasBackDrop = false;

    public AnimationState animationState = null;
    public RectF bounds;
    public float baseline;
    public float centerX;
    public float borderDx;
    public float borderDepth1;
    public float borderDepth2;
    public float borderDepth3;
    public HashMap shadowPaths, charCache, bitmapCache, borderBitmaps, borderCacheB, borderCacheC, backgroundCacheB;

    public boolean ready2;
    public boolean captionRendered = false;
    public boolean contentChanged = false;
    public boolean cacheValid = false;
    public boolean useCache = true;
    public boolean backDropDone = false;
    public boolean backDropReady = false;
    public TextRenderUtils.BitmapInfo backDropBitmap = null;
    public boolean backDropReady2 = false;
    public TextRenderUtils.BitmapInfo shadowBitmap = null;

    public final RectF backDropRect = new RectF();
    public float rotation2;
    public float baseline2;
    public float scaleX;
    public float scaleY;
    public float ascent2;
    public float highLightDepth2;
    public float baseSpacingX;
    public float extraPadding;

    public HashMap faceBoundsCache, borderBoundsCache, boldShadowCache, boldBorderCache, boldSecondBorderCache;
    public HashMap getFaceAlpha, getBorderAlpha, getHighLightFaceAlpha, getHighLightBackDropAlpha;
    public HashMap highLightSecondShadowPaths;
    public HashMap backdropCache;

    public float charHeight;
    public float fontSize;
    public RectF altSecondBounds;
    public int layoutMode;
    public float glowRadius;
    public float highLightBaseOutline;
    public int fontStyle;

    public boolean animating = false;
    public boolean hasCharacterAnimation;
    public boolean hasAlphaAnimation;
    public float currentTime = -1.0F;
    public boolean hasMissingPath;
    public boolean rotated;

    public static class AnimationState
    {
        public final int index;
        public final float alpha;

        public final boolean visible;

        public AnimationState(int index, float alpha, boolean isNewAniSet, boolean visible)
        {
            this.index = index;
            this.alpha = alpha;
            this.visible = visible;
        }
    }

    public class CaptionBuffer
    {
        public final ArrayList<TextUtil.TextChar> lines = new ArrayList<>();
        public final ArrayList<TextUtil.TextChar> chars = new ArrayList<>();
        public final ArrayList<TextUtil.TextChar> highLightChars = new ArrayList<>();
        public final RectF bounds = new RectF();
        public boolean dirty = false;

        public CaptionBuffer(int i)
        {
            this();
        }

        private CaptionBuffer()
        {
        }
    }

    // The index runs through the main, caption and highlight layers in that order
    public final CharInfo getCharInfo(int index)
    {
        CharInfo[] charSpacing = this.charSpacing;
        if(index < charSpacing.length)
        {
            return charSpacing[index];
        }

        // The caption range starts right after the main entries, for example with 5 main entries
        // index 7 maps to caption slot 2.
        int captionIndex = index - charSpacing.length;
        CharInfo[] captionCharInfo = this.captionCharInfo;
        if(captionIndex < captionCharInfo.length)
        {
            if(titleData.isTitleMotionEnabled() && titleData.isReadyForCaptionRendering())
            {
                titleData.isTitleMotionEnabled();
                titleData.isReadyForCaptionRendering();
                // A caption char whose animationType is 1 takes highlight info only when the
                // caption has a highlight setting; every other char in motion mode takes border
                // info.
                if(1 == this.captionBuffer.chars.get(captionIndex).animationType && titleData.hasCaptionHighLightSetting())
                {
                    return this.highlightCharInfos[captionIndex];
                }
                return this.borderCharInfos[captionIndex];
            }

            titleData.isTitleMotionEnabled();
            titleData.isReadyForCaptionRendering();
            return this.captionCharInfo[captionIndex];
        }

        // Indexes past the main and caption ranges fall to the caret entries, so the caller must
        // keep the index below the sum of all three array lengths or this throws.
        return this.caretCharInfo[captionIndex - captionCharInfo.length];
    }

    /**
     * Rebuilds the four stage paths (start, loop, end, invisible) only where the wanted name
     * differs from the cached key, then refreshes the layout every time.
     */
    public final synchronized void updatePaths(int viewWidth, int viewHeight)
    {
        this.setViewSize(viewWidth, viewHeight);

        if(this.paths == null)
        {
            this.paths = new TitlePath[4];
            this.charPathKeys = new String[4];
            this.charPathStarts = new float[4];
        }

        float startTime = 0;
        float startDuration = 0;
        float endDuration = 0;
        long duration = 0;
        float opacity = 1.0f;

        String pathNames[];
        if(!this.titleData.isReadyForCaptionRendering())
        {
            TitleData.TitleMotion motion = this.titleData.getTitleMotion();
            String startingPath = motion != null && motion.startingPath != null ? motion.startingPath : "PATH_NOEFFECT";
            String loopingPath = motion != null && motion.loopingPath != null ? motion.loopingPath : "PATH_NOEFFECT";
            String endingPath = motion != null && motion.endingPath != null ? motion.endingPath : "PATH_NOEFFECT";
            pathNames = new String[] { startingPath, loopingPath, endingPath, "PATH_INVISIBLE" };
            // The motion is read here without a null check, although the path names above allow it
            // to be null.
            startTime = motion.globalStartProgress;
            opacity = motion.globalEndProgress;
            startDuration = motion.hasStartingMotion() ? motion.startingDuration : 0;
            endDuration = motion.hasEndingMotion() ? motion.endingDuration : 0;
            duration = motion.loopingDuration;
        }
        else
        {
            String captionPath = titleData.getCaptionSetting().mCaptionAnimation;
            captionPath = captionPath == null ? "PATH_CAPTION_NOEFFECT" : captionPath;
            pathNames = new String[] { "PATH_NOEFFECT", captionPath, "PATH_NOEFFECT", "PATH_INVISIBLE" };
        }

        // Stage start times are in progress units, for example start 0.1, starting duration 0.2,
        // end 0.9 and ending duration 0.3 give 0.1, 0.3, 0.6 and 0.9.
        float[] startTimes = new float[4];
        startTimes[0] = startTime;

        startTimes[1] = startTimes[0] + startDuration;
        startTimes[2] = opacity - endDuration;

        startTimes[3] = opacity;

        // When the start and end motions overlap, the looping stage would begin before it is
        // reached; clamping makes it start when the starting stage ends, so it lasts zero.
        if(startTimes[2] < startTimes[1])
        {
            startTimes[2] = startTimes[1];
        }

        boolean pathsChanged = false;
        boolean glitchPathExisted = false;
        hasCharacterAnimation = false;
        hasAlphaAnimation = false;

        TitleManager titleManager = TitleManager.getInstance();
        for(int i = 0; i < 4; ++i)
        {
            // A null key marks a slot never filled, so the first call always creates all four
            // paths.
            if(this.charPathKeys[i] == null || !pathNames[i].equals(this.charPathKeys[i]))
            {
                if(this.paths[i] != null)
                {
                    String originalPath = this.charPathKeys[i];
                    this.paths[i].release();
                }

                String pathName = pathNames[i];
                boolean isGlitch = TitleData.TitleMotion.isGlitchAnimation(pathName);
                boolean isInsert = TitleData.TitleMotion.isInsertAnimation(pathName);

                TitlePath titlePath = null;
                pathName = this.resolvePathName(pathNames[i]);

                // Glitch and insert animations need a backdrop; the flag only takes effect below
                // when some path changed.
                glitchPathExisted |= (isGlitch || isInsert);

                titlePath = titleManager.createPath(pathName);

                // Unknown path names fall back to the no-effect path, so every slot holds a
                // non-null path after the loop.
                if(titlePath == null)
                {
                    titlePath = titleManager.createPath("PATH_NOEFFECT");
                }

                this.paths[i] = titlePath;
                // The key keeps the unresolved name, so later comparisons are made against the
                // name given and not against the resolved one.
                this.charPathKeys[i] = pathNames[i];
                this.charPathStarts[i] = startTimes[i];

                titlePath.isCharacterAnimation();

                pathsChanged = true;
            }

            // These flags are recomputed over all four slots on every call, including paths that
            // did not change.
            hasCharacterAnimation |= this.paths[i].isCharacterAnimation();
            hasAlphaAnimation |= this.paths[i].isAlphaModificationAnimation();
        }

        this.caretText = "";
        // Only the first three stages give caret characters; the invisible stage is left out.
        for(int i = 0; i < 3; ++i)
        {
            this.caretText += this.paths[i].getCaretChar();
        }

        this.loopDuration = duration;

        // The layout is rebuilt only when a path changed
        if(pathsChanged)
        {
            this.clearLayout();
            // A padding of -1 marks it as not yet computed for the new layout.
            this.extraPadding = -1f;
            this.hasBackDrop = glitchPathExisted;
        }

        this.updateLayout();
    }

    public final TextUtil.TextChar getCharItem(int index)
    {
        // This walks the same main, caption and highlight order as getCharInfo, but counts by
        // layer sizes instead of the info array lengths, so the two stay aligned only while those
        // sizes match.
        if(index < this.mainLayout.count())
        {
            return this.mainLayout.get(index);
        }

        index -= this.mainLayout.count();
        if(index < this.altText.count())
        {
            // In motion caption mode the chars come from the caption buffer rather than the alt
            // layer, while the alt layer's count still bounds the range.
            if(titleData.isTitleMotionEnabled() && titleData.isReadyForCaptionRendering())
            {
                return this.captionBuffer.chars.get(index);
            }
            return this.altText.get(index);
        }

        return this.highLightLayout.get(index - this.altText.count());
    }

    public final void buildMotionPaths(CaptionBuffer buffer)
    {
        // An empty or null buffer is left untouched and its dirty flag is not set.
        if(buffer == null || buffer.chars.size() <= 0)
        {
            return;
        }

        buffer.hashCode();

        for(int i = 0, size = buffer.chars.size(); i < size; i++)
        {
            TextUtil.TextChar ch = buffer.chars.get(i);
            // Chars that already have a non-empty path are kept, so only new or empty ones are
            // built again.
            if(ch.cachedPath != null && !ch.cachedPath.isEmpty())
            {
                continue;
            }

            Path p = null;
            // Zero-size chars get an empty path so they count as handled without asking for glyph
            // outlines.
            if(ch.size <= 0)
            {
                p = new Path();
                p.reset();
            }
            else if(!ch.pathFailed || titleData.hasTitleEffect())
            {
                p = TextRenderUtils.getTextPath(ch.text, this.typeface, this.fontSize, this.charHeight, this.fontStyle,
                        Paint.Align.LEFT);
                // An empty outline is a failure unless the char allows empty, and then the whole
                // renderer records a missing path.
                if(p.isEmpty() && !ch.allowEmpty)
                {
                    ch.pathFailed = true;
                    this.hasMissingPath = true;
                }
            }

            if(p != null)
            {
                p.hashCode();
            }

            ch.cachedPath = p;
        }

        buffer.dirty = true;
    }

    public final FloatPoint getGlowPosition(int index, boolean forceShadow)
    {
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        TextRenderUtils.BitmapInfo bi = null;
        // The bold cache is checked first only when caching is on and the caller asks for it;
        // otherwise the plain line cache is used.
        if(this.useCache && forceShadow && this.bitmapCache != null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.bitmapCache.get(key);
        }

        if(bi == null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.lineCache.get(key);
        }

        // A missing bitmap gives position (0, 0) rather than null.
        return bi != null ? new FloatPoint(bi.positionX, bi.positionY) : new FloatPoint(0, 0);
    }

    /**
     * Same path building as for the caption buffer, applied to a text layer; the two must be kept
     * in step.
     */
    public final void buildLayerPaths(TextUtil.TextLayer layer)
    {
        if(layer == null || layer.count() <= 0)
        {
            return;
        }

        layer.hashCode();

        for(int i = 0, count = layer.count(); i < count; i++)
        {
            TextUtil.TextChar ch = layer.get(i);
            if(ch.cachedPath != null && !ch.cachedPath.isEmpty())
            {
                continue;
            }

            Path p = null;
            if(ch.size <= 0)
            {
                p = new Path();
                p.reset();
            }
            else if(!ch.pathFailed || titleData.hasTitleEffect())
            {
                p = TextRenderUtils.getTextPath(ch.text, this.typeface, this.fontSize, this.charHeight, this.fontStyle,
                        Paint.Align.LEFT);
                if(p.isEmpty() && !ch.allowEmpty)
                {
                    ch.pathFailed = true;
                    this.hasMissingPath = true;
                }
            }

            if(p != null)
            {
                p.hashCode();
            }

            ch.cachedPath = p;
        }

        layer.dirty = true;
    }

    @SuppressWarnings("unchecked")
    public final void applyShadows(TextUtil.TextLayer layer, int offset, TitleData.TitleShadow desc, HashMap pathMap)
    {
        if(layer == null || layer.count() <= 0 || desc == null)
        {
            return;
        }

        // A face color is required even when the face is disabled, since the fill color is derived
        // from it.
        TitleData.TitleColor fontColor = titleData.getFaceColor();
        if(fontColor == null)
        {
            throw new IllegalStateException("Unknown font color");
        }

        float alpha1 = titleData.isFaceEnabled() ? titleData.getFaceOpacity() : 0f;
        boolean hasFill = titleData.isFaceEnabled() && alpha1 > 0;

        TitleData.TitleColor fillColor = withOpacity(alpha1, fontColor);

        int shadowStyle = desc.style;

        float borderAlpha = titleData.getBorderOpacity();
        float secondBorderAlpha = titleData.getSecondBorderOpacity();
        float thirdBorderAlpha = titleData.getThirdBorderOpacity();

        boolean hasBorder = titleData.isBorderEnabled() && borderAlpha > 0;
        boolean hasSecondBorder = titleData.isSecondBorderEnabled() && secondBorderAlpha > 0;
        boolean hasThirdBorder = titleData.isThirdBorderEnabled() && thirdBorderAlpha > 0;

        // Each part casts a shadow only when it is enabled, its shadow style bit is set, and it is
        // either visible or the style forces the shadow.
        boolean fillShadow = titleData.isFaceEnabled() && TitleData.TitleShadow.isShadowFaceEnabled(shadowStyle) && (TitleData.TitleShadow.isShadowForced(shadowStyle) || hasFill);

        boolean borderShadow = titleData.isBorderEnabled() && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle) && (TitleData.TitleShadow.isShadowForced(shadowStyle) || hasBorder);

        boolean secondBorderShadow = titleData.isSecondBorderEnabled() && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle) && (TitleData.TitleShadow.isShadowForced(shadowStyle) || hasSecondBorder);

        boolean thirdBorderShadow = titleData.isThirdBorderEnabled() && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle) && (TitleData.TitleShadow.isShadowForced(shadowStyle) || hasThirdBorder);

        // Shadow distance scales with a 320-pixel reference width, so a 640-wide view doubles it.
        float shadowScale = (float) viewWidth / 320.0f;
        int direction = desc.direction;
        float distance = desc.distance * shadowScale;
        float opacity = desc.color.opacity;
        String key;
        int layerCount = layer.count();
        for(int i = 0; i < layerCount; i++)
        {
            TextUtil.TextChar ch = layer.get(i);
            RectF glyphBounds = new RectF(ch.bounds);
            int charIndex = i + offset;

            key = TitleRenderer.cacheKey(charIndex, ch.text);
            String boldKey = TitleRenderer.boldCacheKey(charIndex, ch.text);

            CharInfo charInfo = this.getCharInfo(charIndex);

            int shadowOffset = direction;
            TextRenderUtils.BitmapInfo mergedShadow = null;

            // Entries already in the map are skipped, so stale shadows remain until the map is
            // cleared.
            if(!pathMap.containsKey(boldKey))
            {
                if(fillShadow || borderShadow || secondBorderShadow)
                {
                    TextRenderUtils.BitmapInfo bShadow = (TextRenderUtils.BitmapInfo) this.charCache.get(key);
                    TextRenderUtils.BitmapInfo bBorder = (TextRenderUtils.BitmapInfo) this.borderBitmaps.get(key);
                    TextRenderUtils.BitmapInfo bBorder2 = (TextRenderUtils.BitmapInfo) this.borderCacheB.get(key);
                    TextRenderUtils.BitmapInfo bBorder3 = (TextRenderUtils.BitmapInfo) this.borderCacheC.get(key);
                    TextRenderUtils.BitmapInfo bBackdrop = (TextRenderUtils.BitmapInfo) this.backdropCache.get(key);
                    mergedShadow = TextRenderUtils.blendLayers(bBackdrop, bShadow,
                            bBorder, bBorder2, bBorder3, fillShadow, borderShadow, secondBorderShadow,
                            thirdBorderShadow);
                }

                // Rotation takes priority over vertical layout when the shadow direction is
                // adjusted.
                if(this.rotated)
                {
                    shadowOffset -= this.rotation2;
                }
                else if(titleData.isVerticalLayout())
                {
                    shadowOffset -= this.baseScale;
                }

                TextRenderUtils.BitmapInfo shadowInfo = TextRenderUtils.applyShadow(mergedShadow, desc.color, distance, shadowOffset,
                        desc.fillShadow, charInfo.degree);
                // The new shadow replaces any earlier entry under the bold key through
                // putAndRecycle.
                putAndRecycle(pathMap, boldKey, shadowInfo);
            }
        }

        this.contentChanged = true;
        this.cacheValid = true;
    }

    public final float[] getHighlightParams(float alpha)
    {
        // Returns null when no caption is active or no shadow bitmap exists; callers must handle
        // that.
        if(!this.isCaptionActive() || this.shadowBitmap == null)
        {
            return null;
        }

        TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();

        TextRenderUtils.BitmapInfo bi = this.shadowBitmap;
        float shadowOffsetX = bi.offsetX;
        float shadowOffsetY = bi.offsetY;
        float shadowWidth = bi.bitmap.getWidth();
        float shadowHeight = bi.bitmap.getHeight();

        RectF rect = this.backDropRect;

        float centerX = this.baseSpacingX * viewWidth;
        float centerY = this.baseline2 * viewHeight;

        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;

        // The backdrop rect is scaled about the center point given by baseSpacingX and baseline2
        // in view fractions.
        left = centerX + (left - centerX) * this.scaleX;
        top = centerY + (top - centerY) * this.scaleY;
        right = GlfxUtils.scaleOffset(right, centerX, this.scaleX, centerX);
        bottom = GlfxUtils.scaleOffset(bottom, centerY, this.scaleY, centerY);

        float geomCenterX = (left + right) * 0.5f;
        float geomCenterY = (top + bottom) * 0.5f;

        // The animation state must be set before this call, or this fails.
        TitlePath path = this.paths[this.animationState.index];
        float isNewAniSet = 0;

        CharPath cp = path.getCharPathInfo2((int) isNewAniSet, this.animationState.alpha, geomCenterX,
                geomCenterY, right - left, bottom - top, this.rotation, this.highlightStart,
                this.endTime);

        String halfWidthOffset = path.getPathName();
        int x = path.getPathNumber();
        int y = path.getCharNumber();

        float scaleX = cp.centerXOffset;
        // The final alpha is title opacity times path alpha times backdrop opacity on a 0-255
        // scale.
        float scaleY = titleData.getOpacity(alpha) * ((float) cp.alpha / 255.0f)
                * captionSetting.mHighLightBackDropColor.opacity * 255.0f;

        float centerXOffset = geomCenterX + cp.centerXOffset;
        float centerYOffset = geomCenterY + cp.centerYOffset;
        float rotationOffset = cp.degreeOffset + this.rotation;
        float ratioW = cp.ratioW;
        float ratioH = cp.ratioH;

        float width = this.viewWidth;
        float height = this.viewHeight;
        float shadowOffsetX2 = bi.offsetX;
        float shadowOffsetY2 = bi.offsetY;
        float rectWidth = rect.width();
        float rectHeight = rect.height();

        // The twelve values come in fixed order: center x, center y, width ratio, height ratio,
        // rotation, alpha, view width, view height, shadow offset x, shadow offset y, rect width,
        // rect height.
        return new float[] { centerXOffset, centerYOffset, ratioW, ratioH, rotationOffset,
                scaleY, width, height, shadowOffsetX2, shadowOffsetY2, rectWidth, rectHeight };
    }

    public final void releaseMainBitmap()
    {
        if(this.backDropBitmap != null && this.backDropBitmap.bitmap != null)
        {
            this.backDropBitmap.bitmap.recycle();
        }

        this.backDropBitmap = null;
        this.backDropDone = false;
    }

    public final int getAnimationIndex()
    {
        return this.animationState.index;
    }

    /**
     * Every bitmap map is emptied and then set to null, so later lookups need the maps built again
     * before use.
     */
    public final synchronized void releaseAll()
    {
        if(this.lineCache != null)
        {
            this.lineCache.size();
        }

        // The shadow caches are released before the line and border maps.
        this.clearShadowCaches();

        clearBitmapMap(this.lineCache);
        this.lineCache = null;
        clearBitmapMap(this.borderPaths);
        this.borderPaths = null;
        clearBitmapMap(this.secondBorderPaths);
        this.secondBorderPaths = null;
        clearBitmapMap(this.thirdBorderPaths);
        this.thirdBorderPaths = null;
        // Clearing initialized makes the next render set things up again.
        this.initialized = false;

        this.clearFaceCaches();
        this.releaseMainBitmap();
        this.releaseOverlays();
    }

    public final float getVerticalOffset()
    {
        return this.rotation2;
    }

    public final void releaseOverlays()
    {
        if(this.bitmapCache != null)
        {
            this.bitmapCache.size();
        }

        clearBitmapMap(this.getFaceAlpha);
        this.getFaceAlpha = null;
        clearBitmapMap(this.getHighLightBackDropAlpha);
        this.getHighLightBackDropAlpha = null;
        clearBitmapMap(this.faceBoundsCache);
        this.faceBoundsCache = null;
        clearBitmapMap(this.getHighLightFaceAlpha);
        this.getHighLightFaceAlpha = null;
        clearBitmapMap(this.borderBoundsCache);
        this.borderBoundsCache = null;
        clearBitmapMap(this.bitmapCache);
        this.bitmapCache = null;
        clearBitmapMap(this.boldBorderCache);
        this.boldBorderCache = null;
        clearBitmapMap(this.boldSecondBorderCache);
        this.boldSecondBorderCache = null;
        clearBitmapMap(this.backgroundCacheB);
        this.backgroundCacheB = null;
        clearBitmapMap(this.boldShadowCache);
        this.boldShadowCache = null;
        clearBitmapMap(this.highLightSecondShadowPaths);
        this.highLightSecondShadowPaths = null;

        // The shadow bitmap is recycled here, so no reference to it may be used after this call.
        if(this.shadowBitmap != null && this.shadowBitmap.bitmap != null)
        {
            this.shadowBitmap.bitmap.recycle();
        }

        this.shadowBitmap = null;
        this.captionRendered = false;
    }

    public final FloatPoint getOutlinePosition(int index, boolean forceSecondBorder)
    {
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        TextRenderUtils.BitmapInfo bi = null;
        if(this.useCache && forceSecondBorder && this.boldSecondBorderCache != null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.boldSecondBorderCache.get(key);
        }
        if(bi == null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.secondBorderPaths.get(key);
        }

        return bi != null ? new FloatPoint(bi.positionX, bi.positionY) : new FloatPoint(0, 0);
    }

    public final void clearShadowCaches()
    {
        clearBitmapMap(this.charCache);
        this.charCache = null;
        clearBitmapMap(this.borderBitmaps);
        this.borderBitmaps = null;
        clearBitmapMap(this.borderCacheB);
        this.borderCacheB = null;
        clearBitmapMap(this.borderCacheC);
        this.borderCacheC = null;
        clearBitmapMap(this.backdropCache);
        this.backdropCache = null;
    }

    public final FloatPoint getBorderPosition(int index, boolean forceFirstBorder)
    {
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        TextRenderUtils.BitmapInfo bi = null;
        if(this.useCache && forceFirstBorder && this.highLightSecondShadowPaths != null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.highLightSecondShadowPaths.get(key);
        }
        if(bi == null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.getBorderAlpha.get(key);
        }

        return bi != null ? new FloatPoint(bi.positionX, bi.positionY) : new FloatPoint(0, 0);
    }

    public final void clearFaceCaches()
    {
        clearBitmapMap(this.shadowPaths);
        this.shadowPaths = null;
        clearBitmapMap(this.getBorderAlpha);
        this.getBorderAlpha = null;
        this.ready = false;
    }

    public final FloatPoint getFacePosition(int index, boolean forceFaceCache)
    {
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        TextRenderUtils.BitmapInfo bi = null;
        if(this.useCache && forceFaceCache && this.boldShadowCache != null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.boldShadowCache.get(key);
        }
        if(bi == null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.shadowPaths.get(key);
        }

        return bi != null ? new FloatPoint(bi.positionX, bi.positionY) : new FloatPoint(0, 0);
    }

    /**
     * Layers are cleared before they are dropped so that shared char lists do not keep old
     * entries.
     */
    public final void clearLayout()
    {
        if(mainLayout != null)
        {
            mainLayout.clear();
        }

        mainLayout = null;

        if(this.altText != null)
        {
            this.altText.clear();
        }

        this.altText = null;

        if(this.highLightLayout != null)
        {
            this.highLightLayout.clear();
        }

        this.highLightLayout = null;

        if(this.captionBuffer != null)
        {
            this.captionBuffer.lines.clear();
            this.captionBuffer.chars.clear();
            this.captionBuffer.highLightChars.clear();
        }

        this.captionBuffer = null;
        this.charSpacing = null;
        this.captionCharInfo = null;
        this.borderCharInfos = null;
        this.highlightCharInfos = null;
    }

    public final FloatPoint getBackgroundPosition(int index, boolean forceBackgroundCache)
    {
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        TextRenderUtils.BitmapInfo bi = null;
        if(this.useCache && forceBackgroundCache && this.backgroundCacheB != null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.backgroundCacheB.get(key);
        }
        if(bi == null)
        {
            bi = (TextRenderUtils.BitmapInfo) this.thirdBorderPaths.get(key);
        }

        return bi != null ? new FloatPoint(bi.positionX, bi.positionY) : new FloatPoint(0, 0);
    }

}
