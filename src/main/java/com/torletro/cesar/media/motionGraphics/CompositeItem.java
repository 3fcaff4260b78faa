/*
 * Holds a composition: its layers, parsed from an XML element, together with script size, pixel
 * aspect ratio, duration and time markers, and draws those layers as a group. load fills the
 * fields and builds ShapeLayer, CLGTextLayer or AVLayer children from each typed Layer element,
 * making this item their parent; addChild appends other children directly. setResources should
 * come before draw, because draw hands the stored canvas and output profile to every layer and
 * then draws them from the last index to the first, so index 0 ends on top. detailedInformation
 * and simplifiedInformation build indented text dumps that recurse into the layers.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import util.StringUtils;

public class CompositeItem implements CLGItem {
    public int                  id;
    public String               name;
    public int                  scriptWidth, scriptHeight;
    public float                pixelAspectRatio;
    public float                duration;
    /**
     * Filled by load from Marker elements; only markers with both Time and Comment are kept.
     */
    public final ArrayList<Marker> markers = new ArrayList<>();          // time markers
    /**
     * Children in top-first order: draw paints index 0 last, over the others.
     */
    public final ArrayList<CLGItem>     layers = new ArrayList<>();

    /**
     * Stored by setResources and handed to every layer at the start of draw.
     */
    public OutputProfile  resources;
    public Canvas         canvas;

    private final ArrayList <Point2D> points = new ArrayList<>();

    /**
     * Printed as ParentId in both text dumps; when it is null, the text null is printed.
     */
    public CLGItem parent;
    /**
     * detailedInformation prints its four vectors when this is non-null.
     */
    public ItemTransform transform;

    /*********************************************************************
     * Logging helper.
     ********************************************************************/
    public void logFormatted(String _format, Object ... _args) {
        // Logs at error level with tag v and prefixes the instance hash code, so lines from
        // different composites can be told apart; Locale.US keeps number formatting independent of
        // the device locale.
        Log.e("v", String.format(Locale.US, "[" + hashCode() + "] " + _format, _args));
    }

    /*********************************************************************
     * Public implementation of CLGItem
     ********************************************************************/
    @Override
    public List detailedInformation(int _nIndentLevel) {

        // Builds the dump top-down: header and size lines at the given level, then marker lines,
        // each layer's own dump and the transform vectors, all one level deeper. Each level adds
        // two dots, so level 2 prefixes lines with four dots.
        ArrayList<String> cgStringList = new ArrayList<String>();
        String strTabLevel = "";
        for (int i=0; i<_nIndentLevel; ++i) {
            strTabLevel = StringUtils.concatTwo(strTabLevel, "..");
        }
        cgStringList.add(strTabLevel + "[CLGComposite " + hashCode() + ", id " + id + ", name " + name + ", ParentId " + (parent!=null?parent.getID():null) + "]" + "\n");
        cgStringList.add(strTabLevel + "# scriptSize " + scriptWidth + "x" + scriptHeight + ", par " + pixelAspectRatio + ", duration " + duration + "" + "\n");

        cgStringList.add(strTabLevel + "# Marker count: " + markers.size() + "\n");
        if (markers.size() > 0) {
            for (Marker marker : markers) {
                String strMarkerTabLevel = "";
                for (int i=0; i<_nIndentLevel+1; ++i) {
                    strMarkerTabLevel = StringUtils.concatTwo(strMarkerTabLevel, "..");
                }
                // Each marker yields a begin line and an end line with nothing between them.
                cgStringList.add(strMarkerTabLevel + "[CLGMarker " + marker.hashCode() + ", time " + marker.time + ", comment " + marker.comment + "]" + "\n");
                cgStringList.add(strMarkerTabLevel + "[CLGMarker " + marker.hashCode() + ", end]" + "\n");
            }
        }

        cgStringList.add(strTabLevel + "# Layer count: " + layers.size() + "\n");
        for (CLGItem layer : layers) {
            // Layers recurse one level deeper, so nested composites indent further at each level.
            cgStringList.addAll(layer.detailedInformation(_nIndentLevel+1));
        }

        if (transform != null) {
            cgStringList.add(strTabLevel + "# Transform:" + "\n");
            String strTransformTabLevel = "";
            for (int i=0; i<_nIndentLevel+1; ++i) {
                strTransformTabLevel = StringUtils.concatTwo(strTransformTabLevel, "..");
            }
            cgStringList.add(strTransformTabLevel + "[CLGTransformValue " + transform.hashCode() + "]" + "\n");
            // Indexes 0 to 2 are read from each transform vector, so each vector must hold at
            // least three values.
            float[] anchorPoint = transform.anchorPoint;
            cgStringList.add(strTransformTabLevel + "# AnchorPoint (" + anchorPoint[0] + ", " + anchorPoint[1] + ", " + anchorPoint[2] + ")" + "\n");
            float[] position = transform.position;
            cgStringList.add(strTransformTabLevel + "# Position (" + position[0] + ", " + position[1] + ", " + position[2] + ")" + "\n");
            float[] scale = transform.scale;
            cgStringList.add(strTransformTabLevel + "# Scale (" + scale[0] + ", " + scale[1] + ", " + scale[2] + ")" + "\n");
            float[] rotation = transform.rotation;
            cgStringList.add(strTransformTabLevel + "# Rotation (" + rotation[0] + ", " + rotation[1] + ", " + rotation[2] + ")" + "\n");
            cgStringList.add(strTransformTabLevel + "[CLGTransformValue " + transform.hashCode() + ", end]" + "\n");
        }

        cgStringList.add(strTabLevel + "[CLGComposite " + hashCode() + ", end]" + "\n");
        return cgStringList;
    }

    @Override
    public List simplifiedInformation(int _nIndentLevel) {

        // Same header and layer recursion as detailedInformation, without the size, marker and
        // transform lines.
        ArrayList<String> cgStringList = new ArrayList<String>();
        String strTabLevel = "";
        for (int i=0; i<_nIndentLevel; ++i) {
            strTabLevel = StringUtils.concatTwo(strTabLevel, "..");
        }
        cgStringList.add(strTabLevel + "[CLGComposite " + hashCode() + ", id " + id + ", name " + name + ", ParentId " + (parent!=null?parent.getID():null) + "]" + "\n");

        cgStringList.add(strTabLevel + "# Layer count: " + layers.size() + "\n");
        for (CLGItem layer : layers) {
            cgStringList.addAll(layer.simplifiedInformation(_nIndentLevel+1));
        }

        cgStringList.add(strTabLevel + "[CLGComposite " + hashCode() + ", end]" + "\n");
        return cgStringList;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getItemOutline(float _time, Matrix _matrix) {
        // A composite has no outline of its own; null is returned for any time and matrix.
        return null;
    }

    @Override
    public int getChildCount() {
        return layers.size();
    }

    @Override
    public CLGItem getChild(int _nChildIndex) {
        // Out-of-range indexes, negatives included, give null instead of throwing.
        if (_nChildIndex < 0 || _nChildIndex >= layers.size())
            return null;

        return layers.get(_nChildIndex);
    }

    @Override
    public CLGItem getChildById(int _nItemId) {
        // Linear search over direct children only; the first layer with a matching id wins, and
        // nested composites are not searched.
        for(int i = 0; i < layers.size(); i++) {
            CLGItem layer = layers.get(i);
            if(layer.getID() == _nItemId) {
                return layer;
            }
        }
        return null;
    }

    @Override
    public CLGItem getParent() {
        return parent;
    }

    @Override
    public ResultCode setParent(CLGItem _pItemParent) {
        // Null is refused, so this method cannot clear an existing parent.
        if (_pItemParent == null) return ResultCode.E_INVALIDARG;
        parent = _pItemParent;
        return ResultCode.S_OK;
    }

    @Override
    public ItemTransform getItemTransform(float _time) {
        // Returns null for every time; no transform is computed here.
        return null;
    }

    @Override
    public ResultCode draw(float _time, Matrix _matrix) {

        // Starts as E_FAIL, so an empty layer list makes draw report failure.
        ResultCode result = ResultCode.E_FAIL;
        for (CLGItem layer : layers) {
            // Every layer receives the same canvas and profile; a failure here is only logged and
            // the layer is still drawn below.
            result = layer.setResources(canvas, resources);
            if (ResultCode.isFailure(result)) {
                logFormatted("draw(), fail to setResource() of layer %d(%s)", layer.getID(), layer.getName());
            }
        }

        // The first layer comes from the top.
        // Loop from the bottom layer to the top one.
        ResultCode drawFailure = null;
        // Walks from the last index to the first, so the layer at index 0 is painted last and
        // appears on top.
        for (int i = layers.size()-1 ; i >= 0; i--) {
            CLGItem _layer = layers.get(i);
            if (_layer != null) {
                // The parent is reassigned on each draw, which also covers children added through
                // addChild; a layer that refuses it is skipped.
                result = _layer.setParent(this);
                if (ResultCode.isFailure(result)) {
                    logFormatted("draw(), fail to setParent() of layer %d(%s)", _layer.getID(), _layer.getName());
                    continue;
                }
                result = _layer.draw(_time, _matrix);
                if (ResultCode.isFailure(result)) {
                    logFormatted("draw(), fail to draw() of layer %d(%s)", _layer.getID(), _layer.getName());
                    // Only the first draw failure is kept; later layers are still drawn.
                    if (drawFailure == null) {
                        drawFailure = result;
                    }
                }
            }
        }
        // A draw failure takes precedence; otherwise the last step's result is returned, which can
        // be a setParent failure of the layer at index 0. Example: with layers A and B, B draws
        // first; if B fails and A succeeds, B's code is returned.
        return (drawFailure != null) ? drawFailure : result;
    }

    @Override
    public ResultCode setItemTransform(float _time, ItemTransform _value) {
        // Transforms cannot be set on a composite; E_NOTIMPL is returned for any input.
        return ResultCode.E_NOTIMPL;
    }

    @Override
    public ResultCode addChild(CLGItem _newChildItem) {
        if (_newChildItem == null)
            return ResultCode.E_INVALIDARG;

        // Appended at the end, so it is drawn first and lies beneath the existing layers; the
        // parent is not set here and duplicates are not checked.
        layers.add(_newChildItem);
        return ResultCode.S_OK;
    }

    @Override
    public ResultCode load(Element _pElementItem) {
        // A null element is rejected before any field changes.
        if (_pElementItem == null)
            return ResultCode.E_INVALIDARG;

        //-- 0. default
        ResultCode result_code = ResultCode.S_OK;

        //-- 1. Get basic properties
        // Id
        String strId = _pElementItem.getAttribute("Id");
        // getAttribute yields an empty string for a missing attribute, so absent and empty values
        // both fail. Each required attribute returns E_FAIL at once and leaves fields set from
        // earlier attributes in place.
        if (TextUtils.isEmpty(strId)) {
            return ResultCode.E_FAIL;
        } else id = MotionGraphicsUtils.parseIntSafe(strId);

        // Name
        String strName = _pElementItem.getAttribute("Name");
        if (TextUtils.isEmpty(strName)) {
            return ResultCode.E_FAIL;
        } else name = strName;

        // Width
        String strWidth = _pElementItem.getAttribute("Width");
        if (TextUtils.isEmpty(strWidth)) {
            return ResultCode.E_FAIL;
        } else scriptWidth = MotionGraphicsUtils.parseIntSafe(strWidth);

        // Height
        String strHieght = _pElementItem.getAttribute("Height");
        if (TextUtils.isEmpty(strHieght)) {
            return ResultCode.E_FAIL;
        } else scriptHeight = MotionGraphicsUtils.parseIntSafe(strHieght);

        // PAR
        String strPAR = _pElementItem.getAttribute("PAR");
        if (TextUtils.isEmpty(strPAR)) {
            return ResultCode.E_FAIL;
        } else pixelAspectRatio = MotionGraphicsUtils.parseFloatSafe(strPAR);

        // Duration
        String strDuration = _pElementItem.getAttribute("Duration");
        if (TextUtils.isEmpty(strDuration)) {
            return ResultCode.E_FAIL;
        } else duration = MotionGraphicsUtils.parseFloatSafe(strDuration);

        // Collects Marker elements at any depth below this element, in document order.
        NodeList markerList = _pElementItem.getElementsByTagName("Marker");   // Marker
        if (markerList != null || markerList.getLength() > 0) {
            for (int i = 0; i < markerList.getLength(); i++) {
                Element elementMarker = (Element)markerList.item(i);
                Marker marker = new Marker();
                if (elementMarker == null) {
                    result_code = ResultCode.E_INVALIDARG;
                } else {
                    // The code is reset for each marker, so one bad marker does not affect the
                    // next.
                    result_code = ResultCode.S_OK;
                    String strTime = elementMarker.getAttribute("Time");
                    if (TextUtils.isEmpty(strTime)) {
                        result_code = ResultCode.E_FAIL;
                    } else {
                        marker.time = MotionGraphicsUtils.parseFloatSafe(strTime);
                        String strComment = elementMarker.getAttribute("Comment");
                        if (TextUtils.isEmpty(strComment)) {
                            result_code = ResultCode.E_FAIL;
                        } else marker.comment = strComment;
                    }
                }
                // A marker missing Time or Comment is dropped.
                if (!ResultCode.isFailure(result_code)) markers.add(marker);
                    // do not return error code of failing to load a marker, continue to load.
            }
            // Marker problems never fail the load: the code is reset to S_OK after the loop.
            result_code = ResultCode.S_OK;
        }

        //-- 2. Load ShapeLayer
        NodeList layersList = _pElementItem.getElementsByTagName("Layer");   // Layer
        if (layersList == null || layersList.getLength() == 0) {
            // With no layers, marker failures are not reported.
            return result_code;
        }
        // Layer elements are also matched at any depth and appended to the existing list, so
        // repeated load calls add to it.
        for (int i = 0; i < layersList.getLength(); i++) {
            Element elementLayer = (Element) layersList.item(i);
            String type = elementLayer.getAttribute("Type");
            if (TextUtils.isEmpty(type))
                continue;

            CLGItem layerItem = null;
            // Only the ShapeLayer, TextLayer and AVLayer types are built; any other type is
            // ignored and leaves the result code unchanged.
            if (type.equals("ShapeLayer"))
                layerItem = new ShapeLayer();
            else if (type.equals("TextLayer"))
                layerItem = new CLGTextLayer();
            else if (type.equals("AVLayer"))
                layerItem = new AVLayer();

            if (layerItem != null) {
                // A layer that fails to load or to accept its parent is dropped, but later layers
                // still load.
                result_code = layerItem.load(elementLayer);
                if (ResultCode.isFailure(result_code))
                    continue;   // do not return or break here, we will continue do loading other Layers

                result_code = layerItem.setParent(this);
                if (ResultCode.isFailure(result_code))
                    continue;   // do not return or break here, we will continue do loading other Layers

                layers.add(layerItem);
            }
        }
        // The returned code reflects only the last typed layer processed. Example: if the first of
        // two ShapeLayers fails and the second loads, S_OK is returned; in the reverse case the
        // first layer is kept, yet the second layer's failure is returned.
        return result_code;
    }

    @Override
    public ResultCode save(Element _pElementItem) {
        // Saving is not supported; E_NOTIMPL is returned for any element.
        return ResultCode.E_NOTIMPL;
    }

    @Override
    public ResultCode setResources(Canvas _pComposite, OutputProfile _pResources) {
        // Only the references are stored; they reach the layers at the next draw.
        this.canvas = _pComposite;
        this.resources = _pResources;
        return ResultCode.S_OK;
    }
}
