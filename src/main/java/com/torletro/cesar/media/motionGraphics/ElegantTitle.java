/*
 * Lets a caller read and edit the text and shape layers of the project's composite named "Main",
 * and read or set the transform of the wrapper composite's first child. initElegantTitle must run
 * first: it stores the graphics object, finds Main, and builds the title and shape lists. Layers
 * that share a name are merged into one entry whose m_copies holds the extra layer IDs. The set
 * methods write a caller's values into the stored entry and then push them, by ID, to the first
 * layer and to each copy. The bounds methods collect layer IDs, ask the project for bound paths
 * and scale those paths from output-profile size to view size as Regions.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGItem;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds its state in fields that stay empty or null until initElegantTitle succeeds. Every method
 * that reads m_CLGraphics dereferences it directly, so init must have stored a non-null graphics
 * object before any of them is called.
 */
class ElegantTitle {

    /**
     * Gates only debugLog; debugError logs whatever this value is.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "ElegantTitle";

    /**
     * Set by initElegantTitle. Supplies the project and output profile to every bounds and
     * transform method.
     */
    private CLGraphics m_CLGraphics;

    /**
     * The child of the project named "Main", found by initElegantTitle, or null when that search
     * fails. setShapeInfo and setTitleInfo look layers up by ID in this composite.
     */
    private CLGItem m_mainComp;

    /**
     * One entry per distinct text-layer name, in the order the names first appear in Main. A
     * titleIndex passed by the caller indexes this list.
     */
    private List<ElegantTitleInfo> m_titles = new ArrayList<>();

    /**
     * Visible shape layers whose names start with "Exposed", merged by name like the titles. A
     * shapeIndex indexes this list.
     */
    private List<ElegantShapeInfo> m_shapes = new ArrayList<>();
    /**
     * Visible shape layers without the "Exposed" prefix. They are never merged, so their m_copies
     * stay as built, and only getVisibleBounds reads them.
     */
    private List<ElegantShapeInfo> m_nonEditableShapes = new ArrayList<>();

    /**
     * Prefixes each message with this object's hash code so that lines from different instances
     * can be told apart.
     */
    private void debugError(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    private void debugLog(String format, Object... args) {
        if (!DEBUG) {
            return;
        }
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    /**
     * The layer's own enabled flags decide which colors are written, not the flags in shapeInfo.
     * The same shapeInfo is applied to the first layer and to every copy, so a copy whose fill is
     * disabled keeps its own fill. A failed fill write returns before the stroke is touched.
     */
    private CLGCommonDefs.HRESULT updateShapeLayer(CLGShapeLayer shapeLayer, ElegantShapeInfo shapeInfo) {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        if (shapeLayer.isFillEnabled()) {
            hr = shapeLayer.setFillColor(shapeInfo.m_fillColor);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return hr;
            }
        }
        if (shapeLayer.isStrokeEnabled()) {
            hr = shapeLayer.setStrokeColor(shapeInfo.m_strokeColor);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                // ignore this error.
            }
        }

        return hr;
    }

    /**
     * Sets the text first and stops if that fails. After that, exactly one of the three font
     * setters runs, then the color.
     */
    private CLGCommonDefs.HRESULT updateTextLayer(CLGScriptTextLayer textLayer, ElegantTitleInfo titleInfo) {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;
        hr = textLayer.setText(titleInfo.getText());
        if (CLGCommonDefs.HRESULT.FAILED(hr)) {
            return hr;
        }

        // Prefer the typeface, then the font path, then the font name.
        if (titleInfo.getTypeface() != null) {
            hr = textLayer.setTypeface(
                    titleInfo.getTypeface(),
                    titleInfo.getFontStyle(),
                    titleInfo.getFontWeight());
        } else if (titleInfo.getFontPath() != null) {
            hr = textLayer.setFontPath(
                    titleInfo.getFontPath(),
                    titleInfo.getFontStyle(),
                    titleInfo.getFontWeight());
        } else {
            hr = textLayer.setFont(
                    titleInfo.getFont(),
                    titleInfo.getFontStyle(),
                    titleInfo.getFontWeight());
        }
        // One check covers whichever of the three font setters ran.
        if (CLGCommonDefs.HRESULT.FAILED(hr)) {
            return hr;
        }
        hr = textLayer.setTextColor(titleInfo.getFontColor());

        return hr;
    }

    /**
     * Returns eight floats: the LT, RT, LB and RB corners of Main's script rectangle, mapped into
     * the output frame and then divided by the output size, so each value is a fraction of the
     * frame. Returns null when Main, the wrapper or its first child is missing. Example: output
     * 1920x1080 with a wrapper script of 960x540 gives an extra scale of 2. A corner that the
     * layer maps to (100, 50) becomes (200, 100), which normalizes to about (0.104, 0.093).
     */
    public float[] getBounds() {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        if (m_mainComp == null) {
            hr = CLGCommonDefs.HRESULT.E_NOT_VALID_STATE;
            return null;
        }
        CLGComposite compMain = (CLGComposite)m_mainComp;
        if (compMain == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }
        CLGComposite compWrapper =
                Utilities.findWrapperComposite(m_CLGraphics.getProject(), m_CLGraphics.getOutputProfile());
        if (compWrapper == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }

        float mainScriptWidth = compMain.getScriptWidth();
        float mainScriptHeight = compMain.getScriptHeight();
        float wrapperScriptWidth = compWrapper.getScriptWidth();
        float wrapperScriptHeight = compWrapper.getScriptHeight();
        float outputWidth = m_CLGraphics.getOutputProfile().getWidth();
        float outputHeight = m_CLGraphics.getOutputProfile().getHeight();
        debugLog("getBounds(), mainScriptSize %fx%f, wrapperScriptSize %fx%f, outputSize %fx%f",
                mainScriptWidth, mainScriptHeight,
                wrapperScriptWidth, wrapperScriptHeight,
                outputWidth, outputHeight);

        // Treats the wrapper's first child as the layer that places Main inside the wrapper.
        CLGAVLayer layer = (CLGAVLayer)compWrapper.getChild(0);
        if (layer == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }

        // Uses argument 0, the same argument that getBoundsRect, getTransform and setTransform
        // pass for the item transform.
        Matrix matrixInputToScript = layer.getTransform(0);

        Matrix scriptSpaceScale = new Matrix();
        // Converts wrapper script units to output pixels. Each axis has its own ratio, so a
        // wrapper with a different aspect ratio from the output stretches unevenly.
        float scriptScaleX = outputWidth / wrapperScriptWidth;
        float scriptScaleY = outputHeight / wrapperScriptHeight;
        scriptSpaceScale.setScale(scriptScaleX, scriptScaleY);

        // postConcat applies the output scale after the layer transform, so the mapped points come
        // out in output pixels.
        matrixInputToScript.postConcat(scriptSpaceScale);

        // Points are packed as x,y pairs in the order LT, RT, LB, RB, which is the order the debug
        // lines print.
        float[] normalizedBounds = new float[8];
        normalizedBounds[0] = 0f;
        normalizedBounds[1] = 0f;
        normalizedBounds[2] = mainScriptWidth;
        normalizedBounds[3] = 0f;
        normalizedBounds[4] = 0f;
        normalizedBounds[5] = mainScriptHeight;
        normalizedBounds[6] = mainScriptWidth;
        normalizedBounds[7] = mainScriptHeight;

        matrixInputToScript.mapPoints(normalizedBounds);

        debugLog("  Bounds (before normalized)");
        debugLog("    LT (%f, %f), RT (%f, %f), LB (%f, %f), RB(%f, %f)",
                normalizedBounds[0], normalizedBounds[1],
                normalizedBounds[2], normalizedBounds[3],
                normalizedBounds[4], normalizedBounds[5],
                normalizedBounds[6], normalizedBounds[7]);

        // Divides each x by the output width and each y by the output height, turning pixels into
        // 0..1 fractions for corners inside the frame.
        for (int pointIndex = 0; pointIndex < 4; pointIndex++) {
            normalizedBounds[pointIndex * 2 + 0] /= outputWidth;
            normalizedBounds[pointIndex * 2 + 1] /= outputHeight;
        }

        debugLog("  Bounds (after normalized)");
        debugLog("    LT (%f, %f), RT (%f, %f), LB (%f, %f), RB(%f, %f)",
                normalizedBounds[0], normalizedBounds[1],
                normalizedBounds[2], normalizedBounds[3],
                normalizedBounds[4], normalizedBounds[5],
                normalizedBounds[6], normalizedBounds[7]);

        return normalizedBounds;
    }

    /**
     * Like getBounds, but the matrix is built here from the transform's anchor, scale, rotation
     * and position, and the result stays in output pixels instead of being normalized. Only the
     * top-left (0,0) and bottom-right corners are mapped, so under rotation the rectangle joins
     * two mapped corners and is not the hull of all four. Example: anchor (480,270), scale 1,
     * rotation 0, position (960,540), wrapper 960x540, output 1920x1080. (0,0) moves by (480,270),
     * then doubles to (960,540).
     */
    public CLGCommonDefs.CLGRect<Float> getBoundsRect() {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        if (m_mainComp == null) {
            hr = CLGCommonDefs.HRESULT.E_NOT_VALID_STATE;
            return null;
        }
        CLGComposite compMain = (CLGComposite)m_mainComp;
        if (compMain == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }
        CLGComposite compWrapper =
                Utilities.findWrapperComposite(m_CLGraphics.getProject(), m_CLGraphics.getOutputProfile());
        if (compWrapper == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }

        float mainScriptWidth = compMain.getScriptWidth();
        float mainScriptHeight = compMain.getScriptHeight();
        float wrapperScriptWidth = compWrapper.getScriptWidth();
        float wrapperScriptHeight = compWrapper.getScriptHeight();
        float outputWidth = m_CLGraphics.getOutputProfile().getWidth();
        float outputHeight = m_CLGraphics.getOutputProfile().getHeight();

        CLGItem child0 = compWrapper.getChild(0);
        if (child0 == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }

        CLGCommonDefs.CLGTransformValue transformValue = child0.getItemTransform(0);
        if (transformValue == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }

        // setScale with a pivot scales around the anchor point, so the anchor itself stays fixed.
        Matrix matrixAnchorPoint = new Matrix();
        matrixAnchorPoint.setScale(
                transformValue.fScales[0],
                transformValue.fScales[1],
                transformValue.fAnchorPoints[0],
                transformValue.fAnchorPoints[1]);

        Matrix matrixRotation = new Matrix();
        // Android's setRotate takes degrees and, given a pivot, turns around the anchor. Only the
        // first rotation component is used.
        matrixRotation.setRotate(
                transformValue.fRotation[0],
                transformValue.fAnchorPoints[0],
                transformValue.fAnchorPoints[1]);

        Matrix matrixPosition = new Matrix();
        // Moves by position minus anchor. Because the two steps above left the anchor fixed, this
        // lands the anchor exactly on the position.
        matrixPosition.setTranslate(
                transformValue.fPositions[0] - transformValue.fAnchorPoints[0],
                transformValue.fPositions[1] - transformValue.fAnchorPoints[1]);

        Matrix matrixOutputScale = new Matrix();
        float scriptScaleX = outputWidth / wrapperScriptWidth;
        float scriptScaleY = outputHeight / wrapperScriptHeight;
        matrixOutputScale.setScale(scriptScaleX, scriptScaleY);

        // Each postConcat runs after the steps before it, giving the order scale, rotate,
        // translate, then output scale.
        Matrix matrix = new Matrix(matrixAnchorPoint);
        matrix.postConcat(matrixRotation);
        matrix.postConcat(matrixPosition);
        matrix.postConcat(matrixOutputScale);

        float[] pos0 = new float[2];
        float[] pos1 = new float[2];

        pos0[0] = 0f;
        pos0[1] = 0f;

        pos1[0] = mainScriptWidth;
        pos1[1] = mainScriptHeight;

        matrix.mapPoints(pos0);
        matrix.mapPoints(pos1);

        // Passes the mapped top-left point and then the mapped bottom-right point.
        return new CLGCommonDefs.CLGRect<>(pos0[0], pos0[1], pos1[0], pos1[1]);
    }

    /**
     * Returns, in view pixels, the area covered by one exposed shape entry together with all of
     * its copies, at the given time. The region is empty when the index is out of range, the
     * project is null or the project returns no path or an empty path.
     */
    public Region getShapeBounds(float time, int shapeIndex, int viewWidth, int viewHeight, int margin) {
        Region regionBounds = new Region();
        regionBounds.setEmpty();

        if (shapeIndex < 0 || shapeIndex >= m_shapes.size()) {
            return regionBounds;
        }

        ElegantShapeInfo shapeInfo = m_shapes.get(shapeIndex);

        List<Integer> layerIDList = new ArrayList<>();
        // Includes the first layer and every same-named copy, so the region covers all instances
        // of the shape.
        layerIDList.add(shapeInfo.m_id);
        for (Integer id: shapeInfo.m_copies) {
            layerIDList.add(id);
        }

        CLGOutputProfile outputProfile = m_CLGraphics.getOutputProfile();

        float scale;

        // These are view pixels per output pixel. Example: a 960-wide view of 1920-wide output
        // gives 0.5.
        float scaleX = (float)viewWidth / outputProfile.m_width;
        float scaleY = (float)viewHeight / outputProfile.m_height;
        // Turns the margin from view pixels into output units using the horizontal ratio only.
        // With a margin of 10 and scaleX 0.5, the project gets 20.
        scale = (float)margin / scaleX;

        CLGScriptProject project = m_CLGraphics.getProject();
        Path boundRectPath = null;
        if (project != null) {
            boundRectPath = project.getLayerBoundRect(time, layerIDList, scale);
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);

        if (boundRectPath != null && !boundRectPath.isEmpty()) {
            // Transforms the path the project returned in place, from output units into view
            // pixels.
            boundRectPath.transform(matrix);

            Region region = new Region();
            RectF boundRect = new RectF();
            boundRectPath.computeBounds(boundRect, false);
            // Region.setPath needs a clip. Flooring the left and top and ceiling the right and
            // bottom make the integer clip cover every fractional edge of the path.
            region.setPath(
                    boundRectPath,
                    new Region(
                            (int)Math.floor(boundRect.left),
                            (int)Math.floor(boundRect.top),
                            (int)Math.ceil(boundRect.right),
                            (int)Math.ceil(boundRect.bottom)));
            // A union with the empty starting region yields the shape region itself.
            regionBounds.op(region, Region.Op.UNION);
        }
        return regionBounds;
    }

    public int getShapeCount() {
        return m_shapes.size();
    }

    public ElegantShapeInfo getShapeInfo(int shapeIndex) {
        if (shapeIndex < 0 || shapeIndex >= m_shapes.size()) {
            return null;
        }

        // Hands back a new object built from the stored entry. The caller edits that object and
        // passes it to setShapeInfo, instead of changing the list entry directly.
        ElegantShapeInfo shapeInfo = new ElegantShapeInfo(m_shapes.get(shapeIndex));

        debugLog("getShapeInfo(%d)", shapeIndex);
        debugLog("  ID: %d, layerName: \"%s\"", shapeInfo.m_id, shapeInfo.m_layerName);
        debugLog("  Fill enabled %b, Color: (%f, %f, %f)",
                shapeInfo.m_isFillEnabled,
                shapeInfo.m_fillColor[0], shapeInfo.m_fillColor[1], shapeInfo.m_fillColor[2]);
        debugLog("  Stroke enabled %b, Color: (%f, %f, %f)",
                shapeInfo.m_isStrokeEnabled,
                shapeInfo.m_strokeColor[0], shapeInfo.m_strokeColor[1], shapeInfo.m_strokeColor[2]);

        return shapeInfo;
    }

    /**
     * Works like getShapeBounds for one title entry and its copies, but the project returns a list
     * of paths. Each non-null, non-empty path is scaled to view pixels and unioned into one
     * region, and a null list yields the empty region.
     */
    public Region getTextBounds(float time, int titleIndex, int viewWidth, int viewHeight, int margin) {
        Region regionBounds = new Region();
        regionBounds.setEmpty();

        if (titleIndex < 0 || titleIndex >= m_titles.size()) {
            return regionBounds;
        }

        ElegantTitleInfo titleInfo = m_titles.get(titleIndex);

        List<Integer> layerIDList = new ArrayList<>();
        layerIDList.add(titleInfo.m_id);
        for (Integer id: titleInfo.m_copies) {
            layerIDList.add(id);
        }

        CLGOutputProfile outputProfile = m_CLGraphics.getOutputProfile();

        float scale;

        float scaleX = (float)viewWidth / outputProfile.m_width;
        float scaleY = (float)viewHeight / outputProfile.m_height;
        // The margin is converted as in getShapeBounds. Example: margin 8 over a view scale of
        // 0.25 becomes 32 output units.
        scale = (float)margin / scaleX;

        CLGScriptProject project = m_CLGraphics.getProject();
        List<Path> paths = null;
        if (project != null) {
            paths = project.getLayerBoundsList(time, layerIDList, scale);
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);

        if (paths == null) {
            return regionBounds;
        }

        // Each path gets its own integer clip from its own bounds before it is merged into the
        // result.
        for (Path path: paths) {
            if ((path != null) && !path.isEmpty()) {
                path.transform(matrix);

                Region region = new Region();
                RectF boundRect = new RectF();
                path.computeBounds(boundRect, false);
                region.setPath(
                        path,
                        new Region(
                                (int)Math.floor(boundRect.left),
                                (int)Math.floor(boundRect.top),
                                (int)Math.ceil(boundRect.right),
                                (int)Math.ceil(boundRect.bottom)));
                regionBounds.op(region, Region.Op.UNION);
            }
        }

        return regionBounds;
    }

    public int getTitleCount() {
        return m_titles.size();
    }

    public ElegantTitleInfo getTitleInfo(int titleIndex) {
        if (titleIndex < 0 || titleIndex >= m_titles.size()) {
            return null;
        }

        // Returns a new object built from the stored entry, for the caller to edit and hand to
        // setTitleInfo.
        ElegantTitleInfo titleInfo = new ElegantTitleInfo(m_titles.get(titleIndex));

        debugLog("getTitleInfo(%d)", titleIndex);
        debugLog("  ID: %d, layerName: \"%s\"", titleInfo.m_id, titleInfo.m_layerName);
        debugLog("  Text: \"%s\"", titleInfo.m_text);
        debugLog("  Font: \"%s\", fontPath: \"%s\"", titleInfo.m_font, titleInfo.m_fontPath);
        debugLog("  Color: (%f, %f, %f)",
                titleInfo.m_Color[0], titleInfo.m_Color[1], titleInfo.m_Color[2]);

        return titleInfo;
    }

    /**
     * Reads the item transform of the wrapper's first child and expresses anchor and position as
     * fractions of the wrapper's script size. Scale and rotation pass through unchanged. Example:
     * script 1920x1080 and anchor (960,540) give (0.5, 0.5). This is the inverse of setTransform,
     * which multiplies those fractions back. Any missing object or failing setValue returns null.
     */
    public ElegantTitleTransform getTransform() {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        if (m_CLGraphics.getProject() == null) {
            hr = CLGCommonDefs.HRESULT.E_NOT_VALID_STATE;
            return null;
        }
        CLGComposite compWrapper =
                Utilities.findWrapperComposite(m_CLGraphics.getProject(), m_CLGraphics.getOutputProfile());
        if (compWrapper == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }

        // The sizes are ints, but the transform fields are floats, so the divisions below are
        // float divisions.
        int scriptWidth = compWrapper.getScriptWidth();
        int scriptHeight = compWrapper.getScriptHeight();

        debugLog("getTransform(), scriptSize %dx%d", scriptWidth, scriptHeight);

        CLGItem child0 = compWrapper.getChild(0);
        if (child0 == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }

        CLGCommonDefs.CLGTransformValue transformValue = child0.getItemTransform(0);
        if (transformValue == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return null;
        }

        // Anchor and position are normalized by the wrapper's script size.
        ElegantTitleTransform titleTransform = new ElegantTitleTransform();
        {
            float[] anchor = new float[2];
            anchor[0] = transformValue.fAnchorPoints[0] / scriptWidth;
            anchor[1] = transformValue.fAnchorPoints[1] / scriptHeight;
            hr = titleTransform.setValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_AnchorPoint, anchor);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return null;
            }
            debugLog("  Anchor (%f, %f)", anchor[0], anchor[1]);
        }
        {
            float[] position = new float[2];
            position[0] = transformValue.fPositions[0] / scriptWidth;
            position[1] = transformValue.fPositions[1] / scriptHeight;
            hr = titleTransform.setValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Position, position);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return null;
            }
            debugLog("  Position (%f, %f)", position[0], position[1]);
        }
        {
            hr = titleTransform.setValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Scale, transformValue.fScales);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return null;
            }
            debugLog("  Scale (%f, %f)", transformValue.fScales[0], transformValue.fScales[1]);
        }
        {
            hr = titleTransform.setValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Rotation, transformValue.fRotation);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return null;
            }
            debugLog("  Rotation (%f)", transformValue.fRotation[0]);
        }

        return titleTransform;
    }

    /**
     * Returns, in view pixels, one region covering every layer this object tracks at the given
     * time: exposed shapes with their copies, non-editable shapes and titles with their copies.
     * The region is empty when the project is null or its path is null or empty.
     */
    public Region getVisibleBounds(float time, int viewWidth, int viewHeight, int margin) {
        Region regionBounds = new Region();
        regionBounds.setEmpty();

        List<Integer> layerIDList = new ArrayList<>();

        for (ElegantShapeInfo shapeInfo: m_shapes) {
            layerIDList.add(shapeInfo.m_id);
            for (Integer id: shapeInfo.m_copies) {
                layerIDList.add(id);
            }
        }
        // Non-editable entries never receive copies, so their own ID is the only one added.
        for (ElegantShapeInfo shapeInfo: m_nonEditableShapes) {
            layerIDList.add(shapeInfo.m_id);
        }
        for (ElegantTitleInfo titleInfo: m_titles) {
            layerIDList.add(titleInfo.m_id);
            for (Integer id: titleInfo.m_copies) {
                layerIDList.add(id);
            }
        }

        CLGOutputProfile outputProfile = m_CLGraphics.getOutputProfile();

        // This gives the same value as margin divided by the horizontal view scale in
        // getShapeBounds. Example: margin 10, output width 1920 and view width 960 give 20.
        float scale = (float)margin * outputProfile.m_width / (float)viewWidth;

        CLGScriptProject project = m_CLGraphics.getProject();
        Path boundRectPath = null;
        if (project != null) {
            boundRectPath = project.getLayerBoundRect(time, layerIDList, scale);
        }

        Matrix matrix = new Matrix();
        // Scales from output units to view pixels on each axis separately.
        matrix.setScale((float)viewWidth / outputProfile.m_width, (float)viewHeight / outputProfile.m_height);

        if (boundRectPath != null && !boundRectPath.isEmpty()) {
            boundRectPath.transform(matrix);

            Region region = new Region();
            RectF boundRect = new RectF();
            boundRectPath.computeBounds(boundRect, false);
            region.setPath(
                    boundRectPath,
                    new Region(
                            (int)Math.floor(boundRect.left),
                            (int)Math.floor(boundRect.top),
                            (int)Math.ceil(boundRect.right),
                            (int)Math.ceil(boundRect.bottom)));
            regionBounds.op(region, Region.Op.UNION);
        }
        return regionBounds;
    }

    /**
     * Finds the "Main" composite and rebuilds the title and shape lists from its layers. A null
     * argument returns E_INVALIDARG. A null project returns E_NOT_VALID_STATE after the new
     * graphics object is stored but before the old lists are cleared.
     */
    public CLGCommonDefs.HRESULT initElegantTitle(CLGraphics clGraphics) {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        if (clGraphics == null) {
            return CLGCommonDefs.HRESULT.E_INVALIDARG;
        }
        m_CLGraphics = clGraphics;

        // Layers are first gathered into these locals and merged into the fields after the walk
        // over Main.
        List<ElegantTitleInfo> titleInfos = new ArrayList<>();
        List<ElegantShapeInfo> shapeInfos = new ArrayList<>();
        List<ElegantShapeInfo> nonEditableShapeInfos = new ArrayList<>();

        CLGScriptProject project = m_CLGraphics.getProject();
        if (project == null) {
            return CLGCommonDefs.HRESULT.E_NOT_VALID_STATE;
        }

        m_titles.clear();
        m_shapes.clear();
        m_nonEditableShapes.clear();

        // Starts as a failure, so a project with no children, or none named "Main", ends with
        // E_FAIL.
        hr = CLGCommonDefs.HRESULT.E_FAIL;

        // Stops at the first child whose name is exactly "Main". A null child or a null name ends
        // the search with E_FAIL.
        for (int comIndex = 0; comIndex < project.getChildCount(); comIndex++) {
            m_mainComp = project.getChild(comIndex);
            if (m_mainComp == null) {
                debugLog("initElegantTitle, fail to call project.getChild(%d)", comIndex);
                hr = CLGCommonDefs.HRESULT.E_FAIL;
                break;
            }

            String name = m_mainComp.getName();
            if (name == null) {
                debugLog("initElegantTitle, fail to get name from child %d", comIndex);
                hr = CLGCommonDefs.HRESULT.E_FAIL;
                break;
            }

            if (name.equals("Main")) {
                hr = CLGCommonDefs.HRESULT.S_OK;
                break;
            }
        }

        if (CLGCommonDefs.HRESULT.FAILED(hr)) {
            // Clears the last child tried, so a failed search leaves m_mainComp null rather than
            // pointing at a composite that is not Main.
            m_mainComp = null;
            return hr;
        }

        {
            // Any null item or a type that does not match its class ends the walk with E_FAIL. The
            // fields then stay empty because they were cleared above. Layers of other types are
            // skipped.
            int layerCount = m_mainComp.getChildCount();
            for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
                CLGItem item = m_mainComp.getChild(layerIndex);
                if (item == null) {
                    hr = CLGCommonDefs.HRESULT.E_FAIL;
                    break;
                }

                CLGLayer layer = (CLGLayer) item;
                if (layer == null) {
                    hr = CLGCommonDefs.HRESULT.E_FAIL;
                    break;
                }

                CLGCommonDefs.EnCLGLayerType layerType = layer.getLayerType();
                // A layer must report LT_TEXT and also be a CLGScriptTextLayer. If it reports
                // LT_TEXT but is not one, the walk fails.
                if (CLGCommonDefs.EnCLGLayerType.LT_TEXT == layerType) {
                    CLGScriptTextLayer textLayer = null;
                    if (layer instanceof CLGScriptTextLayer) {
                        textLayer = (CLGScriptTextLayer)layer;
                    }
                    if (textLayer == null) {
                        hr = CLGCommonDefs.HRESULT.E_FAIL;
                        break;
                    }

                    // Snapshots every text and font property, so setTitleInfo can later write back
                    // the whole set.
                    ElegantTitleInfo titleInfo = new ElegantTitleInfo(
                            textLayer.getID(),
                            textLayer.getName());

                    titleInfo.setText(textLayer.getText());
                    titleInfo.setFont(textLayer.getFont());
                    titleInfo.setFontPath(textLayer.getFontPath());
                    titleInfo.setTypeface(textLayer.getTypeface());
                    titleInfo.setFontColor(textLayer.getTextColor());
                    titleInfo.setFontStyle(textLayer.getFontStyle());
                    titleInfo.setFontWeight(textLayer.getFontWeight());

                    titleInfos.add(titleInfo);

                } else if (CLGCommonDefs.EnCLGLayerType.LT_SHAPE == layerType) {
                    CLGShapeLayer shapeLayer = null;
                    if (layer instanceof CLGShapeLayer) {
                        shapeLayer = (CLGShapeLayer)layer;
                    }
                    if (shapeLayer == null) {
                        hr = CLGCommonDefs.HRESULT.E_FAIL;
                        break;
                    }

                    // Invisible shape layers are skipped, so they are neither editable nor
                    // included in getVisibleBounds.
                    if (shapeLayer.m_visible) {

                        boolean isFillEnabled = shapeLayer.isFillEnabled();
                        boolean isStrokeEnabled = shapeLayer.isStrokeEnabled();

                        ElegantShapeInfo shapeInfo = new ElegantShapeInfo(
                                shapeLayer.getID(),
                                shapeLayer.getName(),
                                isFillEnabled,
                                isStrokeEnabled);

                        if (isFillEnabled) {
                            shapeInfo.setFillColor(shapeLayer.getFillColor());
                        } else {
                            // A disabled fill is recorded as 0,0,0, so the entry still has a color
                            // to read and log.
                            shapeInfo.setFillColor(0, 0, 0);
                        }

                        if (isStrokeEnabled) {
                            shapeInfo.setStrokeColor(shapeLayer.getStrokeColor());
                        } else {
                            shapeInfo.setStrokeColor(0, 0, 0);
                        }

                        // The case-sensitive name prefix alone decides whether a shape is
                        // editable.
                        if (shapeLayer.getName().startsWith("Exposed")) {
                            shapeInfos.add(shapeInfo);
                        } else {
                            nonEditableShapeInfos.add(shapeInfo);
                        }
                    }
                }
            }
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return hr;
            }
        }

        // Merges text layers by name. The first layer of each name becomes the entry and keeps its
        // text and font, and later same-named layers only add their IDs to m_copies. Example:
        // layers Title(3), Sub(5), Title(8) give two entries, and Title's copies are [8]. The
        // index 0 branch adds directly because the list is empty at that point.
        for (int index = 0; index < titleInfos.size(); index++) {
            ElegantTitleInfo titleInfo = titleInfos.get(index);
            if (index == 0) {
                m_titles.add(titleInfo);
            } else {
                boolean isFound = false;
                for (int titleIndex = 0; titleIndex < m_titles.size(); titleIndex++) {
                    ElegantTitleInfo scannedTitleInfo = m_titles.get(titleIndex);
                    if (titleInfo.m_layerName.equals(scannedTitleInfo.m_layerName)) {
                        scannedTitleInfo.m_copies.add(titleInfo.m_id);
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    m_titles.add(titleInfo);
                }
            }
        }

        // Merges shapes by name as for titles, and also combines their paint. If the kept entry
        // has fill or stroke disabled and a copy has it enabled, the entry takes that flag and the
        // copy's color. Example: the first "ExposedBar" has no fill and a later one has red fill,
        // so the entry ends with fill enabled and red.
        for (int index = 0; index < shapeInfos.size(); index++) {
            ElegantShapeInfo shapeInfo = shapeInfos.get(index);
            if (index == 0) {
                m_shapes.add(shapeInfo);
            } else {
                boolean isFound = false;
                for (int shapeIndex = 0; shapeIndex < m_shapes.size(); shapeIndex++) {
                    ElegantShapeInfo scannedShapeInfo = m_shapes.get(shapeIndex);
                    if (shapeInfo.m_layerName.equals(scannedShapeInfo.m_layerName)) {
                        scannedShapeInfo.m_copies.add(shapeInfo.m_id);

                        // If the copy uses fill, enable fill on the entry holding it
                        if (!scannedShapeInfo.m_isFillEnabled && shapeInfo.m_isFillEnabled) {
                            scannedShapeInfo.m_isFillEnabled = true;
                            scannedShapeInfo.setFillColor(shapeInfo.getFillColor());
                        }

                        // If the copy uses stroke, enable stroke on the entry holding it
                        if (!scannedShapeInfo.m_isStrokeEnabled && shapeInfo.m_isStrokeEnabled) {
                            scannedShapeInfo.m_isStrokeEnabled = true;
                            scannedShapeInfo.setStrokeColor(shapeInfo.getStrokeColor());
                        }

                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    m_shapes.add(shapeInfo);
                }
            }
        }

        // Copies the non-editable shapes over in order, with no merging.
        for (int index = 0; index < nonEditableShapeInfos.size(); index++) {
            ElegantShapeInfo shapeInfo = nonEditableShapeInfos.get(index);
            m_nonEditableShapes.add(shapeInfo);
        }

        // Only reached after a successful search and layer walk, so this is S_OK.
        return hr;
    }

    /**
     * Takes only the fill and stroke colors from the argument. ID, name and enabled flags stay as
     * stored. The argument must be non-null, because its fields are read to build the log
     * arguments even when DEBUG is false. The first layer that is missing or fails returns at
     * once, leaving the stored entry and any earlier layers already changed.
     */
    public CLGCommonDefs.HRESULT setShapeInfo(int shapeIndex, ElegantShapeInfo elegantShapeInfo) {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        if (shapeIndex < 0 || shapeIndex >= m_shapes.size()) {
            hr = CLGCommonDefs.HRESULT.E_INVALIDARG;
            return hr;
        }

        debugLog("setShapeInfo(%d)", shapeIndex);
        debugLog("  ID: %d, layerName: \"%s\"", elegantShapeInfo.m_id, elegantShapeInfo.m_layerName);
        debugLog("  Fill enabled %b, Color: (%f, %f, %f)",
                elegantShapeInfo.m_isFillEnabled,
                elegantShapeInfo.m_fillColor[0], elegantShapeInfo.m_fillColor[1], elegantShapeInfo.m_fillColor[2]);
        debugLog("  Stroke enabled %b, Color: (%f, %f, %f)",
                elegantShapeInfo.m_isStrokeEnabled,
                elegantShapeInfo.m_strokeColor[0], elegantShapeInfo.m_strokeColor[1], elegantShapeInfo.m_strokeColor[2]);

        hr = CLGCommonDefs.HRESULT.S_OK;

        ElegantShapeInfo shapeInfo = m_shapes.get(shapeIndex);

        // The stored entry is updated before any layer is looked up, so a later getShapeInfo
        // reflects these colors even if a layer update fails.
        shapeInfo.setFillColor(elegantShapeInfo.getFillColor());
        shapeInfo.setStrokeColor(elegantShapeInfo.getStrokeColor());

        {
            // Uses the Main composite found by init, so init must have succeeded.
            CLGItem item = m_mainComp.getChildById(shapeInfo.m_id);
            if (item == null) {
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            CLGShapeLayer shapeLayer = null;
            if (item instanceof CLGShapeLayer) {
                shapeLayer = (CLGShapeLayer)item;
            }
            if (shapeLayer == null) {
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            hr = updateShapeLayer(shapeLayer, shapeInfo);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return hr;
            }
        }

        // apply copies
        for (int copyIndex = 0; copyIndex < shapeInfo.m_copies.size(); copyIndex++) {
            // Copies receive the same colors as the first layer, which keeps same-named shapes
            // identical.
            CLGItem item = m_mainComp.getChildById(shapeInfo.m_copies.get(copyIndex));
            if (item == null) {
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            CLGShapeLayer shapeLayer = null;
            if (item instanceof CLGShapeLayer) {
                shapeLayer = (CLGShapeLayer)item;
            }
            if (shapeLayer == null) {
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            hr = updateShapeLayer(shapeLayer, shapeInfo);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return hr;
            }
        }

        return hr;
    }

    /**
     * Copies every text and font property from the argument into the stored entry, then applies
     * the entry to the first layer and to each copy by ID. The argument must be non-null, because
     * its fields are read for the log arguments even with DEBUG off. The first failure returns at
     * once, with earlier layers already updated.
     */
    public CLGCommonDefs.HRESULT setTitleInfo(int titleIndex, ElegantTitleInfo titleInfo) {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        if (titleIndex < 0 || titleIndex >= m_titles.size()) {
            hr = CLGCommonDefs.HRESULT.E_INVALIDARG;
            return hr;
        }

        debugLog("setTitleInfo(%d)", titleIndex);
        debugLog("  ID: %d, layerName: \"%s\"", titleInfo.m_id, titleInfo.m_layerName);
        debugLog("  Text: \"%s\"", titleInfo.m_text);
        debugLog("  Font: \"%s\", fontPath: \"%s\"", titleInfo.m_font, titleInfo.m_fontPath);
        debugLog("  Color: (%f, %f, %f)", titleInfo.m_Color[0], titleInfo.m_Color[1], titleInfo.m_Color[2]);


        hr = CLGCommonDefs.HRESULT.S_OK;

        // ID and layer name stay those of the stored entry, whatever the argument carries.
        ElegantTitleInfo compTitleInfo = m_titles.get(titleIndex);

        compTitleInfo.setText(titleInfo.getText());
        compTitleInfo.setFont(titleInfo.getFont());
        compTitleInfo.setFontPath(titleInfo.getFontPath());
        compTitleInfo.setTypeface(titleInfo.getTypeface());
        compTitleInfo.setFontColor(titleInfo.getFontColor());
        compTitleInfo.setFontWeight(titleInfo.getFontWeight());
        compTitleInfo.setFontStyle(titleInfo.getFontStyle());

        // update text of this layer.
        {
            CLGItem item = m_mainComp.getChildById(compTitleInfo.m_id);
            if (item == null) {
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            CLGScriptTextLayer textLayer = null;
            if (item instanceof CLGScriptTextLayer) {
                textLayer = (CLGScriptTextLayer)item;
            }
            if (textLayer == null) {
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            hr = updateTextLayer(textLayer, compTitleInfo);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return hr;
            }
        }

        // apply copies
        for (int copyIndex = 0; copyIndex < compTitleInfo.m_copies.size(); copyIndex++) {
            // Every same-named text layer gets the same text, font and color as the first one.
            CLGItem item = m_mainComp.getChildById(compTitleInfo.m_copies.get(copyIndex));
            if (item == null) {
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            CLGScriptTextLayer textLayer = null;
            if (item instanceof CLGScriptTextLayer) {
                textLayer = (CLGScriptTextLayer)item;
            }
            if (textLayer == null) {
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            hr = updateTextLayer(textLayer, compTitleInfo);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                return hr;
            }
        }

        return hr;
    }

    /**
     * Inverse of getTransform: anchor and position fractions are multiplied by the wrapper's
     * script size, and scale and rotation are copied across three components each. Example: an
     * anchor of 0.5 on a 1920 script width becomes 960. Each array from getValue must hold at
     * least three elements for scale and rotation. A missing value returns E_FAIL before anything
     * is written.
     */
    CLGCommonDefs.HRESULT setTransform(ElegantTitleTransform titleTransform) {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        if (titleTransform == null) {
            hr = CLGCommonDefs.HRESULT.E_INVALIDARG;
            return hr;
        }

        if (m_CLGraphics.getProject() == null) {
            hr = CLGCommonDefs.HRESULT.E_NOT_VALID_STATE;
            return hr;
        }
        CLGComposite compWrapper =
                Utilities.findWrapperComposite(m_CLGraphics.getProject(), m_CLGraphics.getOutputProfile());
        if (compWrapper == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return hr;
        }

        int scriptWidth = compWrapper.getScriptWidth();
        int scriptHeight = compWrapper.getScriptHeight();

        debugLog("setTransform(), scriptSize %dx%d", scriptWidth, scriptHeight);

        CLGItem child0 = compWrapper.getChild(0);
        if (child0 == null) {
            hr = CLGCommonDefs.HRESULT.E_FAIL;
            return hr;
        }

        // A fresh value is filled here and written in a single setItemTransform call, so the child
        // changes only when all four parts were read.
        CLGCommonDefs.CLGTransformValue transformValue = new CLGCommonDefs.CLGTransformValue();
        {
            float[] anchor = titleTransform.getValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_AnchorPoint);
            if (anchor == null) {
                hr = CLGCommonDefs.HRESULT.E_FAIL;
                return hr;
            }
            debugLog("  Anchor (%f, %f)", anchor[0], anchor[1]);

            transformValue.fAnchorPoints[0] = scriptWidth * anchor[0];
            transformValue.fAnchorPoints[1] = scriptHeight * anchor[1];
        }
        {
            float[] position = titleTransform.getValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Position);
            if (position == null) {
                hr = CLGCommonDefs.HRESULT.E_FAIL;
                return hr;
            }
            debugLog("  Position (%f, %f)", position[0], position[1]);

            transformValue.fPositions[0] = scriptWidth * position[0];
            transformValue.fPositions[1] = scriptHeight * position[1];
        }
        {
            float[] scale = titleTransform.getValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Scale);
            if (scale == null) {
                hr = CLGCommonDefs.HRESULT.E_FAIL;
                return hr;
            }
            debugLog("  Scale (%f, %f)", scale[0], scale[1]);

            transformValue.fScales[0] = scale[0];
            transformValue.fScales[1] = scale[1];
            transformValue.fScales[2] = scale[2];
        }
        {
            float[] rotation = titleTransform.getValue(0, CLGCommonDefs.EnCLGTransformDataType.TT_Rotation);
            if (rotation == null) {
                hr = CLGCommonDefs.HRESULT.E_FAIL;
                return hr;
            }
            debugLog("  Rotation (%f)", rotation[0]);

            transformValue.fRotation[0] = rotation[0];
            transformValue.fRotation[1] = rotation[1];
            transformValue.fRotation[2] = rotation[2];
        }

        // Writes through argument 0, the same one getTransform and getBoundsRect read.
        hr = child0.setItemTransform(0, transformValue);
        if (CLGCommonDefs.HRESULT.FAILED(hr)) {
            return hr;
        }

        return hr;
    }
}
