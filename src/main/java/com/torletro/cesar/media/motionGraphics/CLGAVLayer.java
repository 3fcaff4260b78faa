package com.torletro.cesar.media.motionGraphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGItem;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGLayer;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGTransformValue;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGLayerType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGMatteType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGSourceType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.NativeTransformValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.E_FAIL;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.E_INVALIDARG;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.E_NOTIMPL;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.FAILED;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.SUCCEEDED;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.S_OK;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGInterpolationType.IT_HOLD;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType.KT_ANCHORPOINT;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType.KT_POSITION;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType.KT_POSITIONX;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType.KT_POSITIONY;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType.KT_POSITIONZ;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType.KT_ROTATION;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType.KT_SCALE;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGLayerType.LT_AV;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGMatteType.MT_ALPHA;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGMatteType.MT_ALPHAINV;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGMatteType.MT_NONE;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGSourceType.ST_COMPITEM;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGSourceType.ST_NONE;
import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGSourceType.ST_SOLID;
import static com.torletro.cesar.media.motionGraphics.Utilities._combinePathGeometries;
import static com.torletro.cesar.media.motionGraphics.Utilities._convertVerticesToPath;
import static com.torletro.cesar.media.motionGraphics.Utilities._getMattedOutline;

/**
 * Layer backed by a composition reference or a solid color, drawn in 2D only. It holds no
 * children: addChild, getChild, getChildById and getChildCount are stubs. Before draw or
 * getItemOutline, setParent and setResources must have been called. Those paths dereference
 * m_parent, m_transform and m_profile without null checks.
 */
class CLGAVLayer implements CLGLayer
{
    private static final String TAG = CLGAVLayer.class.getSimpleName();
    private static final boolean DEBUG = false;

    private void debugError(String format, Object ... args)
    { Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args)); }

    private void debugLog(String format, Object ... args)
    {
        if (DEBUG)
            Log.i(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    private void debugScript(String format, Object ... args)
    {
        if (DEBUG)
            Log.d(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    protected CLGItem                       m_parent; // Parent item

    protected int               m_id; // Layer id
    protected String            m_name; // Layer name

    protected float             m_inPoint; // The start time of the layer
    protected float             m_outPoint; // The end time of the layer

    protected int               m_matteId; // Target layer id of the matte
    protected EnCLGMatteType    m_matteType; // A matte is a specific image pixel filter that uses the target layer as a source of transparency and pushes it on baseLayer
    protected boolean           m_visible; // True for displaying the layer

    protected int               m_parentId; // Id of the parent layer
    protected boolean           m_b3D; // If the layer is 3D
    protected EnCLGLayerType    m_layerType; // Layer type of the item

    protected CLGSource         m_source; // Content source (composition name or a solid color)

    protected List<CLGMask> m_masks = new ArrayList<>();
    protected CLGTransform  m_transform; // Transform array which is used to render this layer item

    protected Canvas    m_canvas;
    protected CLGOutputProfile m_profile; // Video format for this composition

    protected Paint     m_solidBrush = null; // Used for rendering "solid" layers
    protected boolean   m_bStill; // For still masks, whose lifetime could not be specified by time
    protected Path    m_maskOutline = null; // For still masks

    /* functions */

    protected Path _generateMaskOutline(float progress, float frameRate, float projectDuration)
    {
        HRESULT hr = S_OK;

        List<Path> pathGeometries = new ArrayList<Path>();

        // The cached outline is reused only when the layer is still and an outline exists.
        // m_bStill is never set to true in this class, only cleared in load(). So unless other
        // code sets it, every call rebuilds the outline from the masks.
        if (!m_bStill || m_maskOutline == null) {
            // Get iterated path geometries from all masks
            for (int i = 0; i < m_masks.size(); i++) {
                CLGMask mask = m_masks.get(i);

                // Get vertices from keyframes and interpolate between them
                List<CLGKeyFrame.CLGVertex> vertices = mask.getInterpolatedMask(progress, frameRate, projectDuration);
                // A failure in any mask aborts the whole outline. A partial combination of the
                // remaining masks is never returned.
                if (vertices == null) {
                    debugLog("_generateMaskOutline(), failed to call getInterpolatedMask() from mask %d", i);
                    hr = E_FAIL;
                    break;
                }

                // Generate one path geometries from vertices
                Path pathGeometry = _convertVerticesToPath(vertices);
                if (pathGeometry == null) {
                    debugLog("_generateMaskOutline(), failed to call _verticesToPathGeometry() from mask %d", i);
                    hr = E_FAIL;
                    break;
                }

                pathGeometries.add(pathGeometry);
            }

            // With zero masks the loop adds nothing, and the result depends entirely on how
            // _combinePathGeometries handles an empty list.
            if (!FAILED(hr)) {
                // Combine path geometries into only one to apply matting on or to work as the output outline
                m_maskOutline = _combinePathGeometries(pathGeometries, m_masks);
                if (m_maskOutline == null) {
                    debugLog("_generateMaskOutline(), failed to call _combinePathGeometries()");
                } else {
                    // A copy is returned so callers can transform or modify it without altering
                    // the cached m_maskOutline.
                    return new Path(m_maskOutline);
                }
            }

            // Reached on any failure. m_maskOutline may hold the previous value or null, depending
            // on whether combining ran.
            return null;
        } else {
            // Return a copy of the still (only one) mask for the caller
            // as we just need one copy of the image
            return new Path(m_maskOutline);
        }
    }

    /**
     * Writes one transform component as a keyframe at the given tick. If a keyframe with an equal
     * time exists, it is overwritten. Otherwise a new IT_HOLD keyframe is inserted and the list is
     * re-sorted so keyframes stay in time order. The separate X/Y/Z position keyframes store a
     * single value in m_value[0], taken from fPositions[0], [1] or [2].
     */
    protected HRESULT _setTransform(float tick, EnCLGKeyframeType transformItemType, CLGTransformValue value)
    {
        final List<CLGKeyFrame> kfTransformItems;
        final float[] transformValue;

        switch (transformItemType) {
            case KT_ANCHORPOINT:
                kfTransformItems = m_transform.m_kfAnchorPoints;
                transformValue = value.fAnchorPoints;

                break;
            case KT_POSITION:
                kfTransformItems = m_transform.m_kfPositions;
                transformValue = value.fPositions;

                break;
            case KT_POSITIONX:
                kfTransformItems = m_transform.m_kfPositionXs;
                transformValue = value.fPositions;

                break;
            case KT_POSITIONY:
                kfTransformItems = m_transform.m_kfPositionYs;
                transformValue = value.fPositions;

                break;
            case KT_POSITIONZ:
                kfTransformItems = m_transform.m_kfPositionZs;
                transformValue = value.fPositions;

                break;
            case KT_SCALE:
                kfTransformItems = m_transform.m_kfScales;
                transformValue = value.fScales.clone();

                // A copy of the caller's scales is multiplied, so value.fScales is left as given;
                // for example, 0.5 is stored as 50. This is the inverse of the /100 in
                // getItemTransform.
                for (int i = 0; i < 3; i++) {
                    transformValue[i] = transformValue[i] * 100;
                }

                break;
            case KT_ROTATION:
                kfTransformItems = m_transform.m_kfRotations;
                transformValue = value.fRotation;

                break;
            default:
                return E_INVALIDARG;
        }

        int i = 0;
        int loop = kfTransformItems.size();

        for (i = 0; i < loop; i++) {
            // The match is by approximate time equality, so a tick within Utilities.isEqual's
            // tolerance updates an existing keyframe instead of creating a near-duplicate.
            if (Utilities.isEqual(kfTransformItems.get(i).m_time, tick)) {
                if (EnCLGKeyframeType.KT_POSITIONX == transformItemType)
                    kfTransformItems.get(i).m_value[0] = transformValue[0];
                else if (EnCLGKeyframeType.KT_POSITIONY == transformItemType)
                    kfTransformItems.get(i).m_value[0] = transformValue[1];
                else if (EnCLGKeyframeType.KT_POSITIONZ == transformItemType)
                    kfTransformItems.get(i).m_value[0] = transformValue[2];
                else {
                    for (int j = 0; j < 3; j++) {
                        kfTransformItems.get(i).m_value[j] = transformValue[j];
                    }
                }

                break;
            }
        }

        // i equals loop only when the loop ran to the end without a break, which means no keyframe
        // matched the tick.
        if (i == loop) { // No such kind of transform docking in the current tick, and so create it
            // Insert a copy in time order
            CLGKeyFrame kfTransformItem = new CLGKeyFrame();

            kfTransformItem.m_time = tick;
            kfTransformItem.m_type = transformItemType;
            kfTransformItem.m_inType = IT_HOLD;
            kfTransformItem.m_outType = IT_HOLD;

            if (EnCLGKeyframeType.KT_POSITIONX == transformItemType)
                kfTransformItem.m_value[0] = transformValue[0];
            else if (EnCLGKeyframeType.KT_POSITIONY == transformItemType)
                kfTransformItem.m_value[0] = transformValue[1];
            else if (EnCLGKeyframeType.KT_POSITIONZ == transformItemType)
                kfTransformItem.m_value[0] = transformValue[2];
            else {
                for (int j = 0; j < 3; j++) {
                    kfTransformItem.m_value[j] = transformValue[j];
                }
            }

            kfTransformItems.add(kfTransformItem);
            // The sort relies on CLGKeyFrame's natural ordering, which is expected to order by
            // time, so interpolation sees keyframes in sequence.
            Collections.sort(kfTransformItems);
        }

        return S_OK;
    }

    /// Add a CLGItem to this layer item. Not supported by this layer type.
    ///     @param      item, the new child of this item
    ///     @return     E_NOTIMPL, not supported
    public HRESULT addChild(CLGItem item)
    {
        return E_NOTIMPL;
    }

    /// Create a copy of this layer item for moving layer in the UI.
    ///     @return     the copy object
    public CLGAVLayer copy()
    {
        // Step 1: Create a new object
        CLGAVLayer layer = new CLGAVLayer();

        // Step 2: Copy member variables
        // 2.1. Basic attributes
        layer.m_id = m_id;
        layer.m_name = m_name;

        layer.m_inPoint = m_inPoint;
        layer.m_outPoint = m_outPoint;

        layer.m_matteId = m_matteId;
        layer.m_matteType = m_matteType;

        layer.m_visible = m_visible;
        layer.m_parentId = m_parentId;
        layer.m_layerType = m_layerType;
        layer.m_b3D = m_b3D;

        // 2.2. Source
        layer.m_source = (m_source != null) ? m_source.copy() : null;

        // 2.3. Masks
        for (int i = 0; i < m_masks.size(); i++) {
            CLGMask mask = m_masks.get(i).copy();
            layer.m_masks.add(mask);
        }

        // 2.4. Transform
        layer.m_transform = (m_transform != null) ? m_transform.copy() : null;

        return layer;
    }

    ///	Use for debug. Returning detailedinformation.
    ///     @return     detailedinformation list
    @Override
    public List<String> detailedInformation(int indent)
    {
        // Step 1: Initialize the list
        List<String> infoList = new ArrayList<String>();

        // Step 2: Generate prevfix string
        String prevfix = "";
        for (int i = 0; i < indent; i++)
            prevfix += "..";

        // Step 3: Debug information
        infoList.add(prevfix + "[CLGAVLayer " + hashCode()
                + ", id " + m_id
                + ", name " + m_name
                + ", layerType " + m_layerType
                + "]\n");
        infoList.add(prevfix + "# inPoint " + m_inPoint
                + ", outPoint " + m_outPoint + "\n");
        infoList.add(prevfix + "# mattId " + m_matteId
                + ", mattType " + m_matteType + "\n");
        infoList.add(prevfix + "# visible " + m_visible
                + ", 3D " + m_b3D
                + ", parentID " + m_parentId + "\n");

        if (m_source != null) {
            infoList.add(prevfix + "# Source:\n");
            List<String> srcInfo = m_source.detailedInformation(indent + 1);
            infoList.addAll(srcInfo);
        }

        infoList.add(prevfix + "# Mask count: " + m_masks.size() + "\n");
        if (m_masks.size() > 0) {
            for (CLGMask mask : m_masks) {
                List<String> maskInfo = mask.detailedInformation(indent + 1);
                infoList.addAll(maskInfo);
            }
        }

        if (m_transform != null) {
            infoList.add(prevfix + "# Transform:\n");
            List<String> transformInfo = m_transform.detailedInformation(indent + 1);
            infoList.addAll(transformInfo);
        }

        infoList.add(prevfix + "[CLGAVLayer " + hashCode() + ", end]\n");

        return infoList;
    }

    /// Renders this layer onto the canvas at the given progress.
    ///     @return     S_OK, succeed
    public HRESULT draw(float progress, Matrix matrix)
    {
        if (!m_visible) {
            return S_OK;
        }

        HRESULT hr = S_OK;

        // Step 1: Get the parent composite
        CLGItem layerItem = getParent();
        if (layerItem == null) {
            debugLog("draw(), fail to get parent.");
            hr = E_FAIL;
        } else {
            // A cast result is never null, so this check cannot trigger. A non-composite parent
            // throws ClassCastException here instead.
            CLGComposite composite = (CLGComposite) layerItem;
            if (composite == null) {
                debugLog("draw(), parent is not a composite.");
                hr = E_FAIL;
            } else {
                // Step 2: Do some preparation
                // Get the interpolated transform value for rendering
                debugLog("draw(), id %d(%s), progress %f", m_id, m_name, progress);

                // Progress is a 0..1 fraction of the script duration. For example, 0.25 of a 10 s
                // script gives currTime 2.5, which is then compared against the in and out points.
                float currTime = progress * composite.getScriptDuration();

                // Make sure object lifecycle overlays current sub-composition duration, otherwise, skip the rendering
                if (m_inPoint > currTime || m_outPoint < currTime) {
                    // Out of range
                    debugLog("draw(), currTime %f out of range (%f, %f))", currTime, m_inPoint, m_outPoint);
                    return S_OK;
                }

                NativeTransformValue nativeTransformValue =
                        m_transform.getInterpolatedValues(progress, m_profile.getFrameRate(),
                                composite.getScriptDuration(), m_b3D);
                if (nativeTransformValue == null) {
                    debugLog("draw(), fail to get transform keyframe data.");
                    hr = E_FAIL;
                } else {
                    CLGTransformValue parentTransformValue = null;

                    // Get the transform of the parent layer
                    if (m_parentId != -1) {
                        CLGItem parentLayer = composite.getChildById(m_parentId);
                        if (parentLayer == null) {
                            debugLog("draw(), fail to call getChildById(%d).", m_parentId);
                            hr = E_FAIL;
                            debugLog("draw(), id %d(%s), progress %f, done with result %s", m_id, m_name, progress, hr);
                            return hr;
                        }

                        // Use the interpolated transform values for parent
                        parentTransformValue = parentLayer.getItemTransform(progress);
                        if (parentTransformValue == null) {
                            debugLog("draw(), fail to call layerItem.getItemTransform() from id %d.", m_parentId);
                            hr = E_FAIL;
                            debugLog("draw(), id %d(%s), progress %f, done with result %s", m_id, m_name, progress, hr);
                            return hr;
                        }
                    }

                    // Only 2D is supported
                    if (!m_b3D) {
                        // Step 3: Apply the transform with its anchor point as the center of scaling and rotating
                        Matrix transformMatrix = Utilities._build2DTransformMatrix(nativeTransformValue,
                                (m_parentId == -1) ? null : parentTransformValue);

                        if (m_source == null) {
                            debugLog("draw(), m_source is null.");
                            hr = E_FAIL;
                        } else if (m_source.m_type == ST_COMPITEM) {
                            // Step 4: Draw sub-composition if the source is sub-composition
                            transformMatrix.postConcat(matrix);

                            hr = _compItemDraw(progress, transformMatrix);
                        } else if (m_source.m_type == ST_SOLID) {
                            // Step 4: Draw solid rectangle if the source is it
                            if (m_solidBrush == null) {
                                m_solidBrush = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                                m_solidBrush.setStyle(Paint.Style.FILL);
                            }

                            // The colour is set on every frame, so an animated opacity (in percent)
                            // is followed.
                            m_solidBrush.setColor(Color.argb((int) (nativeTransformValue.fOpacity[0] / 100 * 255),
                                    (int) (m_source.m_color[0] * 255),
                                    (int) (m_source.m_color[1] * 255),
                                    (int) (m_source.m_color[2] * 255)));

                            // Get mask geometry and fill with m_solidBrush
                            // using transformMatrix as its MaskTransform into m_canvas
                            Path maskGeo = _generateMaskOutline(progress, m_profile.getFrameRate(),
                                                                composite.getScriptDuration());

                            if (maskGeo == null) {
                                debugLog("draw(), failed to call _generateMaskOutline()");
                                hr = E_FAIL;
                            } else {
                                transformMatrix.postConcat(matrix);

                                // After transformMatrix applied, it's current outline
                                Path currLayerOutline = new Path();
                                maskGeo.transform(transformMatrix, currLayerOutline);

                                // For draw
                                Path finalGeo;

                                // If a matte layer is set, apply matting on the transformed outline
                                // Else use directly
                                if (-1 != m_matteId) {
                                    // Matting receives the caller's matrix rather than
                                    // transformMatrix, because the matte layer applies its own
                                    // layer transform.
                                    finalGeo = _getMattedOutline(progress, getParent(), m_matteId,
                                            m_matteType, matrix, currLayerOutline);
                                    if (finalGeo == null) {
                                        debugLog("draw(), failed to call _getMattedOutline()");
                                        hr = E_FAIL;
                                    } else {
                                        m_canvas.drawPath(finalGeo, m_solidBrush);
                                    }
                                } else {
                                    m_canvas.drawPath(currLayerOutline, m_solidBrush);
                                }
                            }
                        } else {
                            debugLog("draw(), invalid source type %s", m_source.m_type);
                            hr = E_FAIL;
                        }
                    } else {
                        // 3D transform
                        hr = E_NOTIMPL;
                    }
                }
            }
        }

        debugLog("draw(), id %d(%s), progress %f, done with result %s", m_id, m_name, progress, hr);

        return hr;
    }

    /**
     * Draws a composition-sourced layer by finding the sibling composition, under the project (the
     * grandparent), whose name equals the source's comp name. Before drawing, it binds this
     * layer's canvas and profile to that composition and sets its parent to the project. If no
     * name matches, the result is E_FAIL. A null child or a null name also stops the search with
     * E_FAIL.
     */
    protected HRESULT _compItemDraw(float progress, Matrix matrix)
    {
        HRESULT hr = S_OK;
        boolean found = true;

        // Get the project (parent of the parent composition), and begin the search
        CLGItem layerItem = m_parent.getParent();
        if (layerItem != null) {
            int count = layerItem.getChildCount();
            int i;
            for (i = 0; i < count; i++) {
                // Find the composition item with given name
                CLGItem compItem = layerItem.getChild(i);
                if (compItem == null) {
                    debugLog("_compItemDraw(), cannot get chile %d", i);
                    hr = E_FAIL;
                    break;
                }

                String name = compItem.getName();
                if (name != null) {
                    if (name.equals(m_source.m_compName)) { // Got it
                        hr = compItem.setResources(m_canvas, m_profile);
                        if (FAILED(hr)) {
                            debugLog("_compItemDraw(), failed to call comp.setResources()");
                            break;
                        }

                        hr = compItem.setParent(layerItem);
                        if (FAILED(hr)) {
                            debugLog("_compItemDraw(), failed to call comp.setParent()");
                            break;
                        }

                        hr = compItem.draw(progress, matrix);

                        // Stop searching
                        break;
                    }
                } else { // Cannot get the name of this child
                    debugLog("_compItemDraw(), cannot get name of chile %d", i);
                    hr = E_FAIL;
                    break;
                }
            }
            // i equals count only when no child matched and no error broke the loop early.
            if (i == count)
                found = false;
        } else { // Failed to get the project
            debugLog("_compItemDraw(), cannot get project");
            hr = E_FAIL;
        }

        if (SUCCEEDED(hr) && !found) {
            debugLog("_compItemDraw(), not found");
            hr = E_FAIL;
        }

        return hr;
    }

    /// Returns the child at the given index.
    ///     @param      index, the index of the target child
    ///     @return     the target child
    public CLGItem getChild(int index)
    {
        return null; // No children for this item type
    }

    /// Finds a child in the item tree by ID and returns a reference to it.
    ///     @param      id, the id of the target child
    ///     @return     the target child
    public CLGItem getChildById(int id)
    {
        return null; // No children for this item type
    }

    /// Returns the number of children in this item.
    ///     @return     number of children
    public int getChildCount()
    {
        return 0; // No children for this item type
    }

    ///	Returns an integer ID of this item.
    ///     @return     the id of this layer
    public int getID()
    {
        return m_id;
    }

    /// Returns the outline geometry of the layer item.
    ///     @param      progress, the progress of the layer
    ///     @param      matrix, the transform applied after the layer transform
    ///     @return     the outline geometry of the layer item
    public Path getItemOutline(float progress, Matrix matrix)
    {
        CLGItem parentLayerItem = getParent();
        if (parentLayerItem == null) {
            debugLog("getItemOutline(), failed to getParent()");
            return null;
        }

        CLGComposite parentComposite = (CLGComposite) parentLayerItem;
        if (parentComposite == null) {
            debugLog("getItemOutline(), parent is not CLGComposite");
            return null;
        }

        NativeTransformValue nativeTransformValue =
                m_transform.getInterpolatedValues(progress, m_profile.getFrameRate(),
                        parentComposite.getScriptDuration(), m_b3D);
        if (nativeTransformValue == null) {
            debugLog("getItemOutline(), failed to call m_transform.getInterpolatedValues()");
            return null;
        }

        CLGTransformValue parentTransformValue = null;

        if (!m_b3D) { // Only 2D is supported
            // Step 2: Apply the transform with its anchor point as the center of scaling and rotating
            // Get the transform of the parent layer
            if (m_parentId != -1) {
                CLGItem parentLayer = parentComposite.getChildById(m_parentId);
                if (parentLayer == null) {
                    debugLog("getItemOutline(), failed to call composite.getChildById(%d)", m_parentId);
                    return null;
                }

                // Use the interpolated transform values for parent
                parentTransformValue = parentLayer.getItemTransform(progress);
                if (parentTransformValue == null) {
                    debugLog("getItemOutline(), failed to call layerItem.getItemTransform()");
                    return null;
                }
            }

            Matrix transformMatrix = Utilities._build2DTransformMatrix(nativeTransformValue,
                                            m_parentId == -1 ? null : parentTransformValue);
            if (transformMatrix == null) {
                debugLog("getItemOutline(), failed to call _build2DTransformMatrix()");
                return null;
            }

            // Get mask geometry
            Path maskGeo = _generateMaskOutline(progress, m_profile.getFrameRate(),
                                    parentComposite.getScriptDuration());
            if (maskGeo == null) {
                debugLog("getItemOutline(), failed to call _generateMaskOutline()");
                return null;
            }

            // Append the given matrix to the layer transform
            transformMatrix.postConcat(matrix);

            // After transformMatrix applied, it's current outline
            Path currLayerOutline = new Path();
            maskGeo.transform(transformMatrix, currLayerOutline);

            return currLayerOutline;
        }

        return null;
    }

    ///	Returns the item transform value at the given progress.
    ///     @param      progress, the target time
    ///     @return     CLGTransformValue
    public CLGTransformValue getItemTransform(float progress)
    {
        CLGItem layerItem = getParent();
        if (layerItem == null) {
            debugLog("getItemTransform(), failed to getParent()");
            return null;
        }

        CLGComposite clgComposite = (CLGComposite) layerItem;
        if (clgComposite == null) {
            debugLog("getItemTransform(), parent is not CLGComposite");
            return null;
        }

        // Get the interpolated transform value for rendering
        float frameRate = 0;
        if (m_profile != null)
            frameRate = m_profile.getFrameRate();

        NativeTransformValue nativeTransformValue =
                    m_transform.getInterpolatedValues(progress, frameRate,
                            clgComposite.getScriptDuration(), m_b3D);
        if (nativeTransformValue == null) {
            debugLog("getItemTransform(), failed to call m_transform.getInterpolatedValues()");
            return null;
        }

        CLGTransformValue transform = new CLGTransformValue();
        transform.fAnchorPoints[0] = nativeTransformValue.fAnchorPoints[0];
        transform.fAnchorPoints[1] = nativeTransformValue.fAnchorPoints[1];
        transform.fAnchorPoints[2] = nativeTransformValue.fAnchorPoints[2];

        // Scales are stored as percentages in keyframes and returned as factors. For example, 150
        // becomes 1.5.
        transform.fScales[0] = nativeTransformValue.fScales[0] / 100;
        transform.fScales[1] = nativeTransformValue.fScales[1] / 100;
        transform.fScales[2] = nativeTransformValue.fScales[2] / 100;

        transform.fRotation[0] = nativeTransformValue.fRotation[0];
        transform.fRotation[1] = nativeTransformValue.fRotation[1];
        transform.fRotation[2] = nativeTransformValue.fRotation[2];

        transform.fPositions[0] = nativeTransformValue.fPositions[0];
        transform.fPositions[1] = nativeTransformValue.fPositions[1];
        transform.fPositions[2] = nativeTransformValue.fPositions[2];

        return transform;
    }

    ///	Returns the boundary geometry of this item.
    ///     @param      inTime, the start time of the layer
    ///     @param      outTime, the end time of the layer
    ///     @return     null, not supported by this layer type
    public Path getLayerBound(float inTime, float outTime)
    {
        return null;
    }

    ///	Returns the layer item type of the layer item.
    ///     @return     EnCLGLayerType
    public EnCLGLayerType getLayerType()
    {
        return m_layerType;
    }

    ///	Returns the project item name.
    ///     @return     the name of this layer
    public String getName()
    {
        return m_name;
    }

    ///	Returns a CLGItem which is the parent of this item.
    ///     @return     the parent CLGItem of this layer
    public CLGItem getParent()
    {
        return m_parent;
    }

    public String getSourceName()
    {
        return (m_source != null) ? m_source.m_compName : null;
    }

    public EnCLGSourceType getSourceType()
    {
        return (m_source != null) ? m_source.m_type : ST_NONE;
    }

    /**
     * Builds a matrix that scales and rotates about the anchor point, then moves the anchor onto
     * the position. It uses only the X/Y components and the first rotation value. getItemTransform
     * can return null, and that is not checked here.
     */
    public Matrix getTransform(float progress)
    {
        CLGTransformValue item = getItemTransform(progress);

        Matrix matrix = new Matrix();
        matrix.setScale(item.fScales[0], item.fScales[1], item.fAnchorPoints[0], item.fAnchorPoints[1]);
        matrix.postRotate(item.fRotation[0], item.fAnchorPoints[0], item.fAnchorPoints[1]);
        matrix.postTranslate(item.fPositions[0] - item.fAnchorPoints[0], item.fPositions[1] - item.fAnchorPoints[1]);

        return matrix;
    }

    ///	Load script from a xml node.
    ///     @param      root, the root xml node
    ///     @return     S_OK, succeed
    public HRESULT load(Element root)
    {
        HRESULT hr = S_OK;

        if (root == null)
            return E_INVALIDARG;

        // Step 1: Parse layer attributes
        // 1.1. Id
        String strId = root.getAttribute("Id");
        if (!TextUtils.isEmpty(strId)) {
            m_id = Integer.parseInt(strId);
            debugScript("load(), id \"%d\"", m_id);
        } else {
            debugScript("load(), failed to parse attribute \"Id\"");
            hr = E_FAIL;
        }

        // 1.2. Name
        if (SUCCEEDED(hr)) {
            String strName = root.getAttribute("Name");
            if (!TextUtils.isEmpty(strName)) {
                m_name = strName;
                debugScript("load(), name \"%s\"", strName);
            } else {
                debugScript("load(), failed to parse attribute \"Name\"");
                hr = E_FAIL;
            }
        }

        // 1.3. InPoint
        if (SUCCEEDED(hr)) {
            String strInPoint = root.getAttribute("inPoint");
            if (!TextUtils.isEmpty(strInPoint)) {
                m_inPoint = Float.parseFloat(strInPoint);
                debugScript("load(), inPoint \"%f\"", m_inPoint);
            } else {
                debugScript("load(), failed to parse attribute \"inPoint\"");
                hr = E_FAIL;
            }
        }

        // 1.4. OutPoint
        if (SUCCEEDED(hr)) {
            String strOutPoint = root.getAttribute("outPoint");
            if (!TextUtils.isEmpty(strOutPoint)) {
                m_outPoint = Float.parseFloat(strOutPoint);
                debugScript("load(), outPoint \"%f\"", m_outPoint);
            } else {
                debugScript("load(), failed to parse attribute \"outPoint\"");
                hr = E_FAIL;
            }
        }

        // 1.5. MatteId
        if (SUCCEEDED(hr)) {
            String strMatteId = root.getAttribute("MatteId");
            if (!TextUtils.isEmpty(strMatteId)) {
                m_matteId = Integer.parseInt(strMatteId);
                debugScript("load(), matteId \"%d\"", m_matteId);
            } else {
                debugScript("load(), failed to parse attribute \"MatteId\"");
                hr = E_FAIL;
            }
        }

        // 1.6. MatteType
        if (SUCCEEDED(hr)) {
            String strMatteType = root.getAttribute("MatteType");
            if (!TextUtils.isEmpty(strMatteType)) {
                if (strMatteType.equals("No")) {
                    m_matteType = MT_NONE;
                    debugScript("load(), matteType \"MT_NONE\"");
                } else if (strMatteType.equals("Alpha")) {
                    m_matteType = MT_ALPHA;
                    debugScript("load(), matteType \"MT_ALPHA\"");
                } else if (strMatteType.equals("A_Inv")) {
                    m_matteType = MT_ALPHAINV;
                    debugScript("load(), matteType \"MT_ALPHAINV\"");
                } else {
                    debugScript("load(), unknown \"MatteType\" attribute: %s", strMatteType);
                    hr = E_FAIL;
                }
            } else {
                debugScript("load(), failed to parse attribute \"MatteType\"");
                hr = E_FAIL;
            }
        }

        // 1.7. Visible
        if (SUCCEEDED(hr)) {
            String strVisible = root.getAttribute("Visible");
            if (!TextUtils.isEmpty(strVisible)) {
                // Boolean.parseBoolean treats anything other than a case-insensitive "true" as
                // false.
                m_visible = Boolean.parseBoolean(strVisible);
                debugScript("load(), visible \"%b\"", m_visible);
            } else {
                debugScript("load(), failed to parse attribute \"Visible\"");
                hr = E_FAIL;
            }
        }

        // 1.8. ParentId
        if (SUCCEEDED(hr)) {
            String strParentId = root.getAttribute("ParentId");
            if (!TextUtils.isEmpty(strParentId)) {
                m_parentId = Integer.parseInt(strParentId);
                debugScript("load(), parentId \"%d\"", m_parentId);
            } else {
                debugScript("load(), failed to parse attribute \"ParentId\"");
                hr = E_FAIL;
            }
        }

        // 1.9. Type
        if (SUCCEEDED(hr)) {
            String strType = root.getAttribute("Type");
            if (!TextUtils.isEmpty(strType)) {
                if (strType.equals("AVLayer")) {
                    m_layerType = LT_AV;
                    debugScript("load(), type \"AVLayer\"");
                } else {
                    debugScript("load(), invalid \"Type\" attribute: %s", strType);
                    hr = E_FAIL;
                }
            } else {
                debugScript("load(), failed to parse attribute \"Type\"");
                hr = E_FAIL;
            }
        }

        if (FAILED(hr))
            return hr;

        // Step 2: Parse all elements in the layer node
        Element xeSource = null;
        Element xeTransform = null;

        NodeList xlChildNodes = root.getChildNodes();

        for (int i = 0; i < xlChildNodes.getLength(); i++) {
            Node xnChildNode = xlChildNodes.item(i);
            // Nodes that are not elements, such as whitespace between tags, are skipped.
            if (!(xnChildNode instanceof Element)) {
                continue;
            }
            Element xeChildren = (Element) xnChildNode;

            if (xeChildren.getTagName().equalsIgnoreCase("Source")) {
                // Get source
                xeSource = xeChildren;

                m_source = new CLGSource();
                hr = m_source.load(xeSource);
                if (FAILED(hr)) {
                    debugScript("load(), fail to call CLGSource.load()");
                    break;
                }
            } else if (xeChildren.getTagName().equalsIgnoreCase("Masks")) {
                // Get masks
                NodeList maskList = xeChildren.getElementsByTagName("Mask");
                for (int j = 0; j < maskList.getLength(); j++) {
                    Element xeMask = (Element) maskList.item(j);
                    debugScript("load(), CLGMask %d", j);

                    CLGMask mask = new CLGMask();

                    hr = mask.load(xeMask);
                    if (FAILED(hr)) {
                        debugScript("load(), fail to call CLGMask.load()");
                        break;
                    }

                    // A mask with more than one path is treated as animated, and the layer is then
                    // not still.
                    if (mask.m_maskPaths.size() > 1)
                        m_bStill = false; // Animated mask, not still

                    // Masks are appended, so calling load twice on one instance accumulates masks
                    // from both scripts.
                    m_masks.add(mask);
                }
                if (FAILED(hr))
                    break;
            } else if (xeChildren.getTagName().equalsIgnoreCase("Transform")) {
                // Get Transform
                xeTransform = xeChildren;

                m_transform = new CLGTransform();
                hr = m_transform.load(xeTransform);
                if (FAILED(hr)) {
                    debugScript("load(), fail to call CLGTransform.load()");
                    break;
                }
            }
        }

        if (xeSource == null) {
            debugScript("load(), failed to get element \"Source\"");
            return E_FAIL;
        }

        if (xeTransform == null) {
            debugScript("load(), failed to get element \"Transform\"");
            return E_FAIL;
        }

        return hr;
    }

    ///	Save to script. Not supported by this layer type.
    ///     @param      root, the root xml node
    ///     @return     E_NOTIMPL, not supported
    public HRESULT save(Element root)
    {
        return E_NOTIMPL;
    }

    /// Set new transform value if necessary
    ///     @param      progress, the progress of the layer
    ///     @param      value, the transform value
    ///     @return     S_OK, succeed
    public HRESULT setItemTransform(float progress, CLGTransformValue value)
    {
        if (value == null || progress < 0 || progress > 1)
            return E_INVALIDARG;

        float tick = 0;
        if (progress > 0 && m_profile != null)
            tick = (m_profile.getDuration() / 1000f) * progress;

        HRESULT hr = E_FAIL;

        hr = _setTransform(tick, KT_ANCHORPOINT, value);
        if (FAILED(hr)) {
            debugLog("setItemTransform, failed to _setTransform(KT_ANCHORPOINT)");
            return hr;
        }

        hr = _setTransform(tick, KT_SCALE, value);
        if (FAILED(hr)) {
            debugLog("setItemTransform, failed to _setTransform(KT_SCALE)");
            return hr;
        }

        hr = _setTransform(tick, KT_ROTATION, value);
        if (FAILED(hr)) {
            debugLog("setItemTransform, failed to _setTransform(KT_ROTATION)");
            return hr;
        }

        if (m_transform.m_kfPositions.size() > 0) { // If there is any keyframes on "position"
            hr = _setTransform(tick, KT_POSITION, value);
            if (FAILED(hr)) {
                debugLog("setItemTransform, failed to _setTransform(KT_POSITION)");
                return hr;
            }

            return hr;
        }

        hr = _setTransform(tick, KT_POSITIONX, value);
        if (FAILED(hr)) {
            debugLog("setItemTransform, failed to _setTransform(KT_POSITIONX)");
            return hr;
        }

        hr = _setTransform(tick, KT_POSITIONY, value);
        if (FAILED(hr)) {
            debugLog("setItemTransform, failed to _setTransform(KT_POSITIONY)");
            return hr;
        }

        hr = _setTransform(tick, KT_POSITIONZ, value);
        if (FAILED(hr)) {
            debugLog("setItemTransform, failed to _setTransform(KT_POSITIONZ)");
            return hr;
        }

        return hr;
    }

    ///	Sets the CLGItem which is the parent of this item.
    ///     @param      parent, the parent CLGItem
    ///     @return     S_OK, succeed
    public HRESULT setParent(CLGItem parent)
    {
        if (parent == null)
            return E_INVALIDARG;

        m_parent = parent;

        return S_OK;
    }

    /// Bind the resources it needs
    ///     @param      canvas, the canvas object for rendering
    ///     @param      profile, the output profile for rendering
    ///     @return     S_OK, succeed
    public HRESULT setResources(Canvas canvas, CLGOutputProfile profile)
    {
        m_canvas = canvas;
        m_profile = profile;

        return S_OK;
    }

    ///	Use for debug. Returning simplified information.
    ///     @return     simplified information
    @Override
    public List<String> simplifiedInformation(int indent)
    {
        // Step 1: Initialize the list
        List<String> infoList = new ArrayList<String>();

        // Step 2: Generate prevfix string
        String prevfix = "";
        for (int i = 0; i < indent; i++)
            prevfix += "..";

        // Step 3: Debug information
        infoList.add(prevfix + "[CLGAVLayer " + hashCode()
                + ", id " + m_id
                + ", name " + m_name
                + ", layerType " + m_layerType
                + "]\n");

        return infoList;
    }
}
