/*
 * Holds one layer that is loaded from an XML element, animated by a MotionTransform, and drawn
 * onto a Canvas at a playback ratio from 0 to 1. load fills the fields from attributes and from
 * the Source, Masks and Transform child elements. setParent and setResources must then supply the
 * parent composite item, the canvas and the output profile before draw, getItemOutline or
 * getItemTransform can use them. draw either hands drawing to a sibling composition named by the
 * source, or fills the combined mask path with a solid colour. setItemTransform writes hold
 * keyframes back into the transform. The layer has no children of its own.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.media.motionGraphics.Keyframe.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AVLayer implements CLGLayer {

    /**
     * Set by setResources; the solid-source branch of draw paints into it without a null check.
     */
    public Canvas canvas = null;
    /**
     * inPoint and outPoint bound the times at which draw paints anything; both default to 0 when
     * the XML omits them, so such a layer is drawn only at time 0.
     */
    public float inPoint;
    public float outPoint;
    /**
     * -1, the load default, means no matte; any other value is passed to
     * MotionGraphicsUtils.applyMatte.
     */
    public int matteId;
    public MatteType matteType;
    public boolean visible;
    /**
     * -1 means no parent layer; otherwise it is the id of a sibling in the parent composite whose
     * transform is combined with this layer's own.
     */
    public int parentId;
    public LayerType layerType;
    public LayerSource source;
    public int id;
    public String name;
    /**
     * draw, getItemOutline and getItemTransform cast this to CompositeItem to read its duration
     * and children.
     */
    public CLGItem parent;
    public MotionTransform transform;
    /**
     * Filled by load, which appends to this list and never clears it, so loading twice keeps the
     * earlier masks.
     */
    public final ArrayList<Mask> masks = new ArrayList<Mask>();

    /**
     * Created lazily by draw for solid sources and reused on later frames.
     */
    public Paint paint = null;
    /**
     * The last combined mask path built by buildPath; callers only ever receive copies of it.
     */
    public Path cachedPath = null;

    /**
     * Supplies the frame rate for keyframe evaluation; setItemTransform also reads its duration.
     */
    public OutputProfile composition;

	public AVLayer() {

	}

    //------------------------------------------------------- helper members

    public void logError(String format, Object... args) {
        // The hash code prefix tells the messages of different layers apart, and Locale.US keeps
        // number formatting the same on every device.
        Log.e("c", String.format(Locale.US,
                "[" + hashCode() + "] " + format, args));
    }

    /**
     * Interpolates each mask's path keyframes at the ratio, turns the vertices into a Bezier path
     * and combines all the paths using the masks. If any mask yields no vertices or no path, it
     * returns null and cachedPath keeps its previous value.
     */
    public Path buildPath(final float playbackRatio, final float frameRate,
                           final float duration) {
        ResultCode result = ResultCode.S_OK;
        ArrayList<Path> pathList = new ArrayList<Path>();
        for (int i = 0; i < masks.size(); i++) {
            Mask mask = masks.get(i);
            ArrayList<Vertex> vertices = Keyframe.interpolateVertices(
                    mask.maskPaths, playbackRatio, frameRate, duration);
            if (vertices == null) {
                result = ResultCode.E_FAIL;
                break;
            }
            Path path = MotionGraphicsUtils.buildBezierPath(vertices,
                    true);
            if (path == null) {
                result = ResultCode.E_FAIL;
                break;
            }
            pathList.add(path);
        }
        if (ResultCode.isFailure(result)) {
            return null;
        } else {
            cachedPath = MotionGraphicsUtils.combinePaths(
                    pathList, masks);
            // A copy is returned so that callers that transform the result cannot change
            // cachedPath.
            return new Path(cachedPath);
        }
    }

    /**
     * Selects the keyframe list of the layer's own transform (this.transform; the parameter of the
     * same name is the source of the values) and the matching values for the type. It overwrites
     * the keyframe whose time equals playbackTime, or else adds a new hold keyframe and re-sorts
     * the list. Types without a case return E_INVALIDARG and change nothing. Example: a scale of
     * {0.5, 0.5, 1} is stored as {50, 50, 100}.
     */
    public ResultCode setKeyframeValue(final float playbackTime,
                                        final KeyframeType type, final ItemTransform transform) {
        List<Keyframe> keyframes;
        float[] values;
        switch (type) {
            case KT_ANCHORPOINT:
                keyframes = this.transform.anchorPoints;
                values = transform.anchorPoint;
                break;
            case KT_POSITION:
                keyframes = this.transform.positions;
                values = transform.position;
                break;
            case KT_POSITIONX:
                keyframes = this.transform.positionXs;
                values = transform.position;
                break;
            case KT_POSITIONY:
                keyframes = this.transform.positionYs;
                values = transform.position;
                break;
            case KT_POSITIONZ:
                keyframes = this.transform.positionZs;
                values = transform.position;
                break;
            case KT_ROTATION:
                keyframes = this.transform.rotations;
                values = transform.rotation;
                break;
            // Keyframed scale is stored in percent, so 1.0 becomes 100. A copy is scaled, so the
            // caller's own array is left as given.
            case KT_SCALE:
                keyframes = this.transform.scales;
                values = transform.scale.clone();
                for (int i = 0; i < 3; ++i) {
                    values[i] *= 100f;
                }
                break;
            default:
                return ResultCode.E_INVALIDARG;
        }
        boolean found = false;
        // Only the first keyframe whose time matches is updated.
        for (int i = 0, size = keyframes.size(); i < size; ++i) {
            Keyframe keyframe = keyframes.get(i);
            if (!MotionGraphicsUtils.isFloatEqual(keyframe.time,
                    playbackTime))
                continue;
            // The separate X, Y and Z lists hold one value per keyframe, in slot 0, taken from the
            // matching component of position.
            if (KeyframeType.KT_POSITIONX == type) {
                keyframe.values[0] = values[0];
            } else if (KeyframeType.KT_POSITIONY == type) {
                keyframe.values[0] = values[1];
            } else if (KeyframeType.KT_POSITIONZ == type) {
                keyframe.values[0] = values[2];
            } else {
                for (int k = 0; k < 3; k++) {
                    keyframe.values[k] = values[k];
                }
            }
            found = true;
            break;
        }
        if (!found) {
            // With no keyframe at this time, a hold keyframe is added at the same slots as the
            // update branch above.
            Keyframe keyframe = new Keyframe();
            keyframe.time = playbackTime;
            keyframe.type = type;
            keyframe.inInterpolation = keyframe.outInterpolation
                    = InterpolationType.IT_HOLD;
            if (KeyframeType.KT_POSITIONX == type) {
                keyframe.values[0] = values[0];
            } else if (KeyframeType.KT_POSITIONY == type) {
                keyframe.values[0] = values[1];
            } else if (KeyframeType.KT_POSITIONZ == type) {
                keyframe.values[0] = values[2];
            } else {
                for (int k = 0; k < 3; k++) {
                    keyframe.values[k] = values[k];
                }
            }
            keyframes.add(keyframe);
            // Re-sorting keeps the list in Keyframe's natural order after appending at the end.
            Collections.sort(keyframes);
        }
        return ResultCode.S_OK;
    }


    //----------------------------------------------------- implements CLGLayer

    @Override
    public List<String> detailedInformation(final int indentLevel) {
        // Each indent level adds "..", so level 2 gives "....". The source, masks and transform
        // are described one level deeper, and "3D" is always reported as false.
        List<String> infos = new ArrayList<String>();
        String indent = "";
        for (int i = 0; i < indentLevel; i++) {
            indent = indent + "..";
        }
        infos.add(indent + "[CLGAVLayer " + hashCode() + ", id " + id + ", name "
                + name + ", layerType " + layerType + "]\n");
        final String INDENT = indent;
        infos.add(INDENT + "# inPoint " + inPoint
                + ", outPoint " + outPoint + "\n");
        infos.add(INDENT + "# mattId " + matteId + ", mattType " + matteType + "\n");
        infos.add(INDENT + "# visible " + visible + ", 3D " + false + ", parentID " + parentId + "\n");
        if (source != null) {
            infos.add(INDENT + "# Source:\n");
            infos.addAll(source.detailedInformation((indentLevel + 1)));
        }
        infos.add(INDENT + "# Mask count: " + masks.size() + "\n");
        for (Mask mask : masks) {
            infos.addAll(mask.describe(
                    (indentLevel + 1)));
        }
        if (transform != null) {
            infos.add(INDENT + "# Transform:\n");
            infos.addAll(transform.dumpDebug((indentLevel + 1)));
        }
        infos.add(INDENT + "[CLGAVLayer " + hashCode() + ", end]\n");
        return infos;
    }

    @Override
    public ResultCode draw(float playbackRatio,
                           Matrix parentTransformMatrix) {
        // An invisible layer draws nothing and still reports success.
        if (!visible)
            return ResultCode.S_OK;

        ResultCode result = ResultCode.S_OK;
        // The do/while(false) lets each failure break out to the single return below.
        do {
            if (parent == null) {
                result = ResultCode.E_FAIL;
                break;
            }
            CompositeItem parentComp = (CompositeItem) parent;
            // Example: ratio 0.5 with a parent duration of 10 gives a time of 5, which is drawn
            // only when inPoint <= 5 <= outPoint.
            final float PLAYBACK_TIME = playbackRatio * parentComp.duration;
            // Skip if time is invalid for current layer
            if (inPoint > PLAYBACK_TIME || outPoint < PLAYBACK_TIME) {
                result = ResultCode.S_OK;
                break;
            }

            ComputedTransform computedTransform = transform.evaluate(
                    playbackRatio, composition.frameRate,
                    parentComp.duration);
            if (null == computedTransform) {
                result = ResultCode.E_FAIL;
                break;
            }
            ItemTransform matchedParentTransform = null;
            ItemTransform parentTransform = null;
            // A parent id that no sibling has fails the whole draw at once.
            if (parentId != -1) {
                CLGItem matchedParent = parentComp.getChildById(parentId);
                if (matchedParent == null) {
                    return ResultCode.E_FAIL;
                }
                parentTransform = matchedParent.getItemTransform(playbackRatio);
                matchedParentTransform = (parentId == -1) ? null : parentTransform;
            }
            // The matrix combines this layer's evaluated transform with the parent layer's
            // transform, or with none when matchedParentTransform is null.
            Matrix transformMatrix = MotionGraphicsUtils.buildTransformMatrix(
                    computedTransform, matchedParentTransform);
            if (null == source) {
                result = ResultCode.E_FAIL;
                break;
            }
            // For a composition source, the layer matrix is followed by the caller's matrix, and
            // the grandparent's children are searched for the item whose name equals the source's
            // composition name. That item is given this layer's canvas and composition,
            // re-parented under the grandparent and drawn with the combined matrix; only the first
            // match is drawn.
            if (SourceType.ST_COMPITEM == source.getType()) {
                transformMatrix.postConcat(parentTransformMatrix);
                CLGItem superParent = parent.getParent();
                if (null == superParent) {
                    result = ResultCode.E_FAIL;
                } else {
                    boolean done = false;
                    for (int i = 0, cnt = superParent.getChildCount();
                         i < cnt; ++i) {
                        CLGItem item = superParent.getChild(i);
                        String name = item.getName();
                        // A child with no name stops the search with E_FAIL.
                        if(name == null) {
                            result = ResultCode.E_FAIL;
                            break;
                        }
                        else if (!name.equals(source.getCompName()))
                            continue;
                        result = item.setResources(canvas, composition);
                        if(ResultCode.isFailure(result)) {
                            break;
                        }
                        result = item.setParent(superParent);
                        if(ResultCode.isFailure(result)) {
                            break;
                        }
                        result = item.draw(playbackRatio, transformMatrix);
                        done = true;
                        break;
                    }
                    // A failure result is kept as it is; a search that succeeded without finding a
                    // match becomes E_FAIL.
                    if(ResultCode.isFailure(result)) {
                        //pass
                    } else if (!done)
                        result = ResultCode.E_FAIL;
                }
            } else if (SourceType.ST_SOLID == source.getType()) {
                // The paint is built once. Its colour and alpha are set on every frame from the
                // opacity (0-100) at that frame.
                if (null == paint) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                }
                // Opacity runs 0 to 100; for example 50 gives 255 * 50 / 100 = 127.5, truncated to
                // 127.
                int alpha = (int) (255 * computedTransform.opacity[0] / 100);
                float[] argb = source.getColor();
                // The first three colour entries are read as red, green and blue in 0..1 and
                // scaled to 0..255.
                paint.setColor(Color.argb(alpha, (int) (255 * argb[0]),
                        (int) (255 * argb[1]), (int) (255 * argb[2])));
                Path rawPath = buildPath(playbackRatio, composition.frameRate,
                        parentComp.duration);
                if (null == rawPath) {
                    result = ResultCode.E_FAIL;
                    break;
                }
                // The mask path is mapped through the layer matrix first and then the caller's
                // matrix.
                transformMatrix.postConcat(parentTransformMatrix);
                final Path TRANSFORMED_PATH = new Path();
                rawPath.transform(transformMatrix, TRANSFORMED_PATH);
                // With a matte, the transformed path is passed to applyMatte together with the
                // parent and the caller's matrix, and only its result is filled.
                if (-1 != matteId) {
                    final Path MATTED_PATH = MotionGraphicsUtils.applyMatte(
                            playbackRatio, parent, matteId, matteType,
                            parentTransformMatrix, TRANSFORMED_PATH);
                    if (null == MATTED_PATH) {
                        result = ResultCode.E_FAIL;
                        break;
                    }
                    canvas.drawPath(MATTED_PATH, paint);
                } else {
                    canvas.drawPath(TRANSFORMED_PATH, paint);
                }
                // The solid branch is complete here, so the loop ends with the current result.
                break;
            } else {
                // Any other source type cannot be drawn.
                result = ResultCode.E_FAIL;
                break;
            }
            if(ResultCode.isFailure(result))
                break;
        } while (false);
        return result;
    }

    /**
     * The layer has no children: adding reports E_NOTIMPL and every lookup returns null or 0.
     */
    @Override
    public ResultCode addChild(CLGItem item) {
        return ResultCode.E_NOTIMPL;
    }

    @Override
    public CLGItem getChild(int index) {
        return null;
    }

    @Override
    public CLGItem getChildById(int id) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getID() {
        return id;
    }

    /**
     * Scale and rotation are applied around the anchor point, then the anchor is moved to the
     * position. Example: anchor (10,10), position (50,60), scale 1 and rotation 0 give a
     * translation of (40,50). It relies on getItemTransform returning a value, which needs a
     * parent and a successful evaluation.
     */
    public Matrix getTransformMatrix(float playbackRatio) {
        ItemTransform transform = getItemTransform(playbackRatio);
        Matrix matrix = new Matrix();
        matrix.setScale(transform.scale[0], transform.scale[1],
                transform.anchorPoint[0], transform.anchorPoint[1]);
        matrix.postRotate(transform.rotation[0],
                transform.anchorPoint[0], transform.anchorPoint[1]);
        matrix.postTranslate(transform.position[0] - transform.anchorPoint[0],
                transform.position[1] - transform.anchorPoint[1]);
        return matrix;
    }

    @Override
    public Path getItemOutline(float playbackRatio, Matrix parentTransform) {
        Path path = null;
        do {
            if(parent == null)
                break;
            CompositeItem parentComp = (CompositeItem) parent;
            ComputedTransform computedTransform = transform.evaluate(
                    playbackRatio, composition.frameRate,
                    parentComp.duration);
            if (null == computedTransform)
                break;
            ItemTransform parentTransform2 = null;
            if (parentId != -1) {
                CLGItem matchedParent = parentComp.getChildById(parentId);
                if (matchedParent == null) {
                    break;
                }
                parentTransform2 = matchedParent.getItemTransform(playbackRatio);
                if (parentTransform2 == null) {
                    break;
                }
            }
            Matrix transformMatrix = MotionGraphicsUtils.buildTransformMatrix(
                    computedTransform,
                    parentId == -1 ? null : parentTransform2);
            path = buildPath(playbackRatio, composition.frameRate, parentComp.duration);
            if (null == path) {
                break;
            }
            transformMatrix.postConcat(parentTransform);
            final Path TRANSFORMED_PATH = new Path();
            path.transform(transformMatrix, TRANSFORMED_PATH);
            // The untransformed mask path is replaced by its transformed copy.
            path = TRANSFORMED_PATH;
        } while (false);
        return path;
    }

    @Override
    public ItemTransform getItemTransform(float playbackRatio) {
        if (parent != null) {
            CompositeItem parentComp = (CompositeItem) parent;
            float frameRate = composition != null ? composition.frameRate : 0f;
            ComputedTransform computedTransform = transform.evaluate(
                    playbackRatio, frameRate, parentComp.duration);
            if (computedTransform != null) {
                ItemTransform itemTransform = new ItemTransform();
                itemTransform.anchorPoint[0] = computedTransform.anchorPoint[0];
                itemTransform.anchorPoint[1] = computedTransform.anchorPoint[1];
                itemTransform.anchorPoint[2] = computedTransform.anchorPoint[2];
                // Keyframed scale is stored in percent
                itemTransform.scale[0] = computedTransform.scale[0] / 100f;
                itemTransform.scale[1] = computedTransform.scale[1] / 100f;
                itemTransform.scale[2] = computedTransform.scale[2] / 100f;
                itemTransform.rotation[0] = computedTransform.rotation[0];
                itemTransform.rotation[1] = computedTransform.rotation[1];
                itemTransform.rotation[2] = computedTransform.rotation[2];
                itemTransform.position[0] = computedTransform.position[0];
                itemTransform.position[1] = computedTransform.position[1];
                itemTransform.position[2] = computedTransform.position[2];
                return itemTransform;
            }
        }
        return null;
    }

    @Override
    public Path getLayerBox(float playbackRatio) {
        return null;
    }

    @Override
    public Path getLayerBound(float scale, float time) {
        return null;
    }

    @Override
    public LayerType getLayerType() {
        return layerType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CLGItem getParent() {
        return parent;
    }

    @Override
    public ResultCode load(Element domNode) {
        if (null == domNode)
            return ResultCode.E_INVALIDARG;

        ResultCode result = ResultCode.S_OK;
        do {
            String strAttr = domNode.getAttribute("Id");
            if (!TextUtils.isEmpty(strAttr))
                id = MotionGraphicsUtils.parseIntSafe(strAttr);
            else {
                logError("load(), failed to parse attribute \"Id\"");
                result = ResultCode.E_FAIL;
                break;
            }
            strAttr = domNode.getAttribute("Name");
            if (!TextUtils.isEmpty(strAttr))
                name = strAttr;
            else {
                logError("load(), failed to parse attribute \"Name\"");
                result = ResultCode.E_FAIL;
                break;
            }
            strAttr = domNode.getAttribute("inPoint");
            if (!TextUtils.isEmpty(strAttr))
                inPoint = MotionGraphicsUtils.parseFloatSafe(strAttr);
            else
                inPoint = 0f;
            strAttr = domNode.getAttribute("outPoint");
            if (!TextUtils.isEmpty(strAttr))
                outPoint = MotionGraphicsUtils.parseFloatSafe(strAttr);
            else
                outPoint = 0f;
            strAttr = domNode.getAttribute("MatteId");
            if (!TextUtils.isEmpty(strAttr))
                matteId = MotionGraphicsUtils.parseIntSafe(strAttr);
            else
                matteId = -1;
            strAttr = domNode.getAttribute("MatteType");
            if (!TextUtils.isEmpty(strAttr)) {
                if (strAttr.equals("No"))
                    matteType = MatteType.MT_NONE;
                else if (strAttr.equals("Alpha"))
                    matteType = MatteType.MT_ALPHA;
                else if (strAttr.equals("A_Inv"))
                    matteType = MatteType.MT_ALPHAINV;
                else
                    matteType = MatteType.MT_NONE;
            } else
                matteType = MatteType.MT_NONE;
            strAttr = domNode.getAttribute("Visible");
            if (!TextUtils.isEmpty(strAttr))
                visible = MotionGraphicsUtils.parseBooleanSafe(strAttr);
            else
                visible = false;
            strAttr = domNode.getAttribute("ParentId");
            if (!TextUtils.isEmpty(strAttr))
                parentId = MotionGraphicsUtils.parseIntSafe(strAttr);
            else
                parentId = -1;
            // LT_AV is set whatever the Type attribute says; "AVLayer" is the only value checked.
            layerType = LayerType.LT_AV;
            strAttr = domNode.getAttribute("Type");
            if (!TextUtils.isEmpty(strAttr)) {
                if (strAttr.equals("AVLayer"))
                    layerType = LayerType.LT_AV;
            }

            Element elmSource = null;
            Element elmTransform = null;
            NodeList childNodes = domNode.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); ++i) {
                // Only element children are read; text and comment nodes are skipped.
                if (!(childNodes.item(i) instanceof Element))
                    continue;
                Element node = (Element) childNodes.item(i);
                if (node.getTagName().equalsIgnoreCase("Source")) {
                    elmSource = node;
                    // A Source that fails to load leaves source null but elmSource set, so load
                    // still succeeds and draw later fails.
                    source = new LayerSource();
                    ResultCode sourceResult = source.load(elmSource);
                    if (ResultCode.isFailure(sourceResult)) {
                        source = null;
                    }
                } else if (node.getTagName().equalsIgnoreCase("Masks")) {
                    NodeList maskNodes = node.getElementsByTagName("Mask");
                    for (int j = 0; j < maskNodes.getLength(); ++j) {
                        Element domMask = (Element) maskNodes.item(j);
                        Mask mask = new Mask();
                        ResultCode maskResult = mask.load(domMask);
                        // A mask that fails to load is skipped without failing the layer.
                        if (ResultCode.isFailure(maskResult))
                            continue;
                        masks.add(mask);
                    }
                } else if (node.getTagName().equalsIgnoreCase("Transform")) {
                    elmTransform = node;
                    transform = new MotionTransform();
                    ResultCode transformResult = transform.parseKeyFrames(elmTransform);
                    if (ResultCode.isFailure(transformResult))
                        transform = null;
                }
            }
            if (null == elmSource) {
                logError("load(), failed to get element \"Source\"");
                result = ResultCode.E_FAIL;
                break;
            }
            // A Transform that fails to parse nulls transform, so load fails here.
            if (null == elmTransform || null == transform) {
                logError("load(), failed to get element \"Transform\"");
                result = ResultCode.E_FAIL;
                break;
            }
        } while (false);
        return result;
    }

    @Override
    public ResultCode save(Element domNode) {
        return ResultCode.E_NOTIMPL;
    }

    @Override
    public ResultCode setItemTransform(float playbackRatio, ItemTransform transform) {
        if (null == transform || playbackRatio < 0f || playbackRatio > 1f)
            return ResultCode.E_INVALIDARG;

        final float PLAYBACK_TIME = playbackRatio > 0f && composition != null ?
                composition.duration / 1000f * playbackRatio : 0f;

        ResultCode result = ResultCode.S_OK;
        do {
            result = setKeyframeValue(PLAYBACK_TIME,
                    KeyframeType.KT_ANCHORPOINT, transform);
            if (ResultCode.isFailure(result))
                break;
            result = setKeyframeValue(PLAYBACK_TIME,
                    KeyframeType.KT_SCALE, transform);
            if (ResultCode.isFailure(result))
                break;
            result = setKeyframeValue(PLAYBACK_TIME,
                    KeyframeType.KT_ROTATION, transform);
            if (ResultCode.isFailure(result))
                break;
            // Combined position keyframes are written when the layer has any; otherwise X, Y and Z
            // are written to their separate lists.
            if (this.transform.positions.size() > 0) {
                result = setKeyframeValue(PLAYBACK_TIME,
                        KeyframeType.KT_POSITION, transform);
                if (ResultCode.isFailure(result))
                    break;
            } else {
                result = setKeyframeValue(PLAYBACK_TIME,
                        KeyframeType.KT_POSITIONX, transform);
                if (ResultCode.isFailure(result))
                    break;
                result = setKeyframeValue(PLAYBACK_TIME,
                        KeyframeType.KT_POSITIONY, transform);
                if (ResultCode.isFailure(result))
                    break;
                result = setKeyframeValue(PLAYBACK_TIME,
                        KeyframeType.KT_POSITIONZ, transform);
                if (ResultCode.isFailure(result))
                    break;
            }
        } while (false);
        return result;
    }

    @Override
    public ResultCode setParent(CLGItem parent) {
        // A null parent is rejected and the current parent is kept.
        if (parent == null)
            return ResultCode.E_INVALIDARG;
        this.parent = parent;
        return ResultCode.S_OK;
    }

    @Override
    public ResultCode setResources(final Canvas canvas, final OutputProfile composition) {
        // Both values are stored as given, without checks; draw and getItemOutline read them
        // later.
        this.canvas = canvas;
        this.composition = composition;
        return ResultCode.S_OK;
    }

    @Override
    public List<String> simplifiedInformation(int indentLevel) {
        List<String> infos = new ArrayList<String>();
        String indent = "";
        for (int i = 0; i < indentLevel; i++) {
            indent = indent + "..";
        }
        infos.add(indent + "[CLGAVLayer " + hashCode() + ", id " + id + ", name "
                + name + ", layerType " + layerType + "]\n");
        return infos;
    }
}
