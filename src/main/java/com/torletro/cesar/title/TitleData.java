/*
 * Holds every attribute of one title as mutable state for a title renderer to read. Most setters
 * store a value and raise one of four change flags: general, shadow, backdrop or caption. The
 * renderer checks these with the isXUpdated getters and clears each flag separately. The nested
 * TitleColor, TitleBorder, TitleShadow, TitleCaptionSetting and TitleMotion classes group related
 * attributes. The transform channels are KeyFrames, sampled by the progress getters with linear
 * interpolation and falling back to the static value. The highlight getters return the caption's
 * highlight variant when the caption setting allows it, and the normal attribute otherwise. copy()
 * builds a deep copy, except that the typeface and the text-time map are shared.
 */
package com.torletro.cesar.title;

import android.graphics.Typeface;
import android.util.Pair;

import com.torletro.cesar.util.TextUtil;

import glfx.param.GlfxEffect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The attributes of one title: text, font, face, three borders, two shadows, backdrop, motion,
 * caption highlight settings and the transform keyframes. TitleRenderer draws from it; TextClip
 * fills it (syncTitleData) and reads it back. Sizes and positions are relative to the view
 * (font size and widths to the view width), keyframe times are progress values 0..1.
 */
public class TitleData {

    // Shape types of the title's drawn layers; they are combined with | by the animator.
    public static final int SHAPE_TYPE_FACE          = 0x001;
    /**
     * Each shape type is a distinct bit, so any set of them can be ORed together and tested with &
     * without overlap.
     */
    public static final int SHAPE_TYPE_BORDER        = 0x002;
    public static final int SHAPE_TYPE_SECOND_BORDER = 0x004;
    public static final int SHAPE_TYPE_THIRD_BORDER  = 0x008;
    public static final int SHAPE_TYPE_SHADOW        = 0x010;
    public static final int SHAPE_TYPE_SECOND_SHADOW = 0x020;
    public static final int SHAPE_TYPE_BACKDROP      = 0x040;
    public static final int SHAPE_TYPE_HIGHLIGHT     = 0x100;
    public static final int SHAPE_TYPE_SECOND_PATH   = 0x200;

    // CLT scripts are laid out on a frame 1080 px high; blur radii are given for a 1920 px wide view.
    private static final float CLT_FRAME_HEIGHT = 1080.0f;
    /**
     * Used by getBlurRadiusInViewSize to scale a stored blur radius to the actual view width.
     */
    private static final float BLUR_REFERENCE_WIDTH = 1920.0f;

    /**
     * Static, so one callback set through setFontManagerCallback serves every TitleData.
     * createTypeface asks it before falling back to the system.
     */
    private static TextUtil.FontManagerCallback sFontManagerCallback = null;

    /** A colour or gradient with its opacity. */
    public static class TitleColor {
        /**
         * Gradient ranges: the gradient spans the whole string, each line, or each character.
         * hasPerCharGradient checks for GRADIENT_RANGE_PER_CHAR.
         */
        public static final int GRADIENT_RANGE_PER_STRING = 0;
        public static final int GRADIENT_RANGE_PER_LINE   = 1;
        public static final int GRADIENT_RANGE_PER_CHAR   = 2;

        public int[]   colorList;
        public float[] positionList;
        public int     gradDirection;
        public float   opacity;
        public int     gradRange;

        public TitleColor(int[] colors, float[] positions, int gradDirection, float opacity) {
            // Defaults the gradient range to the whole string.
            this(colors, positions, gradDirection, opacity, GRADIENT_RANGE_PER_STRING);
        }

        public TitleColor(int[] colors, float[] positions, int gradDirection, float opacity, int gradRange) {
            // The arrays are cloned, so later changes to the caller's arrays do not reach this
            // colour. A null colour array becomes an empty list.
            this.colorList = colors != null ? colors.clone() : new int[0];
            // A colour list given without stops has its stops spread evenly from 0 to 1; a single
            // colour has one stop at 0, as a text clip's single colour has.
            this.positionList = positions != null ? positions.clone() : evenStops(this.colorList.length);
            this.gradDirection = gradDirection;
            this.opacity = opacity;
            this.gradRange = gradRange;
        }

        TitleColor(TitleColor other) {
            // Clones through the full constructor, so the copy shares no arrays with other.
            this(other.colorList, other.positionList, other.gradDirection, other.opacity, other.gradRange);
        }

        private static float[] evenStops(int count) {
            // For count 3 the stops are [0, 0.5, 1]. For count 1 the loop never runs and the
            // single stop stays 0, which also avoids dividing by count - 1 = 0. For count 0 the
            // result is empty.
            float[] stops = new float[count];
            for (int i = 1; i < count; i++) {
                stops[i] = (float) i / (count - 1);
            }
            return stops;
        }

        /** Gradient types 0..7 are the eight directions, 45 degrees apart; any other type is 0 degrees. */
        public static int gradTypeToDirection(int gradType) {
            // For example, type 3 gives 135 degrees and type 8 gives 0.
            if (gradType < 0 || gradType > 7) {
                return 0;
            }
            return gradType * 45;
        }

        public static int directionToGradType(int direction) {
            // Brings any angle into 0..359 first, then divides by 45 rounding down. -45 becomes
            // 315 and gives 7; 100 gives 2. For multiples of 45 this is the inverse of
            // gradTypeToDirection.
            return ((direction % 360 + 360) % 360) / 45;
        }

        public int[] getColorList()      { return colorList; }
        public float[] getPositionList() { return positionList; }
        public int getGradDirection()    { return gradDirection; }
        public float getOpacity()        { return opacity; }
        public int getGradRange()        { return gradRange; }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TitleColor)) return false;
            TitleColor c = (TitleColor) o;
            return gradDirection == c.gradDirection && gradRange == c.gradRange
                    && Float.compare(opacity, c.opacity) == 0
                    && Arrays.equals(colorList, c.colorList) && Arrays.equals(positionList, c.positionList);
        }

        @Override
        public int hashCode() {
            int h = Arrays.hashCode(colorList);
            h = 31 * h + Arrays.hashCode(positionList);
            h = 31 * h + gradDirection;
            h = 31 * h + Float.floatToIntBits(opacity);
            return 31 * h + gradRange;
        }
    }

    /** A shadow. Its style bits say what casts it: 1 the face, 2 the borders, 8 forced on. */
    public static class TitleShadow {
        public static final int STYLE_FACE   = 0x1;
        public static final int STYLE_BORDER = 0x2;
        public static final int STYLE_FORCED = 0x8;

        public boolean    enabled = false;
        public TitleColor color;
        public float      distance;
        public int        direction;
        public int        blurRadius;
        public boolean    fillShadow;
        /**
         * By default both the face and the borders cast the shadow (value 3); STYLE_FORCED is off.
         */
        public int        style = STYLE_FACE | STYLE_BORDER;

        public TitleShadow(TitleColor color, float distance, int direction, int blurRadius, boolean fillShadow) {
            this.color = color;
            this.distance = distance;
            this.direction = direction;
            this.blurRadius = blurRadius;
            this.fillShadow = fillShadow;
        }

        TitleShadow(TitleShadow other) {
            // Deep copy: the colour is cloned, and enabled and style are copied, since the
            // four-argument constructor does not take them.
            this(new TitleColor(other.color), other.distance, other.direction, other.blurRadius, other.fillShadow);
            this.enabled = other.enabled;
            this.style = other.style;
        }

        public static boolean isShadowFaceEnabled(int style)   { return (style & STYLE_FACE) != 0; }
        public static boolean isShadowBorderEnabled(int style) { return (style & STYLE_BORDER) != 0; }
        public static boolean isShadowForced(int style)        { return (style & STYLE_FORCED) != 0; }

        public float getBorderBlurRatio() {
            return 1.0f;
        }

        public boolean equalColor(TitleShadow other) {
            // Compares only the colour. equalSetting compares every other field, so the two
            // together cover the whole shadow.
            return other != null && color.equals(other.color);
        }

        public boolean equalSetting(TitleShadow other) {
            // Float fields are compared with ==, so values that differ by rounding count as
            // different settings.
            return other != null && enabled == other.enabled && distance == other.distance
                    && direction == other.direction && blurRadius == other.blurRadius
                    && fillShadow == other.fillShadow && style == other.style;
        }
    }

    /** A border (outline) of the text, with its 3D depth. */
    public static class TitleBorder {
        public boolean    enabled = false;
        public float      width;
        public TitleColor color;
        public float      depth;
        public int        direction;
        public int        blurRadius;

        public TitleBorder(float width, TitleColor color, float depth, int direction, int blurRadius) {
            this.width = width;
            this.color = color;
            this.depth = depth;
            this.direction = direction;
            this.blurRadius = blurRadius;
        }

        TitleBorder(TitleBorder other) {
            // Deep copy: the colour is cloned and enabled is copied over.
            this(other.width, new TitleColor(other.color), other.depth, other.direction, other.blurRadius);
            this.enabled = other.enabled;
        }

        /** The blur radius is counted in blur steps of one unit each. */
        public float getBorderBlurRatio() {
            return 1.0f;
        }

        public boolean equalColor(TitleBorder other) {
            // Compares only the colour; equalSetting compares the rest.
            return other != null && color.equals(other.color);
        }

        public boolean equalSetting(TitleBorder other) {
            // Excludes the colour, which equalColor covers.
            return other != null && enabled == other.enabled && width == other.width && depth == other.depth
                    && direction == other.direction && blurRadius == other.blurRadius;
        }
    }

    /** How a caption shows its words and how the current word is highlighted. */
    public static class TitleCaptionSetting {
        public static final int HIGHLIGHT_TYPE_WORD = 0;
        public static final int DISPLAY_TYPE_WORD   = 0;
        public static final int DISPLAY_TYPE_LINE   = 1;
        public static final int DISPLAY_TYPE_GROUP  = 2;

        /**
         * Each highlight border, shadow and colour may be null. The highlight getters of TitleData
         * then fall back to the title's normal attribute.
         */
        public int         mHighLightType = HIGHLIGHT_TYPE_WORD;
        public int         mDisplayType = DISPLAY_TYPE_WORD;
        public TitleColor  mHighLightFaceColor;
        public TitleBorder mHighLightBorder;
        public TitleBorder mHighLightSecondBorder;
        public TitleBorder mHighLightThirdBorder;
        public TitleShadow mHighLightShadow;
        public TitleShadow mHighLightSecondShadow;
        public boolean     mHighLightBackDropEnabled = false;
        /**
         * Defaults to backdrop type 3, the same as the title's own backdrop type.
         */
        public int         mHighLightBackDropType = 3;
        public TitleColor  mHighLightBackDropColor;
        public float       mHighLightBackDropScaleX = 1.0f;
        public float       mHighLightBackDropScaleY = 1.0f;
        public String      mCaptionAnimation = "PATH_CAPTION_NOEFFECT";
        public int         mCaptionMaxLineCount = -1;
        public float       mCaptionWidthRatio = 0.0f;
        public float       mCaptionBaseScaleForBound = 1.0f;
        public float       mCaptionMaxScaleForBound = 1.0f;
        /**
         * copyCaptionSetting clones this array, so copies of a title do not share it.
         */
        public float[]     mCaptionRotationAngles;
    }

    /** The title's motion paths: starting, looping and ending, within the global progress range. */
    public static class TitleMotion {
        public String startingPath;
        public float  startingDuration;
        public String endingPath;
        public float  endingDuration;
        public String loopingPath;
        public long   loopingDuration;
        /**
         * The progress window that the motion paths play within; by default the full 0..1.
         */
        public float  globalStartProgress = 0.0f;
        public float  globalEndProgress = 1.0f;

        public static boolean isGlitchAnimation(String pathName) {
            // Matches on the name prefix; a null name is never a glitch path.
            return pathName != null && pathName.startsWith("PATH_GLITCH_");
        }

        public static boolean isInsertAnimation(String pathName) {
            // Matches on the name suffix; a null name is never an insert path.
            return pathName != null && pathName.endsWith("_DIR_INSERT");
        }

        public boolean hasStartingMotion() {
            // "PATH_NOEFFECT" counts as having no starting motion, the same as a null path.
            return startingPath != null && !"PATH_NOEFFECT".equals(startingPath);
        }

        public boolean hasEndingMotion() {
            return endingPath != null && !"PATH_NOEFFECT".equals(endingPath);
        }
    }

    /** One animated channel: values at progress times, linear between them. */
    private static final class KeyFrames {
        /**
         * The TreeMap keeps progress keys sorted, so floorEntry and ceilingEntry find the
         * neighbours of any time. Putting a value at an existing progress replaces it.
         */
        final TreeMap<Float, Float> frames = new TreeMap<>();

        KeyFrames() {}

        KeyFrames(KeyFrames other) {
            frames.putAll(other.frames);
        }

        int count() { return frames.size(); }

        /**
         * Copies the keys into a new list on every call, so the index follows ascending progress
         * order. An index out of range throws.
         */
        float progress(int i) { return new ArrayList<>(frames.keySet()).get(i); }

        float value(int i) { return new ArrayList<>(frames.values()).get(i); }

        /**
         * A time before the first key gives the first value, a time after the last key gives the
         * last value, and an exact key gives its own value. With frames {0: 0.2, 1: 0.8} and t =
         * 0.25, the result is 0.2 + 0.6 * 0.25 = 0.35.
         */
        float valueAt(float t, float fallback) {
            if (frames.isEmpty()) {
                return fallback;
            }
            Map.Entry<Float, Float> lo = frames.floorEntry(t);
            Map.Entry<Float, Float> hi = frames.ceilingEntry(t);
            // lo is null only when t lies before every key. hi cannot then be null, because the
            // map is not empty.
            if (lo == null) return hi.getValue();
            if (hi == null || lo.getKey().equals(hi.getKey())) return lo.getValue();
            float f = (t - lo.getKey()) / (hi.getKey() - lo.getKey());
            return lo.getValue() + (hi.getValue() - lo.getValue()) * f;
        }
    }

    // Text and font
    private String   mTitle = "";
    private String   mFontFamily = null;
    private Typeface mTypeface = null;
    private int      mFontStyle = Typeface.NORMAL;
    /**
     * A fraction of the view width, per the class comment.
     */
    private float    mFontSize = 0.05f;
    private int      mTextAlignment = 2;
    /**
     * Set only by setFontMetrics and 0 until then.
     */
    private float    mFontAscent, mFontDescent, mFontTop, mFontBottom;
    private float    mFontLineSpace = 0.0f;
    private float    mFontTextSpace = 0.0f;
    /**
     * The height scale feeds convertFontSizeFromCLT and getFontSizeForCLT. Changing it later does
     * not recompute mFontSize.
     */
    private float    mCLTGlobalScaleW = 1.0f;
    private float    mCLTGlobalScaleH = 1.0f;
    private boolean  mApplyFontAttributesFromCLT = false;
    private boolean  mVerticalLayout = false;
    private float    mCurveLayoutBending = 0.0f;

    // Frame and transform
    private float mBaseWidth = 0.0f, mBaseHeight = 0.0f;
    private float mPosX = 0.5f, mPosY = 0.5f;
    /**
     * -1 until setPos gives a size. getWidth(progress) and getHeight(progress) return these when
     * their channels have no keyframes.
     */
    private float mWidth = -1.0f, mHeight = -1.0f;
    private int   mHorizontalAlignment = 0, mVerticalAlignment = 0;
    private float mRotation = 0.0f;
    private float mOpacity = 1.0f;
    /**
     * Each channel starts empty, so the progress getters return the static values until a keyframe
     * is set.
     */
    private KeyFrames mPosXKeyFrames = new KeyFrames();
    private KeyFrames mPosYKeyFrames = new KeyFrames();
    private KeyFrames mWidthKeyFrames = new KeyFrames();
    private KeyFrames mHeightKeyFrames = new KeyFrames();
    private KeyFrames mRotationKeyFrames = new KeyFrames();
    private KeyFrames mOpacityKeyFrames = new KeyFrames();

    // Face, borders, shadows, backdrop
    private boolean     mFaceEnabled = true;
    /**
     * The face starts white at full opacity. The borders, shadows and backdrop start black and
     * disabled.
     */
    private TitleColor  mFaceColor = new TitleColor(new int[] {0xFFFFFFFF}, null, 0, 1.0f);
    private TitleBorder mBorder = newBorder();
    private TitleBorder mSecondBorder = newBorder();
    private TitleBorder mThirdBorder = newBorder();
    private TitleShadow mShadow = newShadow();
    private TitleShadow mSecondShadow = newShadow();
    private boolean     mBackDropEnabled = false;
    private int         mBackDropType = 3;
    private TitleColor  mBackDropColor = new TitleColor(new int[] {0xFF000000}, null, 0, 1.0f);
    private float       mBackDropOffsetX = 0.0f, mBackDropOffsetY = 0.0f;
    private float       mBackDropScaleX = 1.0f, mBackDropScaleY = 1.0f;

    // Motion, caption, effects
    private boolean             mTitleMotionEnabled = false;
    private TitleMotion         mTitleMotion = new TitleMotion();
    private TitleCaptionSetting mCaptionSetting = null;
    private boolean             mHighLightSettingEnabled = true;
    private boolean             mHighLightColorEnabled = true;
    /**
     * Keyed by text index, each entry holding a start and end time. It is stored and copied by
     * reference.
     */
    private Map<Integer, Pair<Long, Long>> mTextTimes = null;
    private GlfxEffect mTitleGLFX = null;
    private GlfxEffect mTitleEffectGLFX = null;
    private String     mTitleEffect = null;
    private String     mBackgroundFilePath = null;
    private String     mScriptFilePath = null;
    private int        mScriptLayerIndex = 0;
    private float      mDuration = 0.0f;

    // What changed since the renderer last looked
    private boolean mAttributeUpdated = true;
    /**
     * All flags start raised, so a newly built title, including one from copy(), reads as changed
     * everywhere.
     */
    private boolean mShadowAttributeUpdated = true;
    private boolean mBackDropAttributeUpdated = true;
    private boolean mCaptionAttributeUpdated = true;

    private static TitleBorder newBorder() {
        // Width 0, black, no depth, direction 45, no blur, and disabled.
        return new TitleBorder(0.0f, new TitleColor(new int[] {0xFF000000}, null, 0, 1.0f), 0.0f, 45, 0);
    }

    private static TitleShadow newShadow() {
        // Black, distance 0, direction 45, no blur, unfilled, and disabled.
        return new TitleShadow(new TitleColor(new int[] {0xFF000000}, null, 0, 1.0f), 0.0f, 45, 0, false);
    }

    private static TitleCaptionSetting copyCaptionSetting(TitleCaptionSetting s) {
        // A null setting stays null. Otherwise every colour, border and shadow is copied through
        // its copy constructor, so nothing is shared with s.
        if (s == null) {
            return null;
        }
        TitleCaptionSetting c = new TitleCaptionSetting();
        c.mHighLightType = s.mHighLightType;
        c.mDisplayType = s.mDisplayType;
        c.mHighLightFaceColor = s.mHighLightFaceColor != null ? new TitleColor(s.mHighLightFaceColor) : null;
        c.mHighLightBorder = s.mHighLightBorder != null ? new TitleBorder(s.mHighLightBorder) : null;
        c.mHighLightSecondBorder = s.mHighLightSecondBorder != null ? new TitleBorder(s.mHighLightSecondBorder) : null;
        c.mHighLightThirdBorder = s.mHighLightThirdBorder != null ? new TitleBorder(s.mHighLightThirdBorder) : null;
        c.mHighLightShadow = s.mHighLightShadow != null ? new TitleShadow(s.mHighLightShadow) : null;
        c.mHighLightSecondShadow = s.mHighLightSecondShadow != null ? new TitleShadow(s.mHighLightSecondShadow) : null;
        c.mHighLightBackDropEnabled = s.mHighLightBackDropEnabled;
        c.mHighLightBackDropType = s.mHighLightBackDropType;
        c.mHighLightBackDropColor = s.mHighLightBackDropColor != null ? new TitleColor(s.mHighLightBackDropColor) : null;
        c.mHighLightBackDropScaleX = s.mHighLightBackDropScaleX;
        c.mHighLightBackDropScaleY = s.mHighLightBackDropScaleY;
        c.mCaptionAnimation = s.mCaptionAnimation;
        c.mCaptionMaxLineCount = s.mCaptionMaxLineCount;
        c.mCaptionWidthRatio = s.mCaptionWidthRatio;
        c.mCaptionBaseScaleForBound = s.mCaptionBaseScaleForBound;
        c.mCaptionMaxScaleForBound = s.mCaptionMaxScaleForBound;
        // Cloned, so changing the angles of one title's setting does not move the other's.
        c.mCaptionRotationAngles = s.mCaptionRotationAngles != null ? s.mCaptionRotationAngles.clone() : null;
        return c;
    }

    public TitleData() {
    }

    /** A title drawn by the given title GLFX. */
    public TitleData(GlfxEffect titleGLFX) {
        // All other attributes keep their field defaults.
        mTitleGLFX = titleGLFX;
    }

    /**
     * A title from a CLT script: fontSize is the script's text height, lineSpace and textSpace are
     * in the same units, ratio is the frame's width to height.
     */
    public TitleData(String text, String fontName, Typeface typeface, int fontSize, boolean italic, boolean bold,
                     float lineSpace, float textSpace, String scriptPath, float ratio, boolean autoCenter) {
        // Null text is stored as an empty string, which needToRenderTitle reports as nothing to
        // draw.
        mTitle = text != null ? text : "";
        mFontFamily = fontName;
        mTypeface = typeface;
        // Bold and italic together give Typeface.BOLD | Typeface.ITALIC, the same value as
        // Typeface.BOLD_ITALIC.
        mFontStyle = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        // Uses the height scale still at its default of 1 at this point. With fontSize 108 and
        // ratio 16/9: 108 / (1080 * 1.7778) = 0.05625.
        mFontSize = convertFontSizeFromCLT(fontSize, mCLTGlobalScaleH, ratio);
        // Spacing is stored relative to the font size: lineSpace 54 with fontSize 108 gives 0.5. A
        // size of 0 or less leaves both at 0 instead of dividing by it.
        if (fontSize > 0) {
            mFontLineSpace = lineSpace / fontSize;
            mFontTextSpace = textSpace / fontSize;
        }
        mScriptFilePath = scriptPath;
        mApplyFontAttributesFromCLT = true;
        // Without autoCenter, the position and alignment keep their field defaults, which are the
        // same values.
        if (autoCenter) {
            mPosX = 0.5f;
            mPosY = 0.5f;
            mTextAlignment = 2;
        }
    }

    /** The title of one layer of a CLT script, shown for the given duration. */
    public TitleData(String scriptPath, int layerIndex, float duration) {
        // Text, font and frame keep their defaults. Only the script, layer, duration and the
        // CLT-font flag are set.
        mScriptFilePath = scriptPath;
        mScriptLayerIndex = layerIndex;
        mDuration = duration;
        mApplyFontAttributesFromCLT = true;
    }

    private TitleData(TitleData o) {
        // Copies every attribute. The keyframes, colours, borders, shadows, caption setting and
        // GLFX are duplicated, while the typeface and text-time map are shared with o.
        mTitle = o.mTitle; mFontFamily = o.mFontFamily; mTypeface = o.mTypeface; mFontStyle = o.mFontStyle;
        mFontSize = o.mFontSize; mTextAlignment = o.mTextAlignment;
        mFontAscent = o.mFontAscent; mFontDescent = o.mFontDescent; mFontTop = o.mFontTop; mFontBottom = o.mFontBottom;
        mFontLineSpace = o.mFontLineSpace; mFontTextSpace = o.mFontTextSpace;
        mCLTGlobalScaleW = o.mCLTGlobalScaleW; mCLTGlobalScaleH = o.mCLTGlobalScaleH;
        mApplyFontAttributesFromCLT = o.mApplyFontAttributesFromCLT;
        mVerticalLayout = o.mVerticalLayout; mCurveLayoutBending = o.mCurveLayoutBending;
        mBaseWidth = o.mBaseWidth; mBaseHeight = o.mBaseHeight;
        mPosX = o.mPosX; mPosY = o.mPosY; mWidth = o.mWidth; mHeight = o.mHeight;
        mHorizontalAlignment = o.mHorizontalAlignment; mVerticalAlignment = o.mVerticalAlignment;
        mRotation = o.mRotation; mOpacity = o.mOpacity;
        mPosXKeyFrames = new KeyFrames(o.mPosXKeyFrames);
        mPosYKeyFrames = new KeyFrames(o.mPosYKeyFrames);
        mWidthKeyFrames = new KeyFrames(o.mWidthKeyFrames);
        mHeightKeyFrames = new KeyFrames(o.mHeightKeyFrames);
        mRotationKeyFrames = new KeyFrames(o.mRotationKeyFrames);
        mOpacityKeyFrames = new KeyFrames(o.mOpacityKeyFrames);
        mFaceEnabled = o.mFaceEnabled; mFaceColor = new TitleColor(o.mFaceColor);
        mBorder = new TitleBorder(o.mBorder);
        mSecondBorder = new TitleBorder(o.mSecondBorder);
        mThirdBorder = new TitleBorder(o.mThirdBorder);
        mShadow = new TitleShadow(o.mShadow);
        mSecondShadow = new TitleShadow(o.mSecondShadow);
        mBackDropEnabled = o.mBackDropEnabled; mBackDropType = o.mBackDropType;
        mBackDropColor = new TitleColor(o.mBackDropColor);
        mBackDropOffsetX = o.mBackDropOffsetX; mBackDropOffsetY = o.mBackDropOffsetY;
        mBackDropScaleX = o.mBackDropScaleX; mBackDropScaleY = o.mBackDropScaleY;
        mTitleMotionEnabled = o.mTitleMotionEnabled;
        mTitleMotion = new TitleMotion();
        // Fills a new TitleMotion through setMotion, so the copy's motion is not shared with o.
        setMotion(o.mTitleMotion.startingPath, o.mTitleMotion.startingDuration, o.mTitleMotion.endingPath,
                o.mTitleMotion.endingDuration, o.mTitleMotion.loopingPath, o.mTitleMotion.loopingDuration,
                o.mTitleMotion.globalStartProgress, o.mTitleMotion.globalEndProgress);
        mCaptionSetting = copyCaptionSetting(o.mCaptionSetting);
        mHighLightSettingEnabled = o.mHighLightSettingEnabled; mHighLightColorEnabled = o.mHighLightColorEnabled;
        // The same map instance, so changes made through one title show in the other.
        mTextTimes = o.mTextTimes;
        // Each GLFX is duplicated with its copy() method, so the two titles can change effect
        // parameters independently.
        mTitleGLFX = o.mTitleGLFX != null ? o.mTitleGLFX.copy() : null;
        mTitleEffectGLFX = o.mTitleEffectGLFX != null ? o.mTitleEffectGLFX.copy() : null;
        mTitleEffect = o.mTitleEffect;
        mBackgroundFilePath = o.mBackgroundFilePath; mScriptFilePath = o.mScriptFilePath;
        mScriptLayerIndex = o.mScriptLayerIndex; mDuration = o.mDuration;
    }

    public TitleData copy() {
        return new TitleData(this);
    }

    public static void setFontManagerCallback(TextUtil.FontManagerCallback callback) {
        // Static: replacing the callback affects createTypeface for every title from then on.
        sFontManagerCallback = callback;
    }

    /** A blur radius given for the reference width, in pixels of a view of the given width. */
    public static float getBlurRadiusInViewSize(float blurRadius, int viewWidth) {
        // For example, a radius of 10 on a 1280 px wide view gives 10 * 1280 / 1920 ≈ 6.67 px.
        return blurRadius * viewWidth / BLUR_REFERENCE_WIDTH;
    }

    public static boolean isEqualFloat(float a, float b) {
        // An absolute tolerance, so it suits values of order 0..1 such as the relative sizes used
        // here.
        return Math.abs(a - b) < 1.0e-6f;
    }

    // ---- text and font ----

    public String getTitle() { return mTitle; }

    public void setTitle(String title) {
        // Null is stored as an empty string, which keeps getTitle from returning null.
        mTitle = title != null ? title : "";
        mAttributeUpdated = true;
    }

    public boolean needToRenderTitle() {
        // False for empty text, so a title with no characters is not drawn.
        return mTitle != null && !mTitle.isEmpty();
    }

    public void setFontAttrs(String fontFamily, int fontStyle, float fontSize) {
        // Does not touch mTypeface. createTypeface must be called for the new family and style to
        // take effect.
        mFontFamily = fontFamily;
        mFontStyle = fontStyle;
        mFontSize = fontSize;
        mAttributeUpdated = true;
    }

    public String getFontFamily() { return mFontFamily; }
    public int getFontStyle()     { return mFontStyle; }
    public float getFontSize()    { return mFontSize; }

    public void updateFontSizeForScript(float fontSize) {
        // Replaces only the size; spacing and scales stay as they are.
        mFontSize = fontSize;
        mAttributeUpdated = true;
    }

    public Typeface getTypeface() { return mTypeface; }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        mAttributeUpdated = true;
    }

    /** The typeface of the font family, from the font manager when one is set, else the system's. */
    public Typeface createTypeface() {
        Typeface typeface = null;
        // The callback is asked only when a family name is set.
        if (sFontManagerCallback != null && mFontFamily != null) {
            typeface = sFontManagerCallback.getTypeface(mFontFamily);
        }
        if (typeface == null) {
            // Typeface.create builds the face from the family name and style.
            typeface = Typeface.create(mFontFamily, mFontStyle);
        }
        // Stored without raising a change flag.
        mTypeface = typeface;
        return typeface;
    }

    public void setFontMetrics(float ascent, float descent, float top, float bottom, float lineSpace, float textSpace) {
        // Raises the general flag, so the renderer sees new metrics as a layout change.
        mFontAscent = ascent;
        mFontDescent = descent;
        mFontTop = top;
        mFontBottom = bottom;
        mFontLineSpace = lineSpace;
        mFontTextSpace = textSpace;
        mAttributeUpdated = true;
    }

    public float getFontAscent()    { return mFontAscent; }
    public float getFontDescent()   { return mFontDescent; }
    public float getFontTop()       { return mFontTop; }
    public float getFontBottom()    { return mFontBottom; }
    public float getFontLineSpace() { return mFontLineSpace; }
    public float getFontTextSpace() { return mFontTextSpace; }

    public void setCLTGlobalScale(float scaleW, float scaleH) {
        // Scales already applied to mFontSize are not undone, so the order of calls affects the
        // stored size.
        mCLTGlobalScaleW = scaleW;
        mCLTGlobalScaleH = scaleH;
        mAttributeUpdated = true;
    }

    public float getCLTGlobalScaleW() { return mCLTGlobalScaleW; }
    public float getCLTGlobalScaleH() { return mCLTGlobalScaleH; }

    /** A CLT text height as a font size relative to the width of a frame of the given ratio. */
    public float convertFontSizeFromCLT(int cltFontSize, float globalScaleH, float ratio) {
        // The frame width in CLT units is 1080 * ratio. For example, 54 * 1 / (1080 * 1.7778) ≈
        // 0.0281 of the view width.
        return cltFontSize * globalScaleH / (CLT_FRAME_HEIGHT * ratio);
    }

    /** The reverse of convertFontSizeFromCLT. */
    public float getFontSizeForCLT(float fontSize, float globalScaleH, float ratio) {
        // A zero scale is treated as 1 rather than divided by. With fontSize 0.05625, ratio 16/9
        // and scale 1, this gives back 108.
        if (globalScaleH == 0.0f) {
            return fontSize * CLT_FRAME_HEIGHT * ratio;
        }
        return fontSize * CLT_FRAME_HEIGHT * ratio / globalScaleH;
    }

    public void setApplyFontAttributesFromCLT(boolean apply) {
        // Changing this flag raises the general flag too.
        mApplyFontAttributesFromCLT = apply;
        mAttributeUpdated = true;
    }

    public boolean applyFontAttributesFromCLT() { return mApplyFontAttributesFromCLT; }

    public int getTextAlignment() { return mTextAlignment; }

    public void setTextAlignment(int alignment) {
        mTextAlignment = alignment;
        mAttributeUpdated = true;
    }

    public boolean isVerticalLayout() { return mVerticalLayout; }

    public void setVerticalLayout(boolean vertical) {
        mVerticalLayout = vertical;
        mAttributeUpdated = true;
    }

    /**
     * A vertical layout is never curved. Otherwise the text is curved when the bending differs
     * from 0 by 1e-6 or more.
     */
    public boolean isCurveLayout() { return !mVerticalLayout && !isEqualFloat(mCurveLayoutBending, 0.0f); }

    public float getCurveLayoutBending() { return mCurveLayoutBending; }

    public void setCurveLayoutBending(float bending) {
        mCurveLayoutBending = bending;
        mAttributeUpdated = true;
    }

    // ---- frame, position and keyframes ----

    public void setBaseSize(float width, float height) {
        mBaseWidth = width;
        mBaseHeight = height;
        mAttributeUpdated = true;
    }

    public float getBaseWidth()  { return mBaseWidth; }
    public float getBaseHeight() { return mBaseHeight; }

    public void setPos(float x, float y, float width, float height, int horizontalAlignment, int verticalAlignment, int rotation) {
        // Raises no change flag. The int rotation is stored as a float, so the static rotation is
        // always a whole number here.
        mPosX = x;
        mPosY = y;
        mWidth = width;
        mHeight = height;
        mHorizontalAlignment = horizontalAlignment;
        mVerticalAlignment = verticalAlignment;
        mRotation = rotation;
    }

    public float getPosX()           { return mPosX; }
    public float getPosY()           { return mPosY; }
    public float getOriginalWidth()  { return mWidth; }
    public float getOriginalHeight() { return mHeight; }
    public float getRotation()       { return mRotation; }
    public int getHorizontalAlignment() { return mHorizontalAlignment; }
    public int getVerticalAlignment()   { return mVerticalAlignment; }

    /**
     * Each getter samples its channel and returns the static value when the channel has no
     * keyframes.
     */
    public float getPosX(float progress)     { return mPosXKeyFrames.valueAt(progress, mPosX); }
    public float getPosY(float progress)     { return mPosYKeyFrames.valueAt(progress, mPosY); }
    public float getWidth(float progress)    { return mWidthKeyFrames.valueAt(progress, mWidth); }
    public float getHeight(float progress)   { return mHeightKeyFrames.valueAt(progress, mHeight); }
    public float getRotation(float progress) { return mRotationKeyFrames.valueAt(progress, mRotation); }
    public float getOpacity(float progress)  { return mOpacityKeyFrames.valueAt(progress, mOpacity); }

    /**
     * Raises no change flag. A keyframe at a progress that already exists replaces the old value.
     */
    public void setPosXKeyFrame(float progress, float value)     { mPosXKeyFrames.frames.put(progress, value); }
    public void setPosYKeyFrame(float progress, float value)     { mPosYKeyFrames.frames.put(progress, value); }
    public void setWidthKeyFrame(float progress, float value)    { mWidthKeyFrames.frames.put(progress, value); }
    public void setHeightKeyFrame(float progress, float value)   { mHeightKeyFrames.frames.put(progress, value); }
    public void setRotationKeyFrame(float progress, float value) { mRotationKeyFrames.frames.put(progress, value); }
    public void setOpacityKeyFrame(float progress, float value)  { mOpacityKeyFrames.frames.put(progress, value); }

    /**
     * Clearing a channel makes its getter fall back to the static value.
     */
    public void clearPosXKeyFrames()     { mPosXKeyFrames.frames.clear(); }
    public void clearPosYKeyFrames()     { mPosYKeyFrames.frames.clear(); }
    public void clearWidthKeyFrames()    { mWidthKeyFrames.frames.clear(); }
    public void clearHeightKeyFrames()   { mHeightKeyFrames.frames.clear(); }
    public void clearRotationKeyFrames() { mRotationKeyFrames.frames.clear(); }

    public int getPosXKeyFrameCount()     { return mPosXKeyFrames.count(); }
    public int getPosYKeyFrameCount()     { return mPosYKeyFrames.count(); }
    public int getWidthKeyFrameCount()    { return mWidthKeyFrames.count(); }
    public int getHeightKeyFrameCount()   { return mHeightKeyFrames.count(); }
    public int getRotationKeyFrameCount() { return mRotationKeyFrames.count(); }
    public int getOpacityKeyFrameCount()  { return mOpacityKeyFrames.count(); }

    /**
     * i indexes the channel's keyframes in ascending progress order.
     */
    public float getPosXKeyFrameProgress(int i)     { return mPosXKeyFrames.progress(i); }
    public float getPosYKeyFrameProgress(int i)     { return mPosYKeyFrames.progress(i); }
    public float getWidthKeyFrameProgress(int i)    { return mWidthKeyFrames.progress(i); }
    public float getHeightKeyFrameProgress(int i)   { return mHeightKeyFrames.progress(i); }
    public float getRotationKeyFrameProgress(int i) { return mRotationKeyFrames.progress(i); }
    public float getOpacityKeyFrameProgress(int i)  { return mOpacityKeyFrames.progress(i); }

    public float getWidthKeyFrameValue(int i)   { return mWidthKeyFrames.value(i); }
    public float getOpacityKeyFrameValue(int i) { return mOpacityKeyFrames.value(i); }

    public float getOpacity() { return mOpacity; }

    /**
     * Raises no change flag, and affects only progress times outside any opacity keyframes.
     */
    public void setOpacity(float opacity) { mOpacity = opacity; }

    // ---- face ----

    public boolean isFaceEnabled() { return mFaceEnabled; }

    public void setFaceEnabled(boolean enabled) {
        // Raises the general flag.
        mFaceEnabled = enabled;
        mAttributeUpdated = true;
    }

    public TitleColor getFaceColor() { return mFaceColor; }

    public void setFaceColor(int color) {
        // A single colour over the whole string, keeping the current face opacity.
        setFaceColor(new int[] {color}, null, 0, TitleColor.GRADIENT_RANGE_PER_STRING);
    }

    public void setFaceColor(int[] colors, float[] positions, int gradDirection, int gradRange) {
        // The old opacity is carried into the new colour, so changing colours never resets
        // opacity.
        mFaceColor = new TitleColor(colors, positions, gradDirection, mFaceColor.opacity, gradRange);
        mAttributeUpdated = true;
    }

    public float getFaceOpacity() { return mFaceColor.opacity; }

    public void setFaceOpacity(float opacity) {
        // Changes the TitleColor in place, so any reference taken earlier from getFaceColor sees
        // the new opacity.
        mFaceColor.opacity = opacity;
        mAttributeUpdated = true;
    }

    public boolean hasPerCharGradient() {
        // The face is checked whether or not it is enabled; a border counts only when enabled.
        return isPerChar(mFaceColor)
                || (mBorder.enabled && isPerChar(mBorder.color))
                || (mSecondBorder.enabled && isPerChar(mSecondBorder.color))
                || (mThirdBorder.enabled && isPerChar(mThirdBorder.color));
    }

    private static boolean isPerChar(TitleColor color) {
        // A per-character range with a single colour draws nothing that varies, so it does not
        // count.
        return color != null && color.gradRange == TitleColor.GRADIENT_RANGE_PER_CHAR && color.colorList.length > 1;
    }

    // ---- borders ----

    public TitleBorder getBorder()       { return mBorder; }
    public TitleBorder getSecondBorder() { return mSecondBorder; }
    public TitleBorder getThirdBorder()  { return mThirdBorder; }

    public boolean isBorderEnabled()       { return mBorder.enabled; }
    public boolean isSecondBorderEnabled() { return mSecondBorder.enabled; }
    public boolean isThirdBorderEnabled()  { return mThirdBorder.enabled; }

    /**
     * Each enable setter raises the general flag.
     */
    public void setBorderEnabled(boolean enabled)       { mBorder.enabled = enabled; mAttributeUpdated = true; }
    public void setSecondBorderEnabled(boolean enabled) { mSecondBorder.enabled = enabled; mAttributeUpdated = true; }
    public void setThirdBorderEnabled(boolean enabled)  { mThirdBorder.enabled = enabled; mAttributeUpdated = true; }

    public void setBorderAttrs(float width, int[] colors, float[] positions, int gradDirection, int gradRange) {
        setBorderAttrs(mBorder, width, colors, positions, gradDirection, gradRange);
    }

    public void setSecondBorderAttrs(float width, int[] colors, float[] positions, int gradDirection, int gradRange) {
        setBorderAttrs(mSecondBorder, width, colors, positions, gradDirection, gradRange);
    }

    public void setThirdBorderAttrs(float width, int[] colors, float[] positions, int gradDirection, int gradRange) {
        setBorderAttrs(mThirdBorder, width, colors, positions, gradDirection, gradRange);
    }

    private void setBorderAttrs(TitleBorder border, float width, int[] colors, float[] positions, int gradDirection, int gradRange) {
        // Replaces the colour object but keeps the border's current opacity.
        border.width = width;
        border.color = new TitleColor(colors, positions, gradDirection, border.color.opacity, gradRange);
        mAttributeUpdated = true;
    }

    public void setBorderDepth(float depth, int direction)       { setDepth(mBorder, depth, direction); }
    public void setSecondBorderDepth(float depth, int direction) { setDepth(mSecondBorder, depth, direction); }
    public void setThirdBorderDepth(float depth, int direction)  { setDepth(mThirdBorder, depth, direction); }

    private void setDepth(TitleBorder border, float depth, int direction) {
        // Raises the general flag like the other border setters.
        border.depth = depth;
        border.direction = direction;
        mAttributeUpdated = true;
    }

    /**
     * Stored as given, in the units the class comment gives for blur.
     */
    public void setBorderBlurRadius(int radius)       { mBorder.blurRadius = radius; mAttributeUpdated = true; }
    public void setSecondBorderBlurRadius(int radius) { mSecondBorder.blurRadius = radius; mAttributeUpdated = true; }
    public void setThirdBorderBlurRadius(int radius)  { mThirdBorder.blurRadius = radius; mAttributeUpdated = true; }

    /**
     * Changes the colour in place, so references from getBorderColor see it.
     */
    public void setBorderOpacity(float opacity)       { mBorder.color.opacity = opacity; mAttributeUpdated = true; }
    public void setSecondBorderOpacity(float opacity) { mSecondBorder.color.opacity = opacity; mAttributeUpdated = true; }
    public void setThirdBorderOpacity(float opacity)  { mThirdBorder.color.opacity = opacity; mAttributeUpdated = true; }

    public float getBorderOpacity()       { return mBorder.color.opacity; }
    public float getSecondBorderOpacity() { return mSecondBorder.color.opacity; }
    public float getThirdBorderOpacity()  { return mThirdBorder.color.opacity; }

    public TitleColor getBorderColor()       { return mBorder.color; }
    public TitleColor getSecondBorderColor() { return mSecondBorder.color; }
    public TitleColor getThirdBorderColor()  { return mThirdBorder.color; }

    // ---- shadows ----

    public TitleShadow getShadow()       { return mShadow; }
    public TitleShadow getSecondShadow() { return mSecondShadow; }

    public boolean isShadowEnabled()       { return mShadow.enabled; }
    public boolean isSecondShadowEnabled() { return mSecondShadow.enabled; }

    /**
     * Shadow setters raise the shadow flag, not the general one.
     */
    public void setShadowEnabled(boolean enabled)       { mShadow.enabled = enabled; mShadowAttributeUpdated = true; }
    public void setSecondShadowEnabled(boolean enabled) { mSecondShadow.enabled = enabled; mShadowAttributeUpdated = true; }

    public void setShadowAttrs(int color, float distance, int direction, int blurRadius, boolean filled, int style) {
        setShadowAttrs(mShadow, color, distance, direction, blurRadius, filled, style);
    }

    public void setSecondShadowAttrs(int color, float distance, int direction, int blurRadius, boolean filled, int style) {
        setShadowAttrs(mSecondShadow, color, distance, direction, blurRadius, filled, style);
    }

    private void setShadowAttrs(TitleShadow shadow, int color, float distance, int direction, int blurRadius, boolean filled, int style) {
        // Any gradient is replaced by a single colour, and the shadow's opacity is kept.
        shadow.color = new TitleColor(new int[] {color}, null, 0, shadow.color.opacity);
        shadow.distance = distance;
        shadow.direction = direction;
        shadow.blurRadius = blurRadius;
        shadow.fillShadow = filled;
        // The whole style replaces the old one, so callers pass every bit they want set.
        shadow.style = style;
        mShadowAttributeUpdated = true;
    }

    /**
     * Raises the shadow flag only.
     */
    public void setShadowFilled(boolean filled)       { mShadow.fillShadow = filled; mShadowAttributeUpdated = true; }
    public void setSecondShadowFilled(boolean filled) { mSecondShadow.fillShadow = filled; mShadowAttributeUpdated = true; }

    /**
     * In place, so references to the shadow's colour see the change.
     */
    public void setShadowOpacity(float opacity)       { mShadow.color.opacity = opacity; mShadowAttributeUpdated = true; }
    public void setSecondShadowOpacity(float opacity) { mSecondShadow.color.opacity = opacity; mShadowAttributeUpdated = true; }

    public float getShadowOpacity()       { return mShadow.color.opacity; }
    public float getSecondShadowOpacity() { return mSecondShadow.color.opacity; }

    // ---- backdrop ----

    public boolean isBackDropEnabled() { return mBackDropEnabled; }

    public void setBackDropEnabled(boolean enabled) {
        // Backdrop setters raise the backdrop flag.
        mBackDropEnabled = enabled;
        mBackDropAttributeUpdated = true;
    }

    public void setBackDropAttrs(int type, int[] colors, float[] positions, int gradDirection) {
        mBackDropType = type;
        // Keeps the backdrop opacity and uses the default whole-string gradient range.
        mBackDropColor = new TitleColor(colors, positions, gradDirection, mBackDropColor.opacity);
        mBackDropAttributeUpdated = true;
    }

    /** One colour, or a two-colour gradient along one of the eight preset gradient types. */
    public void setBackDropAttrsByGradType(int type, int firstColor, int secondColor, int colorCount, int gradType) {
        // Only more than one colour gives a gradient; otherwise secondColor is ignored. gradType 2
        // with two colours gives a 90 degree gradient.
        int[] colors = colorCount > 1 ? new int[] {firstColor, secondColor} : new int[] {firstColor};
        setBackDropAttrs(type, colors, null, TitleColor.gradTypeToDirection(gradType));
    }

    public int getBackDropType()         { return mBackDropType; }
    public TitleColor getBackDropColor() { return mBackDropColor; }
    public float getBackDropOpacity()    { return mBackDropColor.opacity; }
    public float getBackDropOffsetX()    { return mBackDropOffsetX; }
    public float getBackDropOffsetY()    { return mBackDropOffsetY; }
    public float getBackDropScaleX()     { return mBackDropScaleX; }
    public float getBackDropScaleY()     { return mBackDropScaleY; }

    public void setBackDropOpacity(float opacity) {
        // Changes the backdrop colour in place.
        mBackDropColor.opacity = opacity;
        mBackDropAttributeUpdated = true;
    }

    public void setBackDropOffset(float x, float y) {
        // Raises the backdrop flag.
        mBackDropOffsetX = x;
        mBackDropOffsetY = y;
        mBackDropAttributeUpdated = true;
    }

    public void setBackDropScale(float x, float y) {
        // Raises the backdrop flag.
        mBackDropScaleX = x;
        mBackDropScaleY = y;
        mBackDropAttributeUpdated = true;
    }

    // ---- motion ----

    public void enableTitleMotion(boolean enabled) {
        // Raises the general flag.
        mTitleMotionEnabled = enabled;
        mAttributeUpdated = true;
    }

    public boolean isTitleMotionEnabled() { return mTitleMotionEnabled; }

    public TitleMotion getTitleMotion() { return mTitleMotion; }

    public void setMotion(String startingPath, float startingDuration, String endingPath, float endingDuration,
                          String loopingPath, long loopingDuration, float globalStart, float globalEnd) {
        // Writes into the existing TitleMotion, so objects already returned by getTitleMotion see
        // the new values.
        mTitleMotion.startingPath = startingPath;
        mTitleMotion.startingDuration = startingDuration;
        mTitleMotion.endingPath = endingPath;
        mTitleMotion.endingDuration = endingDuration;
        mTitleMotion.loopingPath = loopingPath;
        mTitleMotion.loopingDuration = loopingDuration;
        mTitleMotion.globalStartProgress = globalStart;
        mTitleMotion.globalEndProgress = globalEnd;
        mAttributeUpdated = true;
    }

    // ---- caption ----

    public TitleCaptionSetting getCaptionSetting() { return mCaptionSetting; }

    public void setCaptionSetting(TitleCaptionSetting setting) {
        // Stored by reference, not copied; copy() copies it for the new title.
        mCaptionSetting = setting;
        mCaptionAttributeUpdated = true;
    }

    public boolean hasCaptionSetting() { return mCaptionSetting != null; }

    /**
     * Neither highlight switch raises a change flag.
     */
    public void setHighLightSettingEnabled(boolean enabled) { mHighLightSettingEnabled = enabled; }

    public void setHighLightColorEnabled(boolean enabled) { mHighLightColorEnabled = enabled; }

    /**
     * Highlight variants apply only while a caption setting exists and highlighting is on.
     */
    public boolean hasCaptionHighLightSetting() { return mCaptionSetting != null && mHighLightSettingEnabled; }

    public boolean hasCaptionHighLightColor() {
        // Colour highlighting also needs the colour switch on and a highlight face colour set.
        return hasCaptionHighLightSetting() && mHighLightColorEnabled && mCaptionSetting.mHighLightFaceColor != null;
    }

    /** A caption is drawn word by word once it has its setting and the words' times. */
    public boolean isReadyForCaptionRendering() { return mCaptionSetting != null && hasValidTextTimeSetting(); }

    public TitleColor getHighLightFaceColor() {
        // Falls back to the normal face colour, so callers always get a colour to draw.
        return hasCaptionHighLightColor() ? mCaptionSetting.mHighLightFaceColor : mFaceColor;
    }

    public float getHighLightFaceOpacity() { return getHighLightFaceColor().opacity; }

    public boolean isHighLightFaceEnabled() { return hasCaptionHighLightColor(); }

    public TitleBorder getHighLightBorder() {
        // Each border and shadow falls back on its own: a caption with a highlight border but no
        // highlight shadow gives the highlight border and the normal shadow. The colour switch
        // does not affect these.
        return hasCaptionHighLightSetting() && mCaptionSetting.mHighLightBorder != null ? mCaptionSetting.mHighLightBorder : mBorder;
    }

    public TitleBorder getHighLightSecondBorder() {
        return hasCaptionHighLightSetting() && mCaptionSetting.mHighLightSecondBorder != null ? mCaptionSetting.mHighLightSecondBorder : mSecondBorder;
    }

    public TitleBorder getHighLightThirdBorder() {
        return hasCaptionHighLightSetting() && mCaptionSetting.mHighLightThirdBorder != null ? mCaptionSetting.mHighLightThirdBorder : mThirdBorder;
    }

    public TitleShadow getHighLightShadow() {
        return hasCaptionHighLightSetting() && mCaptionSetting.mHighLightShadow != null ? mCaptionSetting.mHighLightShadow : mShadow;
    }

    public TitleShadow getHighLightSecondShadow() {
        return hasCaptionHighLightSetting() && mCaptionSetting.mHighLightSecondShadow != null ? mCaptionSetting.mHighLightSecondShadow : mSecondShadow;
    }

    /**
     * The enabled state comes from whichever border or shadow the getter picked, normal or
     * highlight.
     */
    public boolean isHighLightBorderEnabled()       { return getHighLightBorder().enabled; }
    public boolean isHighLightSecondBorderEnabled() { return getHighLightSecondBorder().enabled; }
    public boolean isHighLightThirdBorderEnabled()  { return getHighLightThirdBorder().enabled; }
    public boolean isHighLightShadowEnabled()       { return getHighLightShadow().enabled; }
    public boolean isHighLightSecondShadowEnabled() { return getHighLightSecondShadow().enabled; }

    /**
     * Colours follow the same choice as their border or shadow.
     */
    public TitleColor getHighLightBorderColor()       { return getHighLightBorder().color; }
    public TitleColor getHighLightSecondBorderColor() { return getHighLightSecondBorder().color; }
    public TitleColor getHighLightThirdBorderColor()  { return getHighLightThirdBorder().color; }
    public TitleColor getHighLightShadowColor()       { return getHighLightShadow().color; }
    public TitleColor getHighLightSecondShadowColor() { return getHighLightSecondShadow().color; }

    public float getHighLightBorderOpacity()       { return getHighLightBorderColor().opacity; }
    public float getHighLightSecondBorderOpacity() { return getHighLightSecondBorderColor().opacity; }
    public float getHighLightThirdBorderOpacity()  { return getHighLightThirdBorderColor().opacity; }
    public float getHighLightShadowOpacity()       { return getHighLightShadowColor().opacity; }
    public float getHighLightSecondShadowOpacity() { return getHighLightSecondShadowColor().opacity; }

    public boolean isHighLightBackDropEnabled() {
        // Needs the highlight backdrop turned on and a highlight colour set.
        return hasCaptionHighLightSetting() && mCaptionSetting.mHighLightBackDropEnabled
                && mCaptionSetting.mHighLightBackDropColor != null;
    }

    public TitleColor getHighLightBackDropColor() {
        // Falls back to the normal backdrop colour.
        return isHighLightBackDropEnabled() ? mCaptionSetting.mHighLightBackDropColor : mBackDropColor;
    }

    // ---- word times of a caption ----

    public void setTextTimes(Map<Integer, Pair<Long, Long>> textTimes) {
        // Stored by reference and raises the caption flag.
        mTextTimes = textTimes;
        mCaptionAttributeUpdated = true;
    }

    /**
     * An empty map counts as having no text times.
     */
    public boolean hasValidTextTimeSetting() { return mTextTimes != null && !mTextTimes.isEmpty(); }

    public Collection<Integer> getTextTimeIndices() {
        // The map's own key set when set, else a new empty list.
        return mTextTimes != null ? mTextTimes.keySet() : new ArrayList<Integer>();
    }

    /** The start and end time of the i-th text; -1 where none is set. */
    public List<Long> getTextTime(int i) {
        // A missing index gives [-1, -1]. A pair with a null end gives [start, -1].
        Pair<Long, Long> time = mTextTimes != null ? mTextTimes.get(i) : null;
        List<Long> ret = new ArrayList<>(2);
        ret.add(time != null && time.first != null ? time.first : -1L);
        ret.add(time != null && time.second != null ? time.second : -1L);
        return ret;
    }

    // ---- effects, script, files ----

    public GlfxEffect getTitleGLFX() { return mTitleGLFX; }

    public GlfxEffect getTitleEffectGLFX() { return mTitleEffectGLFX; }

    public String getTitleEffect() { return mTitleEffect; }

    /**
     * Either a named effect or an effect GLFX counts.
     */
    public boolean hasTitleEffect() { return mTitleEffect != null || mTitleEffectGLFX != null; }

    /**
     * Takes the title effect of the given layer of a CLT script: the layer's effect is named by
     * the script; a null or empty path drops it.
     */
    public void updateTitleEffectFromScript(String scriptPath, int layerIndex) {
        // A null or empty path leaves the script path and layer index as they are, with no change
        // flag raised.
        if (scriptPath == null || scriptPath.isEmpty()) {
            return;
        }
        mScriptFilePath = scriptPath;
        mScriptLayerIndex = layerIndex;
        mAttributeUpdated = true;
    }

    public String getScriptFilePath() { return mScriptFilePath; }

    public String getBackgroundFilePath() { return mBackgroundFilePath; }

    public void setBackgroundFilePath(String path) {
        // Raises the backdrop flag, not the general one.
        mBackgroundFilePath = path;
        mBackDropAttributeUpdated = true;
    }

    // ---- what changed ----

    public boolean isAttributeUpdated()          { return mAttributeUpdated; }
    public boolean isShadowAttributeUpdated()    { return mShadowAttributeUpdated; }
    public boolean isBackDropAttributeUpdated()  { return mBackDropAttributeUpdated; }
    public boolean isCaptionAttributeUpdated()   { return mCaptionAttributeUpdated; }

    public boolean isAnyAttributeUpdated() {
        // True while any of the four flags is still raised.
        return mAttributeUpdated || mShadowAttributeUpdated || mBackDropAttributeUpdated || mCaptionAttributeUpdated;
    }

    /**
     * Each flag clears on its own, so a reader must clear every flag it has handled.
     */
    public void clearAttributeUpdatedStatus()         { mAttributeUpdated = false; }
    public void clearShadowAttributeUpdatedStatus()   { mShadowAttributeUpdated = false; }
    public void clearBackDropAttributeUpdatedStatus() { mBackDropAttributeUpdated = false; }
    public void clearCaptionAttributeUpdatedStatus()  { mCaptionAttributeUpdated = false; }

    /** A title with default attributes showing the given text. */
    public static TitleData fromString(String text) {
        // Goes through setTitle, so null text becomes an empty title.
        TitleData data = new TitleData();
        data.setTitle(text);
        return data;
    }
}
