/*
 * Holds one title clip's text, font, layered styling (face, up to three borders, two shadows,
 * backdrop), motion paths, title-effect parameters, caption highlight setting and keyframe tracks,
 * in fields that Gson reads and writes by their serialized names. The constructors fill these
 * fields from a TitleData built from a GLFX effect, a script file or a given TitleData.
 * syncTitleData pushes them back into the transient TitleData, so setter edits reach TitleData
 * only when it runs. After deserialization, ensureColorSettings and ensureKeyframeAndTitleData
 * restore the transient and possibly null parts that syncTitleData dereferences. Transform and
 * opacity keyframes move between TitleData's per-property tracks and the clip's KeyframeSet
 * through syncKeyframesFromTitleData and syncTitleData, and the mask effect is built lazily from
 * the mask parameters and the mask track, then cached.
 */
package com.torletro.cheetah.movie;


import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;

import app.effect2.InvalidKeyframeWarning;
import app.files.StringUtil;
import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.title.TitleData;
import com.google.gson.annotations.SerializedName;
import glfx.param.BooleanParameter;
import glfx.param.ColorParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.PositionParam;
import glfx.param.SelectionParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A MovieClip2 that carries a title; every constructor except the no-argument one passes through
 * initCategoryEffect, which calls setType with 2 and stores the category and effect names.
 */
public class TextClip extends MovieClip2 {

	/**
	 * Category and effect names given to clips built from a TitleData or a script file, as opposed
	 * to the constructors that take both names from the caller.
	 */
	private final static String CATEGORY_TITLE = "Title";
	private final static String EFFECT_TITLE = "TitleTemplate";

	/**
	 * Motion path value meaning "no motion": hasStartingMotion, hasEndingMotion and
	 * hasLoopingMotion treat it like a null or empty path, and setStartingAndEndingMotion and
	 * setLoopingMotion write it into the motion kinds they switch off.
	 */
	private final static String PATH_NOEFFECT = "PATH_NOEFFECT";

	// keyframe track names
	private final static String KEYFRAME_TYPE_TRANSFORM_KEY = "transform";
	/**
	 * Track names inside keyframeSet: syncKeyframesFromTitleData fills the transform and opacity
	 * tracks, syncTitleData copies them back into TitleData, and getMaskEffect reads the mask
	 * track.
	 */
	private final static String KEYFRAME_TYPE_OPACITY_KEY = "opacity";
	private final static String KEYFRAME_TYPE_MASK = "mask";

	// keyframe types stored in each keyframe
	private final static int KEYFRAME_TYPE_TRANSFORM = 0;
	/**
	 * Values of an Effect2's keyFrameType that clone uses to pick the cast; mask keyframes have no
	 * value here and are recognised by their track name instead.
	 */
	private final static int KEYFRAME_TYPE_OPACITY = 1;

	/**
	 * A solid colour or gradient: colors and stops are parallel arrays, one entry with stop 0 is a
	 * solid colour, and gradDirection plus gradRange describe how a gradient runs; TitleColor
	 * converts the direction to and from a grad type.
	 */
	public static class ColorSetting implements Cloneable {
		@SerializedName("colors")   private int[]   colors;		// ARGB colors in 32bit integers
		/**
		 * Gradient positions, one per colour; setSpread and the two-colour constructor place them
		 * symmetrically around 0.5.
		 */
		@SerializedName("stops")    private float[] stops;
		@SerializedName("gradDirection")	private int gradDirection = 45;
		/**
		 * Defaults to the per-string gradient range of TitleData.TitleColor;
		 * setBackdropColorFromTitle forces this value for the backdrop whatever the source colour
		 * carries.
		 */
		@SerializedName("gradRange")		private int gradRange = TitleData.TitleColor.GRADIENT_RANGE_PER_STRING;

		/**
		 * A new setting is solid black: colors {BLACK}, stops {0}, direction 45.
		 */
		public ColorSetting() {
			this(Color.BLACK);
		}
		public ColorSetting(int color) {
			colors = new int[] { color };
			stops = new float[] { 0f };
		}
		/**
		 * Builds two stops symmetric around 0.5 from spread; spread 0.5 gives positions 0.25, so
		 * stops {0.25, 0.75}, and spread 1 gives {0, 1}. Unlike setSpread, this constructor takes
		 * spread without a range check.
		 */
		public ColorSetting(int color1, int color2, float spread, int gradDirection) {
			colors = new int[] { color1, color2 };
			float positions = spread / 2;
			stops = new float[] { 0.5f - positions, 0.5f + positions };
			this.gradDirection = gradDirection;
		}
		public ColorSetting(int[] colors, float[] stops, int gradDirection) {
			// Delegates with the per-string gradient range, so callers that do not know the range
			// get the same default as the field initializer.
			this(colors, stops, gradDirection, TitleData.TitleColor.GRADIENT_RANGE_PER_STRING);
		}
		public ColorSetting(int[] colors, float[] stops, int gradDirection, int gradRange) {
			// Both arrays are cloned, so later changes to the caller's arrays do not reach this
			// setting; a null array throws here.
			this.colors = colors.clone();
			this.stops = stops.clone();
			this.gradDirection = gradDirection;
			this.gradRange = gradRange;
		}

		/**
		 * These static accessors, like getColors and getStops, return the live arrays, so writing
		 * into the returned array changes this setting.
		 */
		public static int[] colorsOf(ColorSetting setting) {
			return setting.colors;
		}
		public static int gradDirectionOf(ColorSetting setting) {
			return setting.gradDirection;
		}
		public static int gradRangeOf(ColorSetting setting) {
			return setting.gradRange;
		}
		public static float[] stopsOf(ColorSetting setting) {
			return setting.stops;
		}
		public static void setGradDirectionOf(ColorSetting setting, int gradDirection) {
			setting.gradDirection = gradDirection;
		}

		@Override
		public final Object clone() throws CloneNotSupportedException {
			// super.clone copies the array references; cloning both arrays afterwards gives the
			// copy its own colours and stops, so editing one clip's gradient leaves its clone
			// unchanged.
			ColorSetting copy = (ColorSetting) super.clone();
			if (colors != null) copy.colors = colors.clone();
			if (stops != null)  copy.stops = stops.clone();
			return copy;
		}

		public final int   getColorCount()   { return colors.length; }
		public final int[] getColors()       { return colors; }
		public final float[] getStops()      { return stops; }
		public final int   getGradDirection(){ return gradDirection; }
		public final int   getGradRange()    { return gradRange; }
		public final int   getGradType()     { return TitleData.TitleColor.directionToGradType(gradDirection); }
		/**
		 * An index past the end returns 0 rather than throwing; for a solid colour getColorAt(1)
		 * is 0, which getBackdropSecondColor passes on.
		 */
		public final int   getColorAt(int i) { return (i < colors.length) ? colors[i] : 0; }

		/**
		 * Arrays.copyOf truncates or pads with zeros, keeping colors and stops the same length;
		 * growing {red}/{0} to 2 gives colors {red, 0} and stops {0, 0}.
		 */
		public final void  setColorCount(int n) {
			if (n != colors.length) {
				colors = Arrays.copyOf(colors, n);
				stops  = Arrays.copyOf(stops,  n);
			}
		}

		/**
		 * Resets stops to {0} along with the colour, so any earlier gradient positions are
		 * dropped; the direction and range stay.
		 */
		public final void  setSingleColor(int color) {
			colors = new int[] { color };
			stops  = new float[] { 0 };
		}

		/**
		 * Two existing stops are kept so a custom spread survives a colour change; otherwise, for
		 * example coming from a solid colour with stops {0}, setSpread(1) gives stops {0, 1}.
		 */
		public final void  setTwoColors(int color0, int color1) {
			colors = new int[] { color0, color1 };
			if (stops.length != colors.length) {
				// if there are other than two stops, keep only two and use 0 ~ 1
				setSpread(1);
			}
		}

		/**
		 * An index past the end is ignored, so setBackdropSecondColor on a one-colour backdrop
		 * does nothing until setBackdropColorCount grows the arrays.
		 */
		public final void  setColorAt(int i, int color) {
			if (i < colors.length) {
				colors[i] = color;
			}
		}

		/**
		 * Replaces every field at once with cloned arrays; the FromTitle setters of TextClip use
		 * it to copy a TitleColor.
		 */
		public final void  setAll(int[] colors, float[] stops, int gradDirection, int gradRange) {
			this.colors    = colors.clone();
			this.stops     = stops.clone();
			this.gradDirection = gradDirection;
			this.gradRange = gradRange;
		}

		/**
		 * Stores the direction that TitleColor maps the grad type to, so getGradType reads the
		 * type back through the reverse mapping.
		 */
		public final void  setGradType(int gradType) { this.gradDirection = TitleData.TitleColor.gradTypeToDirection(gradType); }

		/**
		 * Sets the spread ratio.
		 * Example: if spread = 1, gradation is from 0 to 1; if spread = 0.5, gradation is from 0.25 to 0.75
		 */
		public final void  setSpread(float spread) {
			// A spread outside 0..1 leaves the stops unchanged; a valid spread always yields
			// exactly two stops, whatever the colour count.
			if (spread >= 0 && spread <= 1) {
				float positions = spread * 0.5f;
				stops = new float[] { 0.5f - positions, 0.5f + positions };
			}
		}

		/**
		 * Returns the spread ratio if it is symmetric around center, otherwise -1.
		 */
		public final float getSymmetricSpread() {
			// No stops means no spread, reported as -1; a single stop counts as full spread 1;
			// more than two cannot be symmetric.
			if (stops == null) {
				return -1;
			}
			int length = stops.length;
			if (1 == length) {
				return 1;
			}
			if (length > 2) {
				return -1;
			}
			// Distances of the two stops from the centre; stops {0.25, 0.75} give 0.25 and 0.25,
			// so the result is 0.5, while {0.1, 0.7} give 0.4 and 0.2 and the result is -1.
			float lower = 0.5f - stops[0];
			float upper = stops[1] - 0.5f;
			// The 0.001 tolerance absorbs float rounding from setSpread's 0.5 ± spread/2
			// arithmetic.
			if (Math.abs(lower - upper) < 0.001f) {
				return lower + upper;
			}
			return -1;
		}

		@Override
		public final String toString() {
			// hashCode is included so log lines can tell apart two settings with equal contents.
			return "[ColorSetting " + hashCode() +
					", color " + StringUtil.intArrayToHex(colors) +
					", position " + StringUtil.floatArrayToString(stops) +
					", gradDirection " + gradDirection +
					", gradRange " + gradRange + "]";
		}
	}

	// placement
	public static class TextStyleInfo implements Cloneable {
		/**
		 * Placement of the text box; the TitleParams doc reads x, y, width and height as screen
		 * fractions, and width or height -1 asks the next layout to measure the text again. Only
		 * the alignments can change in place; the other fields are final, so setCoordinates and
		 * applyKeyframeOffset build a new instance instead.
		 */
		@SerializedName("x")               public final float x;
		@SerializedName("y")               public final float y;
		@SerializedName("width")           public final float width;
		@SerializedName("height")          public final float height;
		@SerializedName("horizontalAlign")  public int   horizontalAlign = 0;
		@SerializedName("verticalAlign")    public int   verticalAlign = 0;
		@SerializedName("rotateAngle")             public final int     rotateAngle;

		public TextStyleInfo(float x, float y, float width, float height, int horzAlign, int vertAlign, int rotateAngle) {
			this.x           = x;
			this.y           = y;
			this.width       = width;
			this.height      = height;
			this.horizontalAlign = horzAlign;
			this.verticalAlign   = vertAlign;
			this.rotateAngle     = rotateAngle;
		}
		/**
		 * Field-by-field copy of another placement, giving an instance whose alignments can be
		 * changed without touching the source.
		 */
		public TextStyleInfo(TextStyleInfo info) {
			x           = info.x;
			y           = info.y;
			width       = info.width;
			height      = info.height;
			horizontalAlign = info.horizontalAlign;
			verticalAlign   = info.verticalAlign;
			rotateAngle     = info.rotateAngle;
		}

		@Override
		public final Object clone() throws CloneNotSupportedException {
			// Every field is a primitive, so the shallow Object.clone already yields an
			// independent copy.
			return super.clone();
		}

		@Override
		public final String toString() {
			return "[Coordinate " + hashCode() + ", pos (" + x + ", " + y + "), size " + width + "x" + height + ", rotateAngle " + rotateAngle + "]";
		}
	}

	// captionSetting of highLight
	public static class CaptionSetting implements Cloneable {

		/**
		 * Highlight styling for captions. For each layer a null ColorSetting makes
		 * buildCaptionSetting fall back to the clip's own setting for that layer, and the boxed
		 * fields can hold null where the primitives cannot.
		 */
		@SerializedName("highLightType")        public Integer highLightType = TitleData.TitleCaptionSetting.HIGHLIGHT_TYPE_WORD;
		@SerializedName("displayType")        	public Integer displayType = TitleData.TitleCaptionSetting.DISPLAY_TYPE_WORD;

		@SerializedName("highLightColorEnabled")		public Boolean highLightColorEnabled = false;
		/**
		 * Null until setCaptionSettingFrom fills it, either with a converted caption colour or
		 * with the clip's own faceColorSetting object.
		 */
		@SerializedName("highLightFaceColorSetting")    public ColorSetting  highLightFaceColor	= null;
		@SerializedName("highLightFaceOpacity")         public Float          highLightFaceOpacity 	= 1.0f;
		@SerializedName("highLightBorderEnabled")		public boolean		  highLightBorderEnabled = false;
		@SerializedName("highLightBorderWidth")		    public float		  highLightBorderWidth = 0.f;
		/**
		 * The private depth, direction and blur fields are reached only through the static
		 * accessors below, which setCaptionSettingFrom and buildCaptionSetting use.
		 */
		@SerializedName("highLightBorderDepth")		    private float         highLightBorderDepth = 0.f;
		@SerializedName("highLightBorderDepthDirection")private int           highLightBorderDepthDirection = 45;
		@SerializedName("highLightBorderBlurRadius")    private int           highLightBorderBlurRadius = 0;
		@SerializedName("highLightBorderColorSetting")  public ColorSetting  highLightBorderColor = null;
		@SerializedName("highLightBorderOpacity")       public Float          highLightBorderOpacity = 1.0f;

		@SerializedName("highLightSecondBorderEnabled")		 public boolean		 highLightSecondBorderEnabled = false;
		@SerializedName("highLightSecondBorderWidth")		public float		 highLightSecondBorderWidth = 0.f;
		@SerializedName("highLightSecondBorderDepth")		private float        highLightSecondBorderDepth = 0.f;
		@SerializedName("highLightSecondBorderDepthDirection")		private int highLightSecondBorderDepthDirection = 45;
		@SerializedName("highLightSecondBorderBlurRadius")  private int          highLightSecondBorderBlurRadius = 0;
		@SerializedName("highLightSecondBorderColorSetting")  public ColorSetting  highLightSecondBorderColor = null;
		@SerializedName("highLightSecondBorderOpacity")     public Float         highLightSecondBorderOpacity = 1.0f;

		@SerializedName("highLightThirdBorderEnabled")		    private boolean		  highLightThirdBorderEnabled = false;
		@SerializedName("highLightThirdBorderWidth")		private float		  highLightThirdBorderWidth = 0.f;
		@SerializedName("highLightThirdBorderDepth")		private float         highLightThirdBorderDepth = 0.f;
		@SerializedName("highLightThirdBorderDepthDirection")		private int   highLightThirdBorderDepthDirection = 45;
		@SerializedName("highLightThirdBorderBlurRadius")   private int           highLightThirdBorderBlurRadius = 0;
		@SerializedName("highLightThirdBorderColorSetting")  public ColorSetting  highLightThirdBorderColor = null;
		@SerializedName("highLightThirdBorderOpacity")       public Float        highLightThirdBorderOpacity = 1.0f;

		@SerializedName("highLightShadowEnabled")		public boolean		  highLightShadowEnabled = false;
		@SerializedName("highLightShadowDistance")		public float		  highLightShadowDistance = 12.f;
		@SerializedName("highLightShadowDirection")		public int			  highLightShadowDirection = 45;
		@SerializedName("highLightShadowBlurRadius")    public int            highLightShadowBlurRadius = 2;
		@SerializedName("highLightShadowFilled")		public boolean		  highLightShadowFilled = true;
		@SerializedName("highLightShadowColorSetting") public ColorSetting  highLightShadowColor = null;
		@SerializedName("highLightShadowOpacity")       public Float          highLightShadowOpacity = 1.0f;

		@SerializedName("highLightSecondShadowEnabled")		    private boolean		  highLightSecondShadowEnabled = false;
		@SerializedName("highLightSecondShadowDistance")		private float		  highLightSecondShadowDistance = 12.f;
		@SerializedName("highLightSecondShadowDirection")		private int           highLightSecondShadowDirection = 45;
		@SerializedName("highLightSecondShadowBlurRadius")		private int        	  highLightSecondShadowBlurRadius = 2;
		@SerializedName("highLightSecondShadowFilled")		    private boolean		  highLightSecondShadowFilled = true;
		@SerializedName("highLightSecondShadowColorSetting") public ColorSetting  highLightSecondShadowColor = null;
		@SerializedName("highLightSecondShadowOpacity")       public Float         highLightSecondShadowOpacity = 1.0f;

		@SerializedName("highLightBackDropEnabled")		public Boolean	highLightBackDropEnabled = false;
		/**
		 * Default backdrop type 3, the same default the clip uses for its own backdrop.
		 */
		@SerializedName("highLightBackDropType")		public Integer highLightBackDropType = 3;
		@SerializedName("highLightBackDropColorSetting")  public ColorSetting    highLightBackDropColor = null;
		@SerializedName("highLightBackDropOpacity")		  public Float				 highLightBackDropOpacity = 1.0f;
		@SerializedName("highLightBackDropScaleX")		  public Float				 highLightBackDropScaleX = 1.0f;
		@SerializedName("highLightBackDropScaleY")		  public Float				 highLightBackDropScaleY = 1.0f;

		/**
		 * Default caption animation name, handed to TitleData unchanged by buildCaptionSetting.
		 */
		@SerializedName("captionAnimation")  			  public String				  captionAnimation = "PATH_CAPTION_NOEFFECT";
		@SerializedName("captionMaxLineCount")  	   	  public Integer			  captionMaxLineCount = -1;
		@SerializedName("captionWidthRatio")  	      	  public Float				  captionWidthRatio = 0.0F;
		@SerializedName("captionBaseScale")  	      	  public Float				  captionBaseScale = 1.0f;
		@SerializedName("captionMaxScale")  	      	  public Float				  captionMaxScale = 1.0f;
		/**
		 * Array field: TextClip.clone clones it separately because this class's clone is shallow.
		 */
		@SerializedName("captionRotationAngles")  	      public float[]			  captionRotationAngles = null;

		// set HighLightBorder
		public static void setBorderDepth(CaptionSetting recv, float depth) {
			// Static setters taking the target setting as recv, so TextClip can reach the private
			// fields without instance accessors.
			recv.highLightBorderDepth = depth;
		}
		public static void setBorderDepthDirection(CaptionSetting recv, int depthDirection) {
			recv.highLightBorderDepthDirection = depthDirection;
		}
		public static void setBorderBlurRadius(CaptionSetting recv, int blurRadius){
			recv.highLightBorderBlurRadius = blurRadius;
		}

		// set HighLightSecondBorder
		public static void setSecondBorderDepth(CaptionSetting recv, float secondDepth) {
			recv.highLightSecondBorderDepth = secondDepth;
		}
		public static void setSecondBorderDepthDirection(CaptionSetting recv, int secondDepthDirection) {
			recv.highLightSecondBorderDepthDirection = secondDepthDirection;
		}
		public static void setSecondBorderBlurRadius(CaptionSetting recv, int secondBlurRadius) {
			recv.highLightSecondBorderBlurRadius = secondBlurRadius;
		}

		// set HighLightThirdBorder
		public static void setThirdBorderEnabled(CaptionSetting recv, boolean thirdEnabled) {
			// Enabled and width exist as plain fields for the first and second borders but are
			// private for the third, which is why only the third border gets these setters.
			recv.highLightThirdBorderEnabled = thirdEnabled;
		}
		public static void setThirdBorderWidth(CaptionSetting recv, float thirdWidth) {
			recv.highLightThirdBorderWidth = thirdWidth;
		}
		public static void setThirdBorderDepth(CaptionSetting recv, float thirdDepth) {
			recv.highLightThirdBorderDepth = thirdDepth;
		}
		public static void setThirdBorderDepthDirection(CaptionSetting recv, int thirdDepthDirection) {
			recv.highLightThirdBorderDepthDirection = thirdDepthDirection;
		}
		public static void setThirdBorderBlurRadius(CaptionSetting recv, int thirdBlurRadius) {
			recv.highLightThirdBorderBlurRadius = thirdBlurRadius;
		}

		// set HighLightSecondShadow
		public static void setSecondShadowEnabled(CaptionSetting recv, boolean secondShadowEnabled) {
			// Second-shadow fields are private, unlike the first shadow's public ones, so
			// setCaptionSettingFrom writes them through these setters.
			recv.highLightSecondShadowEnabled = secondShadowEnabled;
		}
		public static void setSecondShadowDistance(CaptionSetting recv, float secondShadowDistance) {
			recv.highLightSecondShadowDistance = secondShadowDistance;
		}
		public static void setSecondShadowDirection(CaptionSetting recv, int secondShadowDirection) {
			recv.highLightSecondShadowDirection = secondShadowDirection;
		}
		public static void setSecondShadowBlurRadius(CaptionSetting recv, int secondShadowBlurRadius) {
			recv.highLightSecondShadowBlurRadius = secondShadowBlurRadius;
		}
		public static void setSecondShadowFilled(CaptionSetting recv, boolean secondShadowFilled) {
			recv.highLightSecondShadowFilled = secondShadowFilled;
		}

		// get HighLightBorder
		public static float getBorderDepth(CaptionSetting recv) {
			// Getters mirroring the setters above; buildCaptionSetting reads them when building
			// the TitleData caption setting.
			return recv.highLightBorderDepth;
		}
		public static int getBorderDepthDirection(CaptionSetting recv) {
			return recv.highLightBorderDepthDirection;
		}
		public static int getBorderBlurRadius(CaptionSetting recv){
			return recv.highLightBorderBlurRadius;
		}

		// get HighLightSecondBorder
		public static float getSecondBorderDepth(CaptionSetting recv) {
			return recv.highLightSecondBorderDepth;
		}
		public static int getSecondBorderDepthDirection(CaptionSetting recv) {
			return recv.highLightSecondBorderDepthDirection;
		}
		public static int getSecondBorderBlurRadius(CaptionSetting recv) {
			return recv.highLightSecondBorderBlurRadius;
		}

		// get HighLightThirdBorder
		public static boolean isThirdBorderEnabled(CaptionSetting recv) {
			return recv.highLightThirdBorderEnabled;
		}
		public static float getThirdBorderWidth(CaptionSetting recv) {
			return recv.highLightThirdBorderWidth;
		}
		public static float getThirdBorderDepth(CaptionSetting recv) {
			return recv.highLightThirdBorderDepth;
		}
		public static int getThirdBorderDepthDirection(CaptionSetting recv) {
			return recv.highLightThirdBorderDepthDirection;
		}
		public static int getThirdBorderBlurRadius(CaptionSetting recv) {
			return recv.highLightThirdBorderBlurRadius;
		}

		// get HighLightSecondShadow
		public static boolean isSecondShadowEnabled(CaptionSetting recv) {
			return recv.highLightSecondShadowEnabled;
		}
		public static float getSecondShadowDistance(CaptionSetting recv) {
			return recv.highLightSecondShadowDistance;
		}
		public static int getSecondShadowDirection(CaptionSetting recv) {
			return recv.highLightSecondShadowDirection;
		}
		public static int getSecondShadowBlurRadius(CaptionSetting recv) {
			return recv.highLightSecondShadowBlurRadius;
		}
		public static boolean isSecondShadowFilled(CaptionSetting recv) {
			return recv.highLightSecondShadowFilled;
		}
		@Override
		public final Object clone() throws CloneNotSupportedException {
			// Shallow copy: the ColorSetting fields and captionRotationAngles stay shared with the
			// original, and TextClip.clone clones only the angles array afterwards.
			return super.clone();
		}
	}

    /**
     * Scratch record for applyKeyframeOffset: position and rotation deltas plus size and opacity
     * factors, starting at no change (deltas 0, factors 1). Its fields are transient, so Gson
     * never writes them.
     */
    public static class KeyframeOffset {
        public transient float deltaX = 0.0f;
        public transient float deltaY = 0.0f;
        public transient float scaleWidth = 1.0f;
        public transient float scaleHeight = 1.0f;
        public transient float deltaRotation = 0.0f;
        public transient float opacityScale = 1.0f;
    }

	/**
	 * Deep-copies the clip so the copy can be edited on its own: the GLFX effect, placement,
	 * TitleData, keyframes, blending and mask effects, caption setting and all seven colour
	 * settings are copied when present.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		TextClip copy = (TextClip) super.clone();
		// A null glfx leaves the copy holding the null that super.clone copied over.
		if (glfx != null) copy.glfx = glfx.copy();
		if (coordinates != null) {
			copy.coordinates  = (TextStyleInfo) coordinates.clone();
		} else {
			// Explicit null for a missing placement, matching the source.
			copy.coordinates  = null;
		}
		if (titleData != null) {
			copy.titleData  = titleData.copy();
		}

		// The keyframe set is rebuilt by copying each keyframe by its stored type; transform and
		// opacity keyframes are copied, and mask keyframes are carried into the new set.
		if (keyframeSet != null) {
			// A fresh KeyframeSet, so keyframes added to or moved in the copy do not appear in the
			// original.
			copy.keyframeSet = new KeyframeSet();
			// getTrackNames is a raw collection here, hence the cast to Set of String.
			for (String trackKey: (Set<String>) keyframeSet.getTrackNames()) {
				Collection<Effect2> track = keyframeSet.getKeyframeValues(trackKey);
				for (Effect2 keyframe: track) {
					if (keyframe.keyFrameType == KEYFRAME_TYPE_TRANSFORM) {
						TransformKeyframe transform = (TransformKeyframe)keyframe;
                        copy.keyframeSet.addKeyframe(trackKey, transform.copy());
                    } else if (keyframe.keyFrameType == KEYFRAME_TYPE_OPACITY) {
                        OpacityValue transform = (OpacityValue)keyframe;
                        copy.keyframeSet.addKeyframe(trackKey, transform.copy());
					} else if (KEYFRAME_TYPE_MASK.equals(trackKey)) {
						copy.keyframeSet.addKeyframe(trackKey, ((MaskParams) keyframe).copy());
					}
				}
			}
		}

		// Blending and mask effects are cloned so parameter edits on one clip do not show in the
		// other.
		if (blendingEffect != null) {
			copy.blendingEffect = (GlfxEffect)blendingEffect.clone();
		}
		if (maskEffect != null) {
			copy.maskEffect = (GlfxEffect)maskEffect.clone();
		}
		// captionSetting's clone is shallow; its rotation angles are cloned next, while its
		// ColorSetting fields stay shared with the original.
		if (captionSetting != null) {
			copy.captionSetting = (CaptionSetting) captionSetting.clone();
			if (captionSetting.captionRotationAngles != null) copy.captionSetting.captionRotationAngles = captionSetting.captionRotationAngles.clone();
		}

		// Each of the seven colour settings is cloned so gradient edits on the copy leave the
		// original's colours unchanged.
		if (faceColorSetting != null) {
			copy.faceColorSetting = (ColorSetting) faceColorSetting.clone();
		}
		if (borderColorSetting != null) {
			copy.borderColorSetting = (ColorSetting) borderColorSetting.clone();
		}
		if (secondBorderColorSetting != null) {
			copy.secondBorderColorSetting = (ColorSetting) secondBorderColorSetting.clone();
		}
		if (thirdBorderColorSetting != null) {
			copy.thirdBorderColorSetting = (ColorSetting) thirdBorderColorSetting.clone();
		}
		if (shadowColorSetting != null) {
			copy.shadowColorSetting = (ColorSetting) shadowColorSetting.clone();
		}
		if (secondShadowColorSetting != null) {
			copy.secondShadowColorSetting = (ColorSetting) secondShadowColorSetting.clone();
		}
		if (backdropColorSetting != null) {
			copy.backdropColorSetting = (ColorSetting) backdropColorSetting.clone();
		}

		// The copy starts with a zero TTS timestamp instead of the original's.
		copy.titleTTSTimestamp = 0;
		return copy;
	}

	////////////// Private fields for Title //////////////////////
	@SerializedName("text")         private String       text;
	/**
	 * Text alignment code, passed unchanged to TitleData.setTextAlignment by syncTitleData.
	 */
	@SerializedName("textAlignment")private int          textAlignment = 0;
	@SerializedName("fontName")     private String       fontName;
	@SerializedName("fontPath")     private String       fontPath;
	/**
	 * Not persisted; clearFontSetting sets it to null so the loader rebuilds it from fontPath, and
	 * syncTitleData hands whatever it holds to TitleData.
	 */
	public transient Typeface typeface;
	@SerializedName("fontStyle")    private int          fontStyle = 0;
	/** Width over height of the canvas the clip was last laid out on. */
	public transient float pixelScale = 1;
	/**
	 * Font size in TitleData's normalised units; applyKeyframeOffset overwrites it and uses it as
	 * the denominator of its font-size fallback ratio.
	 */
	@SerializedName("normFontSize") private float        normFontSize;
	/**
	 * Global scales serialized under the CLTGlobalScale names; setFontSizeAndScale stores them,
	 * setTitleLayout overwrites them and the reset methods put them back to 1.
	 */
	@SerializedName("CLTGlobalScaleW")private float        globalScaleW = 1;
	@SerializedName("CLTGlobalScaleH")private float        globalScaleH = 1;
	/**
	 * Font metrics copied from TitleData by setFontMetrics in the TitleData and script
	 * constructors and sent back unchanged by syncTitleData.
	 */
	@SerializedName("fontAscent")    private float        fontAscent = 0;
	@SerializedName("fontDescent")   private float        fontDescent  = 0;
	@SerializedName("fontTop")       private float        fontTop = 0;
	@SerializedName("fontBottom")    private float        fontBottom = 0;
	@SerializedName("fontLineSpace") private float        fontLineSpace = 0;
	@SerializedName("fontTextSpace") private float        fontTextSpace = 0;
	/**
	 * Marked transient, so despite the annotation Gson skips them; they stay 0 after loading until
	 * setBaseSize runs, which makes getBackdropWidth and getBackdropHeight return 0 meanwhile.
	 */
	@SerializedName("baseWidth")		private transient float		 baseWidth = 0;
	@SerializedName("baseHeight")		private transient float 		 baseHeight = 0;

	// placement
	@SerializedName("coordinates")  private TextStyleInfo coordinates = null;
	/**
	 * Static clip opacity; applyKeyframeOffset divides by it to scale opacity keyframes, falling
	 * back to a factor of 1 when it is 0.
	 */
	@SerializedName("opacity")      private float        opacity = 1.0F;

	@SerializedName("faceEnabled")        private boolean      faceEnabled = true;
	/**
	 * Each colour setting starts as solid black; ensureColorSettings recreates one if
	 * deserialization leaves it null.
	 */
	@SerializedName("faceColorSetting")   private ColorSetting faceColorSetting = new ColorSetting();
	@SerializedName("faceOpacity")        private float        faceOpacity = 1.0F;

	/**
	 * First border on by default, second and third off; each border has width, depth with
	 * direction, blur, colour and opacity, all pushed to TitleData by syncTitleData.
	 */
	@SerializedName("borderEnabled")      private boolean      borderEnabled = true;
	@SerializedName("borderOpacity")      private float        borderOpacity = 1.0F;
	@SerializedName("borderWidth")		     private float      borderWidth = 0.f;
	@SerializedName("borderDepth")		     private float      borderDepth = 0.f;
	@SerializedName("borderDepthDirection")	 private int        borderDepthDirection = 45;
	@SerializedName("borderColorSetting") private ColorSetting   borderColorSetting = new ColorSetting();
	@SerializedName("borderBlurRadius")         private int     borderBlurRadius = 0;
	@SerializedName("secondBorderEnabled")	 private boolean      secondBorderEnabled = false;
	@SerializedName("secondBorderOpacity")     private float      secondBorderOpacity = 1.0F;
	@SerializedName("secondBorderWidth")		 private float      secondBorderWidth = 0.f;
	@SerializedName("secondBorderDepth")		 private float      secondBorderDepth = 0.f;
	@SerializedName("secondBorderDepthDirection")	private int     secondBorderDepthDirection = 45;
	@SerializedName("secondBorderColorSetting") private ColorSetting secondBorderColorSetting = new ColorSetting();
	@SerializedName("secondBorderBlurRadius")         private int     secondBorderBlurRadius = 0;
	@SerializedName("thirdBorderEnabled")		     private boolean    thirdBorderEnabled = false;
	@SerializedName("thirdBorderOpacity")		     private float      thirdBorderOpacity = 1.0F;
	@SerializedName("thirdBorderWidth")		     private float    thirdBorderWidth = 0.f;
	@SerializedName("thirdBorderDepth")		     private float      thirdBorderDepth = 0.f;
	@SerializedName("thirdBorderDepthDirection") private int        thirdBorderDepthDirection = 45;
	@SerializedName("thirdBorderColorSetting") private ColorSetting thirdBorderColorSetting = new ColorSetting();
	@SerializedName("thirdBorderBlurRadius")          private int     thirdBorderBlurRadius = 0;

	/**
	 * shadowForced decides which of two style codes syncTitleData passes to TitleData for both
	 * shadows.
	 */
	@SerializedName("shadowEnabled")      private boolean      shadowEnabled = true;
	@SerializedName("shadowFilled")      private boolean      shadowFilled = true;
	@SerializedName("shadowForced")      private boolean      shadowForced = false;
	@SerializedName("shadowColorSetting")  private ColorSetting shadowColorSetting = new ColorSetting();
	@SerializedName("shadowDistance")     private float        shadowDistance = 12.0F;
	@SerializedName("shadowDirection")    private int          shadowDirection = 45;
	@SerializedName("shadowBlurRadius")         private int      shadowBlurRadius = 2;
	@SerializedName("shadowOpacity")      private float        shadowOpacity = 1.0F;

	@SerializedName("secondShadowEnabled")  private boolean       secondShadowEnabled = false;
	@SerializedName("secondShadowFilled")  private boolean       secondShadowFilled = false;
	@SerializedName("secondShadowColorSetting")  private ColorSetting secondShadowColorSetting = new ColorSetting();
	@SerializedName("secondShadowDistance") private float        secondShadowDistance = 12.0F;
	@SerializedName("secondShadowDirection")  private int         secondShadowDirection = 45;
	@SerializedName("secondShadowBlurRadius")         private int      secondShadowBlurRadius = 2;
	@SerializedName("secondShadowOpacity")  private float        secondShadowOpacity = 1.0F;

	/**
	 * Global motion window, 0 to 1 by default; the three motion setters reset it or set it with
	 * the paths.
	 */
	@SerializedName("globalMotionStart")   private float globalMotionStart = 0;
	@SerializedName("globalMotionEnd")     private float globalMotionEnd = 1;
	@SerializedName("startingMotionPath")  private String       startingMotionPath = null;
	/**
	 * Starting and ending durations are fractions whose sum setStartingAndEndingMotion and
	 * setMotion cap at 1 by shortening the ending one.
	 */
	@SerializedName("startingMotionDuration") private float     startingMotionDuration = 0;
	@SerializedName("endingMotionPath")    private String       endingMotionPath = null;
	@SerializedName("endingMotionDuration") private float       endingMotionDuration = 0;
	@SerializedName("loopingMotionPath")  private String      loopingMotionPath = null;
	/**
	 * Looping duration default, also restored by setStartingAndEndingMotion when it switches
	 * looping off.
	 */
	@SerializedName("loopingMotionDuration")  private long    loopingMotionDuration = 3000000;

	/**
	 * Not persisted; passed to TitleData.enableTitleMotion by syncTitleData, and
	 * ensureKeyframeAndTitleData sets it back to true.
	 */
	public transient boolean titleMotionEnabled = true;

	// backdrop
	@SerializedName("backdropEnabled")       private boolean   backdropEnabled = false;
	/**
	 * resetBackdropType restores this default of 3.
	 */
	@SerializedName("backdropType")          private int       backdropType = 3;
	@SerializedName("backdropOffsetX")       private float     backdropOffsetX = 0;
	@SerializedName("backdropOffsetY")       private float     backdropOffsetY = 0;
	@SerializedName("backdropScaleX")        private float     backdropScaleX = 1;
	@SerializedName("backdropScaleY")        private float     backdropScaleY = 1;
	@SerializedName("backdropColorSetting")  private ColorSetting backdropColorSetting = new ColorSetting();
	@SerializedName("backdropOpacity")       private float     backdropOpacity = 1.0F;

	// GLFX
	@SerializedName("titleEffectWidth")    private float titleEffectWidth = 50;
	/**
	 * Title-effect parameters copied out of the title-effect GLFX by applyGlfx and written back
	 * into it by syncTitleData; a parameter missing from the effect leaves its field at the
	 * default shown.
	 */
	@SerializedName("titleEffectHeight")    private float titleEffectHeight = 50;
	@SerializedName("titleEffectRotate")    private float titleEffectRotate = 50;
	@SerializedName("titleEffectSize")    private float titleEffectSize = 50;
	@SerializedName("titleEffectBrightness")    private float titleEffectBrightness = 50;
	@SerializedName("titleEffectAlpha")    private float titleEffectAlpha = 0;
	@SerializedName("titleEffectSpeed")    private float titleEffectSpeed = 50;
	@SerializedName("titleEffectDensity")    private int titleEffectDensity = 50;
	@SerializedName("titleEffectInOutMotion")    private boolean titleEffectFadeInOut = true;
	/**
	 * Colour fields hold Color.rgb values built from the parameter's red, green and blue, so alpha
	 * is always 255 here.
	 */
	@SerializedName("titleEffectLightColor")    private int titleEffectLightColor = 0;
	@SerializedName("titleEffectFaceColor")    private int titleEffectFaceColor = 0;
	@SerializedName("titleEffectLightColor1")    private int titleEffectLightColor1 = 0;
	@SerializedName("titleEffectLightColor2")    private int titleEffectLightColor2 = 0;
	@SerializedName("titleEffectHueOffset")    private float titleEffectHueOffset = 245;
	@SerializedName("titleEffectReflection")    private boolean titleEffectReflection = true;
	@SerializedName("titleEffectLightColorLT")    private int titleEffectLightColorLT = 0;
	@SerializedName("titleEffectLightColorRT")    private int titleEffectLightColorRT = 0;
	@SerializedName("titleEffectLightColorLB")    private int titleEffectLightColorLB = 0;
	@SerializedName("titleEffectLightColorRB")    private int titleEffectLightColorRB = 0;
	@SerializedName("titleEffectParamLightColor1")    private int titleEffectParamLightColor1 = 0;
	@SerializedName("titleEffectParamLightColor2")    private int titleEffectParamLightColor2 = 0;
	@SerializedName("titleEffectParamLightColor3")    private int titleEffectParamLightColor3 = 0;

	/**
	 * Set by initCategoryEffect from each constructor that takes or implies a category.
	 */
	@SerializedName("category")
	public String category;
	@SerializedName("effect")
	public String effect;

	/**
	 * Not persisted; after loading, ensureKeyframeAndTitleData rebuilds it and syncTitleData
	 * refills it from the fields.
	 */
	public transient TitleData titleData = null;
	/**
	 * Cache filled lazily by getMaskEffect from maskEffectParam; not persisted, so it is rebuilt
	 * after loading.
	 */
	public transient GlfxEffect maskEffect = null;

	@SerializedName("maskEffectParam")
	private MaskParams maskEffectParam;

	@SerializedName("BlendingEffect")
	private GlfxEffect blendingEffect;

	/**
	 * Not persisted and zeroed by initCategoryEffect and the constructors; getMaskEffect passes it
	 * to the mask effect as the sourceAspectRatio parameter.
	 */
	public transient float aspectRatio;

	/**
	 * Named tracks of keyframes; the no-argument constructor leaves it null until
	 * ensureKeyframeAndTitleData creates it.
	 */
	@SerializedName("keyframe")
	private KeyframeSet keyframeSet;

	@SerializedName("soundFx")
	private AudioSegment soundFx;

	@SerializedName("isPremiumFontStyle")
	private boolean isPremiumFontStyle = false;

	/**
	 * Builds the mask effect on the first call that finds mask parameters and no cached effect,
	 * and returns the cache afterwards; without maskEffectParam it returns the current maskEffect,
	 * possibly null.
	 */
	public final GlfxEffect getMaskEffect() {
		final String packageName = "private_";
		final String fileName = "MaskFx";

		if ((maskEffect == null) && (maskEffectParam != null)) {
			// Looks up the mask GLFX effect by package and file name; if the lookup returns null,
			// the wrapper is still created and cached, and the static values below are skipped.
			glfx.param.GlfxEffect effect = GLFXManager.getEffect(packageName, fileName);
			maskEffect = new GlfxEffect(effect);

			MaskParams maskParam = maskEffectParam;
			if ((effect != null) && (maskParam != null)) {
				PositionParam   posParam = (PositionParam)   effect.getParameter("CenterPosition");
				FloatParam  rotationParam = (FloatParam) effect.getParameter("Rotation");
				FloatParam     sizeXParam = (FloatParam) effect.getParameter("SizeX");
				FloatParam     sizeYParam = (FloatParam) effect.getParameter("SizeY");
				FloatParam    featherParam = (FloatParam) effect.getParameter("FeatherRange");
				SelectionParam  maskTypeParam = (SelectionParam)  effect.getParameter("MaskType");
				BooleanParameter inverseParam = (BooleanParameter) effect.getParameter("InverseMask");
				IntParam       modeParam = (IntParam)     effect.getParameter("MaskMode");

				// Centre X and Y are written into the position value one at a time, calling
				// setValue after each.
				posParam.value.posX = maskParam.getCenterPositionX();
				posParam.setValue(posParam.value);
				posParam.value.posY = maskParam.getCenterPositionY();
				posParam.setValue(posParam.value);
				// Rotation is stored negated in the effect; the keyframe loop below negates it the
				// same way, so the two must change together.
				rotationParam.setValue(-maskParam.getRotation());
				sizeXParam.setValue(maskParam.getSizeX());
				sizeYParam.setValue(maskParam.getSizeY());
				featherParam.setValue(maskParam.getFeather());
				maskTypeParam.setSelection(maskParam.getMaskType());
				inverseParam.setValue(maskParam.getInverse());
				modeParam.setValue(maskParam.getMaskMode());
			}
			// maskEffect is no longer null, so this recursive call skips the build branch and
			// returns the wrapper just created.
			GlfxEffect mask = getMaskEffect();		// returns the mask effect created above
			if (mask != null) {
				glfx.param.GlfxEffect maskGlfx = mask.glfxEffect;

				// Needs keyframeSet to be non-null; the mask track supplies one keyframe per
				// stored mask state.
				Collection<Effect2> maskCollection = keyframeSet.getKeyframeValues(KEYFRAME_TYPE_MASK);
				PositionParam   posParam = (PositionParam)   maskGlfx.getParameter("CenterPosition");
				FloatParam  rotationParam = (FloatParam) maskGlfx.getParameter("Rotation");
				FloatParam     sizeXParam = (FloatParam) maskGlfx.getParameter("SizeX");
				FloatParam     sizeYParam = (FloatParam) maskGlfx.getParameter("SizeY");
				FloatParam    featherParam = (FloatParam) maskGlfx.getParameter("FeatherRange");

				// Without mask keyframes, the mask parameters alone serve as the only keyframe.
				Collection<Effect2> titleclipFaceKFs = maskCollection;
				// With an empty mask track the static maskEffectParam acts as the only keyframe,
				// at its own position; one mask keyframe at 0.3 instead gives that single key.
				if (titleclipFaceKFs.size() == 0 && maskEffectParam != null) {
					titleclipFaceKFs = new ArrayList<Effect2>();
					titleclipFaceKFs.add(maskEffectParam);
				}

				// Keyframes are cleared first so a rebuild does not mix old keys with new ones.
				posParam.keyFrames.clear();
				rotationParam.clearKeyFrames();
				sizeXParam.clearKeyFrames();
				sizeYParam.clearKeyFrames();
				featherParam.clearKeyFrames();

				for (Effect2 kf: titleclipFaceKFs) {
					MaskParams kfTransform = (MaskParams)kf;
					// The keyframe's position field is the time used for every parameter key it
					// sets.
					float time = kfTransform.position;

					posParam.keyFrames.putValue(time, posParam.new PositionValue(
							kfTransform.getCenterPositionX(),
							kfTransform.getCenterPositionY()));
					rotationParam.addKeyFrame(time, -kfTransform.getRotation());
					sizeXParam.addKeyFrame(time, kfTransform.getSizeX());
					sizeYParam.addKeyFrame(time, kfTransform.getSizeY());
					featherParam.addKeyFrame(time, kfTransform.getFeather());
				}

				// A new sourceAspectRatio parameter is added each time the effect is built,
				// carrying the current aspectRatio.
				FloatParam aspectParam = new	FloatParam(1.0f, 0.0f, 0.0f);
				aspectParam.setValue(aspectRatio);
				aspectParam.name = "sourceAspectRatio";
				maskGlfx.addParameter(aspectParam);
			}
		}
		return maskEffect;
	}

	public final MaskParams getMaskEffectParam() {
		return maskEffectParam;
	}

	public final GlfxEffect getBlendingEffect() {
		return blendingEffect;
	}
	/////////////////////////////////////////////////////// Generic constructor ////////////////////

	public TextClip() {
	}

	/**
	 * Creates an empty title: a blank TitleData and an empty keyframe set under the given category
	 * and effect. The no-argument constructor above leaves both null for Gson to fill, which
	 * ensureKeyframeAndTitleData then completes.
	 */
	public TextClip(String category, String effect) {
		initCategoryEffect(category, effect);
		titleData = new TitleData();
		keyframeSet = new KeyframeSet();
		aspectRatio = 0;
	}

    /**
     * Fills the clip from a TitleData built on the given GLFX, keeping the effect itself in glfx;
     * a null effect leaves an empty TitleData and the field defaults. Unlike the TitleData and
     * script constructors, it copies no keyframes and sets no font metrics, base size or CLT
     * scales.
     */
    public TextClip(String category, String effect, glfx.param.GlfxEffect glfx) {
        initCategoryEffect(category, effect);
        keyframeSet = new KeyframeSet();
        if (glfx != null) {
            titleData = new TitleData(glfx);
            this.glfx = glfx;
            setText(titleData.getTitle());
            setTextAlignment(titleData.getTextAlignment());
            setFontFamily(titleData.getFontFamily());
            setTypeface(titleData.getTypeface());
            setFontSize(titleData.getFontSize());
            setFontStyle(titleData.getFontStyle());
            // Width and height -1 leave the box to be measured again on the next layout.
            setCoordinates(titleData.getPosX(), titleData.getPosY(), -1, -1, titleData.getHorizontalAlignment(), titleData.getVerticalAlignment(),(int) titleData.getRotation());
            setFaceColorFromTitle(titleData.getFaceColor());
            faceEnabled = titleData.isFaceEnabled();
            setOpacity(titleData.getOpacity());
            setFaceOpacity(titleData.getFaceOpacity());
            TitleData.TitleBorder border = titleData.getBorder();
            // Enabled flags are assigned directly because the matching setters either do not exist
            // or, like setBorderEnabled, do the same.
            borderEnabled = border.enabled;
            setBorderWidth(border.width);
            setBorderColorFromTitle(border.color);
            setBorderDepth(border.depth, border.direction);
            setBorderBlurRadius(border.blurRadius);
            TitleData.TitleBorder secondBorder = titleData.getSecondBorder();
            secondBorderEnabled = secondBorder.enabled;
            setSecondBorderWidth(secondBorder.width);
            setSecondBorderColorFromTitle(secondBorder.color);
            setSecondBorderDepth(secondBorder.depth, secondBorder.direction);
            setSecondBorderBlurRadius(secondBorder.blurRadius);
            TitleData.TitleBorder thirdBorder = titleData.getThirdBorder();
            thirdBorderEnabled = thirdBorder.enabled;
            setThirdBorderWidth(thirdBorder.width);
            setThirdBorderColorFromTitle(thirdBorder.color);
            setThirdBorderDepth(thirdBorder.depth, thirdBorder.direction);
            setThirdBorderBlurRadius(thirdBorder.blurRadius);
            TitleData.TitleShadow shadow = titleData.getShadow();
            shadowEnabled   = shadow.enabled;
            shadowFilled  = shadow.fillShadow;
            setShadowColorFromTitle(shadow.color);
            setShadowDistance(shadow.distance);
            setShadowDirection(shadow.direction);
            setShadowBlurRadius(shadow.blurRadius);
            shadowForced    = TitleData.TitleShadow.isShadowForced(shadow.style);
            TitleData.TitleShadow secondShadow = titleData.getSecondShadow();
            secondShadowEnabled = secondShadow.enabled;
            secondShadowFilled = secondShadow.fillShadow;
            setSecondShadowColorFromTitle(secondShadow.color);
            setSecondShadowDistance(secondShadow.distance);
            setSecondShadowDirection(secondShadow.direction);
            setSecondShadowBlurRadius(secondShadow.blurRadius);

            backdropEnabled = titleData.isBackDropEnabled();
            backdropType = titleData.getBackDropType();
            backdropOffsetX = titleData.getBackDropOffsetX();
            backdropOffsetY = titleData.getBackDropOffsetY();
            backdropScaleX = titleData.getBackDropScaleX();
            backdropScaleY = titleData.getBackDropScaleY();
            TitleData.TitleColor backdropColor = titleData.getBackDropColor();
            setBackdropColorFromTitle(backdropColor);
            setBackdropOpacity(backdropColor.getOpacity());
            // A null motion is ignored, leaving the default motion fields.
            applyTitleMotion(titleData.getTitleMotion());

            // Copies the title-effect parameters into the titleEffect fields so syncTitleData can
            // write them back later.
            applyGlfx(titleData.getTitleEffectGLFX());
            titleVerticalLayout = titleData.isVerticalLayout();
            titleCurveBending = titleData.getCurveLayoutBending();
            // Runs after the face, border, shadow and backdrop fields are set, because layers
            // missing from the caption setting copy the clip's current values.
            setCaptionSettingFrom(titleData.getCaptionSetting());
            this.backgroundFilePath = titleData.getBackgroundFilePath();
        } else {
            titleData = new TitleData();
        }
	    aspectRatio = 0;
    }

	/**
	 * Adopts srcTitleData itself, not a copy, so later changes through syncTitleData show in the
	 * caller's object too. The keyframe tracks are rebuilt from it, and referenceScriptPath
	 * records its script file.
	 */
	public TextClip( TitleData srcTitleData) {
		initCategoryEffect(CATEGORY_TITLE, EFFECT_TITLE);
		keyframeSet = new KeyframeSet();
		if (srcTitleData != null) {
			titleData = srcTitleData;
			// The clip's glfx is the TitleData's title GLFX, so both refer to the same effect.
			this.glfx = titleData.getTitleGLFX();
			setFontFamily(titleData.getFontFamily());
			setText(titleData.getTitle());
			setTextAlignment(titleData.getTextAlignment());
			setTypeface(titleData.getTypeface());
			setFontStyle(titleData.getFontStyle());
			// Font size comes with the CLT global scales so the stored size and scale match what
			// TitleData laid out.
			setFontSizeAndScale(titleData.getFontSize(), titleData.getCLTGlobalScaleW(), titleData.getCLTGlobalScaleH());
			setFontMetrics(titleData.getFontAscent(), titleData.getFontDescent(), titleData.getFontTop(), titleData.getFontBottom(), titleData.getFontLineSpace(), titleData.getFontTextSpace());
			setBaseSize(titleData.getBaseWidth(), titleData.getBaseHeight());
			// Uses the TitleData's original width and height instead of -1, so the box keeps its
			// measured size.
			setCoordinates(titleData.getPosX(), titleData.getPosY(), titleData.getOriginalWidth(), titleData.getOriginalHeight(), titleData.getHorizontalAlignment(), titleData.getVerticalAlignment(), (int)titleData.getRotation());
			setFaceColorFromTitle(titleData.getFaceColor());
			setOpacity(titleData.getOpacity());
			setFaceOpacity(titleData.getFaceOpacity());
			faceEnabled = titleData.isFaceEnabled();
			TitleData.TitleBorder border = titleData.getBorder();
            borderEnabled = border.enabled;
			setBorderWidth(border.width);
			setBorderColorFromTitle(border.color);
			setBorderDepth(border.depth, border.direction);
			setBorderBlurRadius(border.blurRadius);
			TitleData.TitleBorder secondBorder = titleData.getSecondBorder();
            secondBorderEnabled = secondBorder.enabled;
			setSecondBorderWidth(secondBorder.width);
			setSecondBorderColorFromTitle(secondBorder.color);
			setSecondBorderDepth(secondBorder.depth, secondBorder.direction);
			setSecondBorderBlurRadius(secondBorder.blurRadius);
			TitleData.TitleBorder thirdBorder = titleData.getThirdBorder();
            thirdBorderEnabled = thirdBorder.enabled;
			setThirdBorderWidth(thirdBorder.width);
			setThirdBorderColorFromTitle(thirdBorder.color);
			setThirdBorderDepth(thirdBorder.depth, thirdBorder.direction);
			setThirdBorderBlurRadius(thirdBorder.blurRadius);
			TitleData.TitleShadow shadow = titleData.getShadow();
			shadowEnabled   = shadow.enabled;
			shadowFilled = shadow.fillShadow;
			setShadowColorFromTitle(shadow.color);
			setShadowDistance(shadow.distance);
			setShadowDirection(shadow.direction);
			setShadowBlurRadius(shadow.blurRadius);
			shadowForced    = TitleData.TitleShadow.isShadowForced(shadow.style);
			TitleData.TitleShadow secondShadow = titleData.getSecondShadow();
			secondShadowEnabled = secondShadow.enabled;
			secondShadowFilled = secondShadow.fillShadow;
			setSecondShadowColorFromTitle(secondShadow.color);
			setSecondShadowDistance(secondShadow.distance);
			setSecondShadowDirection(secondShadow.direction);
			setSecondShadowBlurRadius(secondShadow.blurRadius);

			backdropEnabled = titleData.isBackDropEnabled();
			backdropType = titleData.getBackDropType();
			backdropOffsetX = titleData.getBackDropOffsetX();
			backdropOffsetY = titleData.getBackDropOffsetY();
			backdropScaleX = titleData.getBackDropScaleX();
			backdropScaleY = titleData.getBackDropScaleY();
			TitleData.TitleColor backdropColor = titleData.getBackDropColor();
			setBackdropColorFromTitle(backdropColor);
			setBackdropOpacity(backdropColor.getOpacity());
			applyTitleMotion(titleData.getTitleMotion());

			applyGlfx(titleData.getTitleEffectGLFX());
			// Records whether font attributes come from the CLT; syncTitleData hands the flag back
			// to TitleData.
			applyFontAttributesFromCLT = titleData.applyFontAttributesFromCLT();

			// Needs the keyframe set created above; it samples TitleData's transform and opacity
			// keys into the clip's tracks.
			syncKeyframesFromTitleData();
			titleVerticalLayout = titleData.isVerticalLayout();
			titleCurveBending = titleData.getCurveLayoutBending();
			setCaptionSettingFrom(titleData.getCaptionSetting());
			this.backgroundFilePath = titleData.getBackgroundFilePath();
			referenceScriptPath = srcTitleData.getScriptFilePath();
		} else {
		    titleData = new TitleData();
		}
		aspectRatio = 0;
		referenceScriptLayerIndex = 0;
	}

	/**
	 * Builds a TitleData from these text and font arguments plus the script file, then copies its
	 * values like the TitleData constructor. With a null or empty scriptFile the other arguments
	 * are not used and the title is empty.
	 */
	public TextClip(String text, String fontName, Typeface typeface, int fontStyle, float fontSize, float lineSpace, boolean justified, boolean leftToRight, String scriptFile, float duration, boolean autoCenter){
		initCategoryEffect(CATEGORY_TITLE, EFFECT_TITLE);
		keyframeSet = new KeyframeSet();
		if (scriptFile == null || scriptFile.isEmpty()) {
			titleData = new TitleData();
		} else {
			titleData = new TitleData(text, fontName, typeface, fontStyle, justified, leftToRight, fontSize, lineSpace, scriptFile, duration, autoCenter);
			glfx = titleData.getTitleGLFX();
			setFontFamily(titleData.getFontFamily());
			setText(titleData.getTitle());
			setTextAlignment(titleData.getTextAlignment());
			setTypeface(titleData.getTypeface());
			setFontStyle(titleData.getFontStyle());
			setFontSizeAndScale(titleData.getFontSize(), titleData.getCLTGlobalScaleW(), titleData.getCLTGlobalScaleH());
			setFontMetrics(titleData.getFontAscent(), titleData.getFontDescent(), titleData.getFontTop(), titleData.getFontBottom(), titleData.getFontLineSpace(), titleData.getFontTextSpace());
			setBaseSize(titleData.getBaseWidth(), titleData.getBaseHeight());
			setCoordinates(titleData.getPosX(), titleData.getPosY(), titleData.getOriginalWidth(), titleData.getOriginalHeight(), titleData.getHorizontalAlignment(), titleData.getVerticalAlignment(), (int)titleData.getRotation());
			setFaceColorFromTitle(titleData.getFaceColor());
			setOpacity(titleData.getOpacity());
			setFaceOpacity(titleData.getFaceOpacity());
			faceEnabled = titleData.isFaceEnabled();
			TitleData.TitleBorder border = titleData.getBorder();
			borderEnabled = border.enabled;
			setBorderWidth(border.width);
			setBorderColorFromTitle(border.color);
			setBorderDepth(border.depth, border.direction);
			setBorderBlurRadius(border.blurRadius);
			TitleData.TitleBorder secondBorder = titleData.getSecondBorder();
            this.secondBorderEnabled = secondBorder.enabled;
			setSecondBorderWidth(secondBorder.width);
			setSecondBorderColorFromTitle(secondBorder.color);
			setSecondBorderDepth(secondBorder.depth, secondBorder.direction);
			setSecondBorderBlurRadius(secondBorder.blurRadius);
			TitleData.TitleBorder thirdBorder = titleData.getThirdBorder();
			thirdBorderEnabled = thirdBorder.enabled;
			setThirdBorderWidth(thirdBorder.width);
			setThirdBorderColorFromTitle(thirdBorder.color);
			setThirdBorderDepth(thirdBorder.depth, thirdBorder.direction);
			setThirdBorderBlurRadius(thirdBorder.blurRadius);
			TitleData.TitleShadow shadow = titleData.getShadow();
			shadowEnabled   = shadow.enabled;
			shadowFilled = shadow.fillShadow;
			setShadowColorFromTitle(shadow.color);
			setShadowDistance(shadow.distance);
			setShadowDirection(shadow.direction);
			setShadowBlurRadius(shadow.blurRadius);
			shadowForced    = TitleData.TitleShadow.isShadowForced(shadow.style);
			TitleData.TitleShadow secondShadow = titleData.getSecondShadow();
            secondShadowEnabled = secondShadow.enabled;
            secondShadowFilled = secondShadow.fillShadow;
			setSecondShadowColorFromTitle(secondShadow.color);
			setSecondShadowDistance(secondShadow.distance);
			setSecondShadowDirection(secondShadow.direction);
			setSecondShadowBlurRadius(secondShadow.blurRadius);

			backdropEnabled = titleData.isBackDropEnabled();
			backdropType = titleData.getBackDropType();
			backdropOffsetX = titleData.getBackDropOffsetX();
			backdropOffsetY = titleData.getBackDropOffsetY();
			backdropScaleX = titleData.getBackDropScaleX();
			backdropScaleY = titleData.getBackDropScaleY();
			TitleData.TitleColor backdropColor = titleData.getBackDropColor();
			setBackdropColorFromTitle(backdropColor);
			setBackdropOpacity(backdropColor.getOpacity());
			applyTitleMotion(titleData.getTitleMotion());

			applyGlfx(titleData.getTitleEffectGLFX());
			applyFontAttributesFromCLT = titleData.applyFontAttributesFromCLT();

			syncKeyframesFromTitleData();
			titleVerticalLayout = titleData.isVerticalLayout();
			titleCurveBending = titleData.getCurveLayoutBending();
			setCaptionSettingFrom(titleData.getCaptionSetting());
			this.backgroundFilePath = titleData.getBackgroundFilePath();
		}
		aspectRatio = 0;
		// Stored even when empty, so syncTitleData passes the same value to
		// updateTitleEffectFromScript.
		referenceScriptPath = scriptFile;
		referenceScriptLayerIndex = 0;
	}

	/**
	 * Builds the title from one layer of a script file; with a null or empty path the title is
	 * empty. It also marks the clip as a title template script, which the other constructors do
	 * not.
	 */
	public TextClip(String scriptFile, int layerIndex, float duration){
		initCategoryEffect(CATEGORY_TITLE, EFFECT_TITLE);
		keyframeSet = new KeyframeSet();
		if (scriptFile == null || scriptFile.isEmpty()) {
			titleData = new TitleData();
		} else {
			titleData = new TitleData(scriptFile, layerIndex, duration);
			glfx = titleData.getTitleGLFX();
			setText(titleData.getTitle());
			setTextAlignment(titleData.getTextAlignment());
			setFontFamily(titleData.getFontFamily());
			setTypeface(titleData.getTypeface());
			setFontStyle(titleData.getFontStyle());
			setFontSizeAndScale(titleData.getFontSize(), titleData.getCLTGlobalScaleW(), titleData.getCLTGlobalScaleH());
			setFontMetrics(titleData.getFontAscent(), titleData.getFontDescent(), titleData.getFontTop(), titleData.getFontBottom(), titleData.getFontLineSpace(), titleData.getFontTextSpace());
			setBaseSize(titleData.getBaseWidth(), titleData.getBaseHeight());
			setCoordinates(titleData.getPosX(), titleData.getPosY(), titleData.getOriginalWidth(), titleData.getOriginalHeight(), titleData.getHorizontalAlignment(), titleData.getVerticalAlignment(), (int)titleData.getRotation());
			setFaceColorFromTitle(titleData.getFaceColor());
            faceEnabled = titleData.isFaceEnabled();
			setOpacity(titleData.getOpacity());
			setFaceOpacity(titleData.getFaceOpacity());
			TitleData.TitleBorder border = titleData.getBorder();
            borderEnabled = border.enabled;
			setBorderWidth(border.width);
			setBorderColorFromTitle(border.color);
			setBorderDepth(border.depth, border.direction);
			setBorderBlurRadius(border.blurRadius);
			TitleData.TitleBorder secondBorder = titleData.getSecondBorder();
            secondBorderEnabled = secondBorder.enabled;
			setSecondBorderWidth(secondBorder.width);
			setSecondBorderColorFromTitle(secondBorder.color);
			setSecondBorderDepth(secondBorder.depth, secondBorder.direction);
			setSecondBorderBlurRadius(secondBorder.blurRadius);
			TitleData.TitleBorder thirdBorder = titleData.getThirdBorder();
			thirdBorderEnabled = thirdBorder.enabled;
			setThirdBorderWidth(thirdBorder.width);
			setThirdBorderColorFromTitle(thirdBorder.color);
			setThirdBorderDepth(thirdBorder.depth, thirdBorder.direction);
			setThirdBorderBlurRadius(thirdBorder.blurRadius);
			TitleData.TitleShadow shadow = titleData.getShadow();
			shadowEnabled   = shadow.enabled;
			shadowFilled = shadow.fillShadow;
			setShadowColorFromTitle(shadow.color);
			setShadowDistance(shadow.distance);
			setShadowDirection(shadow.direction);
			setShadowBlurRadius(shadow.blurRadius);
			shadowForced    = TitleData.TitleShadow.isShadowForced(shadow.style);
			TitleData.TitleShadow secondShadow = titleData.getSecondShadow();
            secondShadowEnabled = secondShadow.enabled;
            secondShadowFilled = secondShadow.fillShadow;
			setSecondShadowColorFromTitle(secondShadow.color);
			setSecondShadowDistance(secondShadow.distance);
			setSecondShadowDirection(secondShadow.direction);
			setSecondShadowBlurRadius(secondShadow.blurRadius);

			backdropEnabled = titleData.isBackDropEnabled();
			backdropType = titleData.getBackDropType();
			backdropOffsetX = titleData.getBackDropOffsetX();
			backdropOffsetY = titleData.getBackDropOffsetY();
			backdropScaleX = titleData.getBackDropScaleX();
			backdropScaleY = titleData.getBackDropScaleY();
			TitleData.TitleColor backdropColor = titleData.getBackDropColor();
			setBackdropColorFromTitle(backdropColor);
			setBackdropOpacity(backdropColor.getOpacity());
			applyTitleMotion(titleData.getTitleMotion());

			applyGlfx(titleData.getTitleEffectGLFX());
			applyFontAttributesFromCLT = titleData.applyFontAttributesFromCLT();

			syncKeyframesFromTitleData();
			titleVerticalLayout = titleData.isVerticalLayout();
			titleCurveBending = titleData.getCurveLayoutBending();
			setCaptionSettingFrom(titleData.getCaptionSetting());
			this.backgroundFilePath = titleData.getBackgroundFilePath();
		}
		aspectRatio = 0;
		this.referenceScriptPath = scriptFile;
		// The layer index is kept so syncTitleData can update the title effect from the same
		// layer.
		this.referenceScriptLayerIndex = layerIndex;
		isTitleTemplateScript = true;
	}

	/**
	 * Uses layer 0 of the script.
	 */
	public TextClip(String scriptFile, float duration){
		this(scriptFile, 0, duration);
	}
	/**
	 * Synchronized like the other font and text setters, so a reader holding the clip's lock sees
	 * a consistent value.
	 */
	public final synchronized void setTypeface(Typeface face) {
		typeface = face;
	}
	/**
	 * Rebuilds captionSetting from TitleData's caption setting, or clears it when that is null.
	 * For each layer the caption's own value is taken when present; otherwise the clip's current
	 * value is copied, so the clip's layers must be set before this runs.
	 */
	public final void setCaptionSettingFrom(TitleData.TitleCaptionSetting titlInCaption) {
		if (titlInCaption != null) {
			CaptionSetting newSetting = new CaptionSetting();
			newSetting.highLightType = titlInCaption.mHighLightType;
			newSetting.displayType = titlInCaption.mDisplayType;
			if (titlInCaption.mHighLightFaceColor != null) {
			  newSetting.highLightFaceColor = toColorSetting(titlInCaption.mHighLightFaceColor);
			  // A caption face colour counts as an explicit highlight colour, so the enabled flag
			  // is set with it.
			  newSetting.highLightFaceOpacity = titlInCaption.mHighLightFaceColor.getOpacity();
			  newSetting.highLightColorEnabled = true;
			} else {
			  // Without a caption face colour the setting holds the clip's own faceColorSetting
			  // object, not a copy, so later edits to the clip's face colour show in the highlight
			  // too.
			  newSetting.highLightFaceColor = faceColorSetting;
			  newSetting.highLightFaceOpacity = faceOpacity;
			  newSetting.highLightColorEnabled = false;
			}
			if (titlInCaption.mHighLightBorder != null) {
				newSetting.highLightBorderColor = toColorSetting(titlInCaption.mHighLightBorder.color);
				newSetting.highLightBorderOpacity = titlInCaption.mHighLightBorder.color.getOpacity();
				newSetting.highLightBorderEnabled = titlInCaption.mHighLightBorder.enabled;
				newSetting.highLightBorderWidth = titlInCaption.mHighLightBorder.width;
				CaptionSetting.setBorderDepth(newSetting, titlInCaption.mHighLightBorder.depth);
				CaptionSetting.setBorderDepthDirection(newSetting, titlInCaption.mHighLightBorder.direction);
				CaptionSetting.setBorderBlurRadius(newSetting, titlInCaption.mHighLightBorder.blurRadius);
			} else {
				// The border fallbacks likewise hold the clip's own ColorSetting objects and copy
				// the current width, depth, direction, blur, opacity and enabled flag.
				newSetting.highLightBorderColor = borderColorSetting;
				newSetting.highLightBorderOpacity = borderOpacity;
				newSetting.highLightBorderEnabled = borderEnabled;
				newSetting.highLightBorderWidth = borderWidth;
				CaptionSetting.setBorderDepth(newSetting, borderDepth);
				CaptionSetting.setBorderDepthDirection(newSetting, borderDepthDirection);
				CaptionSetting.setBorderBlurRadius(newSetting, borderBlurRadius);
			}
			if (titlInCaption.mHighLightSecondBorder != null) {
				newSetting.highLightSecondBorderColor = toColorSetting(titlInCaption.mHighLightSecondBorder.color);
				newSetting.highLightSecondBorderOpacity = titlInCaption.mHighLightSecondBorder.color.getOpacity();
				newSetting.highLightSecondBorderEnabled = titlInCaption.mHighLightSecondBorder.enabled;
				newSetting.highLightSecondBorderWidth = titlInCaption.mHighLightSecondBorder.width;
				CaptionSetting.setSecondBorderDepth(newSetting, titlInCaption.mHighLightSecondBorder.depth);
				CaptionSetting.setSecondBorderDepthDirection(newSetting, titlInCaption.mHighLightSecondBorder.direction);
				CaptionSetting.setSecondBorderBlurRadius(newSetting, titlInCaption.mHighLightSecondBorder.blurRadius);
			} else {
				newSetting.highLightSecondBorderColor = secondBorderColorSetting;
				newSetting.highLightSecondBorderOpacity = secondBorderOpacity;
				newSetting.highLightSecondBorderEnabled = secondBorderEnabled;
				newSetting.highLightSecondBorderWidth = secondBorderWidth;
				CaptionSetting.setSecondBorderDepth(newSetting, secondBorderDepth);
				CaptionSetting.setSecondBorderDepthDirection(newSetting, secondBorderDepthDirection);
				CaptionSetting.setSecondBorderBlurRadius(newSetting, secondBorderBlurRadius);
			}
			if (titlInCaption.mHighLightThirdBorder != null) {
				newSetting.highLightThirdBorderColor = toColorSetting(titlInCaption.mHighLightThirdBorder.color);
				newSetting.highLightThirdBorderOpacity = titlInCaption.mHighLightThirdBorder.color.getOpacity();
			    CaptionSetting.setThirdBorderEnabled(newSetting,titlInCaption.mHighLightThirdBorder.enabled);
			    CaptionSetting.setThirdBorderWidth(newSetting,titlInCaption.mHighLightThirdBorder.width);
			    CaptionSetting.setThirdBorderDepth(newSetting,titlInCaption.mHighLightThirdBorder.depth);
			    CaptionSetting.setThirdBorderDepthDirection(newSetting,titlInCaption.mHighLightThirdBorder.direction);
			    CaptionSetting.setThirdBorderBlurRadius(newSetting,titlInCaption.mHighLightThirdBorder.blurRadius);
			} else {
				newSetting.highLightThirdBorderColor = thirdBorderColorSetting;
				newSetting.highLightThirdBorderOpacity = thirdBorderOpacity;
			    CaptionSetting.setThirdBorderEnabled(newSetting,thirdBorderEnabled);
			    CaptionSetting.setThirdBorderWidth(newSetting,thirdBorderWidth);
			    CaptionSetting.setThirdBorderDepth(newSetting,thirdBorderDepth);
			    CaptionSetting.setThirdBorderDepthDirection(newSetting,thirdBorderDepthDirection);
			    CaptionSetting.setThirdBorderBlurRadius(newSetting,thirdBorderBlurRadius);
			}
			if (titlInCaption.mHighLightShadow != null) {
				newSetting.highLightShadowColor = toColorSetting(titlInCaption.mHighLightShadow.color);
				newSetting.highLightShadowOpacity = titlInCaption.mHighLightShadow.color.getOpacity();
				newSetting.highLightShadowEnabled = titlInCaption.mHighLightShadow.enabled;
				newSetting.highLightShadowDistance = titlInCaption.mHighLightShadow.distance;
				newSetting.highLightShadowDirection = titlInCaption.mHighLightShadow.direction;
				newSetting.highLightShadowFilled = titlInCaption.mHighLightShadow.fillShadow;
				newSetting.highLightShadowBlurRadius = titlInCaption.mHighLightShadow.blurRadius;
			} else {
				newSetting.highLightShadowColor = shadowColorSetting;
				newSetting.highLightShadowOpacity = shadowOpacity;
				newSetting.highLightShadowEnabled = shadowEnabled;
				newSetting.highLightShadowDistance = shadowDistance;
				newSetting.highLightShadowDirection = shadowDirection;
				newSetting.highLightShadowFilled = shadowFilled;
				newSetting.highLightShadowBlurRadius = shadowBlurRadius;
			}
			if (titlInCaption.mHighLightSecondShadow != null) {
				newSetting.highLightSecondShadowColor = toColorSetting(titlInCaption.mHighLightSecondShadow.color);
				newSetting.highLightSecondShadowOpacity = titlInCaption.mHighLightSecondShadow.color.getOpacity();
			    CaptionSetting.setSecondShadowEnabled(newSetting, titlInCaption.mHighLightSecondShadow.enabled);
			    CaptionSetting.setSecondShadowDistance(newSetting, titlInCaption.mHighLightSecondShadow.distance);
			    CaptionSetting.setSecondShadowDirection(newSetting, titlInCaption.mHighLightSecondShadow.direction);
			    CaptionSetting.setSecondShadowFilled(newSetting,titlInCaption.mHighLightSecondShadow.fillShadow);
			    CaptionSetting.setSecondShadowBlurRadius(newSetting,titlInCaption.mHighLightSecondShadow.blurRadius);
			} else {
				newSetting.highLightSecondShadowColor = secondShadowColorSetting;
				newSetting.highLightSecondShadowOpacity = secondShadowOpacity;
			    CaptionSetting.setSecondShadowEnabled(newSetting, secondShadowEnabled);
			    CaptionSetting.setSecondShadowDistance(newSetting, secondShadowDistance);
			    CaptionSetting.setSecondShadowDirection(newSetting, secondShadowDirection);
			    CaptionSetting.setSecondShadowFilled(newSetting,secondShadowFilled);
			    CaptionSetting.setSecondShadowBlurRadius(newSetting,secondShadowBlurRadius);
			}
			// Backdrop enabled, type and scales come straight from the caption setting; only the
			// backdrop colour has a null case.
			newSetting.highLightBackDropEnabled = titlInCaption.mHighLightBackDropEnabled;
			newSetting.highLightBackDropType = titlInCaption.mHighLightBackDropType;
			if (titlInCaption.mHighLightBackDropColor != null) {
				// Uses the three-argument ColorSetting constructor, so the highlight backdrop gets
				// the per-string gradient range, unlike layers converted through toColorSetting.
				newSetting.highLightBackDropColor = new ColorSetting(titlInCaption.mHighLightBackDropColor.getColorList(),
														titlInCaption.mHighLightBackDropColor.getPositionList(),
														titlInCaption.mHighLightBackDropColor.getGradDirection());
				newSetting.highLightBackDropOpacity = titlInCaption.mHighLightBackDropColor.getOpacity();
			} else {
				// A missing backdrop colour stays null with opacity 1, and buildCaptionSetting
				// then passes null back.
				newSetting.highLightBackDropColor = null;
				newSetting.highLightBackDropOpacity = 1.0f;
			}
			newSetting.highLightBackDropScaleX = titlInCaption.mHighLightBackDropScaleX;
			newSetting.highLightBackDropScaleY = titlInCaption.mHighLightBackDropScaleY;
			newSetting.captionAnimation = titlInCaption.mCaptionAnimation;
			newSetting.captionMaxLineCount = titlInCaption.mCaptionMaxLineCount;
			newSetting.captionWidthRatio = titlInCaption.mCaptionWidthRatio;
			newSetting.captionBaseScale = titlInCaption.mCaptionBaseScaleForBound;
			newSetting.captionMaxScale = titlInCaption.mCaptionMaxScaleForBound;
			// mCaptionRotationAngles may be null; otherwise the array is cloned so later changes
			// to the source don't reach this setting.
			newSetting.captionRotationAngles = (titlInCaption.mCaptionRotationAngles != null) ? titlInCaption.mCaptionRotationAngles.clone() : null;
			captionSetting = newSetting;
		} else {
			captionSetting = null;
		}
	}
	/**
	 * Calls setType with 2, stores the names and zeroes aspectRatio; every constructor with
	 * arguments starts here.
	 */
	public final void initCategoryEffect(String category, String effect) {
		setType(2);
		this.category = category;
		this.effect = effect;
		aspectRatio = 0;
	}

	/////////////// Getters /////////////////////////////////////////
	public final String  getText() {
		// Getters return the stored fields directly; ColorSetting getters return the live setting
		// objects.
		return text;
	}
	public final String  getFontName() {
		return fontName;
	}

	public final String  getFontPath() {
		return fontPath;
	}

	/**
	 * Returns normFontSize, the normalised size, not a pixel size.
	 */
	public final float   getFontSize() {
		return normFontSize;
	}

	public final int     getFontStyle() {
		return fontStyle;
	}
	public final int      getTextAlignment(){
		return textAlignment;
	}
	public final float   getFontAscent() { return fontAscent; }
	public final float   getFontDescent() { return fontDescent; }
	public final float   getFontTop() { return fontTop; }
	public final float   getFontBottom() { return fontBottom; }
	public final float   getFontLineSpace() { return fontLineSpace; }
	public final float   getFontTextSpace() { return fontTextSpace; }

	/**
	 * Synchronized with setBaseSize so width and height are read under the same lock they are
	 * written under.
	 */
	public final synchronized float getBaseWidth() { return baseWidth; }
	public final synchronized float getBaseHeight() { return baseHeight; }

	public final float   getOpacity() { return opacity; }


	public final TextStyleInfo      getCoordinates() {
		return coordinates;
	}

	public final boolean          isFaceEnabled() { return faceEnabled; }
	public final ColorSetting     getFaceColorSetting() { return faceColorSetting; }
	public final float            getFaceOpacity() { return faceOpacity; }

	public final boolean          isBorderEnabled() { return borderEnabled; }
	public final float            getBorderWidth() { return borderWidth; }
	public final float            getBorderDepth() { return borderDepth; }
	public final ColorSetting     getBorderColorSetting() { return borderColorSetting; }
	public final ColorSetting     getSecondBorderColorSetting() { return secondBorderColorSetting; }
	public final float            getBorderOpacity() { return borderOpacity; }
	public final float            getSecondBorderOpacity() { return secondBorderOpacity; }
	public final float            getThirdBorderOpacity() { return thirdBorderOpacity; }
	public final int            getShadowBlurRadius() { return shadowBlurRadius; }
	public final int            getSecondShadowBlurRadius() { return secondShadowBlurRadius; }

	public final boolean          isSecondBorderEnabled() { return secondBorderEnabled; }
	public final float            getSecondBorderWidth() { return secondBorderWidth; }
	public final float            getSecondBorderDepth() { return secondBorderDepth; }
	public final int              getSecondBorderDepthDirection() { return secondBorderDepthDirection; }
	/**
	 * First colour only; for a gradient the remaining colours are reached through
	 * getSecondBorderColorSetting.
	 */
	public final int              getSecondBorderColor() { return secondBorderColorSetting.getColorAt(0); }

	public final boolean          isShadowEnabled() { return shadowEnabled; }
	public final boolean          isBackdropEnabled() { return backdropEnabled; }
	public final boolean          isShadowFilled() { return shadowFilled; }
	public final boolean          isShadowForced() { return shadowForced; }
	public final float            getShadowDistance() { return shadowDistance; }
	public final int              getShadowDirection() { return shadowDirection; }
	public final float            getShadowOpacity() { return shadowOpacity; }
	public final int   getBackdropType() { return backdropType; }
	public final float            getBackdropOffsetX() { return backdropOffsetX; }
	public final float            getBackdropOffsetY() { return backdropOffsetY; }
	public final float            getBackdropScaleX() { return backdropScaleX; }
	public final float            getBackdropScaleY() { return backdropScaleY; }
	public final float            getBackdropOpacity() { return backdropOpacity; }
	public final boolean   isSecondShadowEnabled() {
		return secondShadowEnabled;
	}
	public final float            getSecondShadowDistance() { return secondShadowDistance; }
	public final int              getSecondShadowDirection() { return secondShadowDirection; }
	public final float            getSecondShadowOpacity() { return secondShadowOpacity; }

	public final float             getGlobalMotionStart() { return globalMotionStart; }
	public final float             getGlobalMotionEnd() { return globalMotionEnd; }

	/**
	 * None of the three motions counts as present when its path is null, empty or PATH_NOEFFECT.
	 */
	public final boolean   hasStartingMotion() {
		return !TextUtils.isEmpty(startingMotionPath) && !startingMotionPath.equals(PATH_NOEFFECT);
	}
	public final String             getStartingMotionPath() { return startingMotionPath; }
	public final float             getStartingMotionDuration() { return startingMotionDuration; }

	public final boolean   hasEndingMotion() {
		return !TextUtils.isEmpty(endingMotionPath) && !endingMotionPath.equals(PATH_NOEFFECT);
	}
	public final String             getEndingMotionPath() { return endingMotionPath; }
	public final float             getEndingMotionDuration() { return endingMotionDuration; }

	public final boolean   hasLoopingMotion() {
		return !TextUtils.isEmpty(loopingMotionPath) && !loopingMotionPath.equals(PATH_NOEFFECT);
	}
	public final String             getLoopingMotionPath() { return loopingMotionPath; }
	public final long             getLoopingMotionDuration() { return loopingMotionDuration; }

	public final AudioSegment              getSoundFx() {
		return soundFx;
	}
	public final void setSoundFx(AudioSegment holder) {
		soundFx = holder;
	}

	/////////////////////////////////////// ENGINE /////////////////////////////////////////////////
	// Title Text
	public final synchronized void setText(String newText) {
		// Text changes stay local until syncTitleData copies them into TitleData.
		text = newText;
	}
	public final synchronized void setTextAlignment(int textAlign) { textAlignment = textAlign; }

	public final void setTitleVerticalLayout(boolean verticalLayout) { this.titleVerticalLayout = verticalLayout; }
	public final boolean isTitleVerticalLayout() { return  titleVerticalLayout; }
	/**
	 * Sets the curve bending to 0; syncTitleData passes the value on to TitleData.
	 */
	public final void resetCurveLayoutBending() { titleCurveBending = 0; }
	// Font

	public final synchronized void setFontFamily(String familyName) {
		// Stores the family name in fontName, the same field setFontName writes.
		fontName = familyName;
	}
	public final synchronized void setFontPath(String newFontPath) {fontPath = newFontPath;}
	public final synchronized void setFontName(String newFontName) {fontName = newFontName;}

	public final synchronized void setFontSize(float fontSize) {
		normFontSize = fontSize;
	}
	/**
	 * Sets the size and both global scales together, so syncTitleData sends a matching set to
	 * TitleData.
	 */
	public final synchronized void setFontSizeAndScale(float fontSize, float globalScaleW, float globalScaleH) {
		normFontSize = fontSize;
		this.globalScaleW = globalScaleW;
		this.globalScaleH = globalScaleH;
	}
	/**
	 * 1 is the scale's default and the value that means no extra scaling.
	 */
	public final synchronized void resetGlobalScaleW() { globalScaleW = 1; }
	public final synchronized void resetGlobalScaleH() { globalScaleH = 1; }
	public final synchronized void setFontMetrics(float fontAscent, float fontDescent, float fontTop, float fontBottom, float fontLineSpace, float fontTextSpace) {
		this.fontAscent  = fontAscent;
		this.fontDescent = fontDescent;
		this.fontTop = fontTop;
		this.fontBottom = fontBottom;
		this.fontLineSpace = fontLineSpace;
		this.fontTextSpace =  fontTextSpace;
	}
	public final synchronized void setBaseSize(float baseWidth, float baseHeight) {
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
	}
	public final synchronized void setFontStyle(int styleFlag) {
		fontStyle = styleFlag;
	}

	public final void setOpacity(float newOpacity) { this.opacity = newOpacity; }

	// placement
	public final void setCoordinates(float x, float y, float width, float height, int horzAlign, int vertAlign, int rotateAngle) {
		// Replaces the placement object instead of mutating it, so a TextStyleInfo obtained
		// earlier from getCoordinates keeps its old values.
		coordinates = new TextStyleInfo(x, y, width, height, horzAlign, vertAlign, rotateAngle);
	}

	/** Sets the line spacing and the font size; a negative value keeps the clip's own. */
	public final synchronized void setLineSpacingAndFontSize(float lineSpacing, float fontSize) {
		// Example: (-1, 24) keeps the current line spacing and sets the font size to 24; (1.2, -1)
		// does the reverse.
		if (lineSpacing >= 0) fontLineSpace = lineSpacing;
		if (fontSize >= 0) normFontSize = fontSize;
	}

	/** How far the title's motion blur reaches; the highlight scales it with the title. */
	@SerializedName("motionBlurDistance") private float motionBlurDistance = 0;
	/** The extended motion blur's reach; 0 when the title has none. */
	@SerializedName("extendedMotionBlurDistance") private float extendedMotionBlurDistance = 0;

	/**
	 * The motion blur distances are serialized but not passed to TitleData by syncTitleData.
	 */
	public final float getMotionBlurDistance() { return motionBlurDistance; }
	public final void setMotionBlurDistance(float distance) { motionBlurDistance = distance; }
	/**
	 * The extended blur counts as present only for a distance above 0.
	 */
	public final boolean hasExtendedMotionBlur() { return extendedMotionBlurDistance > 0; }
	public final void setExtendedMotionBlurDistance(float distance) { extendedMotionBlurDistance = distance; }

	/** The title's placement as the layout tasks read it: its box (screen fractions), rotation and global scale. */
	public static class TitleParams {
		/**
		 * Snapshot values: later changes to the clip do not reach a TitleParams already built.
		 */
		public final float positionX, positionY, width, height, scaleX, scaleY;
		public final int rotation;

		public TitleParams(TextStyleInfo box, float scaleX, float scaleY) {
			positionX = box.x;
			positionY = box.y;
			width = box.width;
			height = box.height;
			rotation = box.rotateAngle;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}
	}

	/**
	 * Needs coordinates to be set; the box and the global scales are copied at the moment of the
	 * call.
	 */
	public final TitleParams getTitleParams() {
		return new TitleParams(coordinates, globalScaleW, globalScaleH);
	}

	/** Places the title's box (width/height -1: measured again on the next layout) and sets its global scale; the alignments stay. */
	public final synchronized void setTitleLayout(float x, float y, float width, float height, float scaleX, float scaleY, int rotation) {
		// Needs coordinates to be set, since the current alignments are read from it; the rest of
		// the box, the rotation and both scales are replaced.
		setCoordinates(x, y, width, height, coordinates.horizontalAlign, coordinates.verticalAlign, rotation);
		globalScaleW = scaleX;
		globalScaleH = scaleY;
	}

	/** Lets the text box take the size of the text on the next layout. */
	public final void fitSizeToText() {
		// Width and height -1 ask the next layout to measure the text again.
		resetPosition(-1, -1);
	}

	/** Sets the text box to width x height at the same place (-1: to be measured again on the next layout). */
	public final void resetPosition(float width, float height) {
		// Does nothing while no placement exists, so a placement is never created from here.
		if (coordinates != null) {
			setCoordinates(coordinates.x, coordinates.y, width, height, coordinates.horizontalAlign, coordinates.verticalAlign, coordinates.rotateAngle);
		}
	}


	// Face
	public final boolean isApplyFontAttributesFromCLT() {
	  // Whether font attributes come from the CLT; set from TitleData in the TitleData and script
	  // constructors and cleared by resetApplyFontAttributes.
	  return  applyFontAttributesFromCLT;
	}
	public final void enableFace()                                 { faceEnabled = true; }
	/**
	 * Counts the face colours from the live array: 1 for a solid colour, 2 for a two-colour
	 * gradient.
	 */
	public final int  getFaceColorCount() { return ColorSetting.colorsOf(faceColorSetting).length; }
	public final int  getFaceColor()      { return faceColorSetting.getColorAt(0); }
	/**
	 * Collapses any face gradient to one colour with stop 0.
	 */
	public final synchronized void setFaceColor(int faceColor) {
		faceColorSetting.setSingleColor(faceColor);
	}
	public final void setFaceOpacity(float faceOpacity) {
		this.faceOpacity = faceOpacity;
	}
	/**
	 * Keeps two existing stops, otherwise spreads the colours from 0 to 1, as
	 * ColorSetting.setTwoColors does.
	 */
	public final synchronized void setFaceTwoColors(int color0, int color1) {
		faceColorSetting.setTwoColors(color0, color1);
	}
	public final void setFaceGradDirection(int gradDirection) {
		ColorSetting.setGradDirectionOf(faceColorSetting, gradDirection);
	}
	public final void setFaceSpread(float spread) {
		faceColorSetting.setSpread(spread);
	}
	/**
	 * Copies colours, stops, direction and range; unlike the border and shadow versions it leaves
	 * faceOpacity alone, so the constructors call setFaceOpacity separately.
	 */
	public final synchronized void setFaceColorFromTitle(TitleData.TitleColor color) {
		faceColorSetting.setAll(color.getColorList(), color.getPositionList(), color.getGradDirection(), color.getGradRange());
	}
	// Border
	public final void setBorderEnabled(boolean enabled) {
		// Border flags and widths stay local until syncTitleData hands them to TitleData.
		borderEnabled = enabled;
	}
	public final void setBorderOpacity(float opacity) { this.borderOpacity = opacity; }
	public final void setSecondBorderOpacity(float opacity) { this.secondBorderOpacity = opacity; }
	/**
	 * Puts the third border's opacity back to 1, the field's default.
	 */
	public final void resetThirdBorderOpacity() { this.thirdBorderOpacity = 1; }
	public final synchronized void setBorderWidth(float newWidth) {
		borderWidth = newWidth;
	}
	public final void setSecondBorderEnabled(boolean enabled) {
		secondBorderEnabled = enabled;
	}
	public final synchronized void setSecondBorderWidth(float newWidth) {
		secondBorderWidth = newWidth;
	}
	public final  void disableThirdBorder() {
		thirdBorderEnabled = false;
	}
	public final boolean isThirdBorderEnabled() { return thirdBorderEnabled; }
	public final synchronized void setThirdBorderWidth(float newWidth){ thirdBorderWidth =newWidth; }
	public final ColorSetting getThirdBorderColorSetting() { return  thirdBorderColorSetting; }
	public final  float getThirdBorderWidth(){ return thirdBorderWidth;}
	public final int  getThirdBorderDepthDirection() { return  thirdBorderDepthDirection; }
	public final int  getBorderColor()     { return borderColorSetting.getColorAt(0); }
	public final int  getBorderDepthDirection() { return  borderDepthDirection; }
	public final  float getThirdBorderDepth() { return thirdBorderDepth; }

	public final synchronized void setBorderColor(int newBorderColor) {
		// Replaces any border gradient with one colour and stop 0.
		borderColorSetting.setSingleColor(newBorderColor);
	}
	public final synchronized void setSecondBorderColor(int newBorderColor) {
		secondBorderColorSetting.setSingleColor(newBorderColor);
	}
	public final synchronized void setThirdBorderColor(int newBorderColor) {thirdBorderColorSetting.setSingleColor(newBorderColor); }
	/**
	 * Depth and its direction are set together because syncTitleData sends them as a pair.
	 */
	public final synchronized void setBorderDepth(float newDepth, int depthDirection) {
		borderDepth = newDepth;
		borderDepthDirection = depthDirection;
	}
	public final synchronized void setSecondBorderDepth(float newDepth, int depthDirection) {
		secondBorderDepth = newDepth;
		secondBorderDepthDirection = depthDirection;
	}
	public final  synchronized void setThirdBorderDepth(float thirdDepth, int depthDirection) {
		thirdBorderDepth = thirdDepth;
		thirdBorderDepthDirection = depthDirection;
	}
	public final  synchronized void setBorderBlurRadius(int blurRadius){
		borderBlurRadius = blurRadius;
	}
	public final synchronized void setSecondBorderBlurRadius(int blurRadius){
		secondBorderBlurRadius = blurRadius;
	}
	public final synchronized void setThirdBorderBlurRadius(int blurRadius){
		thirdBorderBlurRadius = blurRadius;
	}
	/**
	 * Copies the TitleColor's colours and gradient, and also its opacity into borderOpacity.
	 */
	public final synchronized void setBorderColorFromTitle(TitleData.TitleColor color) {
		borderColorSetting.setAll(color.getColorList(), color.getPositionList(), color.getGradDirection(), color.getGradRange());
		borderOpacity = color.getOpacity();
	}
	public final synchronized void setSecondBorderColorFromTitle(TitleData.TitleColor color) {
		secondBorderColorSetting.setAll(color.getColorList(), color.getPositionList(), color.getGradDirection(), color.getGradRange());
		secondBorderOpacity = color.getOpacity();
	}
	public final synchronized void setThirdBorderColorFromTitle(TitleData.TitleColor color) {
		thirdBorderColorSetting.setAll(color.getColorList(), color.getPositionList(), color.getGradDirection(), color.getGradRange());
		thirdBorderOpacity = color.getOpacity();
	}

	// Shadow
	public final void setShadowEnabled(boolean enabled) {
		// Shadow fields stay local until syncTitleData hands them to TitleData.
		shadowEnabled = enabled;
	}
	public final void setShadowFilled(boolean enabled) {shadowFilled = enabled;}
	public final void setShadowForced(boolean enabled) { shadowForced = enabled; }
	/** An outer shadow is drawn only outside the letters; the other kind is filled under them too. */
	public final void setOuterShadowEnabled(boolean enabled) { shadowFilled = !enabled; }
	/**
	 * Outer and filled are opposites: enabling the outer shadow sets the second shadow's filled
	 * flag to false, as setOuterShadowEnabled does for the first shadow.
	 */
	public final void setSecondOuterShadowEnabled(boolean enabled) { secondShadowFilled = !enabled; }
	/** Hollow text shows its border only: the face is not drawn. */
	public final void setHollowEnabled(boolean enabled) { faceEnabled = !enabled; }
	/**
	 * First colour only; syncTitleData also sends only this first shadow colour to TitleData.
	 */
	public final int  getShadowColor()    { return shadowColorSetting.getColorAt(0); }
	public final synchronized void setShadowColor(int shadowColor) {
		shadowColorSetting.setSingleColor(shadowColor);
	}
	public final synchronized void setShadowDirection(int shadowDirection) {
		this.shadowDirection = shadowDirection;
	}
	public final synchronized void setShadowDistance(float shadowDistance) {
		this.shadowDistance = shadowDistance;
	}
	public final synchronized void setShadowBlurRadius(int blurRadius) {this.shadowBlurRadius = blurRadius;}
	/**
	 * Copies the colour and the TitleColor's opacity; syncTitleData later passes on only the first
	 * colour.
	 */
	public final synchronized void setShadowColorFromTitle(TitleData.TitleColor color) {
		shadowColorSetting.setAll(color.getColorList(), color.getPositionList(), color.getGradDirection(), color.getGradRange());
		shadowOpacity = color.getOpacity();
	}

	/**
	 * Sets the backdrop colours, then stores startPos as the gradient direction, then the spread.
	 * Example: colorCount 2, spread 0.5 gives stops {0.25, 0.75}; a spread outside 0..1 leaves the
	 * stops setTwoColors or setSingleColor produced.
	 */
	public final void setBackdropColor(float spread, int color0, int color1, int colorCount, int startPos)
	{
		if (1 == colorCount) {
			backdropColorSetting.setSingleColor(color0);
		} else {
			backdropColorSetting.setTwoColors(color0, color1);
		}
		ColorSetting.setGradDirectionOf(backdropColorSetting, startPos);
		backdropColorSetting.setSpread(spread);
	}

	/** The backdrop colours with the gradient direction of gradType (TitleColor's grad types). */
	public final void setBackDropColorByGradType(int color0, int color1, int colorCount, int gradType)
	{
		// Keeps the current spread. An asymmetric gradient reports -1, which setSpread ignores, so
		// the existing stops stay.
		setBackdropColor(getBackdropSpread(), color0, color1, colorCount, TitleData.TitleColor.gradTypeToDirection(gradType));
	}

	// 2nd shadow
	public final  void setSecondShadowEnabled (boolean enabled){ secondShadowEnabled = enabled;}
	/**
	 * Second-shadow setters mirror the first shadow's; only the colour, distance, direction and
	 * blur setters are synchronized.
	 */
	public final  boolean isSecondShadowFilled() { return secondShadowFilled; }
	public final  void setSecondShadowFilled (boolean enabled){ secondShadowFilled = enabled;}
	public final  synchronized void setSecondShadowColor(int shadowColor){ secondShadowColorSetting.setSingleColor(shadowColor);}
	public final  synchronized void setSecondShadowDistance(float secondShadowDistance){ this.secondShadowDistance = secondShadowDistance;}
	public final  synchronized void setSecondShadowDirection(int secondShadowDirection){ this.secondShadowDirection = secondShadowDirection;}
	public final  synchronized void setSecondShadowBlurRadius(int blurRadius){this.secondShadowBlurRadius = blurRadius;}

	public final void setSecondShadowOpacity(float opacity) { this.secondShadowOpacity = opacity; }
	public final  int  getSecondShadowColor(){return secondShadowColorSetting.getColorAt(0);}

	public final  void enableBackdrop(){ backdropEnabled = true;}
	public final  void resetBackdropType(){ backdropType = 3;}
	public final  void setBackdropType(int type){ backdropType = type;}
	/** Turns the backdrop on with its default type, before a new colour is put on it. */
	public final  void resetBackdrop(){ enableBackdrop(); resetBackdropType();}
	/**
	 * 1 is the scale at which the backdrop matches the base size in getBackdropWidth and
	 * getBackdropHeight.
	 */
	public final  void resetBackdropScaleX(){ backdropScaleX = 1;}
	public final  void resetBackdropScaleY(){ backdropScaleY = 1;}
	/**
	 * -1 when the stops are not symmetric around 0.5 or there are more than two; see
	 * ColorSetting.getSymmetricSpread.
	 */
	public final float getBackdropSpread()   { return backdropColorSetting.getSymmetricSpread(); }
	public final int  getBackdropFirstColor()  { return backdropColorSetting.getColorAt(0); }
	/**
	 * 0 when the backdrop has a single colour, since getColorAt returns 0 past the end.
	 */
	public final int  getBackdropSecondColor() { return backdropColorSetting.getColorAt(1); }
	public final int  getBackdropColorCount()  { return ColorSetting.colorsOf(backdropColorSetting).length; }
	public final int  getBackdropGradDirection()   { return ColorSetting.gradDirectionOf(backdropColorSetting); }
	public final int  getBackdropGradType()   { return backdropColorSetting.getGradType(); }
	public final ColorSetting getBackdropColorSetting() { return backdropColorSetting; }

	/** Text of more than one line (its shadow is drawn per line). */
	public final boolean isMultiLine() { return text != null && text.contains("\n"); }

	/**
	 * Shadow opacity is also overwritten by setShadowColorFromTitle.
	 */
	public final void setShadowOpacity(float opacity) { this.shadowOpacity = opacity; }
	public final synchronized void setSecondShadowColorFromTitle(TitleData.TitleColor color) {
		secondShadowColorSetting.setAll(color.getColorList(), color.getPositionList(), color.getGradDirection(), color.getGradRange());
		secondShadowOpacity = color.getOpacity();
	}

	// Backdrop
	public final void setBackdropOpacity(float newOpacity) { this.backdropOpacity = newOpacity; }
	/**
	 * Ignored if the backdrop has no colour at index 0, as setColorAt skips indexes past the end.
	 */
	public final void setBackdropFirstColor(int faceColor) {
		backdropColorSetting.setColorAt(0, faceColor);
	}
	public final void setBackdropSecondColor(int backdropColor) {
		backdropColorSetting.setColorAt(1, backdropColor);
	}
	/**
	 * Growing the count pads the new colour and stop with zeros; shrinking drops the trailing
	 * entries.
	 */
	public final void setBackdropColorCount(int backdropColorCount) {
		backdropColorSetting.setColorCount(backdropColorCount);
	}
	public final void setBackdropGradType(int gradType) {
		backdropColorSetting.setGradType(gradType);
	}
	/**
	 * Uses the per-string range instead of the colour's own range and does not set
	 * backdropOpacity, which the constructors set right after.
	 */
	public final void setBackdropColorFromTitle(TitleData.TitleColor color) {
		backdropColorSetting.setAll(color.getColorList(), color.getPositionList(), color.getGradDirection(), TitleData.TitleColor.GRADIENT_RANGE_PER_STRING);
	}

	/**
	 * Switches looping motion off and resets the global window to 0..1 while setting both starting
	 * and ending motions.
	 */
	public final void setStartingAndEndingMotion(String startingName, float startingDuration, String endingName, float endingDuration) {
		startingMotionPath     = startingName;
		startingMotionDuration = startingDuration;
		endingMotionPath       = endingName;
		endingMotionDuration   = endingDuration;
		loopingMotionPath = PATH_NOEFFECT;
		loopingMotionDuration = 3000000;
		globalMotionStart = 0;
		globalMotionEnd = 1;

		// starting + ending must not be larger than 1
		if (endingDuration + startingDuration > 1.0f) {
			endingMotionDuration = 1.0f - startingDuration;
		}
	}

	/**
	 * Switches the starting and ending motions off (PATH_NOEFFECT, duration 0) and resets the
	 * global window to 0..1.
	 */
	public final void setLoopingMotion(long duration, String name) {
		startingMotionPath = PATH_NOEFFECT;
		startingMotionDuration = 0;
		endingMotionPath = PATH_NOEFFECT;
		endingMotionDuration = 0;
		loopingMotionPath = name;
		loopingMotionDuration = duration;
		globalMotionStart = 0;
		globalMotionEnd = 1;
	}

    /**
     * Sets every motion field at once, with the same cap on starting plus ending as
     * setStartingAndEndingMotion; the looping fields and global window are taken as given.
     */
    public final void setMotion(String startingMotion, float startDuration, String endingMotion, float endDuration, String loopingMotion, long loopDuration, float globalStart, float globalEnd) {
        startingMotionPath     = startingMotion;
        startingMotionDuration = startDuration;
        endingMotionPath       = endingMotion;
        endingMotionDuration   = endDuration;
        loopingMotionPath      = loopingMotion;
        loopingMotionDuration  = loopDuration;
        globalMotionStart = globalStart;
        globalMotionEnd = globalEnd;

        // starting + ending must not be larger than 1
        if (endDuration + startDuration > 1.0f) {
            endingMotionDuration = 1.0f - startDuration;
        }
    }

    /**
     * Copies all four gradient fields; the ColorSetting constructor clones the arrays.
     */
    public static ColorSetting toColorSetting(TitleData.TitleColor color) {
        return new ColorSetting(color.getColorList(), color.getPositionList(), color.getGradDirection(), color.getGradRange());
    }
    /**
     * Hands the setting's live arrays to TitleColor along with the given opacity.
     */
    public static TitleData.TitleColor toTitleColor(ColorSetting colorSetting, float opacity) {
        return new TitleData.TitleColor(colorSetting.getColors(), colorSetting.getStops(), colorSetting.getGradDirection(), opacity, colorSetting.getGradRange());
    }

    /**
     * Converts captionSetting into TitleData's form; it needs captionSetting to be non-null, which
     * syncTitleData checks first. For each colour layer a null caption colour falls back to the
     * clip's own setting, while widths, depths, blur and flags always come from captionSetting.
     */
    public final TitleData.TitleCaptionSetting buildCaptionSetting() {
        TitleData.TitleCaptionSetting ret = new TitleData.TitleCaptionSetting();
        ret.mHighLightType = captionSetting.highLightType;
        ret.mDisplayType = captionSetting.displayType;
        Integer highLightType = captionSetting.highLightType;
        // Face highlight colour: the caption's own when set, otherwise the clip's face colour with
        // the clip's face opacity.
        if (captionSetting.highLightFaceColor != null) {
           ret.mHighLightFaceColor = toTitleColor(captionSetting.highLightFaceColor, captionSetting.highLightFaceOpacity);
        } else {
		   ret.mHighLightFaceColor = toTitleColor(faceColorSetting, faceOpacity);
        }

        // TitleBorder(width, color, depth, direction, blurRadius)
        ColorSetting cs = ((null == captionSetting.highLightBorderColor)? borderColorSetting : captionSetting.highLightBorderColor);
        // Border fields are passed positionally as width, colour, depth, direction and blur; the
        // enabled flag is set afterwards.
        ret.mHighLightBorder = new TitleData.TitleBorder(captionSetting.highLightBorderWidth, toTitleColor(cs, captionSetting.highLightBorderOpacity), CaptionSetting.getBorderDepth(captionSetting), CaptionSetting.getBorderDepthDirection(captionSetting), CaptionSetting.getBorderBlurRadius(captionSetting));
        ret.mHighLightBorder.enabled = captionSetting.highLightBorderEnabled;
        float depth = CaptionSetting.getBorderDepth(captionSetting);
        int  direction = CaptionSetting.getBorderDepthDirection(captionSetting);
        int  blurRadius = CaptionSetting.getBorderBlurRadius(captionSetting);
        boolean en_ = captionSetting.highLightBorderEnabled;
        ColorSetting cs2 = ((null == captionSetting.highLightSecondBorderColor)? secondBorderColorSetting : captionSetting.highLightSecondBorderColor);
        ret.mHighLightSecondBorder = new TitleData.TitleBorder(captionSetting.highLightSecondBorderWidth, toTitleColor(cs2, captionSetting.highLightSecondBorderOpacity), CaptionSetting.getSecondBorderDepth(captionSetting), CaptionSetting.getSecondBorderDepthDirection(captionSetting), CaptionSetting.getSecondBorderBlurRadius(captionSetting));
        ret.mHighLightSecondBorder.enabled = captionSetting.highLightSecondBorderEnabled;
      float float2ndDepth = CaptionSetting.getSecondBorderDepth(captionSetting);
      int  int2ndDirection = CaptionSetting.getSecondBorderDepthDirection(captionSetting);
      int  int2ndblurRadius = CaptionSetting.getSecondBorderBlurRadius(captionSetting);
      boolean Enabled = captionSetting.highLightSecondBorderEnabled;
      ColorSetting cs3 = ((null == captionSetting.highLightThirdBorderColor)? thirdBorderColorSetting : captionSetting.highLightThirdBorderColor);
      ret.mHighLightThirdBorder = new TitleData.TitleBorder(CaptionSetting.getThirdBorderWidth(captionSetting), toTitleColor(cs3, captionSetting.highLightThirdBorderOpacity), CaptionSetting.getThirdBorderDepth(captionSetting), CaptionSetting.getThirdBorderDepthDirection(captionSetting), CaptionSetting.getThirdBorderBlurRadius(captionSetting));
      ret.mHighLightThirdBorder.enabled = CaptionSetting.isThirdBorderEnabled(captionSetting);
      float float3rdWidth = CaptionSetting.getThirdBorderWidth(captionSetting);
      float float3rdDepth = CaptionSetting.getThirdBorderDepth(captionSetting);
      int  int3rdDirection = CaptionSetting.getThirdBorderDepthDirection(captionSetting);
      int  int3rdblurRadius = CaptionSetting.getThirdBorderBlurRadius(captionSetting);
      boolean is3rdEnabled = CaptionSetting.isThirdBorderEnabled(captionSetting);

        ColorSetting cs4 = ((null == captionSetting.highLightShadowColor)? shadowColorSetting : captionSetting.highLightShadowColor);
        // Shadow fields are passed as colour, distance, direction, blur and filled flag.
        ret.mHighLightShadow = new TitleData.TitleShadow(toTitleColor(cs4, captionSetting.highLightShadowOpacity), captionSetting.highLightShadowDistance, captionSetting.highLightShadowDirection, captionSetting.highLightShadowBlurRadius, captionSetting.highLightShadowFilled);
		ret.mHighLightShadow.enabled = captionSetting.highLightShadowEnabled;
		  int Direction = captionSetting.highLightShadowDirection;
		  int shadowblurRadius = captionSetting.highLightShadowBlurRadius;
		  boolean fillShadowd = captionSetting.highLightShadowFilled;
        ColorSetting cs5 = ((null == captionSetting.highLightSecondShadowColor)? secondShadowColorSetting : captionSetting.highLightSecondShadowColor);
        ret.mHighLightSecondShadow =  new TitleData.TitleShadow(toTitleColor(cs5, captionSetting.highLightSecondShadowOpacity), CaptionSetting.getSecondShadowDistance(captionSetting), CaptionSetting.getSecondShadowDirection(captionSetting), CaptionSetting.getSecondShadowBlurRadius(captionSetting), CaptionSetting.isSecondShadowFilled(captionSetting));
        ret.mHighLightSecondShadow.enabled = CaptionSetting.isSecondShadowEnabled(captionSetting);
      float float2ndShadowdistance = CaptionSetting.getSecondShadowDistance(captionSetting);
      int  int2ndShadowdirection = CaptionSetting.getSecondShadowDirection(captionSetting);
      int  int2ndShadowblurRadius = CaptionSetting.getSecondShadowBlurRadius(captionSetting);
      boolean is2ndShadowFilled = CaptionSetting.isSecondShadowFilled(captionSetting);
      boolean isshadowEnabled = CaptionSetting.isSecondShadowEnabled(captionSetting);

		ret.mHighLightBackDropEnabled = captionSetting.highLightBackDropEnabled;
        ret.mHighLightBackDropType = captionSetting.highLightBackDropType;
		Boolean  HighLightBackdropEnabled = captionSetting.highLightBackDropEnabled;
        if (captionSetting.highLightBackDropColor != null) {
           // The backdrop TitleColor is built without a gradient range, so the caption's backdrop
           // range is not carried over.
           ret.mHighLightBackDropColor = new TitleData.TitleColor(captionSetting.highLightBackDropColor.getColors(), captionSetting.highLightBackDropColor.getStops(), captionSetting.highLightBackDropColor.getGradDirection(), captionSetting.highLightBackDropOpacity);
        } else {
           ret.mHighLightBackDropColor = null;
        }

        ret.mHighLightBackDropScaleX = captionSetting.highLightBackDropScaleX;
        ret.mHighLightBackDropScaleY = captionSetting.highLightBackDropScaleY;
       Float float4dropScaleX = captionSetting.highLightBackDropScaleX;

        ret.mCaptionAnimation = captionSetting.captionAnimation;
        ret.mCaptionMaxLineCount = captionSetting.captionMaxLineCount;
        ret.mCaptionWidthRatio = captionSetting.captionWidthRatio;
        Integer maxLineCount = captionSetting.captionMaxLineCount;

        ret.mCaptionBaseScaleForBound = captionSetting.captionBaseScale;
        ret.mCaptionMaxScaleForBound = captionSetting.captionMaxScale;
        Float float2rdScale = captionSetting.captionBaseScale;
        // The rotation-angle array is handed over itself, not cloned.
        ret.mCaptionRotationAngles = captionSetting.captionRotationAngles;

		return ret;
	}

    /**
     * Copies the motion paths, durations and global window from a TitleMotion, or does nothing for
     * null; the values are taken as given, without setMotion's cap on the durations.
     */
    public final void applyTitleMotion(TitleData.TitleMotion titleMotion) {
        if (null == titleMotion) {
            return;
        }
        startingMotionPath     = titleMotion.startingPath;
        startingMotionDuration = titleMotion.startingDuration;
        endingMotionPath       = titleMotion.endingPath;
        endingMotionDuration   = titleMotion.endingDuration;
        loopingMotionPath      = titleMotion.loopingPath;
        loopingMotionDuration  = titleMotion.loopingDuration;
        globalMotionStart = titleMotion.globalStartProgress;
        globalMotionEnd = titleMotion.globalEndProgress;
    }

	/**
	 * The title GLFX effect the clip was built from, serialized with the clip; clone copies it and
	 * ensureKeyframeAndTitleData builds TitleData on a copy of it.
	 */
	@SerializedName("glfx")
	private glfx.param.GlfxEffect glfx = null;
	public final void setGlfx(glfx.param.GlfxEffect glfx) {
		this.glfx = glfx;
	}
	public final glfx.param.GlfxEffect getGlfx() {
		return glfx;
	}

	/**
	 * Reads the borderWidth integer parameter; returns 0 without an effect or when the parameter
	 * is absent.
	 */
	public final int getGlfxBorderWidth() {
		glfx.param.GlfxEffect effect = glfx;
		int width = 0;
		if (effect != null && !TextUtils.isEmpty("borderWidth")) {
			IntParam param = (IntParam) effect.getParameter("borderWidth");
			if (param != null) {
				width = param.value;
			}
		}
		return width;
	}

	/**
	 * Returns the positionX parameter's value at time 0, or 0 when there is no effect or no such
	 * parameter.
	 */
	public final float getGlfxPositionX() {
		glfx.param.GlfxEffect effect = glfx;
		float position = 0.0F;
		if (effect != null && !TextUtils.isEmpty("positionX")) {
			FloatParam param = (FloatParam) effect.getParameter("positionX");
			if (param != null) {
				position = param.getValueAt(0.0F);
			}
		}
		return position;
	}

	/**
	 * Same as getGlfxPositionX for positionY.
	 */
	public final float getGlfxPositionY() {
		glfx.param.GlfxEffect effect = glfx;
		float position = 0.0F;
		if (effect != null && !TextUtils.isEmpty("positionY")) {
			FloatParam param = (FloatParam) effect.getParameter("positionY");
			if (param != null) {
				position = param.getValueAt(0.0F);
			}
		}
		return position;
	}

	/**
	 * Copies each title-effect parameter that the effect has into the matching titleEffect field;
	 * an absent parameter leaves its field unchanged, and a null effect changes nothing.
	 * syncTitleData writes the same fields back into TitleData's title-effect GLFX.
	 */
	public final void applyGlfx(glfx.param.GlfxEffect effect) {
		if (effect == null) {
			return;
		}else {
			ColorParam lightColorParam = (ColorParam)effect.getParameter("IDS_Vi_Param_LightColor_Name");
			ColorParam faceColorParam = (ColorParam)effect.getParameter("IDS_Vi_Param_FaceColor_Name");
			ColorParam color1Param = (ColorParam)effect.getParameter("IDS_Vi_Param_Color1_Name");
			ColorParam color2Param = (ColorParam)effect.getParameter("IDS_Vi_Param_Color2_Name");
			ColorParam lightColorLTParam = (ColorParam)effect.getParameter("IDS_Vi_Param_LightColor_LT");
			ColorParam lightColorRTParam = (ColorParam)effect.getParameter("IDS_Vi_Param_LightColor_RT");
			ColorParam lightColorLBParam = (ColorParam)effect.getParameter("IDS_Vi_Param_LightColor_LB");
			ColorParam lightColorRBParam = (ColorParam)effect.getParameter("IDS_Vi_Param_LightColor_RB");
			ColorParam lightColor1Param = (ColorParam)effect.getParameter("IDS_Vi_Param_LightColor1_Name");
			ColorParam lightColor2Param = (ColorParam)effect.getParameter("IDS_Vi_Param_LightColor2_Name");
			ColorParam lightColor3Param = (ColorParam)effect.getParameter("IDS_Vi_Param_LightColor3_Name");
			FloatParam widthParam = (FloatParam)effect.getParameter("IDS_Vi_Param_Width_Name");
			FloatParam heightParam = (FloatParam)effect.getParameter("IDS_Vi_Param_Height_Name");
			FloatParam rotateParam = (FloatParam)effect.getParameter("IDS_Vi_Param_Rotate_Name");
			FloatParam sizeParam = (FloatParam)effect.getParameter("IDS_Vi_Param_Size_Name");
			FloatParam brightnessParam = (FloatParam)effect.getParameter("IDS_Vi_Param_Brightness_Name");
			FloatParam alphaParam = (FloatParam)effect.getParameter("IDS_Vi_Param_Alpha_Name");
			FloatParam speedParam = (FloatParam)effect.getParameter("IDS_Vi_Param_Speed_Name");
			IntParam densityParam = (IntParam)effect.getParameter("IDS_Vi_Param_Density_Name");
			BooleanParameter fadeInOutParam = (BooleanParameter)effect.getParameter("IDS_Vi_Param_FadeInOut_Name");
			FloatParam  hueOffsetParam= (FloatParam)effect.getParameter("HueOffset");
			BooleanParameter reflectionParam = (BooleanParameter)effect.getParameter("Reflection");
			if (lightColorParam != null) {
				// Colours are rebuilt from the parameter's three channels, so the stored value is
				// opaque.
				this.titleEffectLightColor = Color.rgb(lightColorParam.value.red, lightColorParam.value.green, lightColorParam.value.blue);
			}

			if (faceColorParam != null) {
				this.titleEffectFaceColor = Color.rgb(faceColorParam.value.red, faceColorParam.value.green, faceColorParam.value.blue);
			}

			if (color1Param != null) {
				this.titleEffectLightColor1 = Color.rgb(color1Param.value.red, color1Param.value.green, color1Param.value.blue);
			}

			if (color2Param != null) {
				this.titleEffectLightColor2 = Color.rgb(color2Param.value.red, color2Param.value.green, color2Param.value.blue);
			}

			if (lightColorLTParam != null) {
				this.titleEffectLightColorLT = Color.rgb(lightColorLTParam.value.red, lightColorLTParam.value.green, lightColorLTParam.value.blue);
			}

			if (lightColorRTParam != null) {
				this.titleEffectLightColorRT = Color.rgb(lightColorRTParam.value.red, lightColorRTParam.value.green, lightColorRTParam.value.blue);
			}

			if (lightColorLBParam != null) {
				this.titleEffectLightColorLB = Color.rgb(lightColorLBParam.value.red, lightColorLBParam.value.green, lightColorLBParam.value.blue);
			}

			if (lightColorRBParam != null) {
				this.titleEffectLightColorRB = Color.rgb(lightColorRBParam.value.red, lightColorRBParam.value.green, lightColorRBParam.value.blue);
			}

			if (lightColor1Param != null) {
				this.titleEffectParamLightColor1 = Color.rgb(lightColor1Param.value.red, lightColor1Param.value.green, lightColor1Param.value.blue);
			}

			if (lightColor2Param != null) {
				this.titleEffectParamLightColor2 = Color.rgb(lightColor2Param.value.red, lightColor2Param.value.green, lightColor2Param.value.blue);
			}

			if (lightColor3Param != null) {
				this.titleEffectParamLightColor3 = Color.rgb(lightColor3Param.value.red, lightColor3Param.value.green, lightColor3Param.value.blue);
			}

			if (widthParam != null) {
				this.titleEffectWidth = widthParam.value;
			}

			if (heightParam != null) {
				this.titleEffectHeight = heightParam.value;
			}

			if (rotateParam != null) {
				this.titleEffectRotate = rotateParam.value;
			}

			if (sizeParam != null) {
				this.titleEffectSize = sizeParam.value;
			}

			if (brightnessParam != null) {
				this.titleEffectBrightness = brightnessParam.value;
			}

			if (alphaParam != null) {
				this.titleEffectAlpha = alphaParam.value;
			}

			if (speedParam != null) {
				this.titleEffectSpeed = speedParam.value;
			}

			if (densityParam != null) {
				this.titleEffectDensity = densityParam.value;
			}

			if (fadeInOutParam != null) {
				this.titleEffectFadeInOut = fadeInOutParam.value;
			}

			if (hueOffsetParam != null) {
				this.titleEffectHueOffset = hueOffsetParam.value;
			}

			if (reflectionParam != null) {
				this.titleEffectReflection = reflectionParam.value;
			}
		}

	}

	/**
	 * Copies every clip field into titleData, rebuilding TitleData's transform and opacity keys
	 * from the keyframe tracks and writing the title-effect values back into its GLFX. It needs
	 * titleData, coordinates, keyframeSet and the colour settings to be non-null, which
	 * ensureColorSettings and ensureKeyframeAndTitleData arrange after loading.
	 */
	public final void syncTitleData() {
		titleData.setTitle(text);
		titleData.setTextAlignment(textAlignment);
		titleData.setFontAttrs(fontName, fontStyle, normFontSize);
		titleData.setCLTGlobalScale(globalScaleW,globalScaleH);
		titleData.setFontMetrics(fontAscent, fontDescent, fontTop, fontBottom, fontLineSpace, fontTextSpace);
		titleData.setTypeface(typeface);
		titleData.setBaseSize(baseWidth, baseHeight);
		titleData.setPos(coordinates.x, coordinates.y, coordinates.width, coordinates.height, coordinates.horizontalAlign, coordinates.verticalAlign, coordinates.rotateAngle);
		titleData.setOpacity(opacity);
		titleData.setFaceEnabled(faceEnabled);
		titleData.setFaceColor(faceColorSetting.getColors(), faceColorSetting.getStops(), faceColorSetting.getGradDirection(), faceColorSetting.getGradRange());
		titleData.setFaceOpacity(faceOpacity);
		titleData.setBorderEnabled(borderEnabled);
		titleData.setBorderAttrs(borderWidth, borderColorSetting.getColors(), borderColorSetting.getStops(), borderColorSetting.getGradDirection(), borderColorSetting.getGradRange());
		titleData.setBorderDepth(borderDepth, borderDepthDirection);
		titleData.setBorderOpacity(borderOpacity);
		titleData.setBorderBlurRadius(borderBlurRadius);
		titleData.setSecondBorderEnabled(secondBorderEnabled);
	    titleData.setSecondBorderAttrs(secondBorderWidth, secondBorderColorSetting.getColors(), secondBorderColorSetting.getStops(), secondBorderColorSetting.getGradDirection(), secondBorderColorSetting.getGradRange());
		titleData.setSecondBorderDepth(secondBorderDepth, secondBorderDepthDirection);
		titleData.setSecondBorderOpacity(secondBorderOpacity);
		titleData.setSecondBorderBlurRadius(secondBorderBlurRadius);
		titleData.setThirdBorderEnabled(thirdBorderEnabled);
		titleData.setThirdBorderAttrs(thirdBorderWidth, thirdBorderColorSetting.getColors(), thirdBorderColorSetting.getStops(), thirdBorderColorSetting.getGradDirection(), thirdBorderColorSetting.getGradRange());
		titleData.setThirdBorderDepth(thirdBorderDepth, thirdBorderDepthDirection);
		titleData.setThirdBorderOpacity(thirdBorderOpacity);
		titleData.setThirdBorderBlurRadius(thirdBorderBlurRadius);
		// Both shadows get the same style code, chosen by shadowForced.
		int style = shadowForced ? 11 : 3;
		titleData.setShadowEnabled(shadowEnabled);
		// Only the first shadow colour is sent, so a shadow gradient reaches TitleData as one
		// colour.
		titleData.setShadowAttrs(shadowColorSetting.getColorAt(0), shadowDistance, shadowDirection, shadowBlurRadius, shadowFilled, style);
		titleData.setShadowOpacity(shadowOpacity);
		titleData.setSecondShadowEnabled(secondShadowEnabled);
		titleData.setSecondShadowAttrs(secondShadowColorSetting.getColorAt(0), secondShadowDistance, secondShadowDirection, secondShadowBlurRadius, secondShadowFilled, style);
		titleData.setSecondShadowOpacity(secondShadowOpacity);
        // Under the MovieEdit check, an empty backdrop colour list is replaced by one colour 0
        // before the attributes are sent.
        if ((MovieEdit.isPromeo()) && (backdropColorSetting.getColorCount() == 0)) {
			backdropColorSetting.setSingleColor(0);
        }
		titleData.setBackDropEnabled(backdropEnabled);
		titleData.setBackDropAttrs(backdropType, backdropColorSetting.getColors(), backdropColorSetting.getStops(), backdropColorSetting.getGradDirection());
		titleData.setBackDropOffset(backdropOffsetX, backdropOffsetY);
		titleData.setBackDropScale(backdropScaleX, backdropScaleY);
		titleData.setBackDropOpacity(backdropOpacity);
		titleData.enableTitleMotion(titleMotionEnabled);
		titleData.setMotion(startingMotionPath, startingMotionDuration, endingMotionPath, endingMotionDuration, loopingMotionPath, loopingMotionDuration, globalMotionStart, globalMotionEnd);
		// TitleData's transform keys are cleared, then rebuilt from the clip's transform track;
		// each keyframe sets only the properties it has.
		Collection<Effect2> titleDataKF = keyframeSet.getKeyframeValues(KEYFRAME_TYPE_TRANSFORM_KEY);
		titleData.clearPosXKeyFrames();
		titleData.clearPosYKeyFrames();
		titleData.clearWidthKeyFrames();
		titleData.clearHeightKeyFrames();
		titleData.clearRotationKeyFrames();
		for (Effect2 kf: titleDataKF) {
			TransformKeyframe kfTransform = (TransformKeyframe)kf;
			if (kfTransform.hasPosition()) {
				// Position, size and rotation keys are all placed at the keyframe's position, its
				// time within the clip.
				titleData.setPosXKeyFrame(kfTransform.position, kfTransform.getPosX());
				titleData.setPosYKeyFrame(kfTransform.position, kfTransform.getPosY());
			}
			if (kfTransform.hasSize()) {
				titleData.setWidthKeyFrame(kfTransform.position, kfTransform.getWidth());
				titleData.setHeightKeyFrame(kfTransform.position, kfTransform.getHeight());
			}
			if (kfTransform.hasRotation()) {
				titleData.setRotationKeyFrame(kfTransform.position, kfTransform.getRotation());
			}
		}
		// Opacity keyframes without a valid opacity are not sent.
		titleDataKF = keyframeSet.getKeyframeValues(KEYFRAME_TYPE_OPACITY_KEY);
		for (Effect2 kf: titleDataKF) {
			OpacityValue kfTransform = (OpacityValue)kf;
			if (kfTransform.hasValidOpacity()) {
				titleData.setOpacityKeyFrame(kfTransform.position, kfTransform.getOpacity());
			}
		}
		// The stored title-effect values are written after this call, so they take precedence over
		// whatever the script update left in those parameters.
		titleData.updateTitleEffectFromScript(referenceScriptPath, referenceScriptLayerIndex);
		if (titleData.getTitleEffectGLFX() != null) {
			glfx.param.GlfxEffect titleEffectGlfx = titleData.getTitleEffectGLFX();
      FloatParam widthParam = (FloatParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Width_Name");
      if (widthParam != null) {
      widthParam.setValue(this.titleEffectWidth);
      }

      FloatParam heightParam = (FloatParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Height_Name");
      if (heightParam != null) {
      heightParam.setValue(this.titleEffectHeight);
      }

      FloatParam rotateParam = (FloatParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Rotate_Name");
      if (rotateParam != null) {
      rotateParam.setValue(this.titleEffectRotate);
      }

      FloatParam sizeParam = (FloatParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Size_Name");
      if (sizeParam != null) {
      sizeParam.setValue(this.titleEffectSize);
      }

      FloatParam brightnessParam = (FloatParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Brightness_Name");
      if (brightnessParam != null) {
      brightnessParam.setValue(this.titleEffectBrightness);
      }

      FloatParam alphaParam = (FloatParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Alpha_Name");
      if (alphaParam != null) {
      alphaParam.setValue(this.titleEffectAlpha);
      }

      FloatParam speedParam = (FloatParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Speed_Name");
      if (speedParam != null) {
      speedParam.setValue(this.titleEffectSpeed);
      }

      IntParam densityParam = (IntParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Density_Name");
      if (densityParam != null) {
      densityParam.setValue(this.titleEffectDensity);
      }

      BooleanParameter fadeInOutParam = (BooleanParameter)titleEffectGlfx.getParameter("IDS_Vi_Param_FadeInOut_Name");
      if (fadeInOutParam != null) {
      fadeInOutParam.setValue(this.titleEffectFadeInOut);
      }

      ColorParam lightColorParam = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_LightColor_Name");
      if (lightColorParam != null) {
      // Stored colours are split back into red, green and blue; alpha is not written.
      lightColorParam.setRed(Color.red(this.titleEffectLightColor));
      lightColorParam.setGreen(Color.green(this.titleEffectLightColor));
      lightColorParam.setBlue(Color.blue(this.titleEffectLightColor));
      }

      ColorParam faceColorParam = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_FaceColor_Name");
      if (faceColorParam != null) {
      faceColorParam.setRed(Color.red(this.titleEffectFaceColor));
      faceColorParam.setGreen(Color.green(this.titleEffectFaceColor));
      faceColorParam.setBlue(Color.blue(this.titleEffectFaceColor));
      }

      ColorParam color1Param = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Color1_Name");
      if (color1Param != null) {
      color1Param.setRed(Color.red(this.titleEffectLightColor1));
      color1Param.setGreen(Color.green(this.titleEffectLightColor1));
      color1Param.setBlue(Color.blue(this.titleEffectLightColor1));
      }

      ColorParam color2Param = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_Color2_Name");
      if (color2Param != null) {
      color2Param.setRed(Color.red(this.titleEffectLightColor2));
      color2Param.setGreen(Color.green(this.titleEffectLightColor2));
      color2Param.setBlue(Color.blue(this.titleEffectLightColor2));
      }

      FloatParam hueOffsetParam = (FloatParam)titleEffectGlfx.getParameter("HueOffset");
      if (hueOffsetParam != null) {
        hueOffsetParam.setValue(this.titleEffectHueOffset);
      }

      BooleanParameter reflectionParam = (BooleanParameter)titleEffectGlfx.getParameter("Reflection");
      if (reflectionParam != null) {
        reflectionParam.setValue(this.titleEffectReflection);
      }

      ColorParam lightColorLTParam = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_LightColor_LT");
      if (lightColorLTParam != null) {
      lightColorLTParam.setRed(Color.red(this.titleEffectLightColorLT));
      lightColorLTParam.setGreen(Color.green(this.titleEffectLightColorLT));
      lightColorLTParam.setBlue(Color.blue(this.titleEffectLightColorLT));
      }

      ColorParam lightColorRTParam = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_LightColor_RT");
      if (lightColorRTParam != null) {
      lightColorRTParam.setRed(Color.red(this.titleEffectLightColorRT));
      lightColorRTParam.setGreen(Color.green(this.titleEffectLightColorRT));
      lightColorRTParam.setBlue(Color.blue(this.titleEffectLightColorRT));
      }

      ColorParam lightColorLBParam = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_LightColor_LB");
      if (lightColorLBParam != null) {
      lightColorLBParam.setRed(Color.red(this.titleEffectLightColorLB));
      lightColorLBParam.setGreen(Color.green(this.titleEffectLightColorLB));
      lightColorLBParam.setBlue(Color.blue(this.titleEffectLightColorLB));
      }

      ColorParam lightColorRBParam = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_LightColor_RB");
      if (lightColorRBParam != null) {
      lightColorRBParam.setRed(Color.red(this.titleEffectLightColorRB));
      lightColorRBParam.setGreen(Color.green(this.titleEffectLightColorRB));
      lightColorRBParam.setBlue(Color.blue(this.titleEffectLightColorRB));
      }

      ColorParam lightColor1Param = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_LightColor1_Name");
      if (lightColor1Param != null) {
      lightColor1Param.setRed(Color.red(this.titleEffectParamLightColor1));
      lightColor1Param.setGreen(Color.green(this.titleEffectParamLightColor1));
      lightColor1Param.setBlue(Color.blue(this.titleEffectParamLightColor1));
      }

      ColorParam lightColor2Param = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_LightColor2_Name");
      if (lightColor2Param != null) {
      lightColor2Param.setRed(Color.red(this.titleEffectParamLightColor2));
      lightColor2Param.setGreen(Color.green(this.titleEffectParamLightColor2));
      lightColor2Param.setBlue(Color.blue(this.titleEffectParamLightColor2));
      }

      ColorParam lightColor3Param = (ColorParam)titleEffectGlfx.getParameter("IDS_Vi_Param_LightColor3_Name");
      if (lightColor3Param != null) {
      lightColor3Param.setRed(Color.red(this.titleEffectParamLightColor3));
      lightColor3Param.setGreen(Color.green(this.titleEffectParamLightColor3));
      lightColor3Param.setBlue(Color.blue(this.titleEffectParamLightColor3));
      }
		}
		// A null captionSetting clears TitleData's caption setting as well.
		if (captionSetting != null) {
			TitleData.TitleCaptionSetting incaption = buildCaptionSetting();
			titleData.setCaptionSetting(incaption);
		} else {
			titleData.setCaptionSetting(null);
		}

		titleData.setVerticalLayout(this.titleVerticalLayout);
		titleData.setCurveLayoutBending(this.titleCurveBending);
		titleData.setApplyFontAttributesFromCLT(this.applyFontAttributesFromCLT);
		titleData.setBackgroundFilePath(this.backgroundFilePath);
	}
	// LIFE CYCLE
	public final void ensureColorSettings() {
		// Deserialization can leave a colour setting null; each missing one is replaced by the
		// default solid black, which syncTitleData and the colour accessors need.
		if (faceColorSetting == null) {
			faceColorSetting = new ColorSetting();
		}
		if (borderColorSetting == null) {
			borderColorSetting = new ColorSetting();
		}
		if (secondBorderColorSetting == null) {
			secondBorderColorSetting = new ColorSetting();
		}
		if (thirdBorderColorSetting == null) {
			thirdBorderColorSetting = new ColorSetting();
		}
		if (shadowColorSetting == null) {
			shadowColorSetting = new ColorSetting();
		}
		if (secondShadowColorSetting == null) {
			secondShadowColorSetting = new ColorSetting();
		}
		if (backdropColorSetting == null) {
			backdropColorSetting = new ColorSetting();
		}
	}

	/**
	 * Restores the transient state after loading: motion enabled, an empty keyframe set if
	 * missing, and a TitleData if missing. A new TitleData gets a copy of glfx so the two do not
	 * share one effect, and is then filled by syncTitleData, which needs coordinates and the
	 * colour settings in place.
	 */
	public final void ensureKeyframeAndTitleData() {
		titleMotionEnabled = true;
		if (keyframeSet == null) {
			keyframeSet = new KeyframeSet();
		}
		if (titleData == null) {
			if (glfx != null) {
				titleData = new TitleData(glfx.copy());
			} else {
				titleData = new TitleData();
			}
		    syncTitleData();
		}
	}

	/**
	 * Rebuilds the transform track as one full keyframe per distinct key time found in any of
	 * TitleData's five transform properties, sampled with TitleData's getters at that time.
	 * Example: posX keys at 0 and 0.5 plus rotation keys at 0.5 and 1 give times 0, 0.5 and 1, so
	 * three keyframes carrying all five values. Opacity keys are copied one for one.
	 */
	public final void syncKeyframesFromTitleData() {
		titleData.hashCode();

		// collect the distinct times of all transform keys
		ArrayList<Float> timeOfTransformKeys = new ArrayList<Float>();
    int count = this.titleData.getPosXKeyFrameCount();

    float time;
    int i;
    for(i = 0; i < count; ++i) {
      time = this.titleData.getPosXKeyFrameProgress(i);
      // contains compares Float objects by equals, so only exactly equal times merge; 0.5 and
      // 0.5000001 stay separate keys.
      if (!timeOfTransformKeys.contains(time)) {
        timeOfTransformKeys.add(time);
      }
    }

    count = this.titleData.getPosYKeyFrameCount();

    for(i = 0; i < count; ++i) {
      time = this.titleData.getPosYKeyFrameProgress(i);
      if (!timeOfTransformKeys.contains(time)) {
        timeOfTransformKeys.add(time);
      }
    }

    count = this.titleData.getWidthKeyFrameCount();

    for(i = 0; i < count; ++i) {
      time = this.titleData.getWidthKeyFrameProgress(i);
      if (!timeOfTransformKeys.contains(time)) {
        timeOfTransformKeys.add(time);
      }
    }

    count = this.titleData.getHeightKeyFrameCount();

    for(i = 0; i < count; ++i) {
      time = this.titleData.getHeightKeyFrameProgress(i);
      if (!timeOfTransformKeys.contains(time)) {
        timeOfTransformKeys.add(time);
      }
    }

    count = this.titleData.getRotationKeyFrameCount();

    for(i = 0; i < count; ++i) {
      time = this.titleData.getRotationKeyFrameProgress(i);
      if (!timeOfTransformKeys.contains(time)) {
        timeOfTransformKeys.add(time);
      }
    }

		 // Sorted so the keyframes are added in ascending time.
		 Collections.sort(timeOfTransformKeys);

		for (float t : timeOfTransformKeys) {
			float posX = titleData.getPosX(t);
			float posY = titleData.getPosY(t);
			float width = titleData.getWidth(t);
			float height = titleData.getHeight(t);
			float rotation = titleData.getRotation(t);

			TransformKeyframe keyframe = new TransformKeyframe(t, posX, posY, width, height, rotation);
			keyframeSet.addKeyframe(KEYFRAME_TYPE_TRANSFORM_KEY, keyframe);
		}
		//opacity
		count = this.titleData.getOpacityKeyFrameCount();

		float opacity;
		for(i = 0; i < count; ++i) {
			time = this.titleData.getOpacityKeyFrameProgress(i);
			opacity = this.titleData.getOpacityKeyFrameValue(i);

			OpacityValue keyframe = new OpacityValue(time, opacity);
			keyframeSet.addKeyframe(KEYFRAME_TYPE_OPACITY_KEY, keyframe);
		}
	}

	// --- Keyframe access ---

	public final boolean hasKeyframeTrack(String trackType)  {
		// True only if the track exists and holds at least one keyframe.
		return keyframeSet.getTrackNames().contains(trackType)
		    && keyframeSet.getKeyframes(trackType).size() > 0;
	}

	public final Collection<Effect2> getKeyframeTrack(String trackType)   { return keyframeSet.getKeyframeValues(trackType); }
	/**
	 * The transform track's map from time to keyframe, returned as the raw SortedMap of the set.
	 */
	public final SortedMap           getTransformMap() {
		return keyframeSet.getKeyframes(KEYFRAME_TYPE_TRANSFORM_KEY);
	}
	/**
	 * Looks the time up as an exact Float key; a time between keys returns null.
	 */
	public final Effect2             getTransformKeyframe(Float time)          {
		return (Effect2) keyframeSet.getKeyframes(KEYFRAME_TYPE_TRANSFORM_KEY).get(time);
	}
	public final TreeMap             getKeyframeMap()                          {
		return keyframeSet.getAllTracks();
	}

	/**
	 * Builds a transform keyframe from the title data's values at the given time.
	 */
	public final TransformKeyframe createTransformKeyframe(float timeStamp) {
		// Samples TitleData, not the keyframe set, so the result reflects what syncTitleData last
		// sent or what TitleData was built with.
		float posX     = titleData.getPosX(timeStamp);
		float posY     = titleData.getPosY(timeStamp);
		float width    = titleData.getWidth(timeStamp);
		float height   = titleData.getHeight(timeStamp);
		float rotation = titleData.getRotation(timeStamp);

		TransformKeyframe keyframe = new TransformKeyframe(timeStamp);
		keyframe.setPosition(posX, posY);
		keyframe.setSize(width, height);
		keyframe.setRotation(rotation);
		return keyframe;
	}

	/**
	 * Moves the title to a new box, rotation, font size and opacity and shifts every transform and
	 * opacity keyframe by the same change. Outside 0..1 the change is measured from the static
	 * placement, inside it from TitleData's values at that time. Example: x 0.2, width 0.4 to x
	 * 0.3, width 0.6 gives delta 0.1 and factor 1.5, so a keyframe at x 0.5, width 0.2 moves to x
	 * 0.6, width 0.3.
	 */
	public final void applyKeyframeOffset(float justTimeStamp, float newX, float newY, float newWidth, float newHeight, int newRotation, float newNormFontSize, float newOpacity) {
        KeyframeOffset o = new KeyframeOffset();
        float scaleWidth;
        float scaleHeight;

        if(justTimeStamp < 0.0F || justTimeStamp > 1.0F) {
            // Needs coordinates to be set; these lines read the static box as the reference.
            o.deltaX = newX - coordinates.x;
            o.deltaY = newY - coordinates.y;
            scaleWidth = newWidth / coordinates.width;
            scaleHeight = newHeight / coordinates.height;
            o.deltaRotation = (float)(newRotation - coordinates.rotateAngle);
            // A static opacity of 0 cannot be divided by, so opacity keyframes keep their values
            // (factor 1).
            o.opacityScale = (0.0F != opacity)? newOpacity / opacity : 1.0F;

        } else {
            TransformKeyframe reference = createTransformKeyframe(justTimeStamp);
            o.deltaX = newX - reference.getPosX();
            o.deltaY = newY - reference.getPosY();
            scaleWidth = newWidth / reference.getWidth();
            scaleHeight = newHeight / reference.getHeight();
            o.deltaRotation = (float)newRotation - reference.getRotation();

            // The reference opacity passes through an OpacityValue before it is used as the
            // divisor.
            float referenceOpacityValue = titleData.getOpacity(justTimeStamp);
            OpacityValue referenceOpacity = new OpacityValue(justTimeStamp);
            referenceOpacity.setOpacity(referenceOpacityValue);
            float referenceOpacityValue1 = referenceOpacity.getOpacity();
            o.opacityScale = (0.0F != referenceOpacityValue1)? newOpacity / referenceOpacityValue1 : 1.0F;
        }

		// If either scale isn't a positive number (for example, a zero reference width gives
		// infinity or NaN), the font-size ratio is used for both axes instead. Example: font 20 to
		// 30 gives 1.5.
		if (!(scaleWidth > 0 && scaleHeight > 0) && newNormFontSize > 0 && normFontSize > 0) {
			scaleHeight = scaleWidth = newNormFontSize / normFontSize;
		}
		// Scales stay at 1 unless both are positive, so a zero or non-numeric ratio never reaches
		// the keyframes.
		if (scaleWidth > 0 && scaleHeight > 0) {
			o.scaleWidth = scaleWidth;
			o.scaleHeight = scaleHeight;
		}
		if (hasKeyframeTrack(KEYFRAME_TYPE_TRANSFORM_KEY))
		{
			for (Effect2 kf : (Collection<Effect2>) keyframeSet.getKeyframeValues(KEYFRAME_TYPE_TRANSFORM_KEY)) {
				TransformKeyframe k = (TransformKeyframe)kf;
				// Position and rotation are shifted, size is multiplied.
				k.setPosition(k.getPosX() + o.deltaX, k.getPosY() + o.deltaY);
				k.setSize(k.getWidth() * o.scaleWidth, k.getHeight() * o.scaleHeight);
				k.setRotation(k.getRotation() + o.deltaRotation);
			}
		}
		if (hasKeyframeTrack(KEYFRAME_TYPE_OPACITY_KEY))
		{
			for (Effect2 kf : (Collection<Effect2>) keyframeSet.getKeyframeValues(KEYFRAME_TYPE_OPACITY_KEY)) {
				OpacityValue k = (OpacityValue)kf;
				if (k.hasValidOpacity()) {
					k.setOpacity(k.getOpacity() * o.opacityScale);
				} else {
					// A keyframe without a valid opacity is treated as 1 before scaling; with
					// factor 0.8 it becomes 0.8.
					k.setOpacity(1.0f * o.opacityScale);
				}
			}
		}

		// The alignments carry over into the new placement object; the rest of the box comes from
		// the arguments.
		int horzAlign = coordinates.horizontalAlign;
		int vertAlign = coordinates.verticalAlign;
		coordinates = new TextStyleInfo(newX, newY, newWidth, newHeight, horzAlign, vertAlign, newRotation);
		normFontSize = newNormFontSize;
		opacity = newOpacity;
	}
	public final void resetApplyFontAttributes() {
		// Clears the CLT font-attribute flag; syncTitleData passes the cleared value to TitleData.
		applyFontAttributesFromCLT = false;
	}

	/**
	 * Removes incomplete keyframes, reporting each one through the warning.
	 */
	public final void removeInvalidKeyframes(InvalidKeyframeWarning warning) {
		// Each of the three tracks is emptied and refilled with its complete keyframes only; the
		// warning runs once per dropped keyframe.
		Map<Float, Effect2> transformTrack = keyframeSet.getKeyframes(KEYFRAME_TYPE_TRANSFORM_KEY);
		if (!transformTrack.isEmpty()) {
			keyframeSet.removeTrack(KEYFRAME_TYPE_TRANSFORM_KEY);		//clear:  invalid keyframes could lay anywhere in the collection
			for (Map.Entry <Float, Effect2> entry :  transformTrack.entrySet()) {
				Float     time   = entry.getKey();
				TransformKeyframe keyframe = (TransformKeyframe)entry.getValue();
				// A transform keyframe is kept only if it has a time, a position, a size and a
				// rotation.
				if (time == null || !keyframe.hasPosition() || !keyframe.hasSize() || !keyframe.hasRotation()) {
					warning.run();
				} else {
					keyframeSet.addKeyframe(KEYFRAME_TYPE_TRANSFORM_KEY, keyframe);
				}
			}
		}

		Map<Float, Effect2> opacityTrack = keyframeSet.getKeyframes(KEYFRAME_TYPE_OPACITY_KEY);
		if (!opacityTrack.isEmpty()) {
			keyframeSet.removeTrack(KEYFRAME_TYPE_OPACITY_KEY);		//clear:  invalid keyframes could lay anywhere in the collection
			for (Map.Entry <Float, Effect2> entry :  opacityTrack.entrySet()) {
				Float     time   = entry.getKey();
				OpacityValue keyframe = (OpacityValue)entry.getValue();
				// An opacity keyframe is kept only if it has a time and a valid opacity.
				if (time == null || !keyframe.hasValidOpacity() ) {
					warning.run();
				} else {
					keyframeSet.addKeyframe(KEYFRAME_TYPE_OPACITY_KEY, keyframe);
				}
			}
		}
		Map<Float, Effect2> maskTrack = keyframeSet.getKeyframes(KEYFRAME_TYPE_MASK);
		if (!maskTrack.isEmpty()) {
			keyframeSet.removeTrack(KEYFRAME_TYPE_MASK);		//clear:  invalid keyframes could lay anywhere in the collection
			for (Map.Entry <Float, Effect2> entry :  maskTrack.entrySet()) {
				Float     time   = entry.getKey();
				MaskParams keyframe = (MaskParams)entry.getValue();
				// A mask keyframe is kept only if it has a time and is complete.
				if (time == null || !keyframe.isComplete()) {
					warning.run();
				} else {
					keyframeSet.addKeyframe(KEYFRAME_TYPE_MASK, keyframe);
				}
			}
		}
	}

	// //////////////////////////////// new fields ///////////////////////////////////////////////

  // for referencing title GLFX
  @SerializedName("referenceScriptPath")
  private String  referenceScriptPath = null;

  /**
   * Script path and layer that syncTitleData passes to updateTitleEffectFromScript; the TitleData
   * and script constructors set them, and resetReferenceScriptLayerIndex returns the layer to 0.
   */
  @SerializedName("referenceScriptLayerIndex")
  private int  referenceScriptLayerIndex = 0;

  /**
   * Set only by the script-and-layer constructor.
   */
  @SerializedName("isTitleTemplateScript")
  private boolean isTitleTemplateScript = false;

  @SerializedName("titleVerticalLayout")
  private boolean titleVerticalLayout = false;

  @SerializedName("titleCurveBending")
  private float titleCurveBending = 0f;

	@SerializedName("applyFontAttributesFromCLT")
	private boolean applyFontAttributesFromCLT = false;

  /**
   * Zeroed in clones so a copy does not carry the original's timestamp.
   */
  @SerializedName("titleTTSTimestamp")
  private long titleTTSTimestamp = 0;

	@SerializedName("isAutoCaption")
	private boolean isAutoCaption = false;

	@SerializedName("isBilingualCaption")
	private boolean isBilingualCaption = false;

	@SerializedName("autoCaptionLanguage")
	private String autoCaptionLanguage = null;

	/**
	 * Map from an integer index to a pair of long values; getMainCaptionTextTimes returns it
	 * directly, possibly null.
	 */
	@SerializedName("textTimes")
	private Map<Integer, Pair<Long, Long>> textTimes = null;

  @SerializedName("autoCaptionText")
  private String  autoCaptionText = null;

  @SerializedName("autoCaptionTextTimes")
  private Map<Integer, Pair<Long, Long>> autoCaptionTextTimes = null;

  @SerializedName("captionSetting")
  private CaptionSetting  captionSetting = null;

  @SerializedName("autoCaptionScriptPath")
  private String   autoCaptionScriptPath = null;

  @SerializedName("autoCaptionUuid")
  private String autoCaptionUuid = null;

  @SerializedName("mainCaptionId")
  private String mainCaptionId = null;

  @SerializedName("mHasBilingual")
  private Boolean mHasBilingual = false;

  /**
   * Initialised from mHasBilingual, which is declared above and therefore already false when this
   * runs.
   */
  @SerializedName("autoCaptionIsTextChanged")
  private Boolean  autoCaptionIsTextChanged = mHasBilingual;

  @SerializedName("backgroundFilePath")
  private String  backgroundFilePath = null;

  @SerializedName("useRewardAd")
  private boolean  useRewardAd = false;

  public final String getReferenceScriptPath() {
    // Null for clips built from a GLFX effect or by the category constructors.
    return referenceScriptPath;
  }

  public final void resetReferenceScriptLayerIndex() {
		referenceScriptLayerIndex = 0;
  }

  public final Map<Integer, Pair<Long, Long>> getMainCaptionTextTimes() {
      return textTimes;
  }
  // Caption setting
  public final CaptionSetting getCaptionSetting() {
    // Returns the live setting; changes to it reach TitleData on the next syncTitleData.
    return captionSetting;
  }

  public final void clearCaptionSetting() {
    // After clearing, syncTitleData clears TitleData's caption setting too.
    captionSetting = null;
  }

  public final String getBackgroundFilePath() {
	  // Copied from TitleData by the constructors and passed back by syncTitleData.
	  return backgroundFilePath;
  }

  /** Drops the typeface made from the font settings, so the loader makes it again from fontPath. */
  public final synchronized void clearFontSetting() {
	  typeface = null;
  }
	/** Whether the title is placed by its alignment (the template title's Align attribute). */
	@SerializedName("useAlignment")
	private boolean useAlignment = false;

	/**
	 * Serialized flag that this class only stores; it is not passed to TitleData by syncTitleData.
	 */
	public final boolean isUseAlignment() { return useAlignment; }
	public final void setUseAlignment(boolean useAlignment) { this.useAlignment = useAlignment; }

	/**
	 * Places the title at time (a fraction of the clip) in the given box and rotation with the
	 * given font size, moving its keyframes along (applyKeyframeOffset, opacity kept), and sets
	 * the line spacing.
	 */
	public final void setTransform(float time, Float x, Float y, Float width, Float height, int rotation, float fontSize, float lineSpace) {
		// Passes the current opacity, so opacity keyframes are scaled by 1 and keep their values;
		// x, y, width and height are unboxed and must be non-null.
		applyKeyframeOffset(time, x, y, width, height, rotation, fontSize, opacity);
		fontLineSpace = lineSpace;
	}

  /** The backdrop box: the text box scaled by the backdrop scale, in whole pixels. */
  public final synchronized int getBackdropWidth() {
	  // Example: base width 200 with scaleX 1.25 gives 250; Math.round turns 249.5 into 250.
	  return Math.round(baseWidth * backdropScaleX);
  }

  public final synchronized int getBackdropHeight() {
	  return Math.round(baseHeight * backdropScaleY);
  }

  /** How the title is blended over the layers below it; 0 is normal. */
  @SerializedName("blendMode") private int blendMode;

  /**
   * Serialized with the clip; syncTitleData does not pass it to TitleData.
   */
  public final int getBlendMode() {
	  return blendMode;
  }

  public final void setBlendMode(int blendMode) {
	  this.blendMode = blendMode;
  }
}
