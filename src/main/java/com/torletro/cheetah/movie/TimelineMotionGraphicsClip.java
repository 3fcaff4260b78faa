/*
 * Holds the saved, serializable state of a motion graphics clip: title texts, fonts and font
 * colors, shape fill and stroke colors, and a position, scale and rotation. Once a live CLGraphics
 * object is linked, it mirrors that state into it. Fields with SerializedName are the persisted
 * copy, and the transient mLinkedMotionGraphics is the render-side object that many getters and
 * setters also read or write. linkedMediaMotionGraphics must run before edits reach rendering. It
 * either captures defaults from the graphics into empty arrays or pushes saved values back into
 * them. Until then, title and shape counts read as 0 and getCoordinate returns the stored
 * Coordinate.
 */
package com.torletro.cheetah.movie;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.Typeface;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs;
import com.torletro.cesar.media.motionGraphics.CLGraphics;
import com.torletro.cesar.media.motionGraphics.ElegantShapeInfo;
import com.torletro.cesar.media.motionGraphics.ElegantTitleInfo;
import com.torletro.cesar.media.motionGraphics.ElegantTitleTransform;
import com.google.gson.annotations.SerializedName;

/**
 * An unit for extension Motion Graphics clip
 *
 * @hide
 */

public class TimelineMotionGraphicsClip extends MovieClip2 implements MediaClip {
    /**
     * Contains the Motion Graphic clip's coordinate
     */
    public static class Coordinate implements Cloneable {
        @SerializedName("centerX")
        public final float centerX;
        @SerializedName("centerY")
        public final float centerY;
        @SerializedName("width")
        public final float width;
        @SerializedName("height")
        public final float height;
        /**
         * Whole degrees; getCoordinate truncates the engine's float angle toward zero, so 30.7
         * becomes 30.
         */
        @SerializedName("rotateAngle")
        public final int rotateAngle;

        Coordinate(float centerX, float centerY, float width, float height, int rotateAngle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.rotateAngle = rotateAngle;
            this.width = width;
            this.height = height;
        }

        /**
         * Every field is a final primitive, so the shallow copy from Object.clone is a full copy,
         * and a Coordinate is replaced rather than edited.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    @SerializedName("filePath")
    private String mFilePath;

    @SerializedName("scriptFilePath")
    private String mScriptFilePath;

    @SerializedName("SKU")
    private String mSKU;

    @SerializedName("mime-type")
    private String mMimeType;

    @SerializedName("texts")
    private String[] mTexts;

    @SerializedName("fontColors")
    private int[] mFontColors;

    @SerializedName("fontPaths")
    private String[] mFontPaths;

    @SerializedName("fontNames")
    private String[] mFontNames;

    /**
     * Transient, so it is not persisted and is null after deserialization. It is refilled by
     * linkedMediaMotionGraphics in capture mode, by prepareTypefaces, or per entry by
     * setTypefaceAt.
     */
    private transient Typeface[] mTypefaces;

    @SerializedName("isPremiumStyle")
    private boolean[] mIsPremiumStyle;

    @SerializedName("coordinates")
    private Coordinate mCoordinate;

    @SerializedName("transformPositions")
    private float[] mPositions;

    @SerializedName("transformAnchorPoints")
    private float[] mAnchorPoints;

    @SerializedName("transformScales")
    private float[] mScales;

    @SerializedName("transformRotates")
    private float[] mRotates;

    @SerializedName("shapeFillColors")
    private int[] mShapeFillColors;

    @SerializedName("shapeStokeColors")
    private int[] mShapeStrokeColors;

    /**
     * Live render object, null until linkedMediaMotionGraphics is called and again in every clone;
     * the null checks below fall back to the saved fields or to empty results.
     */
    private transient CLGraphics mLinkedMotionGraphics = null;

    /**
     * Kept here so the preview mode chosen before linking can be applied when the graphics object
     * arrives.
     */
    private transient boolean mIsStillMode = false;

    public TimelineMotionGraphicsClip(String scriptFilePath, String filePath, String SKU) {
        super();

        setType(18);
        mScriptFilePath = scriptFilePath;
        mFilePath = filePath;
        mSKU = SKU;
    }

    /**
     * Returns the engine's bounds as four x,y pairs in eight floats, or null when nothing is
     * linked; getCoordinate relies on that null to pick its fallback.
     */
    private float[] getBounds() {
        return (mLinkedMotionGraphics == null) ? null :
                mLinkedMotionGraphics.getBounds();
    }

    /**
     * Midpoint of two points, for example (0.2, 0.4) and (0.6, 0.8) give (0.4, 0.6).
     */
    private PointF getCenter(float A_x, float A_y, float B_x, float B_y) {
        return new PointF((A_x + B_x) * 0.5F, (A_y + B_y) * 0.5F);
    }

    /**
     * Euclidean distance, for example (0,0) to (3,4) gives 5.
     */
    private float getLength(float A_x, float A_y, float B_x, float B_y) {
        float length = (float)Math.sqrt((B_x - A_x) * (B_x - A_x) + (B_y - A_y) * (B_y - A_y));

        return length;
    }

    private ElegantTitleTransform getMotionGraphicsTransform() {
        return (mLinkedMotionGraphics == null) ? null :
                mLinkedMotionGraphics.getTransform();
    }

    /**
     * Converts each shape's 0..1 RGB floats to an opaque packed color, so 0.5 becomes round(127.5)
     * = 128. Shapes with no info or a color array not of length 3 keep 0, which is transparent
     * black rather than Color.BLACK, so callers can tell them apart.
     */
    private int[] getShapeColors(boolean isForFill) {
        if (mLinkedMotionGraphics == null)
            return new int[0];

        int[] colors = new int[mLinkedMotionGraphics.getShapeCount()];

        for (int i = 0; i < colors.length; ++i) {
            final ElegantShapeInfo shapeInfo = mLinkedMotionGraphics.getShapeInfo(i);

            if (shapeInfo == null)
                continue;

            final float[] colorRGB = isForFill ? shapeInfo.getFillColor() :
                    shapeInfo.getStrokeColor();

            if (colorRGB == null || colorRGB.length != 3)
                continue;

            colors[i] = Color.rgb(Math.round(255 * colorRGB[0]),
                    Math.round(255 * colorRGB[1]), Math.round(255 * colorRGB[2]));
        }

        return colors;
    }

    /**
     * A title is editable only when a saved text slot exists for the index and the linked graphics
     * has info for it; the setters below use this to decide whether to push a change to the
     * engine.
     */
    private boolean isEditable(int indexOfTitle) {
        if (mTexts == null || indexOfTitle >= mTexts.length || mLinkedMotionGraphics == null)
            return false;

        if (mLinkedMotionGraphics.getTitleInfo(indexOfTitle) == null)
            return false;

        return true;
    }

    /**
     * The saved array is updated first and only when the index is in range, so an out-of-range
     * index is ignored instead of throwing. The engine then gets the same color as 0..1 floats,
     * for example 128 becomes 128/255, about 0.502.
     */
    private void setShapeColorAt(boolean isForFill, int indexOfShape, int r, int g, int b) {
        if (isForFill) {
            if (mShapeFillColors != null && mShapeFillColors.length > indexOfShape)
                mShapeFillColors[indexOfShape] = Color.rgb(r, g, b);
        } else {
            if (mShapeStrokeColors != null && mShapeStrokeColors.length > indexOfShape)
                mShapeStrokeColors[indexOfShape] = Color.rgb(r, g, b);
        }

        if (mLinkedMotionGraphics == null)
            return;

        final ElegantShapeInfo shapeInfo = mLinkedMotionGraphics.getShapeInfo(indexOfShape);

        if (shapeInfo != null) {
            final float colorR = r / 255.0F;
            final float colorG = g / 255.0F;
            final float colorB = b / 255.0F;

            if (isForFill)
                shapeInfo.setFillColor(colorR, colorG, colorB);
            else
                shapeInfo.setStrokeColor(colorR, colorG, colorB);

            // The info is written back explicitly so the change is applied whether or not
            // getShapeInfo returned a live reference.
            mLinkedMotionGraphics.setShapeInfo(indexOfShape, shapeInfo);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Arrays are copied so the clone can be edited without changing this clip, though array
        // elements such as Typeface objects are still shared.
        TimelineMotionGraphicsClip clipClone = (TimelineMotionGraphicsClip)super.clone();

        if (mCoordinate != null)
            clipClone.mCoordinate = (Coordinate)mCoordinate.clone();
        else
            clipClone.mCoordinate = null;

        if (mTexts != null)
            clipClone.mTexts = mTexts.clone();

        if (mFontColors != null)
            clipClone.mFontColors = mFontColors.clone();

        if (mFontPaths != null)
            clipClone.mFontPaths = mFontPaths.clone();

        if (mFontNames != null)
            clipClone.mFontNames = mFontNames.clone();

        if (mTypefaces != null)
            clipClone.mTypefaces = mTypefaces.clone();

        if (mIsPremiumStyle != null)
            clipClone.mIsPremiumStyle = mIsPremiumStyle.clone();

        if (mPositions != null)
            clipClone.mPositions = mPositions.clone();

        if (mAnchorPoints != null)
            clipClone.mAnchorPoints = mAnchorPoints.clone();

        if (mScales != null)
            clipClone.mScales = mScales.clone();

        if (mRotates != null)
            clipClone.mRotates = mRotates.clone();

        if (mShapeFillColors != null)
            clipClone.mShapeFillColors = mShapeFillColors.clone();

        if (mShapeStrokeColors != null)
            clipClone.mShapeStrokeColors = mShapeStrokeColors.clone();

        // The clone is left unlinked and must be linked to its own graphics object before its
        // edits reach rendering.
        clipClone.mLinkedMotionGraphics = null;

        return clipClone;
    }

    public void copyFrom(TimelineMotionGraphicsClip other) {
        if (other == null)
            return;

        // Every field, including the transient graphics link and still-mode flag, is taken from
        // the copy of other, so whatever that copy holds for them replaces this clip's values.
        final TimelineMotionGraphicsClip clone = (TimelineMotionGraphicsClip)TimelineCloner.clone(other);

        this.mFilePath = clone.mFilePath;
        this.mScriptFilePath = clone.mScriptFilePath;
        this.mMimeType = clone.mMimeType;
        this.mSKU = clone.mSKU;
        this.mLinkedMotionGraphics = clone.mLinkedMotionGraphics;
        this.mCoordinate = clone.mCoordinate;
        this.mPositions = clone.mPositions;
        this.mAnchorPoints = clone.mAnchorPoints;
        this.mScales = clone.mScales;
        this.mRotates = clone.mRotates;
        this.mTexts = clone.mTexts;
        this.mFontColors = clone.mFontColors;
        this.mFontPaths = clone.mFontPaths;
        this.mFontNames = clone.mFontNames;
        this.mTypefaces = clone.mTypefaces;
        this.mIsPremiumStyle = clone.mIsPremiumStyle;
        this.mIsStillMode = clone.mIsStillMode;
        this.mShapeFillColors = clone.mShapeFillColors;
        this.mShapeStrokeColors = clone.mShapeStrokeColors;
    }

    /**
     * The flag is saved even when unlinked, and linkedMediaMotionGraphics applies it later.
     */
    public void enableStillMode(boolean enabled) {
        mIsStillMode = enabled;

        if (mLinkedMotionGraphics == null)
            return;

        mLinkedMotionGraphics.setStillPreviewMode(mIsStillMode);
    }

    /**
     * Unrotates the engine's bounds so width and height can be measured along the box's own axes,
     * then caches the result in mCoordinate for serialization. Returns null only when nothing is
     * linked and no coordinate was ever set.
     */
    public Coordinate getCoordinate(float videoWidth, float videoHeight) {
        final float bounds[] = getBounds();

        // 1. No linked motion graphics: fall back to the stored coordinate
        if (bounds == null) {
            if (mCoordinate != null) {
                return mCoordinate;
            }

            return null;
        }

        // 2. Rotate bounds back around their center & get center, width, height
        final ElegantTitleTransform transform = getMotionGraphicsTransform();
        // Rotation is read at time 0; without a transform the bounds are treated as unrotated.
        final float angleInDegree = (transform != null) ?
                transform.getValue(0.0F,
                        CLGCommonDefs.EnCLGTransformDataType.TT_Rotation)[0] : 0.0F;

        // Corners 0 and 3 are treated as diagonal, so their midpoint is the box center and the
        // pivot for the rotation.
        final PointF bCenter = new PointF( (bounds[0] + bounds[6]) * 0.5F,
                (bounds[1] + bounds[7]) * 0.5F);
        final Matrix matrix = new Matrix();

        matrix.postTranslate(-bCenter.x, -bCenter.y);
        // The rotation is done in pixel space so a non-square video doesn't skew it. On 1920x1080,
        // an offset of (0.1, 0) from the center becomes (192, 0), rotates by -90 degrees to (0,
        // -192), and scales back to (0, -0.178).
        matrix.postScale(videoWidth, videoHeight);
        matrix.postRotate(-angleInDegree);
        matrix.postScale(1.0F / videoWidth, 1.0F / videoHeight);
        matrix.postTranslate(bCenter.x, bCenter.y);
        // mapPoints writes in place, so the array returned by getBounds now holds the unrotated
        // corners.
        matrix.mapPoints(bounds);

        final PointF center = getCenter(bounds[0], bounds[1], bounds[6], bounds[7]);
        // Width is taken from corner 0 to corner 1 and height from corner 0 to corner 2, the two
        // edges that meet at corner 0.
        final float width = getLength(bounds[0], bounds[1], bounds[2], bounds[3]);
        final float height = getLength(bounds[0], bounds[1], bounds[4], bounds[5]);

        // 3. Store to attributes for serialization
        mCoordinate = new Coordinate(center.x, center.y, width, height, (int)angleInDegree);

        return mCoordinate;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    public int[] getFontColors() {
        // The empty-array fallbacks here and in the getters below let callers loop without null
        // checks. A non-null result is the live array, so writing to it changes the saved state.
        return (mFontColors == null) ? new int[0] : mFontColors;
    }

    public String[] getFontNames() {
        return (mFontNames == null) ? new String[0] : mFontNames;
    }

    public String[] getFontPaths() {
        return (mFontPaths == null) ? new String[0] : mFontPaths;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    public boolean[] getIsPremiumStyle() {
        return (mIsPremiumStyle == null) ? new boolean[0] : mIsPremiumStyle;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.MOTION_GRAPHICS;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    public String getSKU() {
        return mSKU;
    }

    public String getScriptFilePath() {
        return mScriptFilePath;
    }

    /**
     * Reads from the engine, so it is 0 before linking even if shape colors were restored from
     * serialized data.
     */
    public int getShapeCount() {
        return (mLinkedMotionGraphics == null) ? 0 : mLinkedMotionGraphics.getShapeCount();
    }

    public int[] getShapeFillColors() {
        return getShapeColors(true);
    }

    public Region getShapeRegion(int indexOfShape, float videoWidth, float videoHeight,
                                 float viewScale) {
        return mLinkedMotionGraphics.getShapeBounds(videoWidth, indexOfShape, (int)videoHeight,
                (int)viewScale);
    }

    public int[] getShapeStrokeColors() {
        return getShapeColors(false);
    }

    /**
     * Collapses each run of spaces to one, so "Hello   world" becomes "Hello world"; tabs and
     * other whitespace are left as they are. Every saved text must be non-null.
     */
    public String[] getSingleSpaceTexts() {
        if (mTexts == null)
            return new String[0];

        final String[] singleSpaceTexts = new String[mTexts.length];

        for (int i = 0; i < singleSpaceTexts.length; ++i)
            singleSpaceTexts[i] = mTexts[i].replaceAll(" +", " ");

        return singleSpaceTexts;
    }

    public String[] getTexts() {
        return (mTexts == null) ? new String[0] : mTexts;
    }

    /**
     * Needs a linked graphics object; unlike the overload below, it has no null check. Edge 0 is
     * passed as the edge argument.
     */
    public Path getTitleBoundaryPath(int index, float videoWidth, float videoHeight, float viewScale) {
        return mLinkedMotionGraphics.getTextBounds(videoWidth, index, (int)videoHeight,
                (int)viewScale, 0).getBoundaryPath();
    }

    /**
     * Returns null when unlinked; otherwise the engine computes the title's bounds at the given
     * video size and view scale, both truncated to int, and this returns its outline path.
     */
    public Path getTitleBoundaryPath(int index, float videoWidth, float videoHeight, float viewScale,
                                     int edge) {
        if (mLinkedMotionGraphics == null)
            return null;

        return mLinkedMotionGraphics.getTextBounds(videoWidth, index, (int)videoHeight,
                (int)viewScale, edge).getBoundaryPath();
    }

    public int getTitleCount() {
        return (mLinkedMotionGraphics == null) ? 0 : mLinkedMotionGraphics.getTitleCount();
    }

    public Region getTitleRegion(int index, float videoWidth, float videoHeight, float viewScale) {
        return mLinkedMotionGraphics.getTextBounds(videoWidth, index,
                (int)videoHeight, (int)viewScale);
    }

    @Override
    public int getWidth() {
        return 0;
    }

    /**
     * A missing graphics object or shape info reads as disabled instead of failing.
     */
    public boolean isFillEnabled(int indexOfShape) {
        return (mLinkedMotionGraphics == null
                || mLinkedMotionGraphics.getShapeInfo(indexOfShape) == null) ? false :
                mLinkedMotionGraphics.getShapeInfo(indexOfShape).isFillEnabled();
    }

    public boolean isStrokeEnabled(int indexOfShape) {
        return (mLinkedMotionGraphics == null
                || mLinkedMotionGraphics.getShapeInfo(indexOfShape) == null) ? false :
                mLinkedMotionGraphics.getShapeInfo(indexOfShape).isStrokeEnabled();
    }

    /**
     * Links the engine object and syncs both ways. Titles are captured from the engine into fresh
     * arrays when any text or font array is missing, or else the saved arrays are pushed into the
     * engine. The transform is restored only when all four saved transform arrays exist.
     */
    public void linkedMediaMotionGraphics(CLGraphics motionGraphics) {
        mLinkedMotionGraphics = motionGraphics;
        // initElegantTitle runs before the title and shape counts are read, because the loops
        // below depend on them.
        mLinkedMotionGraphics.initElegantTitle();

        final int titleCount = mLinkedMotionGraphics.getTitleCount();
        boolean shouldStoreTitleInfo = false;

        // In this branch mTypefaces and mIsPremiumStyle are also reset, even if they held values.
        // The arrays are sized to the engine's title count.
        if (mTexts == null || mFontColors == null || mFontPaths == null || mFontNames == null) {
            shouldStoreTitleInfo = true;

            mTexts = new String[titleCount];
            mFontColors = new int[titleCount];
            mFontPaths = new String[titleCount];
            mFontNames = new String[titleCount];
            mTypefaces = new Typeface[titleCount];
            mIsPremiumStyle = new boolean[titleCount];
        }

        for (int i = 0; i < titleCount; ++i) {
            final ElegantTitleInfo titleInfo = mLinkedMotionGraphics.getTitleInfo(i);

            if (titleInfo == null)
                continue;

            if (shouldStoreTitleInfo) {
                final float fontColor[] = titleInfo.getFontColor();

                mTexts[i] = titleInfo.getText();
                mFontColors[i] = Color.rgb(Math.round(255 * fontColor[0]),
                        Math.round(255 * fontColor[1]), Math.round(255 * fontColor[2]));
                mFontPaths[i] = titleInfo.getFontPath();
                mFontNames[i] = titleInfo.getFont();
                mTypefaces[i] = titleInfo.getTypeface();
            } else {
                titleInfo.setText(mTexts[i]);
                titleInfo.setFontColor(Color.red(mFontColors[i]) / 255.0F,
                        Color.green(mFontColors[i]) / 255.0F, Color.blue(mFontColors[i]) / 255.0F);
                titleInfo.setFontPath(mFontPaths[i]);
                titleInfo.setFont(mFontNames[i]);
                titleInfo.setTypeface(mTypefaces[i]);
            }

            mLinkedMotionGraphics.setTitleInfo(i, titleInfo);
        }

        // Applied after the titles so the engine's preview uses the restored text.
        mLinkedMotionGraphics.setStillPreviewMode(mIsStillMode);

        final int shapeCount = mLinkedMotionGraphics.getShapeCount();
        // For shapes, a non-null saved array means push its colors into the engine. A null one is
        // allocated, then filled from the engine's 0..1 floats, so 1.0 becomes 255.
        final boolean shouldStoreFillColors = mShapeFillColors != null;
        final boolean shouldStoreStrokeColors = mShapeStrokeColors != null;

        if (mShapeFillColors == null)
            mShapeFillColors = new int[shapeCount];

        if (mShapeStrokeColors == null)
            mShapeStrokeColors = new int[shapeCount];

        for (int i = 0; i < shapeCount; ++i) {
            final ElegantShapeInfo shapeInfo = mLinkedMotionGraphics.getShapeInfo(i);

            if (shapeInfo == null)
                continue;

            if (shouldStoreFillColors) {
                final int color = mShapeFillColors[i];

                shapeInfo.setFillColor(Color.red(color) / 255.0F,
                        Color.green(color) / 255.0F, Color.blue(color) / 255.0F);
                mLinkedMotionGraphics.setShapeInfo(i, shapeInfo);
            } else {
                final int r = Math.round(255 * shapeInfo.getFillColor()[0]);
                final int g = Math.round(255 * shapeInfo.getFillColor()[1]);
                final int b = Math.round(255 * shapeInfo.getFillColor()[2]);

                mShapeFillColors[i] = Color.rgb(r, g, b);
            }

            if (shouldStoreStrokeColors) {
                final int color = mShapeStrokeColors[i];

                shapeInfo.setStrokeColor(Color.red(color) / 255.0F, Color.green(color) / 255.0F,
                        Color.blue(color) / 255.0F);
                mLinkedMotionGraphics.setShapeInfo(i, shapeInfo);
            } else {
                final int r = Math.round(255 * shapeInfo.getStrokeColor()[0]);
                final int g = Math.round(255 * shapeInfo.getStrokeColor()[1]);
                final int b = Math.round(255 * shapeInfo.getStrokeColor()[2]);

                mShapeStrokeColors[i] = Color.rgb(r, g, b);
            }
        }

        if (mRotates != null && mAnchorPoints != null && mPositions != null && mScales != null) {
            final ElegantTitleTransform transform = mLinkedMotionGraphics.getTransform();

            // Only the first rotation value and the x,y position and scale are restored, with z
            // set to 0, matching what setCoordinate saves.
            if (transform != null) {
                transform.setValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Rotation,
                        new float[] { mRotates[0], 0.0F, 0.0F });
                transform.setValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Position,
                        new float[] { mPositions[0], mPositions[1], 0.0F });
                transform.setValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Scale,
                        new float[] { mScales[0], mScales[1], 0.0F });
                mLinkedMotionGraphics.setTransform(transform);
            }
        }
    }

    /**
     * Allocates only when absent, so an existing array keeps its values and its length even if
     * titleCount differs.
     */
    public void prepareIsPremiumStyle(int titleCount) {
        if (mIsPremiumStyle == null)
            mIsPremiumStyle = new boolean[titleCount];
    }

    public void prepareTypefaces(int titleCount) {
        if (mTypefaces == null)
            mTypefaces = new Typeface[titleCount];
    }

    /**
     * The new coordinate is saved even when unlinked. When linked, the engine's scale is
     * multiplied by the width ratio: going from width 0.4 to 0.6 gives 1.5, so a scale of (1, 1)
     * becomes (1.5, 1.5). With no previous coordinate the old width counts as 1.
     */
    public void setCoordinate (float centerX, float centerY, float width, float height,
                               int rotateAngle) {
        final float prvWidth = (mCoordinate != null) ? mCoordinate.width : 1.0F;
        final float prvHeight = (mCoordinate != null) ? mCoordinate.height : 1.0F;

        mCoordinate = new Coordinate(centerX, centerY, width, height, rotateAngle);

        if (mLinkedMotionGraphics == null)
            return;

        // Both axes are scaled by the width ratio
        final float widthScale = mCoordinate.width / prvWidth;
        final float heightScale = mCoordinate.height / prvHeight;
        final ElegantTitleTransform transform = mLinkedMotionGraphics.getTransform();
        final float[] scaleValue =
                transform.getValue(0.0F, CLGCommonDefs.EnCLGTransformDataType.TT_Scale);
        // The current anchor point is captured so the saved transform stays in step with the
        // engine.
        mAnchorPoints = transform.getValue(0.0F,
                CLGCommonDefs.EnCLGTransformDataType.TT_AnchorPoint);

        transform.setValue(0.0F, CLGCommonDefs.EnCLGTransformDataType.TT_Position,
                new float[] { centerX, centerY, 0.0F});
        transform.setValue(0.0F, CLGCommonDefs.EnCLGTransformDataType.TT_Rotation,
                new float[] { (float)rotateAngle, 0.0F, 0.0F});
        transform.setValue(0.0F, CLGCommonDefs.EnCLGTransformDataType.TT_Scale,
                new float[] { widthScale * scaleValue[0], widthScale * scaleValue[1], 0.0F });
        mLinkedMotionGraphics.setTransform(transform);

        // These arrays mirror what was just set so linkedMediaMotionGraphics can restore the
        // transform after a reload or clone.
        mPositions = new float[] { centerX, centerY, 0.0F};
        mRotates = new float[] { (float)rotateAngle, 0.0F, 0.0F};
        mScales = new float[] { widthScale * scaleValue[0], widthScale * scaleValue[1], 0.0F };
    }

    @Override
    public void setFilePath(String path) {
        mFilePath = path;
    }

    /**
     * The saved value is written before the editable check so it persists while unlinked, which
     * requires mFontColors to be non-null and the index in range. The engine gets the color as
     * 0..1 floats.
     */
    public void setFontColorAt(int indexOfTitle, int r, int g, int b) {
        mFontColors[indexOfTitle] = Color.rgb(r, g, b);

        if (!isEditable(indexOfTitle))
            return;

        final ElegantTitleInfo titleInfo = mLinkedMotionGraphics.getTitleInfo(indexOfTitle);

        titleInfo.setFontColor(r / 255.0F, g / 255.0F, b / 255.0F);
        mLinkedMotionGraphics.setTitleInfo(indexOfTitle, titleInfo);
    }

    /**
     * Same order as setFontColorAt: the saved array is written first, and the engine is updated
     * only when the title is editable.
     */
    public void setFontNameAt(int indexOfTitle, String fontName) {
        mFontNames[indexOfTitle] = fontName;

        if (!isEditable(indexOfTitle))
            return;

        final ElegantTitleInfo titleInfo = mLinkedMotionGraphics.getTitleInfo(indexOfTitle);
        titleInfo.setFont(fontName);
        mLinkedMotionGraphics.setTitleInfo(indexOfTitle, titleInfo);
    }

    public void setFontPathAt(int indexOfTitle, String filePath) {
        mFontPaths[indexOfTitle] = filePath;

        if (!isEditable(indexOfTitle))
            return;

        final ElegantTitleInfo titleInfo = mLinkedMotionGraphics.getTitleInfo(indexOfTitle);
        titleInfo.setFontPath(filePath);
        mLinkedMotionGraphics.setTitleInfo(indexOfTitle, titleInfo);
    }

    /**
     * Saved only; nothing here is pushed to the engine. The array must be allocated first, for
     * example by prepareIsPremiumStyle.
     */
    public void setIsPremiumStyle(int indexOfTitle, boolean isPremiumStyle) {
        mIsPremiumStyle[indexOfTitle] = isPremiumStyle;
    }

    @Override
    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setScriptFilePath(String path) {
        mScriptFilePath = path;
    }

    public void setShapeFillColorAt(int indexOfShape, int r, int g, int b) {
        setShapeColorAt(true, indexOfShape, r, g, b);
    }

    public void setShapeStrokeColorAt(int indexOfShape, int r, int g, int b) {
        setShapeColorAt(false, indexOfShape, r, g, b);
    }

    /**
     * The saved text is kept as given. getSingleSpaceTexts collapses spaces only when read.
     */
    public void setTextAt(int indexOfTitle, String title) {
        mTexts[indexOfTitle] = title;

        if (!isEditable(indexOfTitle))
            return;

        final ElegantTitleInfo titleInfo = mLinkedMotionGraphics.getTitleInfo(indexOfTitle);
        titleInfo.setText(title);
        mLinkedMotionGraphics.setTitleInfo(indexOfTitle, titleInfo);
    }

    /**
     * Typefaces are not serialized, so this one lasts only until the clip is reloaded.
     */
    public void setTypefaceAt(int indexOfTitle, Typeface Typeface) {
        mTypefaces[indexOfTitle] = Typeface;

        if (!isEditable(indexOfTitle))
            return;

        final ElegantTitleInfo titleInfo = mLinkedMotionGraphics.getTitleInfo(indexOfTitle);
        titleInfo.setTypeface(Typeface);
        mLinkedMotionGraphics.setTitleInfo(indexOfTitle, titleInfo);
    }
}
