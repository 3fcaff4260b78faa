package com.torletro.cesar.media;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.title.TitlePath;
import com.torletro.cesar.util.TextUtil;

import effect.BackdropEffect;

import java.util.ArrayList;
import java.util.HashMap;

public class TitleRenderer {
    public static class AnimationState {
        public final int index;
        public final float alpha;
        public final boolean visible;

        public AnimationState(int index, float alpha, boolean characterAnimation, boolean caretAnimation) {
            this.index = index;
            this.alpha = alpha;
            // Only the caret flag is kept, as visible. The characterAnimation argument is not
            // stored.
            this.visible = caretAnimation;
        }
    }

    public class CaptionBuffer {
        public final ArrayList chars = new ArrayList<>();
        public boolean dirty = false;
        public final RectF bounds = new RectF();
        public final ArrayList lines = new ArrayList<>();
        public final ArrayList highLightChars = new ArrayList<>();

        public CaptionBuffer(int marker) {
            this();
        }

        private CaptionBuffer() {
        }
    }

    public class CaptionLine {
        public final int charCount;
        public final int endIndex;
        public final int startIndex;
        public long cachedStart;
        public long endTime2;
        public RectF bounds;
        public final int lineIndex;
        public float rotation;
        public float scale;
        public TextUtil.TextLine style = null;
        public long startTime;
        public long endTime;

        public CaptionLine(int startIndex, int endIndex, int lineIndex, int charCount, long startTime, long endTime) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.lineIndex = lineIndex;
            this.charCount = charCount;
            this.startTime = startTime;
            this.endTime = endTime;
            this.scale = 1.0F;
            this.rotation = 0.0F;
            this.bounds = null;
        }
    }

    public TitlePath[] paths;
    public float[] charPathStarts;
    public HashMap bitmapCache = null;
    public HashMap borderBoundsCache = null;
    public HashMap borderCacheC = null;
    public HashMap getHighLightBackDropAlpha = null;
    public HashMap borderPaths = null;
    public HashMap lineCache = null;

    public RectF bounds2 = null;
    public RectF mainBounds = null;
    public RectF faceBounds = null;
    public RectF altBounds = null;
    public RectF altSecondBounds = null;
    public RectF altNormalBounds = null;

    public final float baseScale;
    public float scaleX;
    public float scaleY;
    public float offsetX;
    public float offsetY;
    public float baseSpacingX;
    public float baseline2;
    public TitleData titleData;
    public int layoutMode;
    public boolean ready;
    public int viewWidth;
    public int viewHeight;
    public boolean initialized = false;
    public boolean hasMissingPath;
    public boolean hasCurvedPath;
    public boolean borderChanged = false;
    public boolean captionRendered = false;
    public boolean captionVisible;
    public boolean contentChanged = false;
    public boolean cacheValid = false;
    public boolean alwaysRefresh = false;
    public String caretText = "";
    public boolean hasCharacterAnimation;
    public AnimationState animationState = null;
    public boolean useCache = true;
    public boolean backDropDone = false;
    public BackdropEffect.BitmapInfo backDropBitmap = null;
    public long timestamp = 0L;
    public float currentTime = -1f;
    public TextUtil.TextLayer mainLayout;
    public TextUtil.TextLayer altText;
    public TextUtil.TextLayer highLightLayout;
    public CaptionBuffer captionBuffer;
    public boolean preparing = false;
    public final Object lock = new Object();

    /**
     * Gives 0 when there is no border or it is disabled. Otherwise the blur radius is scaled by
     * the border's blur ratio.
     */
    public final float getBorderBlurRadius() {
        TitleData.TitleBorder border = titleData.getBorder();
        if (border == null || !border.enabled) {
            return 0f;
        }
        return border.blurRadius * border.getBorderBlurRatio();
    }

    public final void updateProgress(float newT) {

        // Returns early only when the time is unchanged, no attribute was updated, and the
        // renderer is initialized.
        if (currentTime == newT && !titleData.isAnyAttributeUpdated() && initialized) {
            return;
        }

        boolean isTitleMotionEnabled = titleData.isTitleMotionEnabled();

        // The state is rebuilt only when the time or the motion mode has changed, or none exists
        // yet. When motion is off, path 1 is always used and alpha is -1.
        if (animationState == null || newT != currentTime || isTitleMotionEnabled != useCache) {
            float alpha = -1f;
            int ai;
            boolean isCharacterAnimation;
            boolean isCaretAnimation;
            if (isTitleMotionEnabled) {
                // charPathStarts is treated as four ascending phase boundaries, with paths 0–3
                // playing in turn. Alpha is the progress inside the current phase, from 0 to 1.
                // Phase 2 counts down, for example 1 at its start and 0 at its end.
                if (newT >= charPathStarts[0] && newT < charPathStarts[1]) {
                    alpha = (newT - charPathStarts[0]) / (charPathStarts[1] - charPathStarts[0]);
                    isCharacterAnimation = paths[0].isCharacterAnimation();
                    isCaretAnimation = paths[0].isCaretAnimation();
                    paths[0].getPathName();
                    ai = 0;
                } else if (newT >= charPathStarts[1] && newT < charPathStarts[2]) {
                    alpha = (newT - charPathStarts[1]) / (charPathStarts[2] - charPathStarts[1]);
                    isCharacterAnimation = paths[1].isCharacterAnimation();
                    isCaretAnimation = paths[1].isCaretAnimation();
                    paths[1].getPathName();
                    ai = 1;
                } else if (newT >= charPathStarts[2] && newT < charPathStarts[3]) {
                    alpha = 1f - (newT - charPathStarts[2]) / (charPathStarts[3] - charPathStarts[2]);
                    isCharacterAnimation = paths[2].isCharacterAnimation();
                    isCaretAnimation = paths[2].isCaretAnimation();
                    paths[2].getPathName();
                    ai = 2;
                } else {
                    // In the trailing phase, alpha is rescaled over the time before
                    // charPathStarts[0] or after charPathStarts[3]. If newT lands on neither side,
                    // alpha stays at -1.
                    if (newT < charPathStarts[0]) {
                        alpha = newT / charPathStarts[0];
                    } else if (newT >= charPathStarts[3]) {
                        alpha = (newT - charPathStarts[3]) / (1f - charPathStarts[3]);
                    }
                    isCharacterAnimation = paths[3].isCharacterAnimation();
                    paths[3].getPathName();
                    isCaretAnimation = false;
                    ai = 3;
                }
            } else {
                isCharacterAnimation = paths[1].isCharacterAnimation();
                isCaretAnimation = paths[1].isCaretAnimation();
                paths[1].getPathName();
                ai = 1;
            }
            AnimationState newAnimationState = new AnimationState(ai, alpha, isCharacterAnimation, isCaretAnimation);
            if (titleData.needToRenderTitle()) {
                // Only a change of phase index marks the content as changed. A change of alpha
                // inside the same phase keeps the cached render.
                if (animationState == null || newAnimationState.index != animationState.index) {
                    contentChanged = true;
                    cacheValid = true;
                    alwaysRefresh = true;
                }
            }
            animationState = newAnimationState;
        }
        // When the motion mode flips on a caption-ready title, the cached resources are released.
        // useCache must still hold the old mode at this point, so it is assigned only after this
        // check.
        if (titleData.isReadyForCaptionRendering() && isTitleMotionEnabled != useCache) {
            alwaysRefresh = true;
            releaseAll();
        }
        useCache = isTitleMotionEnabled;
        currentTime = newT;
        updateLayout();
    }

    public final void setViewSize(int newViewWidth, int newViewHeight) {
        // On a view size change, every per-character render cache is cleared and the shared
        // bitmaps are released, because those caches were drawn at the old size.
        if (viewWidth != newViewWidth || viewHeight != newViewHeight) {
            int len = 0;

            if (mainLayout != null && mainLayout.getCharCount() > 0) {
                len = mainLayout.getCharCount();

                for (int i = 0; i < len; i++) {
                    mainLayout.getChar(i).renderCache = null;
                }

                mainLayout.cached = false;
            }

            if (altText != null && altText.getCharCount() > 0) {
                len = altText.getCharCount();

                for (int i = 0; i < len; i++) {
                    altText.getChar(i).renderCache = null;
                }

                altText.cached = false;
            }

            if (captionBuffer != null && captionBuffer.chars.size() > 0) {
                len = captionBuffer.chars.size();

                for (int i = 0; i < len; i++) {
                    ((TextUtil.TextChar) captionBuffer.chars.get(i)).renderCache = null;
                }

                captionBuffer.dirty = false;
            }

            releaseAll();
            releaseMainBitmap();
        }

        viewWidth = newViewWidth;
        viewHeight = newViewHeight;
    }

    public final float[] getTitleBounds(int xPos, int yPos, int cornerMode, boolean withBackdrop, boolean useAltBounds) {

        if (mainLayout == null) {
            return null;
        }

        float[] corners = null;
        RectF bounds;

        synchronized (lock) {

            int count = 0;

            // Waits at most about six 100 ms rounds for preparation to finish, then goes on even
            // if it is still preparing. An interrupt or other exception ends the wait early.
            while (preparing) {

                try {

                    lock.wait(100);

                }
                catch (Exception e) {

                    Log.e(getLogTag(), "getTitleBound, exception at waiting for prepare: " + e.getMessage(), e);

                    break;

                }

                count++;

                if (count > 5) break;
            }

        }

        // Vertical, curved, caption, missing-path and curved-path titles all measure their bounds
        // from the alternate layout.
        boolean useAlternateLayout = titleData.isVerticalLayout() ||
                                    titleData.isCurveLayout() ||
                                    titleData.isReadyForCaptionRendering() ||
                                    hasMissingPath ||
                                    hasCurvedPath;

        if (useAltBounds) {
            bounds = new RectF(useAlternateLayout ? altSecondBounds : mainBounds);
        }
        else {
            bounds = new RectF(useAlternateLayout ? altBounds : bounds2);
        }

        // Returns null when the chosen bounds are empty.
        if (bounds.isEmpty()) {

            return corners;

        }

        // Positions are given as fractions of the view size. For example, xPos 540 in a view 1080
        // wide gives 0.5.
        float centerRatioX = xPos / (float) viewWidth;
        float centerRatioY = yPos / (float) viewHeight;
        float spacingX = baseSpacingX * (float) viewWidth;
        float spacingY = viewHeight * baseline2;
        float hScale = scaleX;
        float vScale = scaleY;

        if (withBackdrop && backDropBitmap != null) {

            float backDropBoundsLeft;
            float backDropBoundsTop;

            RectF backDropBounds = new RectF(useAlternateLayout ? altNormalBounds : faceBounds);

            float backDropBoundsCenterX = backDropBounds.centerX();
            float backDropBoundsCenterY = backDropBounds.centerY();

            float baseSpacingXBackDrop = backDropBitmap.x;
            float baseSpacingYBackDrop = backDropBitmap.y;
            float scaleXBackDrop = backDropBitmap.offsetX;
            float scaleYBackDrop = backDropBitmap.offsetY;
            float itemWidth = backDropBitmap.width;
            float itemHeight = backDropBitmap.height;

            int width = backDropBitmap.bitmap.getWidth();
            int height = backDropBitmap.bitmap.getHeight();
            backDropBoundsLeft = backDropBounds.centerX() - backDropBitmap.width * 0.5f;
            backDropBoundsTop = backDropBounds.centerY() - backDropBitmap.height * 0.5f;
            RectF finalBounds;

            // For any backdrop type other than 1, the left edge is scaled about spacingX and the
            // bitmap's own size is used. Type 1 keeps the text width and uses the bitmap's height.
            if (1 != titleData.getBackDropType()) {

                backDropBoundsLeft = (backDropBoundsLeft - spacingX) * scaleX + spacingX + backDropBitmap.x;
                finalBounds = new RectF(0f, 0f,
                                        backDropBitmap.bitmap.getWidth(),
                                        backDropBitmap.bitmap.getHeight());

                hScale = scaleY;
            } else {

                finalBounds = new RectF(0f, 0f,
                                        bounds.width(),
                                        backDropBitmap.bitmap.getHeight());
            }

            finalBounds.offsetTo(
                    backDropBoundsLeft,
                    (backDropBoundsTop - spacingY) * scaleY + spacingY + backDropBitmap.y);

            bounds.union(finalBounds);
        }

        corners = computeCornerPoints(bounds, spacingX, spacingY, centerRatioX, centerRatioY, hScale, vScale, cornerMode);

        return corners;
    }

    public final String getLogTag() {
        return androidx.constraintlayout.core.a_2.v("s", " [").append(hashCode()).append("]").toString();
    }

    public final TitleData getTitleData() {
        return titleData;
    }

    public final void fillCharInfos(CaptionBuffer captionBuffer, CharInfo[] charInfosNormal, CharInfo[] charInfosHighlight,
            RectF lineGroupBounds, RectF groupBounds, int charOffset) {

        float groupCenterX = captionBuffer.bounds.centerX() + offsetX;
        RectF bufferBounds = captionBuffer.bounds;
        float groupCenterY = bufferBounds.centerY() + offsetY;
        groupBounds.setEmpty();
        int displayType = titleData.getCaptionSetting().mDisplayType;

        int line = 0;
        while (line < captionBuffer.lines.size()) {
            CaptionLine captionLine = (CaptionLine) captionBuffer.lines.get(line);
            TextUtil.TextLine style = captionLine.style;
            int lineStartIndex = style.startIndex;
            int lineEndIndex = style.charCount + lineStartIndex;
            float rotation = captionLine.rotation;

            for (int charIndex = lineStartIndex; charIndex < lineEndIndex; charIndex++) {
                TextUtil.TextChar textChar = (TextUtil.TextChar) captionBuffer.chars.get(charIndex);
                cacheKey(charIndex + charOffset, textChar.text);
                RectF charBounds = textChar.bounds;
                RectF srcRect = new RectF();
                srcRect.left = charBounds.left;
                srcRect.top = charBounds.top;
                srcRect.right = charBounds.right;
                srcRect.bottom = charBounds.bottom;
                float ascentOffset = textChar.ascentY - charBounds.centerY();
                float baselineOffset = textChar.baselineY - charBounds.centerY();
                float descentOffset = textChar.descentY - charBounds.centerY();
                srcRect.offset(offsetX, offsetY);
                float rotatedCenterX = srcRect.centerX();
                float rotatedCenterY = srcRect.centerY();
                // Each line's rotation turns the character centre about the centre of the whole
                // caption group. The box itself is stored unrotated, and the angle is passed along
                // in the CharInfo.
                if (0f != rotation) {
                    // rotate the char center around the caption group center
                    double rotationRad = Math.toRadians(rotation);
                    float cosTheta = (float) Math.cos(rotationRad);
                    float sinTheta = (float) Math.sin(rotationRad);
                    float relX = rotatedCenterX - groupCenterX;
                    float relY = rotatedCenterY - groupCenterY;
                    rotatedCenterY = relX * sinTheta + (relY * cosTheta + groupCenterY);
                    rotatedCenterX = relX * cosTheta + groupCenterX - relY * sinTheta;
                }
                float absCharWidth = srcRect.width();
                float absCharHeight = srcRect.height();
                CharInfo normalCharInfo = new CharInfo(rotatedCenterX, rotatedCenterY,
                        absCharWidth, absCharHeight, rotation, ascentOffset, baselineOffset, descentOffset,
                        textChar.lineIndex, textChar.indexInLine, textChar.startTime, textChar.endTime);
                charInfosNormal[charIndex] = normalCharInfo;
                // In group mode, display starts at the line's cached start time. In line mode it
                // starts at the line start, and otherwise at the character's own start. All modes
                // end at the line's endTime2.
                if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_GROUP == displayType) {
                    normalCharInfo.setDisplayTime(captionLine.cachedStart, captionLine.endTime2);
                } else if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_LINE == displayType) {
                    normalCharInfo.setDisplayTime(captionLine.startTime, captionLine.endTime2);
                } else {
                    normalCharInfo.setDisplayTime(textChar.startTime, captionLine.endTime2);
                }
                if (!textChar.isSpace) {
                    groupBounds.union(srcRect);
                }
            }

            // Highlight entries reuse the same indices as the normal characters, so highLightChars
            // must be at least as long as chars for each line range.
            if (titleData.hasCaptionHighLightSetting() && charInfosHighlight != null) {
                for (int charIndex = lineStartIndex; charIndex < lineEndIndex; charIndex++) {
                    TextUtil.TextChar highLightChar = (TextUtil.TextChar) captionBuffer.highLightChars.get(charIndex);
                    cacheKey(charIndex + charOffset, highLightChar.text);
                    RectF charBounds2 = highLightChar.bounds;
                    RectF borderBounds = new RectF();
                    borderBounds.left = charBounds2.left;
                    borderBounds.top = charBounds2.top;
                    borderBounds.right = charBounds2.right;
                    borderBounds.bottom = charBounds2.bottom;
                    float ascentOffset = highLightChar.ascentY - charBounds2.centerY();
                    float baselineOffset = highLightChar.baselineY - charBounds2.centerY();
                    float descentOffset = highLightChar.descentY - charBounds2.centerY();
                    borderBounds.offset(offsetX, offsetY);
                    float rotatedCenterX = borderBounds.centerX();
                    float rotatedCenterY = borderBounds.centerY();
                    if (0f != rotation) {
                        double rotationRad = Math.toRadians(rotation);
                        float cosTheta = (float) Math.cos(rotationRad);
                        float sinTheta = (float) Math.sin(rotationRad);
                        float relX = rotatedCenterX - groupCenterX;
                        float relY = rotatedCenterY - groupCenterY;
                        rotatedCenterY = relX * sinTheta + (relY * cosTheta + groupCenterY);
                        rotatedCenterX = relX * cosTheta + groupCenterX - relY * sinTheta;
                    }
                    float borderBoundsWidth = borderBounds.width();
                    float borderBoundsHeight = borderBounds.height();
                    CharInfo highLightCharInfo = new CharInfo(
                            rotatedCenterX, rotatedCenterY, borderBoundsWidth, borderBoundsHeight, rotation,
                            ascentOffset, baselineOffset, descentOffset,
                            highLightChar.lineIndex, highLightChar.indexInLine,
                            highLightChar.startTime, highLightChar.endTime);
                    charInfosHighlight[charIndex] = highLightCharInfo;
                    if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_GROUP == displayType) {
                        highLightCharInfo.setDisplayTime(captionLine.cachedStart, captionLine.endTime2);
                    } else if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_LINE == displayType) {
                        highLightCharInfo.setDisplayTime(captionLine.startTime, captionLine.endTime2);
                    } else {
                        highLightCharInfo.setDisplayTime(highLightChar.startTime, captionLine.endTime2);
                    }
                }
            }

            line++;
        }
        lineGroupBounds.left = bufferBounds.left;
        lineGroupBounds.top = bufferBounds.top;
        lineGroupBounds.right = bufferBounds.right;
        lineGroupBounds.bottom = bufferBounds.bottom;
        lineGroupBounds.offset(offsetX, offsetY);
    }

    public final void applyHighLightSettings() {

        if (!titleData.hasCaptionSetting()) {
            return;
        }

        TitleData.TitleCaptionSetting setting = titleData.getCaptionSetting();
        setting.hashCode();
        boolean captionHighLightSetting = titleData.hasCaptionHighLightSetting();
        boolean captionHighLightColor = titleData.hasCaptionHighLightColor();
        // Both highlight flags are cleared first, then set again by the colour check and the sync
        // calls. A setting that no longer differs from the base style turns itself off.
        titleData.setHighLightSettingEnabled(false);
        titleData.setHighLightColorEnabled(false);

        if (setting.mHighLightFaceColor != null && !setting.mHighLightFaceColor.equals(titleData.getFaceColor())) {
            titleData.setHighLightColorEnabled(true);
        }

        syncBorderHighlight(titleData, setting.mHighLightBorder, titleData.getBorder());
        syncBorderHighlight(titleData, setting.mHighLightSecondBorder, titleData.getSecondBorder());
        syncBorderHighlight(titleData, setting.mHighLightThirdBorder, titleData.getThirdBorder());

        syncShadowHighlight(titleData, setting.mHighLightShadow, titleData.getShadow());
        syncShadowHighlight(titleData, setting.mHighLightSecondShadow, titleData.getSecondShadow());

        captionHighLightSetting = titleData.hasCaptionHighLightSetting();
        captionHighLightColor = titleData.hasCaptionHighLightColor();

    }

    public final float getHighLightBorderBlurRadius() {
        TitleData.TitleBorder border = titleData.getHighLightBorder();
        if (border == null || !border.enabled) {
            return 0f;
        }
        return border.blurRadius * border.getBorderBlurRatio();
    }

    public final void layoutCurvedChars(TextUtil.TextLayer curveLayout, CharInfo[] charInfos, RectF curveBounds,
            RectF currentGroupBounds, int charCount, int charOffset) {

        float curvedBendingValue = titleData.getCurveLayoutBending();

        Rect layoutRect = curveLayout.bounds;
        int right = layoutRect.right;
        int left = layoutRect.left;
        float layoutWidth = right - left;
        int bottom = layoutRect.bottom;
        int top = layoutRect.top;
        float layoutHeight = bottom - top;
        float offsetX = this.offsetX;
        float startX = left + offsetX;
        float offsetY = this.offsetY;
        float startY = top + offsetY;
        float layoutCenterX = (right + offsetX + startX) * 0.5F;
        float layoutCenterY = (bottom + offsetY + startY) * 0.5F;

        TextUtil.TextLine firstLine = (TextUtil.TextLine) curveLayout.lines.get(0);
        float lineBottom = firstLine.bottom;
        // Bending is scaled so that a magnitude of 1 sweeps 350 degrees, which keeps the ends of
        // the arc from meeting.
        float sweepAngle = Math.abs(curvedBendingValue) * 350.0F;
        // radius of the circle whose arc of sweepAngle degrees is as long as the layout is wide
        float innerRadius = layoutWidth / (6.2831855F * sweepAngle / 360.0F) - (lineBottom - firstLine.baseline);
        int direction = curvedBendingValue < 0.0F ? -1 : curvedBendingValue == 0.0F ? 0 : 1;
        float endAngle;
        float startAngle;
        // Negative bending centres the arc on 90 degrees, which is the bottom of the circle in
        // y-down screen space, so the text bows the other way. Zero or positive bending centres it
        // on 270 degrees, the top of the circle.
        if (direction < 0) {
            float halfSweep = sweepAngle * 0.5F;
            startAngle = halfSweep + 90.0F;
            endAngle = 90.0F - halfSweep;
        } else {
            float halfSweep = sweepAngle * 0.5F;
            startAngle = 270.0F - halfSweep;
            endAngle = halfSweep + 270.0F;
        }
        float outerRadius = innerRadius + layoutHeight;
        double startRad = Math.toRadians(startAngle);
        float startCos = (float) Math.cos(startRad);
        float startSin = (float) Math.sin(startRad);

        // bounds of the arc relative to the circle center
        float arcLeft;
        float arcTop;
        float arcRight = outerRadius;
        float arcBottom;
        if (direction < 0) {
            // Once the sweep reaches 180 degrees, the arc passes the circle's widest point, so the
            // full radius bounds that side. Below 180 degrees, the arc's endpoints set the extent
            // instead.
            if (sweepAngle >= 180.0) {
                arcTop = startSin * outerRadius;
                arcLeft = -outerRadius;
                arcBottom = outerRadius;
            } else {
                arcLeft = startCos * outerRadius;
                arcTop = startSin * innerRadius;
                arcBottom = outerRadius;
                arcRight = -arcLeft;
            }
        } else {
            arcTop = -outerRadius;
            if (sweepAngle >= 180.0) {
                arcBottom = startSin * outerRadius;
                arcLeft = arcTop;
            } else {
                arcLeft = startCos * outerRadius;
                arcRight = -arcLeft;
                arcBottom = startSin * innerRadius;
            }
        }
        // These shifts move the arc's bounding box so that it is centred on the centre of the flat
        // layout. The circle centre therefore lands wherever the arc stays visually in place.
        float shiftX = -((arcLeft + arcRight) * 0.5F);
        float shiftY = -((arcTop + arcBottom) * 0.5F);
        curveBounds.left = arcLeft;
        curveBounds.top = arcTop;
        curveBounds.right = arcRight;
        curveBounds.bottom = arcBottom;
        float circleCenterX = layoutCenterX + shiftX;
        float circleCenterY = layoutCenterY + shiftY;
        curveBounds.offset(circleCenterX, circleCenterY);
        currentGroupBounds.setEmpty();

        for (int c = 0; c < charCount; c++) {

            TextUtil.TextChar currentChar = curveLayout.getChar(c);
            cacheKey(c + charOffset, currentChar.text);
            RectF charBounds = currentChar.bounds;
            RectF rect = new RectF();
            rect.left = charBounds.left;
            rect.top = charBounds.top;
            rect.right = charBounds.right;
            rect.bottom = charBounds.bottom;
            float ascentOffset = currentChar.ascentY - charBounds.centerY();
            float baselineOffset = currentChar.baselineY - charBounds.centerY();
            float descentOffset = currentChar.descentY - charBounds.centerY();
            rect.offset(this.offsetX, this.offsetY);
            float charCenterX = rect.centerX();
            float charCenterY = rect.centerY();
            float riseOffset = ascentOffset - rect.height() * 0.5F;
            float charTop = charCenterY + riseOffset;
            // A character's angle follows its horizontal position across the layout. For example,
            // a character at the middle of the layout falls halfway between the start and end
            // angles.
            float charAngle = GlfxUtils.scaleOffset(endAngle, startAngle, (charCenterX + 0.0F - startX) / layoutWidth, startAngle);
            // The radius grows or shrinks with the character's vertical position so that lower
            // lines sit on an outer or inner ring. Which way depends on the bending direction.
            float charRadius = (direction < 0 ? charTop - startY : layoutHeight - (charTop - startY)) + innerRadius;
            double charRad = Math.toRadians(charAngle);
            float charCos = (float) Math.cos(charRad);
            float charSin = (float) Math.sin(charRad);
            float arcX = charCos * charRadius;
            float arcY = charRadius * charSin;
            float rotation;
            if (direction < 0) {
                // The rotation is taken relative to the arc's centre angle, so the character in
                // the middle of the arc stays upright.
                rotation = charAngle - 90.0F;
            } else {
                rotation = charAngle - 270.0F;
            }
            double rotationRad = Math.toRadians(rotation);
            float rotationCos = (float) Math.cos(rotationRad);
            float rotationSin = (float) Math.sin(rotationRad);
            // The terms multiplied by 0 come from an x offset of zero. Only riseOffset, rotated by
            // the character's angle, moves the centre back from the arc point.
            float posX = arcX + circleCenterX - (rotationCos * 0.0F - riseOffset * rotationSin);
            float posY = arcY + circleCenterY - (rotationSin * 0.0F + riseOffset * rotationCos);
            float charWidth = rect.width();
            float charHeight = rect.height();
            charInfos[c] = new CharInfo(posX, posY, charWidth, charHeight, rotation, ascentOffset, baselineOffset,
                    descentOffset, currentChar.lineIndex, currentChar.indexInLine, currentChar.startTime, currentChar.endTime);
            // Spaces are left out of the group bounds so that leading and trailing blanks do not
            // widen them. Their CharInfo is still written.
            if (!currentChar.isSpace) {
                float halfWidth = charWidth * 0.5F;
                rect.left = posX - halfWidth;
                float halfHeight = charHeight * 0.5F;
                rect.top = posY - halfHeight;
                rect.right = halfWidth + posX;
                rect.bottom = halfHeight + posY;
                // The box is rotated about its own centre before the union, so the group bounds
                // take in the rotated extent of each character.
                Matrix matrix = new Matrix();
                matrix.postTranslate(-posX, -posY);
                matrix.postRotate(rotation);
                matrix.postTranslate(posX, posY);
                matrix.mapRect(rect);
                currentGroupBounds.union(rect);
            }
        }
    }

    public final float getHighLightSecondBorderBlurRadius() {
        TitleData.TitleBorder secondBorder = titleData.getHighLightSecondBorder();
        if (secondBorder == null || !secondBorder.enabled) {
            return 0f;
        }
        return secondBorder.blurRadius * secondBorder.getBorderBlurRatio();
    }

}
