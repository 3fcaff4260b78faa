/*
 * Holds the user's edits of a motion-graphics clip (texts, fonts, colours, alignments, sizes,
 * shape colours and a placement transform) in per-index arrays that Gson saves, and mirrors them
 * into and out of an attached CLGraphicsRenderer. Title arrays are indexed by the renderer's
 * keyframed title index and shape arrays by its shape index, so the parallel arrays have to be
 * sized to those counts. attachGraphics has to run before any setter reaches the renderer: it
 * either fills missing arrays from the renderer or pushes stored ones into it, and syncTitles does
 * the per-title copying in whichever direction it is asked. Without a renderer the setters only
 * update the arrays, and the count and query methods fall back to the stored arrays.
 */
package com.torletro.cheetah.movie;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.torletro.cesar.media.motionGraphics.CLGProject;
import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;
import com.torletro.cesar.media.motionGraphics.FontStyle;
import com.torletro.cesar.media.motionGraphics.FontWeight;
import com.torletro.cesar.media.motionGraphics.KeyframedLayer;
import com.torletro.cesar.media.motionGraphics.LayerBase;
import com.torletro.cesar.media.motionGraphics.MotionText;
import com.torletro.cesar.media.motionGraphics.OutputProfile;
import com.torletro.cesar.media.motionGraphics.Point2D;
import com.torletro.cesar.media.motionGraphics.ResultCode;
import com.torletro.cesar.media.motionGraphics.TextRun;
import com.torletro.cesar.media.motionGraphics.TransformData;
import com.torletro.cesar.media.motionGraphics.TransformTrack;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Width and height are reported as 0; the clip's box is known only through coordinates and the
 * transform arrays.
 */
public class MotionGraphicsClip extends MovieClip2 implements MediaClip {
    /**
     * Set only by attachGraphics and dropped by clone; being transient, it is null in a clip
     * restored from JSON, so every renderer-side branch below is skipped until the clip is
     * attached again.
     */
    public transient CLGraphicsRenderer graphics = null;
    /**
     * Handed to the renderer once, inside attachGraphics; this class does not pass later changes
     * to a renderer that is already attached.
     */
    public transient boolean stillPreviewMode = false;
    @SerializedName("filePath")
    private String filePath;
    @SerializedName("scriptFilePath")
    private String scriptFilePath;
    @SerializedName("SKU")
    private String sku;
    @SerializedName("mime-type")
    private String mimeType;
    /**
     * Last known box, kept in JSON; rebuilt by updateCoordinates from the renderer's bounds or
     * replaced by setCoordinates.
     */
    @SerializedName("coordinates")
    private Coordinates coordinates;
    /**
     * The title arrays from here on are parallel, with one slot per keyframed title index of the
     * renderer.
     */
    @SerializedName("texts")
    private String[] texts;
    @SerializedName("fontColors")
    private int[] fontColors;
    @SerializedName("titleStrokeColors")
    private int[] titleStrokeColors;
    /**
     * One row per title and one entry per keyframe of that title; a row is null when the title had
     * no keyframes at the last sync.
     */
    @SerializedName("extraFontColors")
    private int[][] extraFontColors;
    @SerializedName("extraTitleStrokeColors")
    private int[][] extraTitleStrokeColors;
    @SerializedName("fontPaths")
    private String[] fontPaths;
    @SerializedName("fontNames")
    private String[] fontNames;
    @SerializedName("shapeFillColors")
    private int[] shapeFillColors;
    /**
     * Saved under the key given here, so the key has to stay unchanged for stored clips to load
     * into this field.
     */
    @SerializedName("shapeStokeColors")
    private int[] shapeStrokeColors;
    @SerializedName("isPremiumStyle")
    private boolean[] premiumStyles;
    /**
     * Transient, so null after loading from JSON; attachGraphics then reads both style arrays back
     * from the renderer's titles instead of writing them.
     */
    public transient FontStyle[] titleAnimations;
    public transient FontWeight[] titleEffects;
    /**
     * Each transform array holds x, y and z in that order; attachGraphics applies only the first
     * one or two entries.
     */
    @SerializedName("transformPositions")
    private float[] transformPositions;
    @SerializedName("transformScales")
    private float[] transformScales;
    @SerializedName("transformAnchorPoints")
    private float[] transformAnchorPoints;
    @SerializedName("transformRotates")
    private float[] transformRotates;
    @SerializedName("useRewardAd")
    private boolean useRewardAd = false;
    @SerializedName("soundFx")
    private AudioSegment soundFx;
    @SerializedName("hAlignments")
    private MotionText.HAlign[] hAlignments;
    @SerializedName("vAlignments")
    private MotionText.VAlign[] vAlignments;
    @SerializedName("fontSizes")
    private int[] fontSizes;
    /**
     * Transient like the renderer. A loaded clip gets an array of null slots in attachGraphics,
     * and syncTitles passes those on as each title's typeface when it writes the arrays into the
     * renderer.
     */
    public transient Typeface[] fonts;

    /**
     * Immutable placement box: centre, width and height measured in the un-rotated frame, plus the
     * rotation in whole degrees.
     */
    public static class Coordinates implements Cloneable {
        @SerializedName("centerX")
        final public float centerX;
        @SerializedName("centerY")
        final public float centerY;
        @SerializedName("rotateAngle")
        final public int rotateAngle;
        @SerializedName("width")
        final public float width;
        @SerializedName("height")
        final public float height;

        public Coordinates(float centerX, float centerY, float width, float height, int rotateAngle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.rotateAngle = rotateAngle;
            this.width = width;
            this.height = height;
        }

        /**
         * Every field is a final primitive, so the shallow Object.clone is already a full copy.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Only the paths and the SKU are set here; every array stays null until JSON loading,
     * attachGraphics or an ensure method fills it.
     */
    public MotionGraphicsClip(String scriptFilePath, String filePath, String sku) {
        setType(18);
        this.scriptFilePath = scriptFilePath;
        this.filePath = filePath;
        this.sku = sku;
    }

	/**
	 * Each array is copied so that edits on the copy do not reach the original, but array clone
	 * copies references, so strings, typefaces and enum values inside them are shared.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
        MotionGraphicsClip c = (MotionGraphicsClip)super.clone();
        if(coordinates != null)
            c.coordinates = (Coordinates)coordinates.clone();
        else
            c.coordinates = null;
        if(texts != null)
            c.texts = texts.clone();
        if(fontColors != null)
            c.fontColors = fontColors.clone();
        if(titleStrokeColors != null)
            c.titleStrokeColors = titleStrokeColors.clone();
        // Jagged arrays are copied row by row, because cloning only the outer array would leave
        // both clips sharing the rows; null rows stay null.
        if(extraFontColors != null) {
            int len = extraFontColors.length;
            c.extraFontColors = new int[len][];
            for(int i = 0; i < len; ++i) {
                if (extraFontColors[i] != null) {
                    int len2 = extraFontColors[i].length;
                    c.extraFontColors[i] = new int[len2];
                    for(int j = 0; j < len2; ++j) {
                        c.extraFontColors[i][j] = extraFontColors[i][j];
                    }
                }
                else {
                    c.extraFontColors[i] = null;
                }
            }
        }
        else {
            c.extraFontColors = null;
        }
        if(extraTitleStrokeColors != null) {
            int len = extraTitleStrokeColors.length;
            c.extraTitleStrokeColors = new int[len][];
            for(int i = 0; i < len; ++i) {
                if(extraTitleStrokeColors[i] != null) {
                    int len2 = extraTitleStrokeColors[i].length;
                    c.extraTitleStrokeColors[i] = new int[len2];
                    for(int j = 0; j < len2; ++j) {
                        c.extraTitleStrokeColors[i][j] = extraTitleStrokeColors[i][j];
                    }
                }
                else {
                    c.extraTitleStrokeColors[i] = null;
                }
            }
        }
        else {
            c.extraTitleStrokeColors = null;
        }

        if(fontPaths != null)
            c.fontPaths = fontPaths.clone();
        if(fontNames != null)
            c.fontNames = fontNames.clone();
        if(fonts != null)
            c.fonts = fonts.clone();
        if(premiumStyles != null)
            c.premiumStyles = premiumStyles.clone();
        if(titleAnimations != null)
            c.titleAnimations = titleAnimations.clone();
        if(titleEffects != null)
            c.titleEffects = titleEffects.clone();
        if(transformPositions != null)
            c.transformPositions = transformPositions.clone();
        if(transformAnchorPoints != null)
            c.transformAnchorPoints = transformAnchorPoints.clone();
        if(transformScales != null)
            c.transformScales = transformScales.clone();
        if(transformRotates != null)
            c.transformRotates = transformRotates.clone();
        if(shapeFillColors != null)
            c.shapeFillColors = shapeFillColors.clone();
        if(shapeStrokeColors != null)
            c.shapeStrokeColors = shapeStrokeColors.clone();
        if(hAlignments != null)
            c.hAlignments = hAlignments.clone();
        if(vAlignments != null)
            c.vAlignments = vAlignments.clone();
        if(fontSizes != null)
            c.fontSizes = fontSizes.clone();
        if(textBackdropAlphas != null)
            c.textBackdropAlphas = textBackdropAlphas.clone();
        // The copy gets no renderer, because sharing one would let setters on the copy change what
        // the original draws; the copy needs its own attachGraphics.
        c.graphics = null;

        return c;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    /**
     * Always 0; the box size is kept in coordinates, not here.
     */
    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public MediaType getMediaType() {
        return MediaClip.MediaType.MOTION_GRAPHICS;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

	@Override
	public int getWidth() {
		return 0;
	}

	/**
	 * Reads the renderer's bounds as four x,y corners, removes the layer rotation and stores
	 * centre, side lengths and angle as coordinates. Without a renderer or bounds it returns the
	 * previous coordinates unchanged, which may be null.
	 */
	public Coordinates updateCoordinates(int canvasWidth, int canvasHeight) {
        Coordinates result = null;
        float[] ptr = graphics == null? null:graphics.getBounds();
        // When no bounds come back, an output profile is built from the canvas size, 30 fps and
        // the clip duration divided by 1000, and the bounds are requested again; if they are still
        // null, the old box is returned.
        if (ptr == null && graphics != null) {
            OutputProfile profile = new OutputProfile();
            profile.width = canvasWidth;
            profile.height = canvasHeight;
            profile.setSize(canvasWidth, canvasHeight);
            profile.frameRate = 30;
            profile.duration = getDurationUs() / 1000.0f;
            graphics.setOutputProfile(profile);
            ptr = graphics == null? null:graphics.getBounds();
        }

        if (ptr != null) {
            TransformData transform = graphics == null? null:graphics.getTransform();
            // Only the first component of the rotation track is used, as the degree angle that
            // Matrix.postRotate expects.
            float rotateAngle = transform != null? transform.getValue(TransformTrack.TT_Rotation)[0] : 0.f;
            // Corner 0 (ptr[0], ptr[1]) and corner 3 (ptr[6], ptr[7]) are diagonal, so their
            // midpoint is the box centre.
            PointF center = new PointF((ptr[0] + ptr[6]) * 0.5f, (ptr[1] + ptr[7]) * 0.5f);
            Matrix rotMat = new Matrix();
            // Turns the corners by -angle about the centre. Scaling by the canvas size before the
            // turn and undoing it afterwards makes the turn happen in canvas proportions. E.g. on
            // 1920x1080 a 90° turn moves an offset of (0.1, 0) to (0, ±0.178): the same 192
            // pixels, now measured against the height.
            rotMat.postTranslate(-center.x, -center.y);
            rotMat.postScale(canvasWidth, canvasHeight);
            rotMat.postRotate(-rotateAngle);
            rotMat.postScale(1.f / canvasWidth, 1.f / canvasHeight);
            rotMat.postTranslate(center.x, center.y);
            rotMat.mapPoints(ptr);
            // Recomputed after mapping; a turn about the centre leaves the midpoint in place, up
            // to float rounding.
            center = new PointF((ptr[0]+ptr[6])*0.5f, (ptr[1]+ptr[7])*0.5f);
		    // Corner 0 to corner 1 gives the width and corner 0 to corner 2 the height; e.g.
		    // corners (0.4,0.4), (0.6,0.4) and (0.4,0.7) give width 0.2 and height 0.3.
		    float length1 = (float) Math.sqrt((ptr[2] - ptr[0]) * (ptr[2] - ptr[0]) + (ptr[3] - ptr[1]) * (ptr[3] - ptr[1]));
		    float length2 = (float) Math.sqrt((ptr[4] - ptr[0]) * (ptr[4] - ptr[0]) + (ptr[5] - ptr[1]) * (ptr[5] - ptr[1]));
		    // The cast truncates the angle, so 12.7° is stored as 12.
		    coordinates = new Coordinates(center.x, center.y, length1, length2, (int)rotateAngle);
        }
		result = coordinates == null ? null : coordinates;
        return result;
    }

    /**
     * Prefers the first stored text, which is returned as it is even when that slot is null. With
     * no stored texts it loads the script into a temporary renderer only to read the first title,
     * and it returns "" when the script has no titles.
     */
    public String getTitleText() {
        String titleText = "";
        String[] renderedText = getTexts();
        if(renderedText.length>0)
            titleText = renderedText[0];
        else {
            // This temporary renderer is separate from graphics, so nothing on this clip changes.
            MediaMotionGraphics mediaGraphics = new MediaMotionGraphics(1000000L);
            mediaGraphics.setPath(this.scriptFilePath);
            CLGraphicsRenderer graphics = mediaGraphics.getCLGraphics();
            graphics.initElegantTitle();
            if (graphics.getKeyframedTitleCount() > 0) {
                LayerBase title = graphics.getTitleInfo(0);
                titleText = title.text;
            }
        }
        return titleText;
    }

    /**
     * Returns the stored array itself, so writes into it change the clip; when none is stored, a
     * fresh empty array is made on each call and is not kept. The other array getters follow the
     * same rule.
     */
    public int[] getFontColors() {
        if(fontColors == null)
            return new int[0];

        return fontColors;
    }

    public String[] getFontNames() {
        if(fontNames == null)
            return new String[0];

        return fontNames;
    }

    public String[] getFontPaths() {
        if(fontPaths == null)
            return new String[0];

        return fontPaths;
    }

    /**
     * Length of the in-animation taken from the main composition's markers: the first time slot's
     * coordY multiplied by a million and truncated, e.g. 0.75 gives 750000. Returns 0 without a
     * renderer, when marker parsing fails (after logging) or when there are no slots.
     */
    public long getInDuration() {
        long duration = 0;
        CLGProject gproj = graphics != null? graphics.clGraphics:null;
        if (gproj != null) {
            ResultCode result = gproj.parseMarkerInfo(gproj.mainComp);
            if (ResultCode.isFailure(result)) {
                CLGProject.logError("getInAnimationDuration(), fail to _parseMarkerInfo()");
            } else {
                ArrayList<Point2D> timeSlots = gproj.timeSlots;
                if (timeSlots.size() != 0) {
                    duration = (long) (timeSlots.get(0).coordY * 1e6f);
                }
            }
        }
        return duration;
    }

	@Override
	public void setFilePath(String path) {
		filePath = path;
	}

	@Override
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

    public boolean[] getPremiumStyles() {
        if (this.premiumStyles == null)
            return new boolean[0];
        return this.premiumStyles;
    }

    public String getScriptFilePath() {
        return scriptFilePath;
    }

    /**
     * Prefers the renderer's count; the stored fill array length is the fallback for a clip that
     * is not attached, such as one just loaded from JSON.
     */
    public int getShapeCount() {
        if (graphics != null)
            return graphics.getShapeCount();
        else if (shapeFillColors != null)
            return shapeFillColors.length;
        else
            return 0;
    }

    public int[] getShapeFillColors() {
        if(shapeFillColors == null)
            return new int[0];

        return shapeFillColors;
    }

    public int[] getShapeStrokeColors() {
        if(shapeStrokeColors == null)
            return new int[0];

        return shapeStrokeColors;
    }

    public AudioSegment getSoundFx() {
        return this.soundFx;
    }

    public String[] getTexts() {
        if(texts == null)
            return new String[0];

        return texts;
    }

    /**
     * Same preference as getShapeCount: the renderer's keyframed title count first, then the
     * number of stored texts.
     */
    public int getTitleCount() {
        int titleCount = 0;
        if(graphics!=null) {
            titleCount = graphics.getKeyframedTitleCount();
        }
        else if(texts!=null){
            titleCount = texts.length;
        }

        return titleCount;
    }

    /**
     * Gives a clip that lacks stroke colours a transparent stroke for each stored font colour and
     * for each extra keyframe colour, so the stroke arrays match the font colour arrays in shape.
     * Stroke arrays that already exist are left untouched.
     */
    public void initStrokeColors(){
        int count = 0;
        if(this.titleStrokeColors == null) {
            count = this.fontColors != null ? this.fontColors.length : 0;
            if(count>0) {
                this.titleStrokeColors = new int[count];
                for(int i=0; i<count; i++)
                    this.titleStrokeColors[i] = Color.TRANSPARENT;
            }
            else {
                this.titleStrokeColors = null;
            }
        }
        if (this.extraTitleStrokeColors == null){
            count = this.extraFontColors != null ? this.extraFontColors.length : 0;
            if(count>0) {
                this.extraTitleStrokeColors = new int[count][];
                for(int i=0; i<count; i++) {
                    // A null or empty font colour row gives a null stroke row, and no font colours
                    // at all leaves the stroke array null.
                    int extraCount = this.extraFontColors[i] != null ? this.extraFontColors[i].length : 0;
                    if(extraCount>0) {
                        this.extraTitleStrokeColors[i] = new int[extraCount];
                        for (int j = 0; j < extraCount; j++)
                            this.extraTitleStrokeColors[i][j] = Color.TRANSPARENT;
                    }
                    else {
                        this.extraTitleStrokeColors[i] = null;
                    }
                }
            }
            else {
                this.extraTitleStrokeColors = null;
            }
        }
    }

    /**
     * Gate used by the setters: true only when jdx lies within the stored texts, a renderer is
     * attached and that renderer has a keyframed title at jdx.
     */
    public boolean hasTitleInfo(int jdx) {
        if(this.texts == null)
            return false;

        if(jdx >= this.texts.length)
            return false;

        if(this.graphics == null)
            return false;

        return this.graphics.getKeyframedTitleInfo(jdx) != null;
    }

    /**
     * The shape's visible flag is read as its has-fill flag, as in isFillEnabled; false without a
     * renderer or without that shape.
     */
    public boolean hasShapeFill(int jdx) {
        return this.graphics != null && this.graphics.getShapeInfo(jdx) != null && this.graphics.getShapeInfo(jdx).visible;
    }

    /**
     * Same test using the outlined flag, which marks a stroked shape.
     */
    public boolean hasShapeStroke(int jdx) {
        return this.graphics != null && this.graphics.getShapeInfo(jdx) != null && this.graphics.getShapeInfo(jdx).outlined;
    }

    // Attaches the renderer; stored arrays are applied to it, missing arrays are filled from it
    public void attachGraphics(CLGraphicsRenderer graphics) {
        // initElegantTitle runs before any title count is read, and every count below is taken
        // from the renderer after it.
        this.graphics = graphics;
        this.graphics.initElegantTitle();

        boolean needSycnTitleArray = false;
        boolean needPresetTitle = false;

        int titleCount = this.graphics.getKeyframedTitleCount();
        // If even one title array is missing, all of them, fonts and premiumStyles included, are
        // replaced by fresh arrays sized to the renderer, which drops any stored values, and the
        // renderer's titles are then copied into them. When all are present they are kept and
        // written into the renderer instead, so they need at least titleCount slots.
        if(this.texts == null || this.fontColors==null || this.titleStrokeColors==null || this.extraFontColors==null || this.extraTitleStrokeColors==null || this.fontPaths==null|| this.fontNames==null || hAlignments==null || vAlignments==null || fontSizes==null) {
            this.texts = new String[titleCount];
            this.fontColors = new int[titleCount];
            this.titleStrokeColors = new int[titleCount];
            this.extraFontColors = new int[titleCount][];
            this.extraTitleStrokeColors = new int[titleCount][];
            this.fontPaths = new String[titleCount];
            this.fontNames = new String[titleCount];
            this.fonts = new Typeface[titleCount];
            this.premiumStyles = new boolean[titleCount];

            this.hAlignments = new MotionText.HAlign[titleCount];
            this.vAlignments = new MotionText.VAlign[titleCount];
            this.fontSizes = new int[titleCount];

            needSycnTitleArray = true;
        }
        // Needed on the path where the stored arrays were kept, because fonts is transient and
        // null after JSON loading.
        if (this.fonts == null)
            this.fonts = new Typeface[titleCount];
        // The title styles are transient too, so after loading they are read from the renderer
        // rather than written into it.
        if (this.titleAnimations == null || this.titleEffects == null) {
            titleAnimations = new FontStyle[titleCount];
            titleEffects = new FontWeight[titleCount];

            needPresetTitle = true;
        }

        // A true flag means renderer to arrays. E.g. a freshly loaded clip with stored texts but
        // null styles syncs with (false, true): texts, colours and fonts go into the renderer and
        // styles come out of it.
        syncTitles(needSycnTitleArray, needPresetTitle);

        this.graphics.setStillPreviewMode(this.stillPreviewMode);

        // Shape colours follow a rule per array: a stored array is pushed into the renderer, and a
        // missing one is created and filled from it. Stored arrays are indexed up to shapeCount,
        // so they need at least that many entries.
        int shapeCount = this.graphics.getShapeCount();
        boolean needSyncShapeFillColor = (this.shapeFillColors != null);
        boolean needSyncShapeStrokeColor = (this.shapeStrokeColors != null);
        if (this.shapeFillColors == null)
            this.shapeFillColors = new int[shapeCount];
        if (this.shapeStrokeColors == null)
            this.shapeStrokeColors = new int[shapeCount];
        for (int i = 0; i < shapeCount; i++) {
            TextRun shape = this.graphics.getShapeInfo(i); // Shape use TextRun to store its properties
            if (shape != null) {
                if (needSyncShapeFillColor) {
                    // Only RGB is written, each channel mapped from 0..255 to 0..1, e.g. 0xFF8000
                    // gives 1.0, 0.502 and 0.0; entries after index 2 of the renderer's colour are
                    // not touched.
                    int replacementFillColor = this.shapeFillColors[i];
                    float replacementFillColorR = (float) Color.red(replacementFillColor) / 255.f;
                    float replacementFillColorG = (float) Color.green(replacementFillColor) / 255.f;
                    float replacementFillColorB = (float) Color.blue(replacementFillColor) / 255.f;
                    shape.fillColor[0] = replacementFillColorR;
                    shape.fillColor[1] = replacementFillColorG;
                    shape.fillColor[2] = replacementFillColorB;
                    this.graphics.setShapeInfo(i, shape);
                }
                else {
                    // The reverse mapping rounds, so 0.5 becomes 128, and Color.rgb makes the
                    // stored colour opaque.
                    int fillColorR = Math.round(shape.fillColor[0] * 255.f);
                    int fillColorG = Math.round(shape.fillColor[1] * 255.f);
                    int fillColorB = Math.round(shape.fillColor[2] * 255.f);
                    this.shapeFillColors[i] = Color.rgb(fillColorR, fillColorG, fillColorB);
                }

                if (needSyncShapeStrokeColor) {
                    int replacementStrokeColor = this.shapeStrokeColors[i];
                    float replacementStrokeColorR = (float) Color.red(replacementStrokeColor) / 255.f;
                    float replacementStrokeColorG = (float) Color.green(replacementStrokeColor) / 255.f;
                    float replacementStrokeColorB = (float) Color.blue(replacementStrokeColor) / 255.f;
                    shape.strokeColor[0] = replacementStrokeColorR;
                    shape.strokeColor[1] = replacementStrokeColorG;
                    shape.strokeColor[2] = replacementStrokeColorB;
                    this.graphics.setShapeInfo(i, shape);
                }
                else {
                    int strokeColorR = Math.round(shape.strokeColor[0] * 255.f);
                    int strokeColorG = Math.round(shape.strokeColor[1] * 255.f);
                    int strokeColorB = Math.round(shape.strokeColor[2] * 255.f);
                    this.shapeStrokeColors[i] = Color.rgb(strokeColorR, strokeColorG, strokeColorB);
                }
            }
        }

        // Applied only when all four transform arrays were stored. Rotation uses the first entry,
        // position and scale use the first two, and z is set to 0; anchor points are kept in JSON
        // but not written here.
        if(this.transformRotates != null && this.transformAnchorPoints != null && this.transformPositions != null && this.transformScales != null) {
            TransformData transform = this.graphics.getTransform();
            if (transform != null) {
                final float rotation = this.transformRotates[0];
                final float positionX = this.transformPositions[0];
                final float positionY = this.transformPositions[1];
                final float scaleX = this.transformScales[0];
                final float scaleY = this.transformScales[1];
                transform.setValue(TransformTrack.TT_Rotation, new float[] { rotation, 0.0f, 0.0f });
                transform.setValue(TransformTrack.TT_Position, new float[] { positionX, positionY, 0.0f });
                transform.setValue(TransformTrack.TT_Scale, new float[]{ scaleX, scaleY, 0.0f });
                this.graphics.setTransform(transform);
            }
        }
    }

    /**
     * Allocates only when the array is missing; an existing array keeps its length even if
     * countTitle differs.
     */
    public void ensurePremiumStyles(int countTitle){
        if(this.premiumStyles == null)
            this.premiumStyles = new boolean[countTitle];
    }

    /**
     * Same rule for both shape arrays: existing arrays are left at their current length.
     */
    public void ensureShapeColors(int countShape){
        if(this.shapeFillColors == null)
            this.shapeFillColors = new int[countShape];
        if(this.shapeStrokeColors == null)
            this.shapeStrokeColors = new int[countShape];
    }

    /**
     * Same rule for every title array, including the transient fonts and styles, so the setters
     * can index these arrays before any renderer is attached.
     */
    public void ensureTitleArrays(int countTitle){
        if(this.texts == null)
            this.texts= new String[countTitle];
        if(this.fontNames== null)
            this.fontNames = new String[countTitle];
        if(this.fontPaths == null)
            this.fontPaths= new String[countTitle];
        if(this.fontColors== null)
            this.fontColors= new int[countTitle];
        if(this.titleStrokeColors== null)
            this.titleStrokeColors= new int[countTitle];
        if(this.extraFontColors== null)
            this.extraFontColors= new int[countTitle][];
        if(this.extraTitleStrokeColors== null)
            this.extraTitleStrokeColors= new int[countTitle][];
        if(this.fonts==null)
            this.fonts=new Typeface[countTitle];
        if(this.premiumStyles==null)
            this.premiumStyles=new boolean[countTitle];
        if(this.titleAnimations==null)
            this.titleAnimations=new FontStyle[countTitle];
        if(this.titleEffects==null)
            this.titleEffects=new FontWeight[countTitle];
        if(this.hAlignments==null)
            this.hAlignments=new MotionText.HAlign[countTitle];
        if(this.vAlignments==null)
            this.vAlignments=new MotionText.VAlign[countTitle];
        if(this.fontSizes==null)
            this.fontSizes=new int[countTitle];
    }

    /** The box last set or laid out, or null before the first layout. */
    public Coordinates getCoordinates() {
        return coordinates;
    }

    /**
     * Stores the new box and the matching position and rotation arrays even without a renderer;
     * with one, it also moves, turns and rescales the renderer's transform.
     */
    public void setCoordinates(float centerX, float centerY, float width, float height, int rotateAngle) {
        // With no earlier box, the width ratio is taken against 1, so the first call multiplies
        // the scale by the new width itself.
        float previousWidth = 1.f;
        if (coordinates != null)
            previousWidth = coordinates.width;
        coordinates = new Coordinates(centerX, centerY, width, height, rotateAngle);
        this.transformPositions = new float[] { centerX, centerY, 0.0f };
        this.transformRotates = new float[] { (float)rotateAngle, 0.0f, 0.0f };

        if(graphics == null)
            return;

        TransformData transform = graphics.getTransform();
        if (transform != null) {
            // Both axes are scaled by the width ratio alone, which keeps the aspect; e.g. width
            // 0.2 → 0.3 gives factor 1.5, and scale (2, 1) becomes (3, 1.5). Height does not
            // affect the scale.
            float scaleFactor = coordinates.width / previousWidth;
            float[] scale = transform.getValue(TransformTrack.TT_Scale);
            // This fills the fourth transform array; attachGraphics re-applies the transform only
            // when all four arrays are non-null.
            this.transformAnchorPoints = transform.getValue(TransformTrack.TT_AnchorPoint);

            transform.setValue(TransformTrack.TT_Position, new float[] { centerX, centerY, 0.0f });
            transform.setValue(TransformTrack.TT_Rotation, new float[] { (float)rotateAngle, 0.0f, 0.0f });
            transform.setValue(TransformTrack.TT_Scale, new float[] { scale[0] * scaleFactor, scale[1] * scaleFactor, 0.0f });
            this.graphics.setTransform(transform);
            this.transformScales = new float[] { scale[0] * scaleFactor, scale[1] * scaleFactor, 0.0f };
        }
    }

    /**
     * The arrays are written first and must already cover jdx (through attachGraphics or
     * ensureTitleArrays); the renderer is changed only when hasTitleInfo passes.
     */
    public void setFont(int jdx, String fontName, String fontPath, Typeface font) {
        this.fontNames[jdx] = fontName;
        this.fontPaths[jdx] = fontPath;
        this.fonts[jdx] = font;
        //  Apply to the title layer
        if(!hasTitleInfo(jdx))
            return;

        KeyframedLayer title = this.graphics.getKeyframedTitleInfo(jdx);
        title.family = fontName;
        title.fontPath = fontPath;
        title.typeface = font;

        this.graphics.setKeyframedTitleInfo(jdx, title);
        // When the renderer reports linked layers, every title and style is copied back from the
        // renderer into the arrays, not only slot jdx.
        if(this.graphics.hasLinkedLayers())
            syncTitles(true, true);
    }

    /**
     * Stores an opaque RGB value; the renderer gets each channel divided by 255, e.g. 51 becomes
     * 0.2.
     */
    public void setFontColor(int jdx, int red, int green, int blue) {
        this.fontColors[jdx] = Color.rgb(red, green, blue);
        //  Apply to the title layer
        if(!hasTitleInfo(jdx))
            return;

        KeyframedLayer title = this.graphics.getKeyframedTitleInfo(jdx);
        title.fillColor[0] = red/255.f;
        title.fillColor[1] = green/255.f;
        title.fillColor[2] = blue/255.f;

        this.graphics.setKeyframedTitleInfo(jdx, title);
        if(this.graphics.hasLinkedLayers())
            syncTitles(true, true);
    }

    /**
     * Changes only the array, which must already cover jdx; no renderer state is involved.
     */
    public void setPremiumStyle(int jdx, boolean premiumStyle) {
        this.premiumStyles[jdx] = premiumStyle;
    }

    public void setScriptFilePath(String path) {
        scriptFilePath = path;
    }

    /**
     * The stored colour is updated only when the array covers jdx, but the renderer's shape is
     * updated whenever it exists, so the two can differ for an index beyond the array.
     */
    public void setShapeColor(int jdx, int red, int green, int blue, boolean bForFill) {
        if(bForFill) {
            if(this.shapeFillColors != null && this.shapeFillColors.length > jdx)
                this.shapeFillColors[jdx] = Color.rgb(red, green, blue);
        }
        else {
            if(this.shapeStrokeColors != null && this.shapeStrokeColors.length > jdx)
                this.shapeStrokeColors[jdx] = Color.rgb(red, green, blue);
        }

        if(this.graphics == null)
            return;

        TextRun shape = this.graphics.getShapeInfo(jdx);
        if(shape != null) {
            float r = red/255.f;
            float g = green/255.f;
            float b = blue/255.f;
            if(bForFill) {
                shape.fillColor[0] = r;
                shape.fillColor[1] = g;
                shape.fillColor[2] = b;
            }
            else {
                shape.strokeColor[0] = r;
                shape.strokeColor[1] = g;
                shape.strokeColor[2] = b;
            }
            this.graphics.setShapeInfo(jdx, shape);
        }
    }

    public void setSoundFx(AudioSegment soundFx) {
        this.soundFx = soundFx;
    }

    /**
     * Same order as setFont: the array first, then the title layer, then a full copy back when
     * layers are linked.
     */
    public void setText(int jdx, String text) {
        this.texts[jdx] = text;
        //  Apply to Title
        if(!hasTitleInfo(jdx))
            return;

        KeyframedLayer title = this.graphics.getKeyframedTitleInfo(jdx);
        title.text = text;
        this.graphics.setKeyframedTitleInfo(jdx, title);
        if(this.graphics.hasLinkedLayers())
            syncTitles(true, true);
    }

    /**
     * Unlike setFont, this writes through getTitleInfo and setTitleInfo, needs an attached
     * renderer and never writes the arrays itself; the arrays get the font only from the
     * syncTitles call that follows, which copies the keyframed titles back.
     */
    public void setTitleFont(int jdx, String fontName, String fontPath, Typeface font) {
        LayerBase title = this.graphics.getTitleInfo(jdx);
        title.family = fontName;
        title.fontPath = fontPath;
        title.typeface = font;
        this.graphics.setTitleInfo(jdx, title);

        syncTitles(true, true);
    }

    // Each flag chooses the direction: true copies the title layers into the arrays, false writes the arrays into the title layers
    public void syncTitles(boolean applyTitleToArray, boolean applyTitleToPresetStyle) {
        // Without a renderer nothing is copied in either direction.
        if(this.graphics == null)
            return;

        // Loops over the renderer's title count, so every title array needs at least that many
        // slots; null titles are skipped and keep their array values.
        int titleCount = this.graphics.getKeyframedTitleCount();
        for(int jdx=0; jdx<titleCount; jdx++) {
            KeyframedLayer title = this.graphics.getKeyframedTitleInfo(jdx);
            if(title != null) {
                // Records whether this call changed the title object; a call that only reads never
                // writes the title back.
                boolean bApplyTitle = false;
                if(applyTitleToArray) {
                    this.texts[jdx] = title.text;
                    int fr, fg, fb;
                    // Maps 0..1 to 0..255 with rounding, e.g. fill (1.0, 0.5, 0.0) becomes
                    // Color.rgb(255, 128, 0); the stored colour is always opaque.
                    fr = Math.round(title.fillColor[0] * 255.f);
                    fg = Math.round(title.fillColor[1] * 255.f);
                    fb = Math.round(title.fillColor[2] * 255.f);
                    this.fontColors[jdx] = Color.rgb(fr, fg, fb);
                    int sr, sg, sb;
                    sr = Math.round(title.strokeColor[0] * 255.f);
                    sg = Math.round(title.strokeColor[1] * 255.f);
                    sb = Math.round(title.strokeColor[2] * 255.f);
                    this.titleStrokeColors[jdx] = Color.rgb(sr, sg, sb);
                    this.fontPaths[jdx] = title.fontPath;
                    this.fontNames[jdx] = title.family;
                    this.fonts[jdx] = title.typeface;

                    this.hAlignments[jdx] = title.hAlign;
                    this.vAlignments[jdx] = title.vAlign;
                    this.fontSizes[jdx] = title.baseSize;

                    String text = this.texts[jdx];
                    int fontColor = this.fontColors[jdx];
                    int titleStrokeColor = this.titleStrokeColors[jdx];
                    String fontName = this.fontNames[jdx];
                    String fontPath = this.fontPaths[jdx];
                    Typeface font = this.fonts[jdx];

                    // Per-keyframe colours: the fill colour of keyframe d is read from
                    // positionValues[d] and its stroke colour from scaleValues[d], each as RGB in
                    // 0..1.
                    int extraFontColorCount = title.keyframeCount;
                    if(extraFontColorCount>0) {
                        this.extraFontColors[jdx] = new int[extraFontColorCount];
                        this.extraTitleStrokeColors[jdx] = new int[extraFontColorCount];
                        for (int d = 0; d < extraFontColorCount; d++) {
                            float[] extraFontColor = d>=0 && d<title.keyframeCount? title.positionValues[d] : null;
                            fr = Math.round(extraFontColor[0] * 255.f);
                            fg = Math.round(extraFontColor[1] * 255.f);
                            fb = Math.round(extraFontColor[2] * 255.f);
                            this.extraFontColors[jdx][d] = Color.rgb(fr, fg, fb);

                            float[] extraTitleStrokeColor = d>=0 && d<title.keyframeCount? title.scaleValues[d] : null;
                            sr = Math.round(extraTitleStrokeColor[0] * 255.f);
                            sg = Math.round(extraTitleStrokeColor[1] * 255.f);
                            sb = Math.round(extraTitleStrokeColor[2] * 255.f);
                            this.extraTitleStrokeColors[jdx][d] = Color.rgb(sr, sg, sb);
                        }
                    }
                    else {
                        // Only the fill row is cleared; a stroke row left by an earlier sync stays
                        // in place.
                        this.extraFontColors[jdx] = null;
                    }
                }
                else {
                    // Writes the arrays into the layer; only the red, green and blue of fontColors
                    // and titleStrokeColors are read, so their alpha does not reach the renderer.
                    title.text = this.texts[jdx];
                    title.fillColor[0] = Color.red(this.fontColors[jdx])/255.f;
                    title.fillColor[1] = Color.green(this.fontColors[jdx])/255.f;
                    title.fillColor[2] = Color.blue(this.fontColors[jdx])/255.f;
                    title.strokeColor[0] = Color.red(this.titleStrokeColors[jdx])/255.f;
                    title.strokeColor[1] = Color.green(this.titleStrokeColors[jdx])/255.f;
                    title.strokeColor[2] = Color.blue(this.titleStrokeColors[jdx])/255.f;
                    title.fontPath = this.fontPaths[jdx];
                    title.family = this.fontNames[jdx];
                    title.typeface = this.fonts[jdx];

                    title.hAlign = this.hAlignments[jdx];
                    title.vAlign = this.vAlignments[jdx];
                    title.baseSize = this.fontSizes[jdx];

                    // Entries past the layer's keyframeCount are skipped. The stroke row is read
                    // at each index of the fill row, so it has to be at least as long as the fill
                    // row.
                    int extraFontColorCount = this.extraFontColors[jdx]!=null ? this.extraFontColors[jdx].length : 0;
                    if(extraFontColorCount > 0) {
                        for (int d = 0; d < extraFontColorCount; d++) {
                            int fontColor = this.extraFontColors[jdx][d];
                            if(d>=0 && d<title.keyframeCount) {
                                title.positionValues[d][0] = Color.red(fontColor)/255.f;
                                title.positionValues[d][1] = Color.green(fontColor)/255.f;
                                title.positionValues[d][2] = Color.blue(fontColor)/255.f;
                            }

                            int titleStrokeColor = this.extraTitleStrokeColors[jdx][d];
                            if(d>=0 && d<title.keyframeCount) {
                                title.scaleValues[d][0] = Color.red(titleStrokeColor)/255.f;
                                title.scaleValues[d][1] = Color.green(titleStrokeColor)/255.f;
                                title.scaleValues[d][2] = Color.blue(titleStrokeColor)/255.f;
                            }
                        }
                    }

                    bApplyTitle = true;
                }

                // Styles move independently of the other fields, which lets attachGraphics push
                // stored texts while pulling styles.
                if(applyTitleToPresetStyle) {
                    this.titleAnimations[jdx] = title.fontStyle;
                    this.titleEffects[jdx] = title.fontWeight;

                    FontStyle anim = this.titleAnimations[jdx];
                }
                else {
                    title.fontStyle = this.titleAnimations[jdx];
                    title.fontWeight = this.titleEffects[jdx];

                    bApplyTitle = true;
                }

                // Only a title that this call changed is sent back, with one setKeyframedTitleInfo
                // per title.
                if(bApplyTitle) {
                    this.graphics.setKeyframedTitleInfo(jdx, title);
                }
            }
        }
    }

    /** Alpha (0..255) of each text's backdrop, by text index. */
    @SerializedName("textBackdropAlphas")
    private int[] textBackdropAlphas;

    /** Like getFontColors: an empty array when none are stored, else the stored array itself. */
    public int[] getTextBackdropAlphas() {
        if (textBackdropAlphas == null)
            return new int[0];

        return textBackdropAlphas;
    }

    /** True once shape jdx has a fill colour of its own (set by the user or kept from the renderer). */
    public boolean hasCustomShapeColor(int jdx) {
        // Checks only the index against the array length, not any colour value; after
        // attachGraphics every index below the renderer's shape count passes, and a negative jdx
        // fails.
        return shapeFillColors != null && jdx >= 0 && jdx < shapeFillColors.length;
    }

    /** The shapes' own fill colours (getShapeFillColors). */
    public int[] customShapeColors() {
        // Returns the stored array itself, so edits to the result change the clip.
        return getShapeFillColors();
    }

    /** The fill colours the script's renderer draws the shapes with, opaque; empty without a renderer. */
    public int[] defaultShapeColors() {
        // Reads the renderer's current shape fill colours, so once attachGraphics or setShapeColor
        // has written a colour into a shape, that colour is returned here; a slot whose shape is
        // missing stays 0.
        if (graphics == null)
            return new int[0];
        int shapeCount = graphics.getShapeCount();
        int[] colors = new int[shapeCount];
        for (int i = 0; i < shapeCount; i++) {
            TextRun shape = graphics.getShapeInfo(i);
            if (shape != null)
                colors[i] = Color.rgb(Math.round(shape.fillColor[0] * 255.f), Math.round(shape.fillColor[1] * 255.f), Math.round(shape.fillColor[2] * 255.f));
        }
        return colors;
    }

    /**
     * Whether shape jdx is filled: the renderer keeps a shape's has-fill flag as its run's visible
     * flag. False without a renderer or without that shape.
     */
    public boolean isFillEnabled(int jdx) {
        // Same test as hasShapeFill, but it fetches the shape only once.
        TextRun shape = graphics == null ? null : graphics.getShapeInfo(jdx);
        return shape != null && shape.visible;
    }
}
