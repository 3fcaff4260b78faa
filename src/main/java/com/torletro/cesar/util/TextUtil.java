/*
 * Measures, lays out and resolves fonts for text drawn with Android's StaticLayout and TextPaint.
 * layoutText is the main path. It builds a paint with createPaint and measures the unwrapped text
 * to find its widest line. It then widens a wrap width until the wrapped layout needs no more
 * lines than that, and calls buildLine on each non-empty line. buildLine appends TextChar records
 * to one shared list, which the returned TextLayer holds together with the TextLine entries.
 * resolveTypeface and resolveFontPath find fonts by trying asset, file, callback and system names
 * in turn, and the static fontFiles listing is filled once by loadFontList.
 */
package com.torletro.cesar.util;

import util.PathUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;

import com.torletro.cesar.editingmanager.EditingManager;

import java.io.IOException;
import java.text.Bidi;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.background.FontManagerCallbackImpl;

public class TextUtil {

    /**
     * Null until loadFontList runs with a non-null context; it then holds the file names under the
     * "font" asset directory, or an empty array if listing threw. loadFontList does not list again
     * once this is non-null.
     */
    public static String[] fontFiles;

	public static interface FontManagerCallback {
		
		String getGuidWithName(String fontName);
		Typeface getTypeface(String guidOrName);

		public static class FontEntry {
			public FontEntry(String fontName, String fontPath, Typeface typeface, String caption) {
			}
		}
		FontEntry getFontDataFromFontGUID(String guid);
	}

    /**
     * Estimates the font size that makes the text fill the target rectangle, based on a sample
     * measurement at the middle of the given size range.
     */
    public static float fitFontSize(String text, Typeface typeface, float strokeRatio, int style, float lineSpacing,
            float charSpacing, int minFontSize, int maxFontSize, Rect targetRect, boolean fitWidth) {
        // A float ratio; a zero-height target gives Infinity, or NaN when the width is also zero.
        float targetAspect = (float) targetRect.width() / targetRect.height();
        // The midpoint of the range, e.g. min 10 and max 50 give a sample size of 30.
        float sampleFontSize = (minFontSize + maxFontSize) * 0.5F;
        // The stroke scales with the sample size, and evenSize is false, so the sample bounds are
        // not rounded.
        Rect sampleBounds = measureTextBounds(text, typeface, sampleFontSize, lineSpacing, charSpacing,
                Math.round(sampleFontSize * strokeRatio), style, false);
        float sampleAspect = (float) sampleBounds.width() / sampleBounds.height();
        float targetSize;
        int sampleSize;
        // Height limits the fit only when fitWidth is false and the sample is relatively taller
        // than the target. Example: a 400x100 target (aspect 4), a 150x60 sample (aspect 2.5) and
        // sample size 30 give 100 / 60 * 30 = 50. A 200x100 target with a 300x100 sample uses
        // width: 200 / 300 * 30 = 20. A NaN sample aspect also fails the >= test.
        if (!fitWidth && !(sampleAspect >= targetAspect)) {
            targetSize = targetRect.height();
            sampleSize = sampleBounds.height();
        } else {
            targetSize = targetRect.width();
            sampleSize = sampleBounds.width();
        }
        // This is linear scaling, and the result is not clamped to minFontSize or maxFontSize.
        // Empty text measures as an empty Rect, so sampleSize is 0 and the result is Infinity.
        return targetSize / sampleSize * sampleFontSize;
    }

    /**
     * The checks are case-sensitive substring tests, and "Black" counts as bold. For example,
     * "Foo-BlackItalic.ttf" gives BOLD_ITALIC and "foo-bold.ttf" gives NORMAL. A null name throws.
     */
    public static int getFontStyle(String fontpathName) {
        if(fontpathName.contains("Italic") ) {
            if (fontpathName.contains("Bold") || fontpathName.contains("Black")) {
                return  Typeface.BOLD_ITALIC;
            } else {
                return Typeface.ITALIC;
            }
        } else {
            if (fontpathName.contains("Bold") || fontpathName.contains("Black")) {
                return Typeface.BOLD;
            } else {
                return Typeface.NORMAL;
            }
        }
    }

    /**
     * Returns {font, path}, where font is an "asset:"-prefixed file name when a matching asset
     * exists and the bare GUID otherwise. When a weight-specific file such as "<guid> Bold" is
     * found, the weight word in path becomes "Normal", because the chosen file already carries the
     * weight.
     */
    public static String[] resolveFontPath(Context context, String fontGUID, String path) {
        // Fills fontFiles before any findFontFile call; with a null context nothing is listed and
        // the lookups below find nothing.
        loadFontList(context);
        if (fontGUID == null) {
            // A null GUID skips every lookup: the first element is the empty string and path comes
            // back unchanged.
            return new String[]{"", path};
        }
        
        String fontPath = null;
        // "Black" is tested first, so a path holding both words only looks for the Black file.
        if (path.contains("Black")) {
            String substr = fontGUID + " Black";
            fontPath = findFontFile(context, substr);
            if (fontPath != null) {
                path = path.replace("Black", "Normal");
                fontPath = PathUtils.join("asset:", fontPath);
            }
        } else if (path.contains("Bold")) {
            String substr = fontGUID + " Bold";
            fontPath = findFontFile(context, substr);
            if (fontPath != null) {
                path = path.replace("Bold", "Normal");
                fontPath = PathUtils.join("asset:", fontPath);
            }
        }
        // Runs when no weight file matched or when path names no weight; the GUID itself is then
        // tried as the asset base name.
        if (fontPath == null) {
            fontPath = findFontFile(context, fontGUID);
            if (fontPath != null) {
                fontPath = PathUtils.join("asset:", fontPath);
            }
        }
        
        // When no asset matched, the first element is the bare GUID, without the "asset:" prefix.
        String[] pathInfo = new String[] {
            fontPath  !=null ? fontPath : fontGUID,
            path
        };
        
        return pathInfo;
    }
    
    /**
     * Returns the union of every line's ink and layout extents, with stroke included. top stays 0,
     * bottom is the layout height, and left and right always enclose x = 0, because both start
     * there.
     */
    public static Rect measureTextBounds(
        String text,
        Typeface typeface,
        float fontSize,
        float lineSpacing,
        float charSpacing,
        float strokeWidth,
        int style,
        boolean evenSize
    ) {
        Rect bounds = new Rect();
        // Null or empty text gives the empty Rect (0, 0, 0, 0) without building a paint.
        if (text == null || text.isEmpty()) {
            return bounds;
        }
        
        // A positive strokeWidth makes createPaint use STROKE style, so the outlines measured
        // below include the stroke.
        TextPaint textPaint = createPaint(typeface, fontSize, charSpacing, strokeWidth, style);
        // With an unlimited width, only hard line breaks split lines. Here lineSpacing is scaled
        // by the font size, e.g. 40 * 0.2 adds 8 px per line, while layoutText passes lineSpacing
        // to the layout unscaled.
        StaticLayout staticLayout = TextUtil.buildStaticLayout(
            text,
            textPaint,
            Integer.MAX_VALUE,
            Layout.Alignment.ALIGN_NORMAL,
            fontSize * lineSpacing
        );
        
        // Letter spacing is in ems, so half of it in pixels is fontSize * charSpacing / 2, e.g. 40
        // * 0.1 / 2 = 2. The cast truncates, so spacing under 1 px becomes 0.
        int extracharSpacing = charSpacing > 0 ? (int) (fontSize * charSpacing * 0.5F) : 0;
        
        // Only bottom comes from the layout; left and right are rebuilt from the lines below.
        bounds.bottom = staticLayout.getHeight();
        bounds.left = 0;
        bounds.right = 0;
        
        final int lineCount = staticLayout.getLineCount();
        for (int lineNo = 0; lineNo < lineCount; lineNo++) {
            final int lineStart = staticLayout.getLineStart(lineNo);
            final int lineEnd = staticLayout.getLineVisibleEnd(lineNo);
            // The substring is used only for the emoji test; measuring works on offsets into the
            // full text.
            final String lineText = text.substring(lineStart, lineEnd);
            final boolean isEmoji = containsEmoji(lineText);
            
            // Lines with emoji skip outlines and use getTextBounds instead.
            Rect measuredBounds = measureLineRect(textPaint, text, lineStart, lineEnd, isEmoji);
            
            // A negative inset grows every side by the rounded stroke width, e.g. a stroke of 3.4
            // adds 3 px on each side.
            int strokeOffset = -Math.round(strokeWidth);
            measuredBounds.inset(strokeOffset, strokeOffset);
            // The layout's line extents are truncated to int; they keep advance-only space inside
            // the bounds when it reaches past the ink.
            int paddingLeft = (int) staticLayout.getLineLeft(lineNo);
            int paddingRight = (int) staticLayout.getLineRight(lineNo);
            
            // Remove the extra letter spacing added around the line
            if (extracharSpacing > 0) {
                // The ink box shifts left by half the spacing, and the right layout edge drops by
                // the whole spacing, e.g. an extra of 2 moves the ink 2 px left and pulls
                // paddingRight in by 4.
                int offsetX = -extracharSpacing;
                measuredBounds.offset(offsetX, 0);
                paddingRight += (offsetX - extracharSpacing);
            }
            int leftBound = Math.min(measuredBounds.left, paddingLeft);
            // Adding 1 makes the layout's right edge exclusive.
            int rightBound = Math.max(measuredBounds.right, paddingRight + 1);
            
            if (bounds.right < rightBound) {
                bounds.right = rightBound;
            }
            if (bounds.left > leftBound) {
                bounds.left = leftBound;
            }
        }
        
        // Rounds right and bottom up to even coordinates. With top 0, a height of 75 gives bottom
        // (0 + 75 + 1) & ~1 = 76. With left 0, a width of 101 gives right 102.
        if (evenSize) {
            bounds.right = (bounds.left + bounds.width() + 1) & ~1;
            bounds.bottom = (bounds.top + bounds.height() + 1) & ~1;
        }
        
        return bounds;
    }

    /**
     * Steps by code point, so a surrogate pair is tested once. It checks five Arabic blocks and
     * scans the whole string even after a hit. Empty text gives false; null throws.
     */
    public static boolean containsArabic(String source) {
        boolean containsAr = false;
        int offset = 0;
        // The code point count is taken once, and offset moves one code point per step through
        // offsetByCodePoints.
        for (int count = source.codePointCount(0, source.length()), i = 0; i < count; i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(source.codePointAt(offset));
            boolean isArabic
                    = Character.UnicodeBlock.ARABIC.equals(block) 
                    ||Character.UnicodeBlock.ARABIC_SUPPLEMENT.equals(block) 
                    || Character.UnicodeBlock.ARABIC_EXTENDED_A.equals(block) 
                    || Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A.equals(block) 
                    || Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B.equals(block);
            containsAr |= isArabic;
            offset = source.offsetByCodePoints(offset, 1);
        }
        return containsAr;
    }
    
    /**
     * True when any code point passes isEmojiCodePoint, which includes the zero width joiner
     * alone; empty text gives false.
     */
    public static boolean containsEmoji(String source) {
        boolean isContainEmoji = false;
        int offset = 0;
        for (int count = source.codePointCount(0, source.length()), i = 0; i < count; i++) {
            int codepoint = source.codePointAt(offset);
            
            isContainEmoji |= isEmojiCodePoint(codepoint);
            offset = source.offsetByCodePoints(offset, 1);
        }
        return isContainEmoji;
    }

    /**
     * A char holds at most half of a surrogate pair, which falls in none of the blocks or ranges
     * below, so only code points in the Basic Multilingual Plane can return true here.
     */
    public static boolean isEmojiChar(char character) {
        return isEmojiCodePoint(character);
    }
    
    /**
     * Any code point in the five listed blocks counts, not only pictographs, and the checks are
     * ORed together, so matching any one test is enough.
     */
    public static boolean isEmojiCodePoint(int codepoint) {
        boolean isEmojiCodepoint = false;
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codepoint);
        isEmojiCodepoint |= Character.UnicodeBlock.EMOTICONS.equals(block)
                                || Character.UnicodeBlock.DINGBATS.equals(block)
                                || Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS.equals(block)
                                || Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS_AND_PICTOGRAPHS.equals(block)
                                || Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS_AND_ARROWS.equals(block);
        // The ranges leave out 0x1F93B, 0x1F946, 0x1F979 and 0x1F9CC, which also lie in none of
        // the blocks above and so stay false.
        isEmojiCodepoint |= (0x1F90C <= codepoint && codepoint <= 0x1F93A)
                            || (0x1F93C <= codepoint && codepoint <= 0x1F945)
                            || (0x1F947 <= codepoint && codepoint <= 0x1F978)
                            || (0x1F97A <= codepoint && codepoint <= 0x1F9CB)
                            || (0x1F9CD <= codepoint && codepoint <= 0x1F9FF);
        
        // Counting the joiner lets a sequence joined by it, and the joiner alone, register as
        // emoji in containsEmoji.
        isEmojiCodepoint |= codepoint == 0x200D; // zero width joiner
        return isEmojiCodepoint;
    }

    /**
     * CJK brackets and marks, plus full-width parentheses and tilde, which are not counted as CJK text.
     */
    public static boolean isCjkBracketOrMark(int codepoint) {
        // && binds tighter than ||, and the first two ranges meet, so together they cover 0x3008
        // through 0x301C.
        return codepoint >= 0x3008 && codepoint <= 0x3011 || codepoint >= 0x3012 && codepoint <= 0x301C
                || codepoint == 0x30FC || codepoint >= 0xFF08 && codepoint <= 0xFF09 || codepoint == 0xFF5E;
    }

    /**
     * Returns true if the text consists only of line or paragraph separators, new lines and carriage returns.
     */
    public static boolean isLineBreakOnly(String text) {
        // Starts true, so empty text counts as line breaks only; the loop returns at the first
        // other code point.
        boolean isLineBreak = true;
        int offset = 0;
        for (int count = text.codePointCount(0, text.length()), i = 0; i < count; i++) {
            int codepoint = text.codePointAt(offset);
            
            // The two categories cover the Unicode line and paragraph separators; LF and CR are
            // tested by value.
            isLineBreak &=  Character.getType(codepoint) == Character.LINE_SEPARATOR
                            || Character.getType(codepoint) == Character.PARAGRAPH_SEPARATOR
                            || codepoint == 0xA //Newline
                            || codepoint == 0xD; // Carriage return
            if (!isLineBreak) {
                return false;
            }
            offset = text.offsetByCodePoints(offset, 1);
        }
        return isLineBreak;
    }

    /**
     * Character.isWhitespace excludes no-break spaces such as U+00A0, so text made of them returns
     * false. Empty text returns true.
     */
    public static boolean isWhitespaceOnly(String text) {
        int offset = 0;
        for (int count = text.codePointCount(0, text.length()), i = 0; i < count; i++) {
            if (!Character.isWhitespace(text.codePointAt(offset))) {
                return false;
            }
            offset = text.offsetByCodePoints(offset, 1);
        }
        return true;
    }
    
    /**
     * Stops at the first match, so the flag holds the value of the last code point examined. Empty
     * text gives false.
     */
    public static boolean containsCjkPunctuation(String source) {
        boolean containsPunctuation = false;
        int offset = 0;
        for (int count = source.codePointCount(0, source.length()), i = 0; i < count; i++) {
            int codepoint = source.codePointAt(offset);
            // ideographic comma or full stop
            containsPunctuation = (codepoint == 0x3001 || codepoint == 0x3002);
            if (containsPunctuation) {
                break;
            }
            offset = source.offsetByCodePoints(offset, 1);
        }
        return containsPunctuation;
    }
    
    /**
     * Returns integer bounds of the chars in [lineStart, lineEnd) drawn at the origin with the
     * baseline at y = 0, so top is negative above the baseline. Outline bounds are used when the
     * path has contours; otherwise, for example with whitespace, the flag set or glyphs without
     * outlines, the paint's text bounds are used.
     */
    public static Rect measureLineRect(TextPaint textPaint, String text, int lineStart,
            int lineEnd, boolean isArOrEmoji) {
        Path path = new Path();
        // Outlines are skipped when requested; the text bounds are used instead
        if (!isArOrEmoji) {
            textPaint.getTextPath(text, lineStart, lineEnd, 0, 0, path);
        }
        
        Rect measuredBounds = new Rect();
        if (!path.isEmpty()) {
            RectF pathBounds = new RectF();
            // roundOut floors left and top and ceils right and bottom, so 1.2..9.5 becomes 1..10
            // and the Rect always encloses the outline.
            path.computeBounds(pathBounds, false);
            pathBounds.roundOut(measuredBounds);
        } else {
            textPaint.getTextBounds(text, lineStart, lineEnd, measuredBounds);
        }
        return measuredBounds;
    }

    /**
     * Tries sources in order, and each step runs only while no typeface has been found. The order
     * is fontUriForTextLayer (asset or file), then
     * EditingManager.statsCollector.getTypeface(fontUri), then fontUri as an asset, a file or a
     * bare name, and last a system family. A non-NORMAL style is applied through Typeface.create
     * in every branch except the "asset:" and "file:" branches for fontUri. Returns null when
     * every step fails.
     */
    public static Typeface resolveTypeface(int style, String fontUri, String fontUriForTextLayer) {
        Typeface resolvedFace = null;
        Typeface faceFromURI;
        if (fontUriForTextLayer != null) {
            // Read from a static field; a null context makes the asset loads return null.
            Context appContext = EditingManager.appContext;
            if (fontUriForTextLayer.startsWith("asset:")) {
                // replace removes every occurrence of "asset:", not only the prefix.
                String assetPath = fontUriForTextLayer.replace("asset:", "");
                faceFromURI = loadTypefaceFromAsset(appContext, assetPath);
            } else {
                // Any value without "asset:" is treated as a file path once "file:" is removed.
                String path = fontUriForTextLayer.replace("file:", "");
                faceFromURI = null;
                // A failed load leaves faceFromURI null, so the later sources are still tried.
                try {
                    faceFromURI = Typeface.createFromFile(path);
                } catch (Exception e) {
                }
            }
            // The styled face is kept only when Typeface.create returns non-null; otherwise the
            // unstyled face stays.
            if (null != faceFromURI && style != Typeface.NORMAL) {
                Typeface newBold = Typeface.create(faceFromURI, style);
                if (newBold != null) {
                    faceFromURI = newBold;
                }
            }
        } else {
            faceFromURI = null;
        }
        // Asks the callback only when the layer URI gave nothing.
        FontManagerCallbackImpl statsCollector = EditingManager.statsCollector;
        if (faceFromURI == null && statsCollector != null) {
            faceFromURI = statsCollector.getTypeface(fontUri);
            if (faceFromURI != null && style != Typeface.NORMAL) {
                Typeface newBold = Typeface.create(faceFromURI, style);
                if (newBold != null) {
                    faceFromURI = newBold;
                }
            }
        }
        // A null fontUri with nothing found so far returns null.
        if (faceFromURI == null && fontUri != null) {
            Context appContext = EditingManager.appContext;
            if (fontUri.startsWith("asset:")) {
                resolvedFace = loadTypefaceFromAsset(appContext, fontUri.replace("asset:", ""));
            } else if (fontUri.startsWith("file:")) {
                String path = fontUri.replace("file:", "");
                try {
                    resolvedFace = Typeface.createFromFile(path);
                } catch (Exception e) {
                }
            } else {
                // Comparing with the lower-case form avoids a duplicate retry when the name is
                // already lower case.
                String lowerCaseFontUri = fontUri.toLowerCase();
                boolean isLowerCase = fontUri.equals(lowerCaseFontUri);

                Typeface t = null;
                if (appContext != null) {
                    // Tries font/<name>.ttf, then the lower-case .ttf, then <name>.otf, then the
                    // lower-case .otf, stopping at the first hit. For example, "MyFont" tries
                    // MyFont.ttf, myfont.ttf, MyFont.otf and myfont.otf.
                    t = loadTypefaceFromAsset(appContext, fontUri.concat(".ttf"));
                    // Retry with the lower-case name
                    if (t == null && !isLowerCase) {
                        t = loadTypefaceFromAsset(appContext, lowerCaseFontUri + ".ttf");
                    }
                    if (t == null) {
                        t = loadTypefaceFromAsset(appContext, fontUri.concat(".otf"));
                        if (t == null && !isLowerCase) {
                            t = loadTypefaceFromAsset(appContext, lowerCaseFontUri + ".otf");
                        }
                    }

                    if (null != t && style != Typeface.NORMAL) {
                        Typeface newBold = Typeface.create(t, style);
                        if (newBold != null) {
                            t = newBold;
                        }
                    }
                }
                if (null != t) {
                    resolvedFace = t;
                } else {
                    // Fall back to a system font family, reading the style from a "Family-Style" name
                    int indexOfSep = fontUri.indexOf('-');
                    int defaultStyle = Typeface.NORMAL;
                    String familyName = fontUri;
                    if (-1 != indexOfSep) {
                        String family = fontUri.substring(0, indexOfSep);
                        String substring = fontUri.substring(indexOfSep + 1);
                        if (substring.equalsIgnoreCase("Bold")) {
                            defaultStyle = Typeface.BOLD;
                        } else if (substring.equalsIgnoreCase("BoldItalic")) {
                            defaultStyle = Typeface.BOLD_ITALIC;
                        } else if (substring.equalsIgnoreCase("Italic")) {
                            defaultStyle = Typeface.ITALIC;
                        }
                        familyName = family;
                    }
                    Typeface created = null;
                    try {
                        // A style read from the name wins; the caller's style is used only when
                        // the suffix gave NORMAL.
                        created = Typeface.create(familyName, defaultStyle != Typeface.NORMAL
                                ? defaultStyle : style);
                    } catch (Exception e) {
                    }
                    if (created != null) {
                        resolvedFace = created;
                    }
                }
            }
            // Still null when every fallback failed.
            faceFromURI = resolvedFace;
        }

        return faceFromURI;
    }
    
    /**
     * Loads assets/font/<fontName>. A null context or any exception, such as a missing file,
     * returns null.
     */
    public static Typeface loadTypefaceFromAsset(Context context, String fontName) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        String assetPath = PathUtils.join("font/", fontName);
        try {
            return Typeface.createFromAsset(resources.getAssets(), assetPath);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    
    /**
     * Splits the outline of the text into contours (merging contours that lie inside the previous one)
     * and returns the italic slant measured from the two dots of an appended colon.
     */
    public static float measureSlant(
            String testCharOfArabic,
            boolean isRtl,
            float charSpacing,
            TextPaint textPaint, LinkedList pathsToShow) {
        // pathsToShow is the output list: it is cleared, then filled with one Path for each group
        // of merged contours, in contour order.
        pathsToShow.clear();
        
        // The text is drawn at x = -charSpacing; buildLine passes half its letter spacing in
        // pixels here.
        Path pathOfLetter = new Path();
        final float startX = -charSpacing;
        textPaint.getTextPath(testCharOfArabic, 0, testCharOfArabic.length(), startX, 0,
                pathOfLetter);
        RectF byLetter = new RectF();
        pathOfLetter.computeBounds(byLetter, false);
        
        // The colon is prepended in logical order when isRtl and appended otherwise.
        final String testText = isRtl ? ":".concat(testCharOfArabic)
                : testCharOfArabic.concat(":");
        
        // Outline of the colon only
        final Path pathOfText = new Path();
        textPaint.getTextPath(testText, 0, testText.length(), startX, 0, pathOfText);
        // DIFFERENCE removes the letter's outline; this relies on the letter taking the same place
        // in both outlines.
        pathOfText.op(pathOfLetter, Path.Op.DIFFERENCE);
        RectF byTextSpaceRectF = new RectF();
        pathOfText.computeBounds(byTextSpaceRectF, false);
        
        // Each getSegment call copies the whole current contour from 0 to its length, and
        // nextContour advances. The loop ends when getSegment returns false, which happens on a
        // zero-length contour or after the last one.
        PathMeasure pathMeasure = new PathMeasure(pathOfLetter, false);
        Path letterForPathMeasure = new Path();
        letterForPathMeasure.reset();
        RectF boundSpace = new RectF();
        boundSpace.setEmpty();
        float slant = 0.0F;
        while (pathMeasure.getSegment(0.0F, pathMeasure.getLength(), letterForPathMeasure, true)) {
            letterForPathMeasure.close();
            letterForPathMeasure.computeBounds(boundSpace, false);
            
            // After op(INTERSECT), region1 holds only the overlap. A contour therefore merges when
            // it overlaps the last kept path and its bounds center lies inside that overlap.
            Path lastPath = null;
            if (pathsToShow.size() > 0) {
                lastPath = (Path) pathsToShow.get(pathsToShow.size() - 1);
            }
            boolean merged = false;
            if (lastPath != null) {
                RectF lastRect = new RectF();
                lastPath.computeBounds(lastRect, true);
                Region region1 = new Region();
                // The clip regions use bounds truncated to int, so fractional edges can fall
                // outside them.
                region1.setPath(lastPath, new Region((int)
                        lastRect.left, (int) lastRect.top, (int) lastRect.right, (int) lastRect.bottom));
                
                RectF currentRect = new RectF();
                letterForPathMeasure.computeBounds(currentRect, true);
                Region region2 = new Region();
                region2.setPath(letterForPathMeasure,
                        new Region((int) currentRect.left, (int) currentRect.top,
                                (int) currentRect.right, (int) currentRect.bottom));
                
                boolean intersects = region1.op(region2, Region.Op.INTERSECT);
                boolean containsCenter = region1.contains((int) currentRect.centerX(),
                        (int) currentRect.centerY());
                if (intersects && containsCenter) {
                    // A copy is stored, because letterForPathMeasure is reset and reused on the
                    // next pass.
                    lastPath.addPath(new Path(letterForPathMeasure));
                    merged = true;
                }
            }
            if (!merged) {
                // The same copy rule holds; a contour that does not merge starts a new group.
                pathsToShow.add(new Path(letterForPathMeasure));
            }
            pathMeasure.nextContour();
            letterForPathMeasure.reset();
            boundSpace.setEmpty();
        }
        
        // The slant is measured only when what remains after the difference is narrower than the
        // letter; an empty remainder has width 0 and passes this test.
        if (byTextSpaceRectF.width() < byLetter.width()) {
            PathMeasure spaceMeasure = new PathMeasure(pathOfText, false);
            List<PointF> pointList = new ArrayList<>();
            letterForPathMeasure.reset();
            boundSpace.setEmpty();
            while (spaceMeasure.getSegment(0.0F, spaceMeasure.getLength(), letterForPathMeasure, true)) {
                letterForPathMeasure.close();
                letterForPathMeasure.computeBounds(boundSpace, false);
                // Records the center of each remaining contour's bounds, one per colon dot when
                // the difference isolated the dots.
                pointList.add(new PointF(boundSpace.centerX(), boundSpace.centerY()));
                
                spaceMeasure.nextContour();
                letterForPathMeasure.reset();
                boundSpace.setEmpty();
            }
            
            // Exactly two centers are needed, or the slant stays 0. dx / -dy is the horizontal
            // shift per unit of rise: centers (10, -20) and (8, -5) give 2 / 15 ≈ 0.133, the same
            // in either order. Two centers at equal y divide by zero.
            if (pointList.size() == 2) {
                PointF pointSpa0 = pointList.get(0);
                PointF pointSpa1 = pointList.get(1);
                slant = (pointSpa0.x - pointSpa1.x) / -(pointSpa0.y - pointSpa1.y);
            }
        }
        return slant;
    }
    
    
    /**
     * Per-character layout record. charIndex and the four times start at -1 to mark them unset. The
     * setters are synchronized so that each pair is written together.
     */
    public static class TextChar {
        /**
         * posX is the char's x in line coordinates and posY the line's top. baselineY, ascentY and
         * descentY are absolute y values. bounds is the already positioned outline box. textStart
         * and textEnd are the line's start plus the run's offsets in the line text with line
         * breaks removed.
         */
        public TextChar(float posX, float posY, float advance, float height, float baselineY, 
                 float ascentY, float descentY, RectF bounds, float glyphWidth,
                 float glyphHeight, int textStart, int textEnd, String text, boolean containsEmoji,
                 boolean isBlank, boolean containCjk, int lineIndex, int wordIndex) {
            this.posX = posX;
            this.posY = posY;
            this.advance = advance;
            this.height = height;
            this.bounds = bounds;
            this.glyphWidth = glyphWidth;
            this.glyphHeight = glyphHeight;
            this.baselineY = baselineY;
            this.ascentY = ascentY;
            this.descentY = descentY;
            this.textStart = textStart;
            this.textEnd = textEnd;
            this.text = text;
            this.containsEmoji = containsEmoji;
            this.isBlank = isBlank;
            this.containsCjk = containCjk;
            this.lineIndex = lineIndex;
            this.wordIndex = wordIndex;
            this.charIndex = -1;
            // The unqualified sfadeOutTime is this object's own field, so the chain sets all four
            // times to -1.
            this.startTime = this.endTime = this.fadeInTime =sfadeOutTime = -1;
        }
        public int charIndex;
        
        public final float posY;
        /**
         * Unlike posY, posX is not final, so it can be moved after layout.
         */
        public float posX;
        public final float advance;
        public final float height;
        public final RectF bounds;
        public final float glyphWidth;
        public final float glyphHeight;
        public final float baselineY;
        public final float ascentY;
        public final float descentY;
        public final String text;
        public final int textStart;
        public final int textEnd;
        public final int lineIndex;
        public final int wordIndex;
        public final boolean containsCjk;
        public final boolean isBlank;
        
        /**
         * The char's outline in its own coordinates: for most chars the run's text path at the
         * origin, and for Arabic words the picked contours shifted so the char's left clip is at
         * 0. hasMissingGlyph reads it.
         */
        public Path path;
        
        public boolean containsEmoji;
        
        public long startTime;
        public long endTime;
        
        public long fadeInTime;
        public long sfadeOutTime;
        
        public final synchronized void setTimeRange(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
        
        public final synchronized void setFadeRange(long fadeInTime, long fadeOutTime) {
            this.fadeInTime = fadeInTime;
            this.sfadeOutTime = fadeOutTime;
        }

        /** Position of the char in its line, set by buildLine. */
        public int indexInLine;

        /** Time range of the caption line the char belongs to; -1 when the title has no text timing. */
        public long captionStartTime = -1;
        public long captionEndTime = -1;

        public final synchronized void setLineTimeRange(long startTime, long endTime) {
            this.captionStartTime = startTime;
            this.captionEndTime = endTime;
        }

        // Render state kept by TitleRenderer: the outline it built for the char (or that building
        // it failed), its caption highlight state (0 none, 1 highlighted, 2 passed), a cached
        // rendering it clears on changes, and whether the char is drawn turned (this layout
        // never turns one).
        public Path cachedPath;
        public boolean pathFailed;
        public int highlightState;
        public Object renderCache;
        public boolean rotated;
        
    }

    public static class ArrayCache {
        public ArrayCache() {
            new SparseArray<>();
        }
    }

    /**
     * A laid-out line of text.
     */
    public static class TextLine {
        public TextLine(
            float lineStartX,
            float lineStartY,
            float width,
            float height,
            Rect bounds,
            float baseline,
            
            int start,
            int count,
            int wordStart,
            int wordCount
        ) {
            // x is the line's left edge in layout coordinates.
            this.x = lineStartX;
            // y holds the line's height: TitleRenderer reads line 0's y as the title's line height.
            this.y = height;
            this.bounds = bounds;
            this.baseline = baseline;
            // start is the line's first char index in the layer's glyph list, count its chars.
            this.start = start;
            this.count = count;
            // wordStart is the running word index before this line, so the word ranges of
            // successive lines follow one another.
            this.wordStart = wordStart;
            // TextLayer sums the lines' word counts into its wordCount.
            this.wordCount = wordCount;
            // The line's top and bottom relative to its baseline, negative above it like font
            // metrics: lineTop 100 over baseline 137 gives -37.
            this.ascent = lineStartY - baseline;
            // With the same line and a height of 50, descent is 100 + 50 - 137 = 13.
            this.descent = lineStartY + height - baseline;
        }

        public final float ascent;
        public final float descent;
        
        public final Rect bounds;
        public final float x;
        public final float y;
        
        public final float baseline;
        public final int wordStart;
        
        public final int start;
        public final int wordCount;
        public final int count;
    }

    /**
     * The result of layoutText: the lines, one flat glyph list shared by all lines (each TextLine
     * selects its slice by start and count), and bounds whose right and bottom are even.
     */
    public static class TextLayer {
        
        public final Rect bounds;
        
        /**
         * A raw list of TextLine, which getLine casts back.
         */
        public final ArrayList lines;
        
        /**
         * A raw list of TextChar in line order, which getGlyph casts back.
         */
        public final ArrayList glyphs;
        
        /**
         * layoutText passes the rounded bounds width but the layout's unrounded height.
         */
        public final int width;
        public final int height;
        public boolean vertical;
        
        /**
         * glyphs must not be null, since its size is read here; lines may be null. wordCount sums
         * each line's wordCount, while getLineCount returns the number of TextLine entries.
         */
        public TextLayer(
            int width, int height,
            Rect bounds,
            ArrayList<TextLine> lines,
            ArrayList<TextChar> glyphs,
            
            boolean isVertical
        ) {
            this.width = width;
            this.height = height;
            this.bounds = bounds;
            this.lines = lines;
            this.glyphs = glyphs;
            this.glyphCount = 0;
            this.wordCount = 0;
            this.vertical = false;
            
            // A snapshot of the list size taken here.
            this.glyphCount = glyphs.size();
            if (lines != null) {
                for (TextLine line : lines) {
                    // Lines with no text add 0, since layoutText gives them a wordCount of 0.
                    wordCount += line.wordCount;
                }
            }
        }
        
        /**
         * Throws IndexOutOfBoundsException for a null or empty list, and ArrayList.get throws it
         * for an out-of-range index.
         */
        public final synchronized TextChar getGlyph(int index) {
            if (glyphs == null || glyphs.size() == 0) {
                throw new IndexOutOfBoundsException();
            }
            return (TextUtil.TextChar) glyphs.get(index);
        }
        public int glyphCount;
        public final synchronized int getGlyphCount() {
            return glyphCount;
        }
        
        /** Sum of the lines' word counts. */
        public int wordCount;
        /**
         * With null lines this throws NullPointerException, while getLine throws
         * IndexOutOfBoundsException.
         */
        public final synchronized int getLineCount() {
            return lines.size();
        }
        
        public final synchronized TextLine getLine(int currentNr) {
            if (lines == null || lines.size() == 0) {
                throw new IndexOutOfBoundsException();
            }
            return (TextUtil.TextLine) lines.get(currentNr);
        }
        
        /**
         * Empties the lists in place, so every holder of the same lists sees them empty.
         */
        public final synchronized void clear() {
            if (lines != null) {
                lines.clear();
            }
            if (glyphs != null) {
                glyphs.clear();
            }
        }
        
        /** Set once TitleRenderer has built the glyphs' outlines; cleared with its render caches. */
        public boolean pathsBuilt;
        public boolean cached;

        /**
         * True when a glyph that is not blank got no outline from the typeface, which means the
         * font lacks it.
         */
        public final synchronized boolean hasMissingGlyph() {
            // Iterates glyphs with no null check; an empty list returns false.
            for (Object glyph : glyphs) {
                TextUtil.TextChar character = (TextUtil.TextChar) glyph;
                if (!character.isBlank && (character.path == null || character.path.isEmpty())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True when any char run was flagged as containing emoji; an empty list gives false.
         */
        public final synchronized boolean hasEmojiGlyph() {
            for (Object glyph : glyphs) {
                TextUtil.TextChar character = (TextUtil.TextChar) glyph;
                if (character.containsEmoji) {
                    return true;
                }
            }
            return false;
        }
    }

    public static TextLayer layoutText(
            String text,
            
            Typeface typeface,
            float fontSize,
            
            float lineSpacing,
            float charSpacing,
            float strokeWidth,
            
            int fontStyle,
            Paint.Align alignment,
            
            boolean measuredRealBounds)
    {
        // The measuring paint has no stroke; strokeWidth only enlarges the per-char bounds inside
        // buildLine.
        final TextPaint textPaint = createPaint(typeface, fontSize, charSpacing, 0, fontStyle);
        // An unlimited width with no extra spacing gives the natural line count, since only hard
        // breaks split lines.
        StaticLayout staticLayout = buildStaticLayout(
                text, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,
                0.0F);
        // Half the letter spacing in pixels, truncated, e.g. 40 * 0.1 / 2 = 2.
        int extraPaddingRight = charSpacing > 0 ? (int) (fontSize * charSpacing * 0.5F) : 0;
        
        final int lineCount = staticLayout.getLineCount();
        // Starts at x 0..0, with the height of the unwrapped layout.
        Rect calculatedBounds = new Rect(0, 0, 0, staticLayout.getHeight());
        
        for (int i = 0; i < lineCount; i++) {
            final int start = staticLayout.getLineStart(i);
            final int end = staticLayout.getLineVisibleEnd(i);
            final String substring = text.substring(start, end);
            
            // Unions ink and layout extents per line like measureTextBounds, but without stroke or
            // spacing corrections.
            Rect measuredLineBound = measureLineRect(textPaint, text, start, end, containsEmoji(substring));
            final int minX = Math.min(measuredLineBound.left, (int) staticLayout.getLineLeft(i));
            final int maxX = Math.max(measuredLineBound.right, (int) staticLayout.getLineRight(i) + 1);
            if (calculatedBounds.right < maxX) {
                calculatedBounds.right = maxX;
            }
            if (calculatedBounds.left > minX) {
                calculatedBounds.left = minX;
            }
        }
        
        ArrayList<TextLine> tempLines = new ArrayList<>();
        ArrayList<TextChar> tempChars = new ArrayList<>();
        // Text with no measurable width or height skips layout and returns the empty layer below.
        if (calculatedBounds.width() > 0 && calculatedBounds.height() > 0) {
            // The unwrapped line count is the target the wrapped layout must not exceed.
            int lineNr = staticLayout.getLineCount();
            // Wrapping starts at the measured width and grows by 2 px per pass. For example, text
            // with 2 hard lines that wraps into 3 at width 201 is tried again at 203.
            int wrapWidth = calculatedBounds.width();
            
            // Widen the layout until it needs no more lines than the unwrapped text
            while (true) {
                StaticLayout tempLayout;
                // CENTER maps to ALIGN_CENTER and RIGHT to ALIGN_OPPOSITE; LEFT and any other
                // value use ALIGN_NORMAL. Here lineSpacing goes to the layout as pixels.
                switch (alignment) {
                    case CENTER:
                        tempLayout = buildStaticLayout(text, textPaint, wrapWidth,
                                Layout.Alignment.ALIGN_CENTER, lineSpacing);
                        break;
                    case RIGHT:
                        tempLayout = buildStaticLayout(text, textPaint, wrapWidth,
                                Layout.Alignment.ALIGN_OPPOSITE, lineSpacing);
                        break;
                    default:
                        tempLayout = buildStaticLayout(text, textPaint, wrapWidth,
                                Layout.Alignment.ALIGN_NORMAL, lineSpacing);
                        break;
                }
                
                int finalLineCount = tempLayout.getLineCount();
                if (finalLineCount <= lineNr) {
                    // Line offsets from tempLayout index into this string, which is what buildLine
                    // receives.
                    String finalText = tempLayout.getText().toString();
                    
                    // Bounds are rebuilt from the wrapped layout; left and right start at 0 and
                    // widen line by line.
                    calculatedBounds.left = 0;
                    calculatedBounds.right = 0;
                    calculatedBounds.top = 0;
                    calculatedBounds.bottom = tempLayout.getHeight();
                    int spanIndex = 0;
                    for (int j = 0; j < finalLineCount; j++) {
                        int lineStart = tempLayout.getLineStart(j);
                        // Line extents are rounded, and 1 is added to make the right edge
                        // exclusive.
                        int lineCodeLeft = Math.round(tempLayout.getLineLeft(j));
                        int lineCodeRight = Math.round(tempLayout.getLineRight(j) + 1);
                        int lineTextTop = tempLayout.getLineTop(j);
                        int bottom = tempLayout.getLineBottom(j);
                        int textLineBaseLine = tempLayout.getLineBaseline(j);
                        
                        // Removes the spacing twice, e.g. an extra of 2 pulls the right edge in by
                        // 4.
                        if (extraPaddingRight > 0) {
                            lineCodeRight -= 2 * extraPaddingRight;
                        }
                        
                        int lineEnd = tempLayout.getLineVisibleEnd(j);
                        TextLine textLine;
                        // buildLine widens this Rect's left and right to cover every char's
                        // positioned bounds, so the union below includes glyph overhang.
                        Rect lineMeasuredRect = new Rect(lineCodeLeft, lineTextTop, lineCodeRight, bottom);
                        // Non-empty visible lines go through buildLine. Empty ones get a TextLine
                        // with no chars whose start is the current glyph count, so glyph indices
                        // stay continuous.
                        if (lineEnd - lineStart > 0) {
                            // measuredRealBounds is passed as buildLine's isVertical, and
                            // finalLineCount as its spanCount, so only the last line keeps its
                            // full height.
                            textLine = TextUtil.buildLine(
                                j,
                                finalText,
                                lineStart,
                                lineEnd,
                                lineMeasuredRect,
                                alignment,
                                typeface,
                                fontSize,
                                
                                strokeWidth,
                                fontStyle,
                                wrapWidth,
                                lineSpacing,
                                charSpacing,
                                
                                spanIndex,
                                textPaint,
                                
                                measuredRealBounds,
                                finalLineCount,
                                tempChars,
                                tempLayout
                            );
                            // Advances the running word index that the next line uses as its
                            // wordStart.
                            spanIndex = (spanIndex + textLine.wordCount);
                        } else {
                            textLine = new TextLine(
                                lineMeasuredRect.left,
                                lineMeasuredRect.top,
                                lineMeasuredRect.width(),
                                lineMeasuredRect.height(),
                                lineMeasuredRect,
                                textLineBaseLine,
                                tempChars.size(),
                                0,
                                spanIndex,
                                0
                            );
                        }
                        tempLines.add(textLine);
                        calculatedBounds.left = Math.min(calculatedBounds.left, lineMeasuredRect.left);
                        calculatedBounds.right = Math.max(calculatedBounds.right, lineMeasuredRect.right);
                    }
                    // Rounds right and bottom up to even coordinates; with top 0, a height of 75
                    // becomes 76.
                    calculatedBounds.right = (calculatedBounds.left + calculatedBounds.width() + 1) & ~1;
                    calculatedBounds.bottom = (calculatedBounds.top + calculatedBounds.height() + 1) & ~1;
                    // measuredRealBounds is also passed as the layer's isVertical argument.
                    return new TextLayer(calculatedBounds.width(), tempLayout.getHeight(),
                            calculatedBounds, tempLines, tempChars, measuredRealBounds);
                }
                // Widening by 2 keeps the wrap width's parity between passes.
                wrapWidth += 2;
            }
        }
        // A zero-size layer with empty line and glyph lists.
        return new TextLayer(0, 0, calculatedBounds, tempLines, tempChars, measuredRealBounds);
    }
    
    /**
     * Lists the assets at most once. A null context is a no-op that leaves fontFiles null, so a
     * later call with a context can still fill it.
     */
    public static void loadFontList(Context context) {
        if (context == null || fontFiles != null) {
            return;
        }
        
        String systemFontDir = "font";
        Resources resources = context.getResources();
        
        try {
            // AssetManager.list returns bare file names inside "font", not full paths.
            fontFiles = resources.getAssets().list(systemFontDir);
        } catch (IOException e) {
            fontFiles = new String[]{};
        }
    }

    /**
     * Matches the name without its last extension exactly and case-sensitively, e.g. "Sans
     * Bold.ttf" matches "Sans Bold", and returns the first hit in listing order. Every listed name
     * must contain a '.', or substring throws.
     */
    public static String findFontFile(Context context, String fontName) {
        loadFontList(context);
        
        // Null when nothing was listed, either because the context was null or because the
        // directory is empty.
        if (fontFiles == null || fontFiles.length == 0) {
            return null;
        }
        
        for (String fontFileName : fontFiles) {
            String displayName = fontFileName.substring(0, fontFileName.lastIndexOf('.'));
            if (displayName.equals(fontName)) {
                return fontFileName;
            }
        }
        
        return null;
    }
    
    /**
     * spacingAdd is extra pixels added per line, with the multiplier fixed at 1. includePad false
     * leaves the font's extra top and bottom padding out of the height. StaticLayout.Builder needs
     * API level 23 or later.
     */
    public static StaticLayout buildStaticLayout(
            String source,
            TextPaint textPaint,
            int width,
            Layout.Alignment align,
            float spacingAdd
    ) {
        return StaticLayout.Builder.obtain(source, 0, source.length(), textPaint, width)
                .setAlignment(align)
                .setLineSpacing(spacingAdd, 1.0f)
                .setIncludePad(false)
                .build();
    }
    
    /**
     * attrfontIndex carries Typeface style bits. Typeface.create with a null typeface selects from
     * the default family. Letter spacing is set in ems, so charSpacing 0.1 adds a tenth of the
     * font size per char.
     */
    public static TextPaint createPaint(
            Typeface typeface,
            float fontSize,
            float charSpacing,
            float strokeWidth,
            int attrfontIndex
    ) {
        // The style is applied to the typeface here, and also through fake bold below.
        Typeface tempTypeface = Typeface.create(typeface, attrfontIndex);
        
        TextPaint textPaint = new TextPaint();
        textPaint.setLetterSpacing(charSpacing);
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(tempTypeface);
        // A stroke is set only for positive widths; 0 or negative keeps the default FILL style.
        if (strokeWidth > 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeMiter(strokeWidth);
            textPaint.setStrokeWidth(strokeWidth);
        }
        
        // Fake bold is set whenever the BOLD bit is on, in addition to the style passed to
        // Typeface.create.
        if ((attrfontIndex & Typeface.BOLD) == Typeface.BOLD) {
            textPaint.setFakeBoldText(true);
        }
        // Disable ligatures
        textPaint.setFontFeatureSettings("liga off");
        return textPaint;
    }

    /**
     * Splits one line into characters (visual order for bidirectional text), measures each of them
     * and appends them to the given list.
     */
    public static TextLine buildLine(
            int i,
            String text, int start, int end,
            Rect bounds,
            
            Paint.Align align,
            Typeface typeface,
            float fontSize,
            
            float strokeWidth,
            int fontStyle,
            int amaxWidth,
            float lineSpacing,
            float charSpacing,
            
            int currentSpan,
            TextPaint textPaint2,
            
            boolean isVertical,
            
            int spanCount,
            
            List chars,
            StaticLayout staticLayout
    ) {
        // All offsets below are relative to lineText; start is added back when the text offsets of
        // a TextChar are built.
        String lineText = text.substring(start, end);
        int textBoxLength = lineText.length();
        
        List<Integer> listIndex_removeSyl_Start = new ArrayList<>();
        List<Integer> listIndex_removeSyl_End = new ArrayList<>();
        // Collect the line break characters and remove them from the line text
        BreakIterator characterInstance = BreakIterator.getCharacterInstance();
        characterInstance.setText(lineText);
        int lastValue = 0;
        int nowValue = characterInstance.first();
        while (nowValue != BreakIterator.DONE) {
            // Boundary 0 is skipped, so each cluster tested is [lastValue, nowValue).
            if (nowValue > 0 && nowValue <= textBoxLength) {
                if (isLineBreakOnly(lineText.substring(lastValue, nowValue))) {
                    listIndex_removeSyl_Start.add(lastValue);
                    listIndex_removeSyl_End.add(nowValue);
                }
                lastValue = nowValue;
            }
            nowValue = characterInstance.next();
        }
        // Clusters are removed from the last one backwards so that earlier offsets stay valid,
        // e.g. removing [7,8) before [3,4).
        for (int index = listIndex_removeSyl_Start.size() - 1; index >= 0; index--) {
            int startTextPos = listIndex_removeSyl_Start.get(index);
            int endTextPos = listIndex_removeSyl_End.get(index);
            lineText = lineText.substring(0, startTextPos) + lineText.substring(endTextPos);
        }
        // Without a paint, one is built with no stroke.
        if (textPaint2 == null) {
            textPaint2 = createPaint(typeface, fontSize, charSpacing, 0F, fontStyle);
        }
        Paint.FontMetrics fontMetrics = textPaint2.getFontMetrics();
        
        // minY is the baseline: the line top minus the negative ascent, e.g. 100 - (-37) = 137.
        float lineTop = bounds.top;
        float minY = lineTop - fontMetrics.ascent;
        int layoutLineLeft = bounds.left;
        int layoutLineRight = bounds.right;
        float lineHeight = bounds.bottom - bounds.top;
        float startPosForRTL = layoutLineLeft;
        // Every line but the last drops the spacing the layout added, e.g. 58 - 8 = 50.
        float textLineHeight = i < spanCount - 1 ? lineHeight - lineSpacing : lineHeight;
        int lineLength = lineText.length();
        
        // Arrays are sized by the char count, an upper bound on both runs and words, since each
        // holds at least one char.
        int[] indexForCharRunStartList = new int[lineLength];
        int[] indexForCharRunEndList = new int[lineLength];
        int[] lineBreakStartPos = new int[lineLength];
        int[] lineBreakEndPos = new int[lineLength];
        String[] indexForTextList = new String[lineLength];
        float[] indexForRunLengthList = new float[lineLength];
        
        // The paragraph direction comes from the first strong char, or LTR when there is none.
        Bidi lineBidi = new Bidi(lineText, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        // For RTL or mixed lines, LEFT restarts x at 0 and RIGHT places the line at amaxWidth
        // minus its width, e.g. 300 - (240 - 40) = 100. CENTER keeps the layout's left edge.
        if (lineBidi.isMixed() || lineBidi.isRightToLeft()) {
            if (Paint.Align.LEFT == align) {
                startPosForRTL = 0;
                layoutLineLeft = 0;
            } else if (Paint.Align.RIGHT == align) {
                layoutLineLeft = amaxWidth - (layoutLineRight - layoutLineLeft);
                startPosForRTL = layoutLineLeft;
            }
        }
        
        // Bidi levels per char run and per word; an odd level means right-to-left.
        byte[] charLevels = new byte[lineLength];
        byte[] wordLevels = new byte[lineLength];
        boolean hasEmoji;
        int dividedCount;
        int wordCount;
        if (isVertical) {
            // The whole line is a single run; hasEmoji tells whether every code point is an emoji
            hasEmoji = true;
            for (int codePointIndex = 0, lineCodePointCount =
                    lineText.codePointCount(0, lineText.length()), offset = 0; codePointIndex < lineCodePointCount;
                                    codePointIndex++) {
                hasEmoji &= isEmojiCodePoint(lineText.codePointAt(offset));
                offset = lineText.offsetByCodePoints(offset, 1);
            }
            // An empty line gives zero runs and words.
            if (lineLength > 0) {
                indexForCharRunStartList[0] = 0;
                indexForCharRunEndList[0] = lineLength;
                lineBreakStartPos[0] = 0;
                lineBreakEndPos[0] = lineLength;
                indexForTextList[0] = lineText;
                indexForRunLengthList[0] = textPaint2.measureText(lineText);
                charLevels[0] = 0;
                wordLevels[0] = 0;
                dividedCount = 1;
                wordCount = 1;
            } else {
                dividedCount = 0;
                wordCount = 0;
            }
        } else {
            hasEmoji = containsEmoji(lineText);
            int lineRunCount = lineBidi.getRunCount();
            byte[] levelsList = new byte[lineRunCount];
            Integer[] indexForUnMoveList = new Integer[lineRunCount];
            Integer[] startOffsetForUnmove = new Integer[lineRunCount];
            // A pure LTR line: grapheme clusters become char runs, all at level 0.
            if (!lineBidi.isMixed() && !lineBidi.isRightToLeft()) {
                BreakIterator charIterator = BreakIterator.getCharacterInstance();
                charIterator.setText(lineText);
                dividedCount = 0;
                int lastCharRunStart = 0;
                for (int charRunStart = charIterator.first(); charRunStart != BreakIterator.DONE;
                        charRunStart = charIterator.next()) {
                    if (charRunStart > 0 && charRunStart <= lineLength) {
                        indexForCharRunStartList[dividedCount] = lastCharRunStart;
                        indexForCharRunEndList[dividedCount] = charRunStart;
                        charLevels[dividedCount] = 0;
                        dividedCount++;
                        lastCharRunStart = charRunStart;
                    }
                }
                // Adds a tail entry if the last boundary did not reach the line end.
                if (dividedCount > 0 && indexForCharRunEndList[dividedCount - 1] != lineLength) {
                    indexForCharRunStartList[dividedCount] = lastCharRunStart;
                    indexForCharRunEndList[dividedCount] = lineLength;
                    charLevels[dividedCount] = 0;
                    dividedCount++;
                }
                
                BreakIterator wordIterator = BreakIterator.getWordInstance();
                wordIterator.setText(lineText);
                // The paint's letter spacing, in ems.
                final float letterSpacing = textPaint2.getLetterSpacing();
                float letterSpacingExtra;
                if (letterSpacing != 0.0F) {
                    // Average extra advance per character caused by the letter spacing
                    boolean isRtlRun = (wordLevels[0] & 1) != 0;
                    // The line is measured with and without spacing, and the difference is divided
                    // by the length. For example, 10 chars at 220 and 200 give 2 per char. The
                    // spacing is restored afterwards.
                    float runAdvance = textPaint2.getRunAdvance(lineText, 0, lineText.length(), 0,
                            lineText.length(), isRtlRun, lineText.length());
                    textPaint2.setLetterSpacing(0.0F);
                    letterSpacingExtra = (runAdvance - textPaint2.getRunAdvance(lineText, 0,
                            lineText.length(), 0, lineText.length(), isRtlRun, lineText.length()))
                            / lineText.length();
                    textPaint2.setLetterSpacing(letterSpacing);
                } else {
                    letterSpacingExtra = 0.0F;
                }
                wordCount = 0;
                int lastWordStart = 0;
                for (int wordEnd = wordIterator.first(); wordEnd != BreakIterator.DONE;
                        wordEnd = wordIterator.next()) {
                    if (wordEnd > 0 && wordEnd <= lineLength) {
                        lineBreakStartPos[wordCount] = lastWordStart;
                        lineBreakEndPos[wordCount] = wordEnd;
                        indexForTextList[wordCount] = lineText.substring(lastWordStart, wordEnd);
                        // With spacing, a word's width is estimated as (extra per char + first
                        // char width) * length, treating every char as wide as the first, e.g. (2
                        // + 12) * 4 = 56.
                        indexForRunLengthList[wordCount] = textPaint2.measureText(indexForTextList[wordCount]);
                        int wordLength = indexForTextList[wordCount].length();
                        if (wordLength > 0 && letterSpacing != 0.0F) {
                            textPaint2.setLetterSpacing(0.0F);
                            float firstCharWidth = textPaint2.measureText(
                                    indexForTextList[wordCount].substring(0, 1));
                            indexForRunLengthList[wordCount] = ((letterSpacingExtra == 0.0F
                                    ? letterSpacing * firstCharWidth : letterSpacingExtra) + firstCharWidth)
                                    * wordLength;
                            textPaint2.setLetterSpacing(letterSpacing);
                        }
                        wordLevels[wordCount] = 0;
                        wordCount++;
                        lastWordStart = wordEnd;
                    }
                }
                // Adds a tail word if the last boundary did not reach the line end.
                if (wordCount > 0 && lineBreakEndPos[wordCount - 1] != lineLength) {
                    lineBreakStartPos[wordCount] = lastWordStart;
                    lineBreakEndPos[wordCount] = lineLength;
                    indexForTextList[wordCount] = lineText.substring(lastWordStart, lineLength);
                    indexForRunLengthList[wordCount] = textPaint2.measureText(indexForTextList[wordCount]);
                    wordLevels[wordCount] = 0;
                    wordCount++;
                }
            } else {
                // RTL or mixed lines: reorderVisually permutes the run indices into left-to-right
                // display order.
                for (int runIndex = 0; runIndex < lineRunCount; runIndex++) {
                    levelsList[runIndex] = (byte) lineBidi.getRunLevel(runIndex);
                    indexForUnMoveList[runIndex] = runIndex;
                    startOffsetForUnmove[runIndex] = lineBidi.getRunLimit(runIndex);
                }
                Bidi.reorderVisually(levelsList, 0, indexForUnMoveList, 0, lineRunCount);
                BreakIterator charIterator = BreakIterator.getCharacterInstance();
                BreakIterator wordIterator = BreakIterator.getWordInstance();
                int maxEnd = 0;
                dividedCount = 0;
                wordCount = 0;
                byte runLevel = 0;
                int maxEnd_Word = 0;
                // Runs are visited in display order; run-relative boundaries are shifted by
                // beginIndex into line offsets.
                for (int visualIndex = 0; visualIndex < lineRunCount; visualIndex++) {
                    int orignIndex = indexForUnMoveList[visualIndex];
                    int beginIndex = lineBidi.getRunStart(orignIndex);
                    int endOfRun = lineBidi.getRunLimit(orignIndex);
                    String currentRunString = lineText.substring(beginIndex, endOfRun);
                    runLevel = levelsList[orignIndex];
                    
                    charIterator.setText(currentRunString);
                    int charEnd = dividedCount;
                    int lastCharRunStart = 0;
                    for (int charRunStart = charIterator.first(); charRunStart != BreakIterator.DONE;
                            charRunStart = charIterator.next()) {
                        if (charRunStart > 0 && charRunStart <= lineLength) {
                            indexForCharRunStartList[charEnd] = beginIndex + lastCharRunStart;
                            indexForCharRunEndList[charEnd] = beginIndex + charRunStart;
                            charLevels[charEnd] = runLevel;
                            // maxEnd and maxEnd_Word track the furthest offset covered, for the
                            // tail entries below.
                            if (indexForCharRunEndList[charEnd] > maxEnd) {
                                maxEnd = indexForCharRunEndList[charEnd];
                            }
                            charEnd++;
                            lastCharRunStart = charRunStart;
                        }
                    }
                    
                    wordIterator.setText(currentRunString);
                    int wordEnd = wordCount;
                    int lastWordStart = 0;
                    for (int preAdvance = wordIterator.first(); preAdvance != BreakIterator.DONE;
                            preAdvance = wordIterator.next()) {
                        if (preAdvance > 0 && preAdvance <= lineLength) {
                            lineBreakStartPos[wordEnd] = beginIndex + lastWordStart;
                            lineBreakEndPos[wordEnd] = beginIndex + preAdvance;
                            indexForTextList[wordEnd] = currentRunString.substring(lastWordStart, preAdvance);
                            indexForRunLengthList[wordEnd] = textPaint2.measureText(indexForTextList[wordEnd]);
                            wordLevels[wordEnd] = runLevel;
                            if (lineBreakEndPos[wordEnd] > maxEnd_Word) {
                                maxEnd_Word = lineBreakEndPos[wordEnd];
                            }
                            wordEnd++;
                            lastWordStart = preAdvance;
                        }
                    }
                    
                    // Entries of a right-to-left run are reversed into visual order
                    if ((runLevel & 1) != 0) {
                        // Swaps the run's slice in place from both ends. dividedCount and
                        // wordCount serve as the low index, then are reset to the slice end below.
                        // Levels are equal within a run, so they are not swapped.
                        for (int k = charEnd - 1; k > dividedCount; k--, dividedCount++) {
                            int tempStart = indexForCharRunStartList[k];
                            indexForCharRunStartList[k] = indexForCharRunStartList[dividedCount];
                            indexForCharRunStartList[dividedCount] = tempStart;
                            int tempEnd = indexForCharRunEndList[k];
                            indexForCharRunEndList[k] = indexForCharRunEndList[dividedCount];
                            indexForCharRunEndList[dividedCount] = tempEnd;
                        }
                        for (int k = wordEnd - 1; k > wordCount; k--, wordCount++) {
                            int tempStart = lineBreakStartPos[k];
                            lineBreakStartPos[k] = lineBreakStartPos[wordCount];
                            lineBreakStartPos[wordCount] = tempStart;
                            int tempEnd = lineBreakEndPos[k];
                            lineBreakEndPos[k] = lineBreakEndPos[wordCount];
                            lineBreakEndPos[wordCount] = tempEnd;
                            float tempLength = indexForRunLengthList[k];
                            indexForRunLengthList[k] = indexForRunLengthList[wordCount];
                            indexForRunLengthList[wordCount] = tempLength;
                            String tempText = indexForTextList[k];
                            indexForTextList[k] = indexForTextList[wordCount];
                            indexForTextList[wordCount] = tempText;
                        }
                    }
                    // Restores the counts to the end of this run's entries.
                    wordCount = wordEnd;
                    dividedCount = charEnd;
                }
                // Tail entries take the level of the last run visited.
                if (maxEnd != lineLength) {
                    indexForCharRunStartList[dividedCount] = maxEnd;
                    indexForCharRunEndList[dividedCount] = lineLength;
                    charLevels[dividedCount] = runLevel;
                    dividedCount++;
                }
                if (maxEnd_Word != lineLength) {
                    lineBreakStartPos[wordCount] = maxEnd_Word;
                    lineBreakEndPos[wordCount] = lineLength;
                    indexForTextList[wordCount] = lineText.substring(maxEnd_Word, lineLength);
                    indexForRunLengthList[wordCount] = textPaint2.measureText(indexForTextList[wordCount]);
                    wordLevels[wordCount] = runLevel;
                    wordCount++;
                }
            }
        }
        
        // Emoji glyphs are not slanted by the italic style; estimate the slant from "I" to widen their bounds
        float skewXRmmOpt;
        if (hasEmoji && Typeface.ITALIC == (fontStyle & Typeface.ITALIC)) {
            Typeface defaultTypeface = Typeface.DEFAULT;
            // Two default-typeface paints differ only in the ITALIC bit.
            TextPaint textPaintOneCharFlag = createPaint(defaultTypeface, fontSize, charSpacing,
                    0.0F, fontStyle);
            TextPaint textPaintAppendFlag = createPaint(defaultTypeface, fontSize, charSpacing,
                    0.0F, fontStyle & ~Typeface.ITALIC);
            Rect measureTextBoundsEmojiBold = measureLineRect(textPaintOneCharFlag,
                    "\ud83e\udd70", 0, 2, true);
            Rect measureTextBoundsEmojiWithoutBold = measureLineRect(textPaintAppendFlag,
                    "\ud83e\udd70", 0, 2, true);
            // If the fixed two-char sample widens by at most 1 px when italic, the slant is taken
            // from "I" as (italic width - upright width + 1) / upright height, e.g. (19 - 10 + 1)
            // / 30 ≈ 0.333. Otherwise no extra widening is applied.
            if (measureTextBoundsEmojiBold.width() - measureTextBoundsEmojiWithoutBold.width() <= 1) {
                Rect measureTextBoundsBold = measureLineRect(textPaintOneCharFlag, "I", 0, 1, false);
                Rect measureTextBounds = measureLineRect(textPaintAppendFlag, "I", 0, 1, false);
                skewXRmmOpt = (float) (measureTextBoundsBold.width() - measureTextBounds.width() + 1)
                        / measureTextBounds.height();
            } else {
                skewXRmmOpt = 0.0F;
            }
        } else {
            skewXRmmOpt = 0.0F;
        }
        
        // Half the letter spacing in pixels. It serves as measureSlant's draw offset and shifts
        // the bounds used when a char has no outline.
        float letterSpaceDivide2F = 0.0F;
        if (charSpacing > 0.0F) {
            letterSpaceDivide2F = fontSize * charSpacing * 0.5F;
        }
        
        // The state of the first word is set up here. lineText must keep at least one char after
        // line breaks are removed, or these array reads fail.
        String currentWord = indexForTextList[0];
        boolean isRTL_Char3 = (wordLevels[0] & 1) != 0;
        boolean isArabicWord = containsArabic(currentWord);
        
        LinkedList<Path> contours;
        float measuredTextWithSysfont;
        // An Arabic word's outline is split into contours once; each char of the word later takes
        // the contours whose centers fall in its span.
        if (isArabicWord) {
            contours = new LinkedList<>();
            measuredTextWithSysfont = measureSlant(currentWord, isRTL_Char3, letterSpaceDivide2F,
                    textPaint2, contours);
        } else {
            contours = null;
            measuredTextWithSysfont = 0.0F;
        }
        
        // The glyph count before this line: this line's first index in chars, used for indexInLine
        // and TextLine.start.
        int endPos = chars.size();
        int addStartPos = 0;
        // lastCharEnd is the previous char's end x and wordStartX the summed widths of the earlier
        // words, both measured from the line start.
        float lastCharEnd = 0.0F;
        float wordStartX = 0.0F;
        for (int k = 0; k < dividedCount; k++) {
            int slide = indexForCharRunStartList[k];
            int endSple = indexForCharRunEndList[k];
            String currentRun = lineText.substring(slide, endSple);
            boolean isRunArabicRtlText = (charLevels[k] & 1) != 0;
            int startIndex = start + slide;
            int endIndex = start + endSple;
            
            // Advance to the word that contains this character
            while (slide < lineBreakStartPos[addStartPos] || endSple > lineBreakEndPos[addStartPos]) {
                // addStartPos only moves forward, so each char run is matched to words in list
                // order.
                wordStartX += indexForRunLengthList[addStartPos];
                addStartPos++;
                currentWord = indexForTextList[addStartPos];
                boolean isWordRtl = (wordLevels[addStartPos] & 1) != 0;
                isArabicWord = containsArabic(currentWord);
                if (isArabicWord) {
                    contours = new LinkedList<>();
                    measuredTextWithSysfont = measureSlant(currentWord, isWordRtl,
                                letterSpaceDivide2F, textPaint2, contours);
                }
            }
            // The line's first word index plus the word's index within the line gives the word's
            // index across the layer.
            int globalIndex = currentSpan + addStartPos;
            boolean containsEmojiOf2Text = containsEmoji(currentRun);
            int lineBreakStartOffset = lineBreakStartPos[addStartPos];
            
            float currentCharSpace;
            // RTL: the word width minus the advance up to the char's logical start, e.g. 30 + 60 -
            // 20 = 70. LTR: the advance up to the char's end, e.g. 30 + 12 = 42. Offsets are
            // relative to the word.
            if (isRunArabicRtlText) {
                float runAdvance = textPaint2.getRunAdvance(currentWord, 0, currentWord.length(), 0,
                        currentWord.length(), isRunArabicRtlText, slide - lineBreakStartOffset);
                currentCharSpace = indexForRunLengthList[addStartPos] - runAdvance + wordStartX;
            } else {
                float runAdvance = textPaint2.getRunAdvance(currentWord, 0, currentWord.length(), 0,
                        currentWord.length(), isRunArabicRtlText, endSple - lineBreakStartOffset);
                currentCharSpace = wordStartX + runAdvance;
            }
            // The char's advance is the distance from the previous char's end, so it includes any
            // gap before it.
            float charWidth_incloudWhiteEnd = currentCharSpace - lastCharEnd;
            
            Path path;
            // A contour is tested at its center x plus centerY times the slant (centerY is
            // negative above the baseline), e.g. 25 + (-20 * 0.2) = 21. Picked contours are
            // removed so each goes to one char. Contours that fit no char are never used.
            if (isArabicWord) {
                // Pick the contours of the word whose (slant-corrected) centers lie within this character
                float clipLeft = lastCharEnd - wordStartX;
                float clipRight = currentCharSpace - wordStartX;
                path = new Path();
                path.reset();
                int t2 = 0;
                while (t2 < contours.size()) {
                    Path path2 = contours.get(t2);
                    RectF conturBound = new RectF();
                    path2.computeBounds(conturBound, false);
                    float integrateMiddle_Char = conturBound.centerX();
                    // Only a positive slant shifts the test point.
                    if (measuredTextWithSysfont > 0.0) {
                        integrateMiddle_Char += conturBound.centerY() * measuredTextWithSysfont;
                    }
                    if (integrateMiddle_Char >= clipLeft && integrateMiddle_Char <= clipRight) {
                        path.addPath(path2);
                        contours.remove(path2);
                    } else {
                        t2++;
                    }
                }
                // Shifts the picked contours so the char's left clip lands at x = 0.
                path.offset(-clipLeft, 0.0F);
            } else {
                path = new Path();
                textPaint2.getTextPath(lineText, slide, endSple, 0.0F, 0.0F, path);
            }
            
            RectF realBound = new RectF();
            if (!path.isEmpty()) {
                path.computeBounds(realBound, false);
            } else {
                Rect tempBound = new Rect();
                textPaint2.getTextBounds(currentRun, 0, currentRun.length(), tempBound);
                realBound.set(tempBound);
                if (letterSpaceDivide2F > 0.0F) {
                    realBound.offset(-letterSpaceDivide2F, 0.0F);
                }
            }
            // Glyph width and height are recorded before the skew, stroke and position
            // adjustments.
            float boundsWidth = realBound.width();
            float boundsHeight = realBound.height();
            if (containsEmojiOf2Text && skewXRmmOpt > 0.0F) {
                // Widens by the slant times the distance from the baseline: bottom is positive
                // below it and top negative above. With top -30, bottom 5 and slant 0.333, left
                // moves out by about 1.7 and right by 10.
                realBound.left -= realBound.bottom * skewXRmmOpt;
                realBound.right += -realBound.top * skewXRmmOpt;
            }
            float strokeWidthWidth = -strokeWidth;
            // Grows each side by the stroke width.
            realBound.inset(strokeWidthWidth, strokeWidthWidth);
            // Moves the bounds into line coordinates: x is the running start and y the baseline.
            realBound.offset(startPosForRTL, minY);
            // Widens the caller's Rect in place, which is how layoutText's line rect gains glyph
            // overhang.
            bounds.left = (int) Math.min(realBound.left, bounds.left);
            bounds.right = (int) Math.ceil(Math.max(realBound.right, bounds.right));
            
            boolean whitespaceOnly = isWhitespaceOnly(currentRun);
            boolean containCjk = false;
            int offset = 0;
            for (int cp = 0, count = currentRun.codePointCount(0, currentRun.length()); cp < count; cp++) {
                int codePoint = currentRun.codePointAt(offset);
                boolean ideographic = Character.isIdeographic(codePoint);
                boolean digit = Character.isDigit(codePoint);
                boolean emoji = isEmojiCodePoint(codePoint);
                boolean isCjk;
                // Brackets and marks skip the CJK block and kana tests but can still count as
                // ideographic, digit or emoji. Any digit, even "7", marks the run as containing
                // CJK.
                if (!isCjkBracketOrMark(codePoint)) {
                    Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
                    isCjk = Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block)
                            || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(block)
                            || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B.equals(block)
                            || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C.equals(block)
                            || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D.equals(block)
                            || Character.UnicodeBlock.CJK_COMPATIBILITY.equals(block)
                            || Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS.equals(block)
                            || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(block)
                            || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT.equals(block)
                            || Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT.equals(block)
                            || Character.UnicodeBlock.CJK_STROKES.equals(block)
                            || Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION.equals(block)
                            || Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS.equals(block)
                            || Character.UnicodeBlock.ENCLOSED_IDEOGRAPHIC_SUPPLEMENT.equals(block)
                            || Character.UnicodeBlock.KANGXI_RADICALS.equals(block)
                            || Character.UnicodeBlock.IDEOGRAPHIC_DESCRIPTION_CHARACTERS.equals(block);
                } else {
                    isCjk = false;
                }
                Character.UnicodeBlock hangulBlock = Character.UnicodeBlock.of(codePoint);
                boolean isHangul = Character.UnicodeBlock.HANGUL_SYLLABLES.equals(hangulBlock)
                        || Character.UnicodeBlock.HANGUL_JAMO.equals(hangulBlock)
                        || Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A.equals(hangulBlock)
                        || Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B.equals(hangulBlock)
                        || Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(hangulBlock);
                boolean isKana;
                if (!isCjkBracketOrMark(codePoint)) {
                    Character.UnicodeBlock kanaBlock = Character.UnicodeBlock.of(codePoint);
                    isKana = Character.UnicodeBlock.HIRAGANA.equals(kanaBlock)
                            || Character.UnicodeBlock.KATAKANA.equals(kanaBlock)
                            || Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS.equals(kanaBlock);
                } else {
                    isKana = false;
                }
                containCjk |= isCjk | (ideographic | digit | emoji) | isHangul | isKana;
                offset = currentRun.offsetByCodePoints(offset, 1);
            }
            
            // posX is the running x and posY the line top. height is the line height after the
            // spacing is removed.
            TextChar textChar = new TextChar(
                    startPosForRTL,
                    lineTop,
                    charWidth_incloudWhiteEnd,
                    textLineHeight,
                    minY,
                    minY + fontMetrics.ascent,
                    minY + fontMetrics.descent,
                    realBound,
                    boundsWidth,
                    boundsHeight,
                    startIndex,
                    endIndex,
                    currentRun,
                    containsEmojiOf2Text,
                    whitespaceOnly,
                    containCjk,
                    i,
                    globalIndex
            );
            chars.add(textChar);
            // The path is set after the add; the list holds the same object, so the entry sees it.
            textChar.path = path;
            // The position within this line, counted from endPos.
            textChar.indexInLine = chars.size() - 1 - endPos;
            
            // With letter spacing, take the advance from the layout once a preceding whitespace is found
            if (charSpacing != 0.0F) {
                int gi = k;
                // k != 0 skips the first char. The search starts at the current run and walks back
                // to the nearest whitespace run, then takes the advance from the layout's
                // horizontal positions at start + k and start + k + 1. The TextChar already built
                // keeps the earlier advance; only the running x uses the new one.
                while (gi > -1 && k != 0) {
                    try {
                        if (isWhitespaceOnly(lineText.substring(indexForCharRunStartList[gi],
                                indexForCharRunEndList[gi]))) {
                            if (staticLayout != null) {
                                int charPos = start + k;
                                float startX = staticLayout.getPrimaryHorizontal(charPos);
                                charWidth_incloudWhiteEnd = staticLayout.getPrimaryHorizontal(charPos + 1) - startX;
                            }
                            break;
                        }
                        gi--;
                    } catch (Exception err) {
                        err.getMessage();
                        break;
                    }
                }
            }
            // The next char starts where this one's advance ends.
            startPosForRTL += charWidth_incloudWhiteEnd;
            lastCharEnd = currentCharSpace;
        }
        
        // The number of chars this line appended.
        int glyphCount = chars.size() - endPos;
        // The width is the final running x minus the line's left edge; start and count select this
        // line's slice of chars.
        return new TextLine(
            layoutLineLeft,
            lineTop,
            startPosForRTL - layoutLineLeft,
            textLineHeight,
            bounds,
            minY,
            endPos,
            glyphCount,
            currentSpan,
            wordCount
        );
    }
}
