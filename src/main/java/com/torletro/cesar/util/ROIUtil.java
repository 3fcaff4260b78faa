/*
 * Builds a randomized pan, zoom or pan-and-zoom motion for showing a source picture in an output
 * of a given aspect ratio, as a Cut.ROIEffect holding a start and an end rectangle in normalized
 * coordinates centered on 0.5. getROI reads the source size, draws one of six effect indices that
 * differs from the previous draw, and routes to a horizontal builder for sources wider than tall
 * or a vertical builder otherwise. Each builder sizes its windows from targetRatio with a small
 * random jitter, then passes the raw rectangles to createROIEffect, directly or through
 * createZoomROIEffect. createROIEffect rescales them about the center with convertScale to absorb
 * the mismatch between source and target aspect. The static random and mIndex are shared by every
 * call.
 */
package com.torletro.cesar.util;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.torletro.cesar.movie.Cut;

import java.util.Random;

/**
 * Every member is static and only the two getROI overloads are public; the rest are the builders
 * they dispatch to.
 */
public class ROIUtil {

    private static final String TAG = ROIUtil.class.getName();
    private static final boolean DEBUG_LOG = false;

    // pan, zoom and pan-zoom, each in two directions
    private static int INDEX_RANGE = 6;

    /**
     * Shared by every builder for the jitter on window ratios and the shrink-or-grow choice, and
     * by getROI for the effect index.
     */
    private static Random random = new Random();
    /**
     * Index chosen on the last call that read a valid size, seeded randomly so even the first call
     * avoids one index; getROI compares each new draw against it.
     */
    private static int mIndex = random.nextInt(INDEX_RANGE);

    /**
     * Window fraction for the narrow case; each builder adds a jitter in -0.05 up to just under
     * +0.05, giving 0.80 to just under 0.90.
     */
    private static float BASE_SHRINK_RATIO = 0.85f;
    /**
     * Fraction used when the window overshoots the source on that axis: with the same jitter it
     * lands in 1.95 to just under 2.05, and the zoom builders use this plus 0.2, that is 2.2, as
     * their wide end.
     */
    private static float BASE_EXPAND_RATIO = 2f;
    /**
     * Inset limits for pan travel: horizontal builders use left and right only for a portrait
     * target, vertical builders use top and bottom only for a landscape target, and the vertical
     * zoom centers on the midpoint of top and bottom, which is 0.5.
     */
    private static float BASE_LEFT_BOUND = 0.05f;
    private static float BASE_RIGHT_BOUND = 0.95f;
    private static float BASE_TOP_BOUND = 0.05f;
    private static float BASE_BOTTOM_BOUND = 0.95f;

    /**
     * Formats with String.format and logs at debug level only while DEBUG_LOG is true; with it
     * false the call does nothing, though callers still build the concatenated message first.
     */
    private static void debugLog(String message, Object... args) {
        if (DEBUG_LOG) {
            String msg = String.format(message, args);
            Log.d(TAG, msg);
        }
    }

    /**
     * @return from left to right or right to left
     */
    private static Cut.ROIEffect createHorizontalPanROI(int imageWidth, int imageHeight, float targetRatio, boolean fromLeft) {
        // Slides a fixed-size window sideways. Both convert ratios start at 1 and only one is
        // raised: a source wider than the target raises heightConvertRatio to imageRatio /
        // targetRatio, otherwise widthConvertRatio becomes targetRatio / imageRatio, so both stay
        // at least 1 and convertScale only pulls coordinates toward the center.
        float imageRatio = imageWidth / (float)imageHeight;
        float heightConvertRatio = 1f ;
        float widthConvertRatio = 1f ;
        if (imageRatio > targetRatio) {
            heightConvertRatio = imageRatio / targetRatio;
        } else {
            widthConvertRatio = targetRatio / imageRatio;
        }
        float heightRatio = 1f ;

        float leftBound = 0f;
        float rightBound = 1f;
        // Window height as a fraction of the source height: a landscape target keeps it under the
        // full height and pans the full width, while a portrait target uses about twice the height
        // and keeps travel 0.05 in from each side.
        if (targetRatio > 1f) {
            // landscape
            heightRatio = BASE_SHRINK_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            debugLog("createHorizontalPanROI, landscape (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using heightRatio " + heightRatio);
        } else {
            // portrait
            // See if not to use the full height
            heightRatio = BASE_EXPAND_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            leftBound = BASE_LEFT_BOUND;
            rightBound = BASE_RIGHT_BOUND;
            debugLog("createHorizontalPanROI, portrait (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using heightRatio " + heightRatio);
        }

        // Avoid the case that the offset is too small
        float ratioBound = (imageWidth / targetRatio) / (float)imageHeight;
        // ratioBound equals imageRatio / targetRatio, the height at which the window is exactly as
        // wide as the source; there widthRatio is 1 and both windows coincide, so a height within
        // 0.02 of it is pushed 0.05 away on the same side. Example: ratioBound 0.75 and
        // heightRatio 0.76 give heightRatio 0.70.
        if (Math.abs(heightRatio - ratioBound) < 0.02f) {
            if (ratioBound > 1) {
                heightRatio = ratioBound + 0.05f;
            } else {
                heightRatio = ratioBound - 0.05f;
            }
            debugLog("  Adjust heightRatio as " + heightRatio + ", for ratioBound " + ratioBound);
        }

        debugLog("  bound: " + leftBound + ", " + rightBound);

        // New ROI
        float top = (1 - heightRatio) / 2f;
        // The window is centered vertically: heightRatio 0.85 gives top 0.075 and bottom 0.925,
        // while a height above 1 gives a negative top.
        float bottom = 1 - top;
        // Width fraction that keeps the target aspect, equal to heightRatio / ratioBound. Example:
        // a 3000x1000 source with targetRatio 1.5 has ratioBound 2, so heightRatio 0.85 gives
        // widthRatio 0.425, a left window from 0 to 0.425 and a right window from 0.575 to 1.
        float widthRatio = imageHeight * heightRatio * targetRatio / (float)imageWidth;
        float leftWidthRatio = leftBound + widthRatio;
        float rightWidthRatio = rightBound - widthRatio;

        // Both windows share top and bottom; only the horizontal span moves. In the example
        // heightConvertRatio is 3 / 1.5 = 2, so top 0.075 and bottom 0.925 become 0.2875 and
        // 0.7125 in createROIEffect while x values stay unchanged.
        if (fromLeft) {
            debugLog("  from left to right");
            // from left to right
            return createROIEffect(leftBound, top, leftWidthRatio, bottom,
                                   rightWidthRatio, top, rightBound, bottom,
                                   widthConvertRatio, heightConvertRatio);
        } else  {
            debugLog("  from right to left");
            // from right to left
            return createROIEffect(rightWidthRatio, top, rightBound, bottom,
                                   leftBound, top, leftWidthRatio, bottom,
                                   widthConvertRatio, heightConvertRatio);
        }
    }
    /**
     * @return from left to right or right to left
     */
    private static Cut.ROIEffect createHorizontalPanZoomROI(int imageWidth, int imageHeight, float targetRatio, boolean fromLeft) {
        // Combines the sideways slide of createHorizontalPanROI with a 0.1 change of window height
        // during the move; convert ratios, base height and bounds are chosen the same way, but
        // there is no ratioBound adjustment.
        float imageRatio = imageWidth / (float)imageHeight;
        float heightConvertRatio = 1f ;
        float widthConvertRatio = 1f ;
        if (imageRatio > targetRatio) {
            heightConvertRatio = imageRatio / targetRatio;
        } else {
            widthConvertRatio = targetRatio / imageRatio;
        }
        float heightRatio = 1f ;

        float leftBound = 0f;
        float rightBound = 1f;
        if (targetRatio > 1f) {
            // landscape
            heightRatio = BASE_SHRINK_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            debugLog("createHorizontalPanZoomROI, landscape (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using heightRatio " + heightRatio);
        } else {
            // portrait
            // See if not to use the full height
            heightRatio = BASE_EXPAND_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            leftBound = BASE_LEFT_BOUND;
            rightBound = BASE_RIGHT_BOUND;
            debugLog("createHorizontalPanZoomROI, portrait (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using heightRatio " + heightRatio);
        }

        // From big heightRatio to small
        float startHeightRatio = heightRatio + 0.05f;
        // A random coin decides whether the height shrinks or grows, independent of fromLeft;
        // heightRatio 0.85 gives 0.90 then 0.80, or 0.80 then 0.90.
        float endHeightRatio = heightRatio - 0.05f;
        boolean bigToSmall = random.nextBoolean();
        if (!bigToSmall) {
            // from small heightRatio to big
            startHeightRatio = heightRatio - 0.05f;
            endHeightRatio = heightRatio + 0.05f;
        }
        debugLog("  height ratio: " + startHeightRatio + ", " + endHeightRatio);
        debugLog("  bound: " + leftBound + ", " + rightBound);

        // Start ROI
        float top = (1 - startHeightRatio) / 2f;
        float bottom = 1 - top;
        // The start-height window is anchored at leftBound, its width keeping the target aspect:
        // height times targetRatio times imageHeight over imageWidth.
        float leftWidthRatio = leftBound + startHeightRatio * imageHeight * targetRatio / (float)imageWidth;

        // End ROI
        float topEnd = (1 - endHeightRatio) / 2f;
        float bottomEnd = 1 - topEnd;
        // The end-height window is anchored at rightBound, its left edge one aspect-matched width
        // inside it.
        float rightWidthRatio = rightBound - endHeightRatio * imageHeight * targetRatio / (float)imageWidth;

        // Going right to left swaps the windows, so the start then carries endHeightRatio; the
        // zoom seen on screen depends on both bigToSmall and fromLeft.
        if (fromLeft) {
            debugLog("  from left to right");
            // from left to right
            return createROIEffect(leftBound, top, leftWidthRatio, bottom,
                                   rightWidthRatio, topEnd, rightBound, bottomEnd,
                                   widthConvertRatio, heightConvertRatio);
        } else {
            debugLog("  from right to left");
            // from right to left
            return createROIEffect(rightWidthRatio, topEnd, rightBound, bottomEnd,
                                   leftBound, top, leftWidthRatio, bottom,
                                   widthConvertRatio, heightConvertRatio);
        }
    }

    /**
     * Zooms about the source center with no sideways travel. A landscape target zooms between the
     * full height 1 and a jittered 0.80 to 0.90; a portrait target between 2.2 and a jittered 1.95
     * to 2.05. Widths follow from each height so both windows keep targetRatio, and bigToSmall
     * picks which comes first.
     */
    private static Cut.ROIEffect createHorizontalZoomROI(int imageWidth, int imageHeight, float targetRatio, boolean bigToSmall) {
        float imageRatio = imageWidth / (float)imageHeight;
        float heightConvertRatio = 1f ;
        float widthConvertRatio = 1f ;
        if (imageRatio > targetRatio) {
            heightConvertRatio = imageRatio / targetRatio;
        } else {
            widthConvertRatio = targetRatio / imageRatio;
        }
        // From nearly full ROI to any ROI
        float centerX = 0.5f;
        float centerY = 0.5f;
        float smallHeightRatio = 1f;
        float largeHeightRatio = 1f;
        if (targetRatio > 1f) {
            // landscape
            smallHeightRatio = BASE_SHRINK_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            debugLog("createHorizontalZoomROI, landscape (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using height " + smallHeightRatio + ", " + largeHeightRatio);
        } else {
            // portrait
            largeHeightRatio = BASE_EXPAND_RATIO + 0.2f;
            smallHeightRatio = BASE_EXPAND_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            debugLog("createHorizontalZoomROI, portrait (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using height " + smallHeightRatio + ", " + largeHeightRatio);
        }
        debugLog("  Height ratio: " + largeHeightRatio + ", " + smallHeightRatio);
        debugLog("  Canter: " + centerX + ", " + centerY);
        // Passes the large window as start and the small one as end. Example: 3000x1000 with
        // targetRatio 1.5 and large height 1 gives width 1 x 1000 x 1.5 / 3000 = 0.5.
        return createZoomROIEffect(centerX, centerY, imageHeight * largeHeightRatio * targetRatio / (float)imageWidth, largeHeightRatio,
                                   imageHeight * smallHeightRatio * targetRatio / (float)imageWidth, smallHeightRatio,
                                   widthConvertRatio, heightConvertRatio, bigToSmall);

    }

    /**
     * Shared tail of all builders: converts x values with widthConvertRatio and y values with
     * heightConvertRatio, then wraps the two rectangles as start and end. Arguments are left, top,
     * right, bottom for the start, the same for the end, then the two ratios.
     */
    private static Cut.ROIEffect createROIEffect(float startLeft, float startTop, float startRight, float startBottom,
                                                 float endLeft, float endTop, float endRight, float endBottom,
                                                 float widthConvertRatio, float heightConvertRatio) {
        Cut.ROIEffect.ROI start = new Cut.ROIEffect.ROI(convertScale(startLeft, widthConvertRatio),
                                                        convertScale(startTop, heightConvertRatio),
                                                        convertScale(startRight, widthConvertRatio),
                                                        convertScale(startBottom, heightConvertRatio));
        Cut.ROIEffect.ROI end = new Cut.ROIEffect.ROI(convertScale(endLeft, widthConvertRatio),
                                                      convertScale(endTop, heightConvertRatio),
                                                      convertScale(endRight, widthConvertRatio),
                                                      convertScale(endBottom, heightConvertRatio));

        debugLog("  create ROIEffect from " + start + " to " + end);
        return new Cut.ROIEffect(start, end);
    }

    /**
     * Divides a coordinate's distance from 0.5 by ratio, so 0.5 stays fixed and other values move
     * inward when ratio exceeds 1. Example: value 0 with ratio 2 gives 0.25, and value 1 gives
     * 0.75.
     */
    private static float convertScale(float value, float ratio) {
        return 0.5f + ((value - 0.5f) / ratio);
    }

    /**
     * @return from top to bottom or bottom to top
     */
    private static Cut.ROIEffect createVerticalPanROI(int imageWidth, int imageHeight, float targetRatio, boolean fromTop) {
        // Vertical counterpart of createHorizontalPanROI: a fixed-width window slides between top
        // and bottom. Its width is jittered around 2 for a landscape target, with travel inset
        // 0.05 from top and bottom, or around 0.85 for a portrait target with travel over the full
        // height.
        float imageRatio = imageWidth / (float)imageHeight;
        float heightConvertRatio = 1f ;
        float widthConvertRatio = 1f ;
        if (imageRatio > targetRatio) {
            heightConvertRatio = imageRatio / targetRatio;
        } else {
            widthConvertRatio = targetRatio / imageRatio;
        }

        float topBound = 0f;
        float bottomBound = 1f;
        float widthRatio = 1f;
        if (targetRatio > 1f) {
            // landscape
            widthRatio = BASE_EXPAND_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            topBound = BASE_TOP_BOUND;
            bottomBound = BASE_BOTTOM_BOUND;
            debugLog("createVerticalPanROI, landscape (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using widthRatio " + widthRatio);
        } else {
            widthRatio = BASE_SHRINK_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            debugLog("createVerticalPanROI, portrait (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using widthRatio " + widthRatio);
        }
        float ratioBound = imageHeight * targetRatio / (float)imageWidth;
        // ratioBound is targetRatio / imageRatio, the width at which the window spans the full
        // height and the pan has no travel; a width within 0.05 of it, a wider margin than the
        // horizontal case, is moved 0.05 away on the same side.
        if (Math.abs(widthRatio - ratioBound) < 0.05f) {
            if (ratioBound > 1) {
                widthRatio = ratioBound + 0.05f;
            } else {
                widthRatio = ratioBound - 0.05f;
            }
            debugLog("  Adjust widthRatio as " + widthRatio + ", for ratioBound " + ratioBound);
        }
        debugLog("  bound: " + topBound + ", " + bottomBound);
        // New ROI
        float left = (1 - widthRatio) / 2f;
        float right = 1 - left;
        // Height fraction that keeps the target aspect, equal to widthRatio / ratioBound. Example:
        // 1000x2000 with targetRatio 0.75 has ratioBound 1.5; widthRatio 0.85 gives left 0.075,
        // right 0.925 and height about 0.567, so the top window spans 0 to 0.567 and the bottom
        // one 0.433 to 1.
        float heightRatio = imageWidth * widthRatio / targetRatio / (float)imageHeight;
        float topHeightRatio = topBound + heightRatio;
        float bottomHeightRatio = bottomBound - heightRatio;
        // Left and right stay fixed while the window moves vertically. In the example
        // widthConvertRatio is 0.75 / 0.5 = 1.5, so left 0.075 and right 0.925 become about 0.217
        // and 0.783.
        if (fromTop) {
            debugLog("  from top to bottom");
            // from top to bottom
            return createROIEffect(left, topBound, right, topHeightRatio,
                                   left, bottomHeightRatio, right, bottomBound,
                                   widthConvertRatio, heightConvertRatio);
        } else {
            debugLog("  from bottom to top");
            // from bottom to top
            return createROIEffect(left, bottomHeightRatio, right, bottomBound,
                                   left, topBound, right, topHeightRatio,
                                   widthConvertRatio, heightConvertRatio);
        }
    }

    /**
     * @return from top to bottom or bottom to top
     */
    private static Cut.ROIEffect createVerticalPanZoomROI(int imageWidth, int imageHeight, float targetRatio, boolean fromTop) {
        // Vertical counterpart of createHorizontalPanZoomROI: the window slides between top and
        // bottom while its width changes by 0.1, using the base widths and bounds of
        // createVerticalPanROI without its ratioBound adjustment.
        float imageRatio = imageWidth / (float)imageHeight;
        float heightConvertRatio = 1f ;
        float widthConvertRatio = 1f ;
        if (imageRatio > targetRatio) {
            heightConvertRatio = imageRatio / targetRatio;
        } else {
            widthConvertRatio = targetRatio / imageRatio;
        }

        float topBound = 0f;
        float bottomBound = 1f;
        float widthRatio = 1f;
        if (targetRatio > 1f) {
            // landscape
            widthRatio = BASE_EXPAND_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            topBound = BASE_TOP_BOUND;
            bottomBound = BASE_BOTTOM_BOUND;
            debugLog("createVerticalPanZoomROI, landscape (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using widthRatio " + widthRatio);
        } else {
            widthRatio = BASE_SHRINK_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            debugLog("createVerticalPanZoomROI, portrait (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using widthRatio " + widthRatio);
        }

        // From big widthRatio to small
        float startWidthRatio = widthRatio + 0.05f;
        float endWidthRatio = widthRatio - 0.05f;
        // Random shrink-or-grow choice, independent of fromTop.
        boolean bigToSmall = random.nextBoolean();
        if (!bigToSmall) {
            // from small widthRatio to big
            startWidthRatio = widthRatio - 0.05f;
            endWidthRatio = widthRatio + 0.05f;
        }
        debugLog("  width ratio: " + startWidthRatio + ", " + endWidthRatio);
        debugLog("  bound: " + topBound + ", " + bottomBound);
        // Start ROI
        float left = (1 - startWidthRatio) / 2f;
        float right = 1 - left;
        // The start-width window hangs from topBound, its height keeping the target aspect for
        // startWidthRatio.
        float bottom = topBound + (startWidthRatio * imageWidth / targetRatio / (float)imageHeight);
        // End ROI
        float leftEnd = (1 - endWidthRatio) / 2f;
        float rightEnd = 1 - leftEnd;
        // The end-width window rests on bottomBound, its top one aspect-matched height above it.
        float topEnd = bottomBound - (endWidthRatio * imageWidth / targetRatio / (float)imageHeight);

        // Bottom to top swaps the two windows, so the start then has endWidthRatio.
        if (fromTop) {
            debugLog("  from top to bottom");
            // from top to bottom
            return createROIEffect(left, topBound, right, bottom,
                                   leftEnd, topEnd, rightEnd, bottomBound,
                                   widthConvertRatio, heightConvertRatio);
        } else  {
            debugLog("  from bottom to top");
            // from bottom to top
            return createROIEffect(leftEnd, topEnd, rightEnd, bottomBound,
                                   left, topBound, right, bottom,
                                   widthConvertRatio, heightConvertRatio);
        }
    }

    /**
     * Centered zoom for tall or square sources. A landscape target zooms between width 2.2 and a
     * jittered 1.95 to 2.05; a portrait target between the full width 1 and a jittered 0.80 to
     * 0.90. Heights follow from each width so both windows keep targetRatio.
     */
    private static Cut.ROIEffect createVerticalZoomROI(int imageWidth, int imageHeight, float targetRatio, boolean bigToSmall) {
        float imageRatio = imageWidth / (float)imageHeight;
        float heightConvertRatio = 1f ;
        float widthConvertRatio = 1f ;
        if (imageRatio > targetRatio) {
            heightConvertRatio = imageRatio / targetRatio;
        } else {
            widthConvertRatio = targetRatio / imageRatio;
        }
        // From nearly full ROI to any ROI
        float centerX = 0.5f;
        float centerY = 0.5f;
        float smallWidthRatio = 1f;
        float largeWidthRatio = 1f;

        if (targetRatio > 1f) {
            // landscape
            largeWidthRatio = BASE_EXPAND_RATIO + 0.2f;
            smallWidthRatio = BASE_EXPAND_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            centerY = 0.5f * (BASE_TOP_BOUND + BASE_BOTTOM_BOUND);
            debugLog("createVerticalZoomROI, landscape (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using width " + smallWidthRatio + ", " + largeWidthRatio);
        } else {
            // portrait
            smallWidthRatio = BASE_SHRINK_RATIO + ((random.nextFloat() * 0.1f) - 0.05f);
            debugLog("createVerticalZoomROI, portrait (" + imageWidth + "x" + imageHeight + ", " + targetRatio
                     + "), using width " + smallWidthRatio + ", " + largeWidthRatio);
        }
        debugLog("  width ratio: " + largeWidthRatio + ", " + smallWidthRatio);
        debugLog("  Canter: " + centerX + ", " + centerY);
        // Large window as start, small as end, the same convention as the horizontal zoom.
        return createZoomROIEffect(centerX, centerY, largeWidthRatio, imageWidth * largeWidthRatio / targetRatio / (float)imageHeight,
                                   smallWidthRatio, imageWidth * smallWidthRatio / targetRatio / (float)imageHeight,
                                   widthConvertRatio, heightConvertRatio, bigToSmall);

    }

    /**
     * Builds two rectangles of the given sizes centered on (centerX, centerY); with bigToSmall
     * true the first size is the start, otherwise the second. Example: center 0.5 and width 0.5
     * give left 0.25 and right 0.75. Both callers pass the larger size first.
     */
    private static Cut.ROIEffect createZoomROIEffect(float centerX, float centerY,
                                                     float startWidthRatio, float startHeightRatio,
                                                     float endWidthRatio, float endHeightRatio,
                                                     float widthConvertRatio, float heightConvertRatio, boolean bigToSmall) {
        float startLeft = centerX - (startWidthRatio * 0.5f);
        float startRight = centerX + (startWidthRatio * 0.5f);
        float startTop = centerY - (startHeightRatio * 0.5f);
        float startBottom = centerY + (startHeightRatio * 0.5f);
        float endLeft = centerX - (endWidthRatio * 0.5f);
        float endRight = centerX + (endWidthRatio * 0.5f);
        float endTop = centerY - (endHeightRatio * 0.5f);
        float endBottom = centerY + (endHeightRatio * 0.5f);

        if (bigToSmall) {
            debugLog("  from large to small");
            // from large to small
            return createROIEffect(startLeft, startTop, startRight, startBottom,
                                   endLeft, endTop, endRight, endBottom,
                                   widthConvertRatio, heightConvertRatio);
        } else {
            debugLog("  from small to large");
            // from small to large
            return createROIEffect(endLeft, endTop, endRight, endBottom,
                                   startLeft, startTop, startRight, startBottom,
                                   widthConvertRatio, heightConvertRatio);
        }
    }

    /**
     * Reads the size by decoding only the bitmap bounds.
     */
    public static Cut.ROIEffect getROI(String path, float targetRatio) {
        return getROI(path, targetRatio, false);
    }
    /**
     * Returns a new randomized effect for the file at path, or null when the size read does not
     * give a positive width and height. With useMediaMetadataRetriever the size comes from the
     * video width and height metadata, otherwise from the image file header.
     */
    public static Cut.ROIEffect getROI(String path, float targetRatio, boolean useMediaMetadataRetriever) {
        int imageWidth = 0;
        int imageHeight = 0;
        if (useMediaMetadataRetriever) {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            try {
                metaRetriever.setDataSource(path);
                // extractMetadata returns null when the key is missing; the parse then throws and
                // null is returned. Reached only when useMediaMetadataRetriever is true.
                imageHeight = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                imageWidth = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } catch (NumberFormatException ignored) {
            } finally {
                try {
                    // Runs even when parsing failed; an exception from release is swallowed so it
                    // cannot replace the outcome.
                    metaRetriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated; a file BitmapFactory
            // cannot decode leaves outWidth and outHeight non-positive and ends in the null
            // return.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        }

        if (imageWidth > 0 && imageHeight > 0) {
            // Draws 0 to 5 and, on a match with the previous index, takes the next one modulo 6,
            // so no effect repeats twice in a row; the index after the previous one is twice as
            // likely as each other one. Example: previous 5 and draw 5 give 0.
            int index = random.nextInt(INDEX_RANGE);
            // avoid repeating the previous effect
            if (index == mIndex) {
                index++;
                index = index % INDEX_RANGE;
            }
            mIndex = index;
            // Width greater than height selects the horizontal family; a square source goes
            // vertical. Within a family, even indices pass true (left to right, top to bottom, or
            // large to small) and odd ones false.
            if (imageWidth > imageHeight) {
                // wide source: horizontal motion
                switch (index) {
                    case 0:
                        return createHorizontalPanROI(imageWidth, imageHeight, targetRatio, true);
                    case 1:
                        return createHorizontalPanROI(imageWidth, imageHeight, targetRatio, false);
                    case 2:
                        return createHorizontalZoomROI(imageWidth, imageHeight, targetRatio, true);
                    case 3:
                        return createHorizontalZoomROI(imageWidth, imageHeight, targetRatio, false);
                    case 4:
                        return createHorizontalPanZoomROI(imageWidth, imageHeight, targetRatio, true);
                    case 5:
                        return createHorizontalPanZoomROI(imageWidth, imageHeight, targetRatio, false);
                    // Not reached while INDEX_RANGE stays 6, since the index is 0 to 5.
                    default:
                        debugLog("GetROI, invalid index " + mIndex);
                        return null;
                }
            } else {
                // tall or square source: vertical motion
                switch (index) {
                    case 0:
                        return createVerticalPanROI(imageWidth, imageHeight, targetRatio, true);
                    case 1:
                        return createVerticalPanROI(imageWidth, imageHeight, targetRatio, false);
                    case 2:
                        return createVerticalZoomROI(imageWidth, imageHeight, targetRatio, true);
                    case 3:
                        return createVerticalZoomROI(imageWidth, imageHeight, targetRatio, false);
                    case 4:
                        return createVerticalPanZoomROI(imageWidth, imageHeight, targetRatio, true);
                    case 5:
                        return createVerticalPanZoomROI(imageWidth, imageHeight, targetRatio, false);
                    default:
                        debugLog("GetROI, invalid index " + mIndex);
                        return null;
                }
            }
        } else {
            debugLog("GetROI, error to get the resolution of " + path);
            return null;
        }
    }
}
