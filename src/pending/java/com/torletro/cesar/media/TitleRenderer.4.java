package com.torletro.cesar.media;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.util.TextUtil;
import com.torletro.cesar.util.TextUtil.TextChar;
import com.torletro.cesar.util.TextUtil.TextLayer;
import com.torletro.cesar.util.TextUtil.TextLine;

import java.util.ArrayList;
import java.util.HashMap;

public class TitleRenderer
{
    
    // ================== Caption Data Structures ==================
    
    /**
     * Caption text buffer.
     */
    public class CaptionBuffer
    {
        public final ArrayList lines          = new ArrayList();
        public final ArrayList chars          = new ArrayList();
        public final ArrayList highLightChars = new ArrayList();
        public final RectF     bounds         = new RectF();
        public boolean         dirty          = false;

        public CaptionBuffer(int ignored)
        {
            this();
        }

        private CaptionBuffer() {}
    }
    
    /**
     * Caption line.
     */
    public class CaptionLine
    {
        public CaptionLine(int startChar, 
                    int endChar, 
                    int line,
                    int curTotalEndChar,
                    long start,
                    long end)
        {
            this.startCharIndex = startChar;
            this.endCharIndex = endChar;
            this.lineIndex = line;
            this.totalEndCharIndex = curTotalEndChar;
            this.startTime = start;
            this.endTime = end;
            this.scale = 1.f;
            this.rotation = 0;
            this.bounds = null;
        }
        
        public TextUtil.TextLine style = null;
        public final int    startCharIndex;
        public final int    endCharIndex;
        public final int    totalEndCharIndex;
        public final int    lineIndex;
        public long         startTime;
        public long         endTime;
        public long         cachedStart;
        public long         endTime2;
        
        public float        scale;
        public float        rotation;           // Degrees
        public RectF        bounds;
        
    }
    
    public boolean backDropReady = false;
    
    public final float       baseScale;
    public float          charHeight;
    public float          offsetX;
    public float          offsetY;
    public int          lineCount;
    public boolean ready = false;
    
    public int     layoutMode;

    public boolean contentChanged = false;
    public boolean cacheValid;
    /** Title data. */
    public TitleData             titleData;
    public CaptionBuffer captionBuffer;
    public boolean captionVisible;
    public HashMap lineCache;
    public HashMap charCache;
    public HashMap bitmapCache;
    public HashMap borderBitmaps;
    public HashMap borderPaths;
    public HashMap borderBoundsCache;
    public HashMap getBorderAlpha;
    public HashMap getHighLightBackDropAlpha;
    
    /**
     * A highlight shadow that is disabled or missing gives a blur of 0.
     */
    public final float getShadowBlur(){
        TitleData.TitleShadow backdrop = titleData.getHighLightShadow();
        
        float blur = 0;
        if( null != backdrop && backdrop.enabled )
            blur = backdrop.blurRadius;
        return blur;
    }
    public final float getSecondShadowBlur(){
        TitleData.TitleShadow backdrop = titleData.getHighLightSecondShadow();
        
        float blur = 0;
        if( null != backdrop && backdrop.enabled )
            blur = backdrop.blurRadius;
        return blur;
    }
    /**
     * The border blur is the blur radius scaled by the border's blur ratio, and 0 when the border
     * is disabled or missing.
     */
    public final float getBorderBlur(){
        TitleData.TitleBorder backdrop = titleData.getHighLightThirdBorder();
        
        float blur = 0;
        if( null != backdrop && backdrop.enabled )
            blur = backdrop.blurRadius * backdrop.getBorderBlurRatio();
        return blur;
    }
    /**
     * This only resets contentChanged. Caches and the caption buffer are left as they are.
     */
    public final void clearDirty(){
        this.contentChanged = false;
    }
    public final void clearUpdated(){
        this.backDropReady = false;
    }
    /**
     * Split a text layer into character cells at their layout positions
     * and create the CharInfo objects.
     */
    public final void layoutChars(
            TextLayer layer,
            CharInfo[] outChars,
            RectF outBounds,
            RectF outContentBounds,
            int charCount,
            int lineIndex
    )
    {
        Rect lb = layer.bounds;
        int startAlign = lb.left;
        lb.width();
        lb.height();
        // The content bounds start empty. If every character is blank, they stay empty.
        outContentBounds.setEmpty();
        
        // outChars must hold at least charCount entries. Cache keys are the character index plus
        // lineIndex.
        for (int i = 0; i < charCount; ++i) {
            TextChar c = layer.getChar(i);
            cacheKey(i + lineIndex, c.text);
            RectF cb = c.bounds;

            // Build character box (layer is already centered on canvas)
            float charLeft = cb.left;
            cb.width();
            cb.height();

            RectF localCharBounds = new RectF();
            localCharBounds.left   = cb.left;
            localCharBounds.top    = cb.top;
            localCharBounds.right  = cb.right;
            localCharBounds.bottom = cb.bottom;
            
            // The border, shadow and blur bases are stored relative to the glyph box's vertical
            // center, so they stay valid after the box is moved.
            float privateBorderBase = c.borderBase - cb.centerY();
            float privateShadowBase = c.shadowBase - cb.centerY();
            float privateBlurBase = c.blurBase - cb.centerY();
            // Character boxes come in layer coordinates. offsetX and offsetY move them into output
            // coordinates. The same offset is applied to outBounds below, so the two stay
            // comparable.
            localCharBounds.offset(offsetX, offsetY);

            localCharBounds.centerX();
            localCharBounds.centerY();
            localCharBounds.width();
            localCharBounds.height();
            
            localCharBounds.centerX();
            localCharBounds.centerY();
            localCharBounds.width();
            localCharBounds.height();

            // Final character parameters
            float finalCenterX = localCharBounds.centerX();
            float finalCenterY = localCharBounds.centerY();
            float finalXScale = localCharBounds.width();
            float finalYScale = localCharBounds.height();
            
            // No rotation is applied in this path. The center and the size are taken straight from
            // the offset glyph box.
            outChars[i] = new CharInfo(
                    finalCenterX, finalCenterY, finalXScale, finalYScale, 0.f
                    , privateBorderBase
                    , privateShadowBase
                    , privateBlurBase
                    , c.lineIndex
                    , c.charIndex
                    , c.startTime
                    , c.endTime
            );
            
            // Track total content bounds, blank characters excluded
            if (!c.isBlank) {
                outContentBounds.union(localCharBounds);
            }
        }
        
        // Output layout dimensions
        outBounds.left   = lb.left;
        outBounds.top    = lb.top;
        outBounds.right  = lb.right;
        outBounds.bottom = lb.bottom;
        outBounds.offset(offsetX, offsetY);

        outBounds.width();
        outBounds.height();
        
        outContentBounds.width();
        outContentBounds.height();
    }
    /**
     * Lay out the characters of a text layer. When rotated characters or a
     * character height are present, every line is laid out from its own start
     * position and the lines are centered in the layer.
     */
    public final void layoutCenteredChars(
            TextLayer layer,
            CharInfo[] outChars,
            RectF outBounds,
            RectF outContentBounds,
            int charCount,
            int lineIndex
    )
    {
        Rect lb = layer.bounds;
        float boundsCenterX = 0.5f * ((float) lb.left + lb.right) + offsetX;
        float boundsCenterY = 0.5f * ((float) lb.top + lb.bottom) + offsetY;
        lb.width();
        lb.height();
        double radian1 = 0.f;     // Outer rotation
        double radian2 = Math.toRadians(radian1);
        float cosTheta2 = (float) Math.cos(radian2);
        float sinTheta2 = (float) Math.sin(radian2);
        outContentBounds.setEmpty();
        
        float[] lineWidths = new float[layer.lineCount()];
        float[] lineStartX = new float[layer.lineCount()];
        float[] xOffsetArray = new float[layer.charCount()];
        float maxCharWidth = 0;
        float maxCharHeight = 0;
        float highLightMargin = 0.f;
        for (int i = 0; i < layer.charCount(); ++i) {
            TextChar c = layer.getChar(i);
            String strValue = c.text;

            if (c.rotated) {
                float glyphHeight = c.glyphHeight;
                // A rotated glyph's extra width is its scaled height plus its glyph height, less
                // the advance it already takes. For example, height 10, charHeight 1.5,
                // glyphHeight 12 and advance 8 give 19.
                float single = c.height * charHeight + glyphHeight - c.advance;
                // The margin adds 10% of that extra width to it, and at least 2. 19 becomes 20.9,
                // and 1 becomes 3. A negative extra width can still give a positive margin, as -1
                // gives 1.
                float margin = Math.max(0.1f * single, 2.f) + single;
                // Only the largest margin over all rotated characters is kept, so every rotated
                // character in the layer gets the same widening.
                if (margin > 0 && margin > highLightMargin) {
                    highLightMargin = margin;
                }
                if (c.glyphWidth > maxCharWidth) {
                    maxCharWidth = c.glyphWidth;
                }
                if (glyphHeight > maxCharHeight) {
                    maxCharHeight = glyphHeight;
                }
            }
        }
        // The corner shift used below is 5% of the larger of the widest and tallest rotated glyph.
        // With no rotated characters both are 0 and the shift is 0.
        float shiftValue = Math.max(maxCharWidth, maxCharHeight) * 0.05f;
        // A nonzero charHeight also turns on per-line layout, even with no rotated characters. A
        // negative charHeight counts too, though the height offset below is only applied when it
        // is positive.
        boolean advancedLayout = highLightMargin > 0 || charHeight != 0.f;
        float startAlign;
        if (advancedLayout) {
            // Per-line offset calculation is required for rotated characters.
            float maxLineWidth = 0.f;
            for (int lineIndx = 0; lineIndx < layer.lineCount(); ++lineIndx) {
                TextLine l = layer.getLine(lineIndx);
                Rect lineBounds = l.bounds;
                lineBounds.width();
                lineBounds.height();
                float lineWidth = 0.f;
                for (int i = 0; i < l.count; ++i) {
                    int updatedIndx = l.start + i;
                    TextChar c = layer.getChar(updatedIndx);
                    RectF cb = c.bounds;
                    cb.width();
                    cb.height();
                    // Each character's x offset is the running width of its line so far. Rotated
                    // characters add the shared margin, so later characters on the same line move
                    // right.
                    xOffsetArray[updatedIndx] = lineWidth;
                    lineWidth += c.advance;
                    if (c.rotated) {
                        lineWidth += highLightMargin;
                    }
                }// For Each Char

                lineWidths[lineIndx] = lineWidth;
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
                lineStartX[lineIndx] = l.startX;
            }// For Each Line
            // start position align to center of the layer
            startAlign = (layer.width - maxLineWidth) * 0.5f;
        } else {
            startAlign = 0.f;
        }

        // Only the first charCount characters are written to outChars. The offsets above were
        // computed for every character in the layer, and lineStartX is indexed by each character's
        // lineIndex.
        for (int i = 0; i < charCount; ++i) {
            TextChar c = layer.getChar(i);
            cacheKey(i + lineIndex, c.text);
            RectF cb = c.bounds;

            // Build character box (layer is already centered on canvas)
            float charLeft = cb.left;
            cb.width();
            cb.height();

            RectF localCharBounds = new RectF();
            localCharBounds.left   = cb.left;
            localCharBounds.top    = cb.top;
            localCharBounds.right  = cb.right;
            localCharBounds.bottom = cb.bottom;
            
            float privateBorderBase = c.borderBase - cb.centerY();
            float privateShadowBase = c.shadowBase - cb.centerY();
            float privateBlurBase = c.blurBase - cb.centerY();
            localCharBounds.offset(offsetX, offsetY);
            localCharBounds.centerX();
            localCharBounds.centerY();

            float heightScale = charHeight;
            float height = c.height;
            if (heightScale > 0) {
                localCharBounds.offset(heightScale * height * 0.5f, 0);
            }
            
            float anchorX;
            float anchorY;
            if (advancedLayout) {
                // Rotated characters sit in the middle of their widened cell, so half the margin
                // is added before the anchor is taken.
                float charX = xOffsetArray[i] + lineStartX[c.lineIndex] + startAlign;
                if (c.rotated) {
                    charX = highLightMargin * 0.5f + charX;
                }
                anchorX = c.advance * 0.5f + (offsetX + charX);
                anchorY = height * 0.5f + (offsetY + c.posY);
                // The box moves from the shaper's x to the recomputed x, so box and anchor stay on
                // the same horizontal grid.
                localCharBounds.offset(charX - c.posX, 0);
            } else {
                anchorX = c.advance * 0.5f + (offsetX + c.posX);
                anchorY = height * 0.5f + (offsetY + c.posY);
            }// Normal Layout.

            // Apply outer rotation around the layer center
            float rotatedX;
            float rotatedY;
            // radian1 is always 0 here, so this branch is never taken and the anchor passes
            // through unchanged. The rotation code is kept in the same form as in layoutTextBlock.
            if (0.0 != radian1) {
                float dx = anchorX - boundsCenterX;
                float dy = anchorY - boundsCenterY;
                rotatedX = dx * cosTheta2 + boundsCenterX - dy * sinTheta2;
                rotatedY = dx * sinTheta2 + (dy * cosTheta2 + boundsCenterY);
            } else {
                rotatedX = anchorX;
                rotatedY = anchorY;
            }// Rotation related.
            
            // Apply inner rotation for rotated characters
            float innerRotation;
            if (c.rotated) {
                // Rotated characters stand upright inside a horizontal run by turning -90 degrees
                // around their own center.
                innerRotation = -90.f;
            } else {
                innerRotation = 0.f;
            }
            double innerRadian = Math.toRadians(innerRotation);
            float cosTheta = (float) Math.cos(innerRadian);
            float sinTheta = (float) Math.sin(innerRadian);

            // Move far-off characters of this kind to the corner of their cell
            if (TextUtil.needsCornerOffset(c.text)) {
                float dx = localCharBounds.centerX() - anchorX;
                float dy = localCharBounds.centerY() - anchorY;
                // The box is only moved when it sits more than 15% of the largest rotated glyph
                // size left of, or below, the anchor.
                if (dx < -maxCharWidth * 0.15f || dy > maxCharHeight * 0.15f) {
                    float charTop = localCharBounds.centerY() - c.glyphHeight * 0.5f;
                    float centerX = localCharBounds.centerX();
                    // The move puts the glyph's left edge at the anchor plus half the largest
                    // glyph width, less the shift, and its top at the anchor less half the largest
                    // glyph height, plus the shift.
                    localCharBounds.offset(
                            maxCharWidth * 0.5f - shiftValue + anchorX - (c.glyphWidth * 0.5f + centerX),
                            anchorY - (maxCharHeight * 0.5f - shiftValue) - charTop);
                }
            }

            // The character is centered on the rotated anchor
            float px = cosTheta * 0.f;
            float py = sinTheta * 0.f;
            float translatedX = px - py + rotatedX;
            float translatedY = px + py + rotatedY;
            float xScale = localCharBounds.width();
            float yScale = localCharBounds.height();
            
            outChars[i] = new CharInfo(
                    translatedX, translatedY, xScale, yScale, innerRotation
                    , privateBorderBase
                    , privateShadowBase
                    , privateBlurBase
                    , c.lineIndex
                    , c.charIndex
                    , c.startTime
                    , c.endTime
            );
            
            if (!c.isBlank) {
                // The content box is rebuilt around the final center before it is rotated. This
                // makes the union hold the visible footprint of rotated glyphs, with width and
                // height swapped.
                float halfWidth = xScale * 0.5f;
                localCharBounds.left  = translatedX - halfWidth;
                float halfHeight = yScale * 0.5f;
                localCharBounds.top   = translatedY - halfHeight;
                localCharBounds.right = halfWidth + translatedX;
                localCharBounds.bottom = halfHeight + translatedY;
                
                // Get final rotated rect for layout calculations
                Matrix canvasMatrix = new Matrix();
                canvasMatrix.postTranslate(-translatedX, -translatedY);
                canvasMatrix.postRotate(innerRotation);
                canvasMatrix.postTranslate(translatedX, translatedY);
                canvasMatrix.mapRect(localCharBounds);
                
                localCharBounds.width();
                localCharBounds.height();
                outContentBounds.union(localCharBounds);
                
            }// Skip blank characters.
        }// For Each Char
            
        // Output layout dimensions   
        outBounds.left   = lb.left;
        outBounds.top    = lb.top;
        outBounds.right  = lb.right;
        outBounds.bottom = lb.bottom;
        outBounds.offset(offsetX, offsetY);
        
        // Apply outer rotation around the layer center
        Matrix layoutRotationMatrix = new Matrix();
        layoutRotationMatrix.postTranslate(-boundsCenterX, -boundsCenterY);
        layoutRotationMatrix.postRotate(0.f);
        layoutRotationMatrix.postTranslate(boundsCenterX, boundsCenterY);
        layoutRotationMatrix.mapRect(outBounds);

        outBounds.width();
        outBounds.height();
        
        outContentBounds.width();
        outContentBounds.height();

    }// void layoutCenteredChars(...)
    
   /*
    * Lay out caption characters line by line.
    * Char display start comes from the line's cachedStart when display_type is DISPLAY_TYPE_GROUP,
    * from the line's startTime when display_type is DISPLAY_TYPE_LINE, and from the char's own
    * start time otherwise; the display end is always the line's endTime2.
    */
    public final void layoutTextBlock(
            CaptionBuffer buff,
            CharInfo[] outChars,
            CharInfo[] outHighLightChars,
            RectF boundingBox,
            RectF contentBounds,
            int currentIndex)
    {
        // numChars is not used. The loops below write outChars by the characters' indices in the
        // buffer, so outChars must be as long as buff.chars.
        int numChars = outChars.length;
        
        float boundsCenterX = buff.bounds.centerX() + offsetX;
        RectF bb = buff.bounds;
        float boundsCenterY = bb.centerY() + offsetY;
        bb.width();
        bb.height();
        contentBounds.setEmpty();

        // Line start position arrays
        ArrayList lines = buff.lines;
        float[] lineWidths = new float[lines.size()];
        float[] lineStartX = new float[lines.size()];
        ArrayList chars = buff.chars;
        float[] xOffsetArray = new float[chars.size()];
        float highLightMargin = 0.f;
        
        for (int i = 0; i < chars.size(); ++i) {
            TextChar c = (TextChar) chars.get(i);
            String strValue = c.text;

            if (c.rotated) {
                float lineHeightBase = c.height * charHeight + c.glyphHeight - c.advance;
                float margin = Math.max(0.1f * lineHeightBase, 2.f) + lineHeightBase;
                if (margin > 0.f && margin > highLightMargin) {
                    highLightMargin = margin;
                }
            }// Rotated character.
        }// For Each Char
            
        // Enable margin calculation if any rotated chars exist
        boolean advancedLayout = false;
        // Unlike layoutCenteredChars, charHeight alone does not turn on the per-line layout here.
        // Only rotated characters do.
        if (highLightMargin > 0.f) {
            advancedLayout = true;
        }
        
        float startAlign;
        if (advancedLayout) {
            // Calculate line widths for the rotated layout
            float maxLineWidth = 0.f;
            for (int visualLine = 0; visualLine < lines.size(); ++visualLine) {
                // Every caption line must have its style set before layout. Its start and count
                // index into buff.chars.
                TextLine line = ((CaptionLine) lines.get(visualLine)).style;
                Rect lb = line.bounds;
                lb.width();
                lb.height();
                
                float lineWidth = 0;
                for (int i = 0; i < line.count; ++i) {
                    int updatedIndx = line.start + i;
                    TextChar c = (TextChar) chars.get(updatedIndx);
                    
                    RectF cb = c.bounds;
                    cb.width();
                    cb.height();
                    
                    xOffsetArray[updatedIndx] = lineWidth;
                    lineWidth += c.advance;
                    if (c.rotated) {
                        lineWidth += highLightMargin;
                    }
                }
                
                lineWidths[visualLine] = lineWidth;
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
                
                lineStartX[visualLine] = line.startX;
                
            }// Each Visual Line
            
            // Lines are centered as a block inside the buffer bounds, using the widest line.
            startAlign = (bb.width() - maxLineWidth) * 0.5f;
        } else {
            startAlign = 0.f;
        }
        
        int tagType = titleData.getCaptionSetting().mDisplayType;
        for (int visualLine = 0; visualLine < lines.size(); ++visualLine) {
            CaptionLine clPtr = (CaptionLine) lines.get(visualLine);
            TextLine line = clPtr.style;
            int startChar = line.start;
            int endChar = line.count + startChar;
            // Each caption line can carry its own rotation. It turns every anchor of that line
            // around the buffer center, and it is added to the character's own -90 degree
            // rotation.
            float lineRotation = clPtr.rotation;  // Line rotation applies to all chars
            for (int i = startChar; i < endChar; ++i) {
                TextChar c = (TextChar) chars.get(i);
                cacheKey(i + currentIndex, c.text);
                RectF cb = c.bounds;
                
                // Build character box (layer is already centered on canvas)
                float charLeft = cb.left;
                cb.width();
                cb.height();
                
                RectF localCharBounds = new RectF();
                localCharBounds.left   = cb.left;
                localCharBounds.top    = cb.top;
                localCharBounds.right  = cb.right;
                localCharBounds.bottom = cb.bottom;
                
                float privateBorderBase = c.borderBase - cb.centerY();
                float privateShadowBase = c.shadowBase - cb.centerY();
                float privateBlurBase = c.blurBase - cb.centerY();
                localCharBounds.offset(offsetX, offsetY);
                localCharBounds.centerX();
                localCharBounds.centerY();
                localCharBounds.width();
                localCharBounds.height();
                
                float heightScale = charHeight;
                float height = c.height;
                if (heightScale > 0) {
                    localCharBounds.offset(heightScale * height * 0.5f, 0);
                }
                float anchorX;
                float anchorY;
                if (advancedLayout) {
                    float charX = xOffsetArray[i] + lineStartX[c.lineIndex] + startAlign;
                    if (c.rotated) {
                        charX = highLightMargin * 0.5f + charX;
                    }
                    anchorX = c.advance * 0.5f + (offsetX + charX);
                    anchorY = height * 0.5f + (offsetY + c.posY);
                    localCharBounds.offset(charX - c.posX, 0);
                } else {
                    anchorX = c.advance * 0.5f + (offsetX + c.posX);
                    anchorY = height * 0.5f + (offsetY + c.posY);
                }// Normal Layout.

                float finalCenterX = localCharBounds.centerX();
                float finalCenterY = localCharBounds.centerY();
                
                // Rotate the anchor by the line rotation around the buffer center
                float rotation = lineRotation + 0.f;
                float rotatedX;
                float rotatedY;
                if (0.f != rotation) {
                    double radian1 = Math.toRadians(rotation);
                    float cosTheta = (float) Math.cos(radian1);
                    float sinTheta = (float) Math.sin(radian1);
                    float dx = anchorX - boundsCenterX;
                    float dy = anchorY - boundsCenterY;
                    rotatedX = dx * cosTheta + boundsCenterX - dy * sinTheta;
                    rotatedY = dx * sinTheta + (dy * cosTheta + boundsCenterY);
                } else {
                    rotatedX = anchorX;
                    rotatedY = anchorY;
                }// Rotation.
                float innerRotation;
                if (c.rotated) {
                    innerRotation = -90.f;
                } else {
                    innerRotation = 0.f;
                }
                double radian2 = Math.toRadians(innerRotation);
                float cosTheta2 = (float) Math.cos(radian2);
                float sinTheta2 = (float) Math.sin(radian2);
                
                // The box center is kept as an offset from the anchor and turned by the inner
                // rotation. A rotated glyph then turns around its anchor rather than around its
                // box.
                float xOriginal = finalCenterX - anchorX;
                float yOriginal = finalCenterY - anchorY;
                float finalXScale = localCharBounds.width();
                float finalYScale = localCharBounds.height();
                
                CharInfo charInfo = new CharInfo(
                        xOriginal * cosTheta2 - yOriginal * sinTheta2 + rotatedX,
                        xOriginal * sinTheta2 + yOriginal * cosTheta2 + rotatedY,
                        finalXScale, finalYScale, rotation + innerRotation
                            , privateBorderBase
                            , privateShadowBase
                            , privateBlurBase
                            , c.lineIndex
                            , c.charIndex
                            , c.startTime
                            , c.endTime
                );
                outChars[i] = charInfo;
                // The display start depends on the caption display type. The display end always
                // comes from the line's endTime2, so all characters of a line disappear together.
                if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_GROUP == tagType) {
                    charInfo.setDisplayTime(clPtr.cachedStart, clPtr.endTime2);
                } else if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_LINE == tagType) {
                    charInfo.setDisplayTime(clPtr.startTime, clPtr.endTime2);
                } else {
                    charInfo.setDisplayTime(c.startTime, clPtr.endTime2);
                }
                
                // Only normal characters add to the content bounds. Highlight boxes never grow
                // them.
                if (!c.isBlank) {
                    contentBounds.union(localCharBounds);
                }// Skip blank characters.
            }// For Each Char
            //for HighLight
            if (titleData.hasCaptionHighLightSetting() && null != outHighLightChars) {
                for (int i = startChar; i < endChar; ++i) {
                    TextChar c = (TextChar) buff.highLightChars.get(i);
                    // Highlight characters use the same cache keys as the normal characters at the
                    // same index.
                    cacheKey(i + currentIndex, c.text);
                    RectF cb = c.bounds;
                    
                    // Build character box (layer is already centered on canvas)
                    float charLeft = cb.left;
                    cb.width();
                    cb.height();
                    
                    RectF localCharBounds = new RectF();
                    localCharBounds.left   = cb.left;
                    localCharBounds.top    = cb.top;
                    localCharBounds.right  = cb.right;
                    localCharBounds.bottom = cb.bottom;
                    
                    float privateBorderBase = c.borderBase - cb.centerY();
                    float privateShadowBase = c.shadowBase - cb.centerY();
                    float privateBlurBase = c.blurBase - cb.centerY();
                    localCharBounds.offset(offsetX, offsetY);
                    localCharBounds.centerX();
                    localCharBounds.centerY();
                    localCharBounds.width();
                    localCharBounds.height();
                    
                    float heightScale = charHeight;
                    float height = c.height;
                    if (heightScale > 0) {
                        localCharBounds.offset(heightScale * height * 0.5f, 0);
                    }
                    float anchorX;
                    float anchorY;
                    if (advancedLayout) {
                        float charX = xOffsetArray[i] + lineStartX[c.lineIndex] + startAlign;
                        if (c.rotated) {
                            charX = highLightMargin * 0.5f + charX;
                        }
                        anchorX = c.advance * 0.5f + (offsetX + charX);
                        anchorY = height * 0.5f + (offsetY + c.posY);
                        localCharBounds.offset(charX - c.posX, 0);
                    } else {
                        anchorX = c.advance * 0.5f + (offsetX + c.posX);
                        anchorY = height * 0.5f + (offsetY + c.posY);
                    }// Normal Layout.

                    float finalCenterX = localCharBounds.centerX();
                    float finalCenterY = localCharBounds.centerY();
                    
                    // Rotate the anchor by the line rotation around the buffer center
                    float rotation = lineRotation + 0.f;
                    float rotatedX;
                    float rotatedY;
                    if (0.f != rotation) {
                        double radian1 = Math.toRadians(rotation);
                        float cosTheta = (float) Math.cos(radian1);
                        float sinTheta = (float) Math.sin(radian1);
                        float dx = anchorX - boundsCenterX;
                        float dy = anchorY - boundsCenterY;
                        rotatedX = dx * cosTheta + boundsCenterX - dy * sinTheta;
                        rotatedY = dx * sinTheta + (dy * cosTheta + boundsCenterY);
                    } else {
                        rotatedX = anchorX;
                        rotatedY = anchorY;
                    }// Rotation.
                    float innerRotation;
                    if (c.rotated) {
                        innerRotation = -90.f;
                    } else {
                        innerRotation = 0.f;
                    }
                    double radian2 = Math.toRadians(innerRotation);
                    float cosTheta2 = (float) Math.cos(radian2);
                    float sinTheta2 = (float) Math.sin(radian2);
                    
                    float xOriginal = finalCenterX - anchorX;
                    float yOriginal = finalCenterY - anchorY;
                    float finalXScale = localCharBounds.width();
                    float finalYScale = localCharBounds.height();
                    
                    CharInfo charInfo = new CharInfo(
                            xOriginal * cosTheta2 - yOriginal * sinTheta2 + rotatedX,
                            xOriginal * sinTheta2 + yOriginal * cosTheta2 + rotatedY,
                            finalXScale, finalYScale, rotation + innerRotation
                                , privateBorderBase
                                , privateShadowBase
                                , privateBlurBase
                                , c.lineIndex
                                , c.charIndex
                                , c.startTime
                                , c.endTime
                    );
                    outHighLightChars[i] = charInfo;
                    if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_GROUP == tagType) {
                        charInfo.setDisplayTime(clPtr.cachedStart, clPtr.endTime2);
                    } else if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_LINE == tagType) {
                        charInfo.setDisplayTime(clPtr.startTime, clPtr.endTime2);
                    } else {
                        charInfo.setDisplayTime(c.startTime, clPtr.endTime2);
                    }
                }
                
            }// HighLight LayOut
        }// Each Visual Line
        
        // Output layout dimensions
        boundingBox.left   = bb.left;
        boundingBox.top    = bb.top;
        boundingBox.right  = bb.right;
        boundingBox.bottom = bb.bottom;
        // The bounding box is the buffer bounds moved by the same offset as the characters. It
        // does not include the line rotation.
        boundingBox.offset(offsetX, offsetY);
        

        boundingBox.width();
        boundingBox.height();
        
        contentBounds.width();
        contentBounds.height();
        
    }// void layoutTextBlock(...)
}
