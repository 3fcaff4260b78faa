package com.torletro.cesar.media;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import effect.BitmapRenderer;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.CharPath;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.title.TitlePath;
import com.torletro.cesar.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TitleRenderer {

    public TitlePath[] paths;
    public float fontSize;
    public float charHeight;
    public float baseOutline;
    public float extraPadding;
    public float borderDx;
    public float borderWidth3;
    public int textFlags;
    public boolean hasMissingPath;
    public float highLightBaseOutline;
    public boolean hasCurvedPath;
    public float ascent2;
    public TitleData titleData;
    public float glowRadius;
    public TextUtil.TextLayer mainLayout;
    public TextUtil.TextLayer altText;
    public HashMap charCache;
    public float scaleX;
    public float scaleY;
    public HashMap backdropCache;
    public float baseSpacingX;
    public HashMap lineCache;
    public float baseline2;
    public HashMap borderPaths;
    public float baseLineOffset;
    public HashMap secondBorderPaths;
    public float ratioTextBitmap;
    public HashMap thirdBorderPaths;
    public CharInfo[] charSpacing;
    public HashMap shadowPaths;
    public RectF altNormalBounds;
    public RectF faceBounds;
    public RectF altSecondBounds;
    public RectF borderBounds;
    public boolean cacheValid = false;
    public final RectF backDropRect = new RectF();
    public float rotation = 0.0f;
    public Typeface typeface = null;
    public AnimationState animationState = null;
    public BitmapRenderer.BitmapInfo backDropBitmap = null;
    public boolean animating = false;
    public long timestamp = 0L;
    public float currentTime = -1.0f;
    public boolean preparing = false;
    public final float baseScale;
    public boolean captionVisible;
    public boolean ready;
    public int viewWidth;
    public int viewHeight;

    public static class AnimationState {
        public final int index;
        public final float alpha;
        public final boolean visible;

        public AnimationState(int index, float alpha, boolean animating, boolean visible) {
            this.index   = index;
            this.alpha   = alpha;
            this.visible = visible;
        }
    }

    // ---------------------------- Caption --------------------------------

    public class CaptionBuffer {
        public final ArrayList lines = new ArrayList<>(); // List<CaptionLine>
        public final ArrayList chars = new ArrayList<>(); // List<TextChar>
        public final ArrayList highLightChars = new ArrayList<>();
        public final RectF bounds = new RectF(); // Union of all lines' bounding boxes.
        public boolean dirty = false;

        public CaptionBuffer(int ignored) {
            this();
        }

        private CaptionBuffer() {}
    }

    public class CaptionLine {
        public long cachedStart;
        public long endTime2;
        public TextUtil.TextLine style = null; // Style for the line.
        public final int startIndex;  // Start index in the title text.
        public final int endIndex;    // End index in the title text, which is exclusive.
        public final int width;       // Total width of the chars.
        public final int height;      // Maximum character height.
        public long startTime;
        public long endTime;
        public float scale;
        public float rotation;
        public RectF bounds;

        public CaptionLine(int startIndex, int endIndex, int width, int height, long startTime, long endTime) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.width = width;
            this.height = height;
            this.startTime = startTime;
            this.endTime = endTime;
            this.scale = 1.0f;
            this.rotation = 0.0f;
            this.bounds = null;
        }
    }

    /**
     * Returns the per-character transform as ten floats: x, y, width ratio, height ratio, degree,
     * alpha, view width, view height and two unit scales. Returns null when the char has no path
     * slot or when any step throws.
     */
    public final float[] getTransform2(int charCount, int index) {
        try {
            this.computeLayout();

            TitlePath path = this.paths[this.animationState.index];
            float alpha = this.animationState.alpha;

            int n = this.mainLayout.charCount();
            // Indices below the combined alt and main char count are looked up directly. Higher
            // indices are shifted by the current animation state index.
            CharInfo info = (index < this.altText.charCount() + n) ?
                getCharInfo(index) : getCharInfo(this.animationState.index + index);
            float charX = info.centerX;

            // Any of these conditions switches to per-character path animation. That reverses
            // which half of the index range gets a path slot.
            boolean isCharAnimation = titleData.isVerticalLayout() || titleData.isCurveLayout() ||
                titleData.isReadyForCaptionRendering() ||
                path.isCharacterAnimation() || this.animating || this.hasMissingPath || this.hasCurvedPath;

            // Index of the char within the path, or -1 if it has none.
            int pathIndex;
            // Without character animation, only main-layout chars (index < n) get a path slot, at
            // their own index. With it, only chars past the main layout do, re-based to start at
            // zero.
            if (!isCharAnimation) {
                pathIndex = (index >= n) ? -1 : index;
            }
            else if (index >= n) {
                pathIndex = index - n;
            }
            else {
                pathIndex = -1;
            }

            if (-1 != pathIndex) {
                // The path count passed in is capped by the path's own path number, so a larger
                // charCount never selects past it.
                CharPath charPathInfo = path.getCharPathInfo(Math.min(charCount, path.getPathNumber()), pathIndex, alpha);
                path.getPathName();
                path.getPathNumber();
                path.getCharNumber();

                float xoffset = charPathInfo.centerXOffset;
                float yoffset = charPathInfo.centerYOffset;
                float dx = titleData.getOpacity(this.currentTime);
                // The path alpha stays on the 0..255 scale and is multiplied by the title opacity.
                // For example, path alpha 128 at opacity 0.5 gives 64.
                float alpha2 = charPathInfo.alpha / 255.0f * dx * 255.0f;

                float        x1        = charX + xoffset;
                float        y1        = info.centerY + yoffset;
                float        centerX   = this.baseSpacingX * this.viewWidth;
                float        centerY   = this.baseline2 * this.viewHeight;
                // Scales the char centre about the anchor point (baseSpacingX, baseline2 in view
                // pixels). A point on the anchor stays put. With anchor 100 and scaleX 2, x = 150
                // maps to 200.
                float        x2        = (x1 - centerX) * this.scaleX + centerX;
                float        y2        = (y1 - centerY) * this.scaleY + centerY;
                float        degree    = info.degree + charPathInfo.degreeOffset;

                return new float[] {
                    x2, y2, charPathInfo.ratioW, charPathInfo.ratioH, degree, alpha2,
                    this.viewWidth, this.viewHeight, 1.0f, 1.0f};
            }
            else
                return null;
        }
        catch (Exception e) {
            // Failures are logged and turned into null, so callers must treat null as "do not draw
            // this char".
            Log.e(this.getLogTag(), "getTransform(), exception " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Grows bounds outward so a blur or glow is not clipped. Empty bounds and non-positive offsets
     * leave the rect unchanged.
     */
    public final void inflateForBlur(RectF bounds, float glowOffset) {
        if (!bounds.isEmpty() && (glowOffset > 0.0f)) {
            // The negative inset expands the rect. For example, a view-size blur radius of 2.3
            // gives ceil 3, plus 1 is 4, times 4 is 16, so each side grows by 16 px.
            float inset = -((int) (Math.ceil(TitleData.getBlurRadiusInViewSize(glowOffset, this.viewWidth)) + 1.0) * 4);
            bounds.inset(inset, inset);
        }
    }

    /**
     * @return True if border is enabled; false otherwise.
     */
    public final boolean hasBorder() {
        return this.titleData.isBorderEnabled();
    }

    /**
     * Breaks up the caption text into lines that abide by the maximum width and
     * maximum lines constraints.
     */
    public final CaptionBuffer layoutCaption(TextUtil.TextLayer layout) {
        TitleData.TitleCaptionSetting settings = this.titleData.getCaptionSetting();
        final int maxLineCount = settings.mCaptionMaxLineCount;
        final float maxWidth = settings.mCaptionWidthRatio * this.viewWidth;
        // A non-positive max line count means "no limit beyond the layout's own line count". It
        // sets how many lines share one block.
        int lineCount = (maxLineCount <= 0) ? layout.lineCount() : maxLineCount;

        String text = this.titleData.getTitle();

        CaptionBuffer buffer = new CaptionBuffer(0);
        buffer.bounds.setEmpty();

        // A line is closed once it passes 80% of the max width. For example, maxWidth 1000 closes
        // lines over 800.
        float minWidth = 0.8f * maxWidth;
        float baseScale = settings.mCaptionBaseScaleForBound;
        float maxScale = settings.mCaptionMaxScaleForBound;

        Rect layoutRect = layout.layoutRect;
        float centerX = ((float) layoutRect.left + layoutRect.right) * 0.5f;
        float centerY = ((float) layoutRect.top + layoutRect.bottom) * 0.5f;
        layoutRect.width();
        layout.layoutRect.height();
        int charCount = layout.charCount();
        layout.lineCount();

        // Split text to each line
        ArrayList captionLineEnds = new ArrayList<>();
        ArrayList textIndices = new ArrayList<>();
        textIndices.addAll(this.titleData.getTextTimeIndices());
        // The text time index list must be non-empty, since its last entry is read without a
        // check.
        int textTime = (Integer) textIndices.get(textIndices.size() - 1);
        textIndices.size();
        // Drops trailing time indices at or past the char count, so every remaining break lies
        // inside the laid-out text.
        if (charCount <= textTime) {
            for (int i = textIndices.size() - 1; i >= 0 && ((Integer) textIndices.get(i)).intValue() >= charCount; i--) {
                textIndices.remove(i);
            }
        }

        // Adds the char count as a final break, so the last segment is always measured.
        textIndices.add(Integer.valueOf(layout.charCount()));
        int startIndex = 0;
        float lineWidth = 0.0f;
        for (Integer charIndex : (ArrayList<Integer>) textIndices) {
            // A break past the char count stops the split. Breaks already gathered are kept.
            if (charIndex.intValue() <= layout.charCount()) {
                float segmentWidth = 0.0f;
                int endIndex = startIndex;
                while (endIndex < charIndex.intValue()) {
                    if (endIndex <= layout.charCount()) {
                        segmentWidth = segmentWidth + layout.getChar(endIndex).width;
                        endIndex++;
                        continue;
                    }
                    Log.e(this.getLogTag(), "  charIndex index " + endIndex + " is out of textPosInfo char count " + layout.charCount());
                    break;
                }

                lineWidth = lineWidth + segmentWidth;

                // A segment that overflows maxWidth closes the line before it, unless the line
                // holds nothing else. A line past minWidth is closed after the segment.
                while (true) { // Breaks long lines into multiple lines.
                    if (lineWidth > maxWidth && lineWidth - segmentWidth > 0.0f) {
                        captionLineEnds.add(Integer.valueOf(startIndex));
                        lineWidth = segmentWidth;
                        startIndex = 0;
                        continue;
                    }
                    if (!(lineWidth > minWidth)) {
                        break;
                    }
                    captionLineEnds.add(charIndex);
                    lineWidth = 0.0f;
                }

                startIndex = charIndex;
                continue;
            }
            Log.e(this.getLogTag(), "  textTimeIndices index " + charIndex + " is out of textPosInfo char count " + layout.charCount());
            break;
        }

        // Leftover width means a partial line is still open, so it ends at the char count.
        if (lineWidth > 0.0f) {
            layout.charCount();
            captionLineEnds.add(Integer.valueOf(layout.charCount()));
        }

        startIndex = 0;
        int lineIndex = 0;
        while (lineIndex < captionLineEnds.size()) {
            int endIndex = (Integer) captionLineEnds.get(lineIndex);
            text.substring(startIndex, endIndex);
            int textStart = -1;
            int textEnd = -1;
            int totalWidth = 0;
            int maxHeight = 0;
            long minStartTime = -1L;
            long maxEndTime = -1L;
            // Widths are summed after rounding each char up, so totalWidth can exceed the float
            // sum by up to one pixel per char.
            for (; startIndex < endIndex; startIndex++) {
                TextUtil.TextChar textChar = layout.getChar(startIndex);
                String caption = textChar.text;
                totalWidth += (int) Math.ceil(textChar.width);

                float glyphHeight = textChar.height;
                if (glyphHeight > maxHeight) {
                    maxHeight = (int) Math.ceil(glyphHeight);
                }

                // Negative values act as "unset", so the first char always seeds the min and max
                // times and text positions.
                if (minStartTime < 0L || textChar.startTime < minStartTime) {
                    minStartTime = textChar.startTime;
                }

                if (maxEndTime < 0L || textChar.endTime > maxEndTime) {
                    maxEndTime = textChar.endTime;
                }

                int charStart = textChar.textStart;
                if (textStart < 0 || charStart < textStart) {
                    textStart = charStart;
                }

                int charEnd = textChar.textEnd;
                if (textEnd < 0 || charEnd > textEnd) {
                    textEnd = charEnd;
                }
            }

            // Rounds to one digit after the decimal point.
            float scale = Math.round(maxWidth / totalWidth * baseScale / 0.1f) * 0.1f;

            // Clamps.
            float clampedScale = scale < maxScale ? (scale > baseScale ? scale : baseScale) : maxScale;

            CaptionLine line = new CaptionLine(textStart, textEnd, totalWidth, maxHeight, minStartTime, maxEndTime);
            line.scale = clampedScale;

            buffer.lines.add(line);

            lineIndex++;
            startIndex = endIndex;
        }

        // Layout the lines in blocks of at most lineCount lines.

        final int size1 = buffer.lines.size();
        final float[] rotationAngles = settings.mCaptionRotationAngles;
        final int size2;
        if (rotationAngles != null) {
            size2 = rotationAngles.length;
        } else {
            size2 = 0;
        }
        // Line advance as a multiple of the line height. A font line space of 0.2 spaces lines at
        // 1.2 × height.
        float lineSpacing = (this.titleData.getFontLineSpace() + 1.0f) * 1.0f;

        float blockWidth = 0.0f;
        float blockHeight = 0.0f;
        int cumLineCount = 0;
        int rotationIndex = 0;
        long startTime2 = -1L;
        long endTime2 = -1L;
        long prevBlockEnd = -1L;
        for (lineIndex = 0; lineIndex < size1; lineIndex++) {
            CaptionLine line = (CaptionLine) buffer.lines.get(lineIndex);
            float scaledWidth = line.width * line.scale;
            if (scaledWidth > blockWidth) {
                blockWidth = scaledWidth;
            }

            float lineHeight = line.height * line.scale;
            // The last line of a full block adds no spacing below it, so the block height is
            // exact.
            if (cumLineCount == lineCount - 1) {
                blockHeight = blockHeight + lineHeight;
            } else {
                blockHeight = blockHeight + lineHeight * lineSpacing;
            }

            if (startTime2 < 0L || line.startTime < startTime2) {
                startTime2 = line.startTime;
            }

            if (endTime2 < 0L || line.endTime > endTime2) {
                endTime2 = line.endTime;
            }

            int nextLineCount = cumLineCount + 1;
            long blockEnd;
            // A block closes when it reaches lineCount lines or at the final line. Until then,
            // times and sizes keep accumulating.
            if (nextLineCount < lineCount && lineIndex != size1 - 1) {
                cumLineCount = nextLineCount;
                blockEnd = prevBlockEnd;
            } else {
                // A block never starts before the previous block ends.
                if (startTime2 < prevBlockEnd) {
                    if (endTime2 < prevBlockEnd) {
                        endTime2 = prevBlockEnd;
                    }
                    blockEnd = endTime2;
                } else {
                    prevBlockEnd = startTime2;
                    blockEnd = endTime2;
                }

                float halfWidth = blockWidth * 0.5f;
                float left = centerX - halfWidth;
                float right = centerX + halfWidth;
                float top = centerY - blockHeight * 0.5f;
                float angle;
                if (size2 > 0) {
                    // Picks a rotation from the line's text length. If that repeats the previous
                    // block's angle, the next angle is used instead, so adjacent blocks differ
                    // whenever there is more than one angle.
                    int nextRotation = (line.endIndex - line.startIndex) % size2;
                    if (nextRotation == rotationIndex) {
                        nextRotation++;
                        nextRotation %= size2;
                    }
                    rotationIndex = nextRotation;
                    angle = settings.mCaptionRotationAngles[rotationIndex];
                } else {
                    angle = 0.0f;
                }

                // Walks the block's lines from first to last. Each line is placed under the
                // previous one, scaled by the line spacing, starting from the block's vertically
                // centred top.
                for (; cumLineCount >= 0; cumLineCount--) {
                    CaptionLine subLine = (CaptionLine) buffer.lines.get(lineIndex - cumLineCount);
                    int alignment = this.titleData.getTextAlignment();

                    float charWidthTotal = subLine.width * subLine.scale;
                    float charHeightTotal = subLine.height * subLine.scale;

                    float centerLX;
                    // Alignment 0 left-aligns in the block, 1 right-aligns, and any other value
                    // centres.
                    if (0 == alignment)
                        centerLX = charWidthTotal * 0.5f + left;
                    else if (1 == alignment)
                        centerLX = right - charWidthTotal * 0.5f;
                    else
                        centerLX = centerX;

                    float halfHeight = charHeightTotal * 0.5f;
                    float centerLY = top + halfHeight;
                    float halfLineWidth = charWidthTotal * 0.5f;

                    RectF rect = new RectF(centerLX - halfLineWidth, centerLY - halfHeight,
                            centerLX + halfLineWidth, centerLY + halfHeight);

                    subLine.cachedStart = prevBlockEnd;
                    subLine.endTime2 = blockEnd;
                    subLine.bounds = rect;
                    subLine.rotation = angle;
                    // A line never starts before the block timing point. Its end is raised with
                    // its start, so the range stays non-negative.
                    if (subLine.startTime < prevBlockEnd) {
                        subLine.startTime = prevBlockEnd;
                        if (subLine.endTime < prevBlockEnd) {
                            subLine.endTime = prevBlockEnd;
                        }
                    }

                    text.substring(subLine.startIndex, subLine.endIndex);

                    // Compute the bounding box union for the highlight animation.
                    buffer.bounds.union(rect);

                    top = top + charHeightTotal * lineSpacing;
                }

                blockWidth = 0.0f;
                blockHeight = 0.0f;
                cumLineCount = 0;
                startTime2 = -1L;
                endTime2 = -1L;
            }
            // Carries this block's timing point into the next line's block.
            prevBlockEnd = blockEnd;
        }

        // Gather the chars up for rendering.

        Paint.Align align = Paint.Align.LEFT;
        // Unknown alignment values keep the LEFT default.
        switch (this.titleData.getTextAlignment()) {
            case 0: { // Left.
                break;
            }
            case 1: { // Right.
                align = Paint.Align.RIGHT;
                break;
            }
            case 2: { // Center.
                align = Paint.Align.CENTER;
                break;
            }
        }

        List charList = buffer.chars;

        int totalCharCount = 0;
        for (lineIndex = 0; lineIndex < size1; lineIndex++) {
            CaptionLine line = (CaptionLine) buffer.lines.get(lineIndex);
            Rect lineRect = new Rect((int) Math.floor(line.bounds.left), (int) Math.floor(line.bounds.top),
                    (int) Math.ceil(line.bounds.right), (int) Math.ceil(line.bounds.bottom));

            float lineScale = line.scale;
            float scaledFontSize = this.fontSize * lineScale;
            Typeface face = this.typeface;
            // The outline padding is the sum of the base outline and the border widths, scaled
            // with the line, so bigger lines get proportionally thicker borders.
            float outlineWidthScaled = (this.baseOutline + this.borderDx + this.borderWidth3) * lineScale;
            int flags = this.textFlags;
            int testWidth1 = lineRect.width();
            float scaledLineSpace = this.titleData.getFontLineSpace() * scaledFontSize;
            float charHeightScaled = this.charHeight * lineScale;

            // Appends the line's chars to charList. totalCharCount is the running offset, so
            // charList indices stay global across lines.
            TextUtil.TextLine renderedLine = TextUtil.layoutLine(lineIndex, text, line.startIndex,
                    line.endIndex, lineRect, align, face, scaledFontSize, outlineWidthScaled, flags, testWidth1,
                    scaledLineSpace, charHeightScaled, totalCharCount, null, false, size1, charList, null);

            // render params of all chars in line
            int n1 = renderedLine.firstCharIndex;
            int n2 = renderedLine.charCount + n1;
            long startTime1 = line.startTime;
            long endTime1 = line.endTime;

            // text time
            if (this.titleData.hasValidTextTimeSetting()) {
                for (int i = n1; i < n2; i++) {
                    TextUtil.TextChar ch = (TextUtil.TextChar) charList.get(i);
                    List<Long> time = this.titleData.getTextTime(i);
                    long t1 = time.get(0).longValue(); // startFrame
                    long t2 = time.get(1).longValue(); // endFrame

                    // A negative start becomes 0 and a negative end becomes the current timestamp.
                    // Both are then clipped to the line's time range.
                    if (t1 < 0L) t1 = 0L;
                    if (t2 < 0L) t2 = this.timestamp;
                    ch.setTimeRange(t1 < startTime1 ? startTime1 : t1, t2 > endTime1 ? endTime1 : t2);
                    ch.setLineTimeRange(line.startTime, line.endTime);
                }
            } else {
                for (int i = n1; i < n2; i++) {
                    TextUtil.TextChar ch = (TextUtil.TextChar) charList.get(i);
                    // -1 marks "no text timing", for the char and for its line.
                    ch.setTimeRange(-1L, -1L);
                    ch.setLineTimeRange(-1L, -1L);
                }
            }
            totalCharCount += renderedLine.addedCharCount;

            line.style = renderedLine;  // Save line style
        }

        // Second pass with the highlight outline widths. It fills highLightChars with its own
        // running index, independent of the normal chars.
        if (this.titleData.hasCaptionHighLightSetting()) {
            charList = buffer.highLightChars;
            int subStringIndex = 0;
            for (lineIndex = 0; lineIndex < size1; lineIndex++) {
                CaptionLine captionLine = (CaptionLine) buffer.lines.get(lineIndex);
                Rect lineRect = new Rect((int) Math.floor(captionLine.bounds.left), (int) Math.floor(captionLine.bounds.top),
                        (int) Math.ceil(captionLine.bounds.right), (int) Math.ceil(captionLine.bounds.bottom));

                float subStrScale = captionLine.scale;
                float scaledFontSize = this.fontSize * subStrScale;

                Typeface typeFace = this.typeface;
                float outlineWidthScaled = (this.highLightBaseOutline + this.ascent2 + this.glowRadius) * subStrScale;
                int flags = this.textFlags;
                int testWidth1 = lineRect.width();
                float scaledLineSpace = this.titleData.getFontLineSpace() * scaledFontSize;
                float charHeightScaled = this.charHeight * subStrScale;

                TextUtil.TextLine renderedLine = TextUtil.layoutLine(lineIndex, text,
                    captionLine.startIndex, captionLine.endIndex, lineRect, align, typeFace, scaledFontSize,
                    outlineWidthScaled, flags, testWidth1, scaledLineSpace, charHeightScaled, subStringIndex, null,
                    false, size1, charList, null);

                int n1 = renderedLine.firstCharIndex;
                int n2 = renderedLine.charCount + n1;
                long lineStartTime = captionLine.startTime;
                long lineEndTime = captionLine.endTime;

                // text time
                if (this.titleData.hasValidTextTimeSetting())
                    for (int i = n1; i < n2; ++i) {
                        TextUtil.TextChar charInfo = (TextUtil.TextChar) charList.get(i);
                        List<Long> time = this.titleData.getTextTime(i);
                        long t1 = time.get(0).longValue();
                        long t2 = time.get(1).longValue();

                        if (t1 < 0L) t1 = 0L;
                        if (t2 < 0L) t2 = this.timestamp;
                        long croppedStart = t1 < lineStartTime ? lineStartTime : t1;
                        if (t2 > lineEndTime) t2 = lineEndTime;
                        charInfo.setTimeRange(croppedStart, t2);
                        charInfo.setLineTimeRange(captionLine.startTime, captionLine.endTime);
                    }
                else {
                    for (int i = n1; i < n2; i++) {
                        TextUtil.TextChar charInfo = (TextUtil.TextChar) charList.get(i);
                        charInfo.setTimeRange(-1L, -1L);
                        charInfo.setLineTimeRange(-1L, -1L);
                    }
                }
                subStringIndex += renderedLine.addedCharCount;
            }
        }

        buffer.lines.size();
        buffer.bounds.width();
        buffer.bounds.height();
        return buffer;
    }

    public final boolean isBoundsVisible() {
        if (!this.isVisible()) {
            return false;
        }
        return !this.backDropRect.isEmpty();
    }

    /**
     * @return The current transformation of the backdrop for GLSL shaders.
     */
    public final float[] getBackDropTransform(float frame) {
        boolean backDropEnabled = this.titleData.isBackDropEnabled();
        float[] array = null;
        if (!backDropEnabled)
            return null;

        this.computeLayout();
        // With caption motion, the backdrop follows the title path like a single char. Otherwise
        // it uses a static transform.
        if (this.titleData.isReadyForCaptionRendering() && this.titleData.isTitleMotionEnabled()) {
            if (this.titleData.isBackDropEnabled()) {
                BitmapRenderer.BitmapInfo transform = this.backDropBitmap;
                float ty = transform.x;
                transform.bitmap.getWidth();
                this.backDropBitmap.bitmap.getHeight();
                RectF rect = this.altSecondBounds;

                //offset in view normalized
                float baseX = this.baseSpacingX * this.viewWidth;
                float baseY = this.baseline2 * this.viewHeight;
                float left = rect.left;
                float top = rect.top;
                float right = rect.right;
                float bottom = rect.bottom;
                float scaleRx = this.scaleX;
                float scaledLeft = (left - baseX) * scaleRx + baseX;
                float scaleRy = this.scaleY;
                float scaledTop = (top - baseY) * scaleRy + baseY;
                // The right and bottom edges are scaled about the same anchor as left and top, so
                // the rect keeps its shape under scaleX and scaleY.
                right = GlfxUtils.scaleOffset(right, baseX, scaleRx, baseX);
                bottom = GlfxUtils.scaleOffset(bottom, baseY, scaleRy, baseY);

                float x = (scaledLeft + right) * 0.5f;
                float y = (scaledTop + bottom) * 0.5f;

                TitlePath path = this.paths[this.animationState.index];
                float alpha = this.animationState.alpha;

                CharPath charPath = path.getCharPathInfo2(0, alpha, x, y, right - scaledLeft, bottom - scaledTop, this.rotation, 0L, this.timestamp);
                path.getPathName();
                path.getPathNumber();
                path.getCharNumber();

                float xOffset = charPath.centerXOffset;
                float yOffset = charPath.centerYOffset;
                float alphaScale = charPath.alpha / 255.0f;
                // Alpha multiplies title opacity, path alpha and backdrop colour opacity, then
                // maps the result to 0..255.
                float alpha1 = this.titleData.getOpacity(frame) * alphaScale * this.titleData.getBackDropColor().opacity * 255.0f;

                xOffset = x + xOffset;
                yOffset = y + yOffset;
                float rotation = charPath.degreeOffset + this.rotation;
                float scaleXInPath = charPath.ratioW;
                float scaleYInPath = charPath.ratioH;

                float x1 = this.viewWidth;
                float y1 = this.viewHeight;
                ty = this.backDropBitmap.x;
                float _x = this.backDropBitmap.y;
                float _y = rect.width();
                float _width = rect.height();

                array = new float[]{
                    xOffset, yOffset, scaleXInPath, scaleYInPath, rotation, alpha1, x1, y1, ty,
                    _x, _y, _width
                };
            }

            return array;
        } else {
            BitmapRenderer.BitmapInfo transform = this.backDropBitmap;
            float ty = transform.x;
            float yy = transform.y;
            transform.bitmap.getWidth();
            this.backDropBitmap.bitmap.getHeight();

            boolean test = !this.titleData.isVerticalLayout() && !this.titleData.isCurveLayout() && !this.titleData.isReadyForCaptionRendering() && !this.hasMissingPath && !this.hasCurvedPath;

            // A copy is taken, so the cached bounds are never modified here.
            RectF bounds = new RectF(test ? this.altNormalBounds : this.faceBounds);
            float ax = this.titleData.getOpacity(frame);
            float alpha = this.titleData.getBackDropOpacity() * ax * 255.0f;

            //offset in view normalized
            float centerX = this.baseSpacingX * this.viewWidth;
            float centerY = this.baseline2 * this.viewHeight;
            float aax = bounds.centerX();
            float aay = bounds.centerY();

            // Backdrop type 1 keeps its horizontal centre unscaled. The vertical centre is always
            // scaled about the anchor.
            if (1 != this.titleData.getBackDropType())
                aax = (aax - centerX) * this.scaleX + centerX;
            aay = (aay - centerY) * this.scaleY + centerY;

            float x = this.viewWidth;
            float y = this.viewHeight;
            ty = this.backDropBitmap.x;
            float rx = this.backDropBitmap.y;
            float ry = bounds.width();
            float rh = bounds.height();

            return new float[]{
                aax, aay, 1.0f, 1.0f, 0.0f, alpha, x, y, ty, rx, ry, rh
            };
        }
    }

    public final boolean hasHighLightBorder() {
        // The caption highlight border overrides the basic border only when the caption, its
        // highlight setting and the highlight border all exist.
        if (this.titleData.hasCaptionSetting()) { // Highlight border from caption setting
            TitleData.TitleCaptionSetting caption = this.titleData.getCaptionSetting();
            if (this.titleData.hasCaptionHighLightSetting()) {
                TitleData.TitleBorder highLightBorder = caption.mHighLightBorder;
                if (null != highLightBorder)
                    return highLightBorder.enabled;
            }
        }

        // Border from basic setting
        return this.titleData.isBorderEnabled();
    }

    /**
     * Gives 0 when the backdrop is disabled. Otherwise it is the backdrop opacity times the title
     * opacity at the current time.
     */
    public final float getBackDropAlpha() {
        return (this.titleData.isBackDropEnabled()) ?
            this.titleData.getBackDropOpacity() * this.titleData.getOpacity(this.currentTime) : 0.0f;
    }
}
