/*
 * Loads a composite from an XML element and draws its layers. load reads the required Id, Name,
 * Width, Height, PAR and Duration attributes and collects the Marker elements. It then builds a
 * CLGShapeLayer, CLGScriptTextLayer or CLGAVLayer for each Layer element according to its Type,
 * and makes this composite the parent of each. setResources stores a canvas and output profile,
 * which draw later pushes into every layer before drawing them from the last index down to the
 * first, so setResources must be called before draw.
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

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGItem;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGLayer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Container item: layers sit in m_layers in load order, each with this composite as its parent.
 */
class CLGComposite implements CLGItem {

    private static final boolean DEBUG = false;
    private static final String TAG = "CLGComposite";

    protected int m_id;
    protected List<CLGMarker> m_markers = new ArrayList<>();
    protected String m_name;
    protected CLGItem m_parent;
    protected int m_scriptWidth;
    protected int m_scriptHeight;
    protected float m_par;
    protected float m_duration;
    protected CLGCommonDefs.CLGTransformValue m_transform;
    protected List<CLGItem> m_layers = new ArrayList<>();
    protected List<CLGCommonDefs.TimeSlot> m_timeSlots = new ArrayList<>();
    /**
     * Set only by setResources and handed to each layer at the start of draw; null until
     * setResources runs.
     */
    protected Canvas m_canvas;
    protected CLGOutputProfile m_profile;

    private void debugScript(String format, Object... args) {
    }

    private void debugLog(String format, Object... args) {
    }

    /**
     * Always logs at error level, prefixing the message with this instance's hashCode so lines
     * from several composites can be told apart; Locale.US fixes number formatting regardless of
     * the device locale.
     */
    private void debugError(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    @Override
    public CLGCommonDefs.HRESULT addChild(CLGItem child) {
        if (child == null) {
            return CLGCommonDefs.HRESULT.E_INVALIDARG;
        }

        m_layers.add(child);
        return CLGCommonDefs.HRESULT.S_OK;
    }

    @Override
    public List<String> detailedInformation(int indent) {
        List<String> infoList = new ArrayList<String>();
        String markAll = "";
        for (int i = 0; i < indent; i++) {
            markAll += "..";
        }

        infoList.add(markAll + "[CLGComposite " + hashCode() + ", id " + m_id + ", name " + m_name + ", ParentId " + ((m_parent != null) ? m_parent.getID() : null) + "]\n");
        infoList.add(markAll + "# scriptSize " + m_scriptWidth + "x" + m_scriptHeight + ", par " + m_par + ", duration " + m_duration + "\n");

        infoList.add(markAll + "# Marker count: " + m_markers.size() + "\n");
        if (m_markers.size() > 0) {
            for (CLGMarker marker : m_markers) {
                infoList.addAll(marker.detailedInformation(indent + 1));
            }
        }

        infoList.add(markAll + "# Layer count: " + m_layers.size() + "\n");
        if (m_layers.size() > 0) {
            for (CLGItem layer : m_layers) {
                infoList.addAll(layer.detailedInformation(indent + 1)); // put sub-layer recursively into infoList
            }
        }

        if (m_transform != null) {
            infoList.add(markAll + "# Transform:\n");
            infoList.addAll(m_transform.detailedInformation(indent + 1));
        }

        infoList.add(markAll + "[CLGComposite " + hashCode() + ", end]\n");
        return infoList;
    }

    @Override
    public CLGCommonDefs.HRESULT draw(float compositeBaseTime, Matrix patrixBefore) {
        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.E_FAIL;

        for (int i = 0; i < m_layers.size(); i++) {
            CLGItem layer = m_layers.get(i);
            hr = layer.setResources(m_canvas, m_profile);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                debugError("draw(), fail to setResource() of layer %d(%s)", layer.getID(), layer.getName());
            }
        }

        // Keeps only the first draw failure, so one bad layer is reported even if later ones
        // succeed: with layers 0..2 where layer 2 returns E_FAIL and layers 1 and 0 return S_OK,
        // the result is E_FAIL.
        CLGCommonDefs.HRESULT drawFailure = null;
        for (int i = m_layers.size() - 1; i >= 0; i--) {

            CLGItem layer = m_layers.get(i);
            // Null entries are skipped in this pass and leave hr as it was.
            if (layer != null) {

                hr = layer.setParent(this);
                if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                    debugError("draw(), fail to setParent() of layer %d(%s)", layer.getID(), layer.getName());
                    continue;
                }

                hr = layer.draw(compositeBaseTime, patrixBefore);
                if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                    debugError("draw(), fail to draw() of layer %d(%s)", layer.getID(), layer.getName());
                    if (drawFailure == null) {
                        drawFailure = hr;
                    }
                    continue;
                }
            }
        }
        // Without a draw failure the result is hr from the last step run, usually layer 0's draw,
        // but a setParent failure on the last layer visited is returned too; with no layers both
        // loops are skipped and the initial E_FAIL is returned.
        return (drawFailure != null) ? drawFailure : hr;
    }


    @Override
    public CLGItem getChild(int index) {
        if (index < 0 || index >= m_layers.size()) {
            return null;
        }

        return m_layers.get(index);
    }

    @Override
    public CLGItem getChildById(int id) {
        for (int i = 0; i < m_layers.size(); i++) {
            CLGItem layer = m_layers.get(i);
            if (layer.getID() == id) {
                return layer;
            }
        }

        return null;
    }

    @Override
    public int getChildCount() {
        return m_layers.size();
    }

    @Override
    public int getID() {
        return m_id;
    }

    @Override
    public Path getItemOutline(float itemBaseTime, Matrix patrixBefore) {
        return null;
    }

    @Override
    public CLGCommonDefs.CLGTransformValue getItemTransform(float itemBaseTime){
        return null;
    }

    /**
     * Bounds-checked like getChild: any index outside 0..count-1 yields null.
     */
    public CLGMarker getMarker(int index) {
        if (index < 0 || index >= m_markers.size()) {
            return null;
        }

        return m_markers.get(index);
    }

    public int getMarkerCount() {
        return m_markers.size();
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public CLGItem getParent() {
        return m_parent;
    }

    public float getPixelAspectRatio() {
        return m_par;
    }

    public float getScriptDuration() {
        return m_duration;
    }

    public int getScriptHeight() {
        return m_scriptHeight;
    }

    public int getScriptWidth() {
        return m_scriptWidth;
    }

    @Override
    public CLGCommonDefs.HRESULT load(Element compositeElement) {
        if (compositeElement == null) {
            return CLGCommonDefs.HRESULT.E_INVALIDARG;
        }

        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        String idString = compositeElement.getAttribute("Id");
        if (!TextUtils.isEmpty(idString)) {
            m_id = Integer.parseInt(idString);
            debugScript("load(), id \"%d\"", m_id);
        } else {
            debugScript("load(), failed to parse attribute \"Id\"");
            return CLGCommonDefs.HRESULT.E_FAIL;
        }

        String nameString = compositeElement.getAttribute("Name");
        if (!TextUtils.isEmpty(nameString)) {
            m_name = nameString;
            debugScript("load(), name \"%s\"", m_name);
        } else {
            debugScript("load(), failed to parse attribute \"Name\"");
            return CLGCommonDefs.HRESULT.E_FAIL;
        }

        String widthString = compositeElement.getAttribute("Width");
        if (!TextUtils.isEmpty(widthString)) {
            m_scriptWidth = Integer.parseInt(widthString);
            debugScript("load(), scriptWidth \"%d\"", m_scriptWidth);
        } else {
            debugScript("load(), failed to parse attribute \"Width\"");
            return CLGCommonDefs.HRESULT.E_FAIL;
        }

        String heightString = compositeElement.getAttribute("Height");
        if (!TextUtils.isEmpty(heightString)) {
            m_scriptHeight = Integer.parseInt(heightString);
            debugScript("load(), scriptHeight \"%d\"", m_scriptHeight);
        } else {
            debugScript("load(), failed to parse attribute \"Height\"");
            return CLGCommonDefs.HRESULT.E_FAIL;
        }

        String parString = compositeElement.getAttribute("PAR");
        if (!TextUtils.isEmpty(parString)) {
            m_par = Float.parseFloat(parString);
            debugScript("load(), par \"%f\"", m_par);
        } else {
            debugScript("load(), failed to parse attribute \"PAR\"");
            return CLGCommonDefs.HRESULT.E_FAIL;
        }

        String durationString = compositeElement.getAttribute("Duration");
        if (!TextUtils.isEmpty(durationString)) {
            m_duration = Float.parseFloat(durationString);
            debugScript("load(), duration \"%f\"", m_duration);
        } else {
            debugScript("load(), failed to parse attribute \"Duration\"");
            return CLGCommonDefs.HRESULT.E_FAIL;
        }

        // getElementsByTagName returns matching descendants at any depth in document order, so
        // Marker elements nested deeper are gathered too. A marker whose load fails is skipped,
        // and m_markers is never cleared, so loading twice accumulates entries.
        NodeList markerList = compositeElement.getElementsByTagName("Marker");
        if (markerList != null || markerList.getLength() > 0) {
            for (int i = 0; i < markerList.getLength(); i++) {
                Element markerElement = (Element) markerList.item(i);
                debugScript("load(), CLGMarker %d", i);

                CLGMarker marker = new CLGMarker();
                hr = marker.load(markerElement);
                if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                    debugError("load(), fail to call Marker.load()");
                    continue;
                }

                m_markers.add(marker);
            }
        }

        // At least one Layer element is required; the search covers all descendants, so every
        // matching element becomes a direct child of this composite.
        NodeList layerList = compositeElement.getElementsByTagName("Layer");
        if (layerList == null || layerList.getLength() == 0) {
            debugScript("load(), failed to parse nodeList \"Layer\"");
            return CLGCommonDefs.HRESULT.E_FAIL;
        }

        for (int i = 0; i < layerList.getLength(); i++) {
            Element layerElement = (Element) layerList.item(i);
            CLGItem newLayer = null;

            // Type is matched exactly and case-sensitively; an empty Type returns E_FAIL at once,
            // and an unrecognised one leaves newLayer null, which also ends the load with E_FAIL
            // below.
            String typeString = layerElement.getAttribute("Type");
            if (!TextUtils.isEmpty(typeString)) {
                if (typeString.equals("ShapeLayer")) {
                    debugScript("load(), layer %d, ShapeLayer", i);
                    newLayer = new CLGShapeLayer();
                } else if (typeString.equals("TextLayer")) {
                    debugScript("load(), layer %d, TextLayer", i);
                    newLayer = new CLGScriptTextLayer();
                } else if (typeString.equals("AVLayer")) {
                    debugScript("load(), layer %d, AVLayer", i);
                    newLayer = new CLGAVLayer();
                } else {
                    debugScript("load(), layer %d, unknown layer type %s", i, typeString);
                }
            } else {
                debugScript("load(), failed to parse attribute \"Layer.Type\"");
                return CLGCommonDefs.HRESULT.E_FAIL;
            }

            // Each layer is loaded and parented before it joins m_layers, so a failing layer is
            // never added, though layers added before it stay in the list.
            if (newLayer != null) {
                hr = newLayer.load(layerElement);
                if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                    debugError("load(), fail to load layer %d", i);
                    return hr;
                }

                hr = newLayer.setParent(this);
                if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                    debugError("load(), fail to setParent of layer %d", i);
                    return hr;
                }

                m_layers.add(newLayer);
            } else {
                debugScript("load(), failed to load Layer %d", i);
                return CLGCommonDefs.HRESULT.E_FAIL;
            }
        }

        // On success this holds the last layer's setParent result.
        return hr;
    }

    @Override
    public CLGCommonDefs.HRESULT save(Element compositeElement) {
        return CLGCommonDefs.HRESULT.E_NOTIMPL;
    }

    @Override
    public CLGCommonDefs.HRESULT setItemTransform(float itemBaseTime, CLGCommonDefs.CLGTransformValue value) {
        return CLGCommonDefs.HRESULT.E_NOTIMPL;
    }

    @Override
    public CLGCommonDefs.HRESULT setParent(CLGItem parent) {
        if (parent == null) {
            return CLGCommonDefs.HRESULT.E_INVALIDARG;
        }

        m_parent = parent;
        return CLGCommonDefs.HRESULT.S_OK;
    }

    @Override
    public CLGCommonDefs.HRESULT setResources(Canvas canvas, CLGOutputProfile profile) {
        m_canvas = canvas;
        m_profile = profile;
        return CLGCommonDefs.HRESULT.S_OK;
    }

    @Override
    public List<String> simplifiedInformation(int indent) {
        List<String> infoList = new ArrayList<String>();
        String markAll = "";
        for (int i = 0; i < indent; i++) {
            markAll += "..";
        }

        infoList.add(markAll + "[CLGComposite " + hashCode() + ", id " + m_id + ", name " + m_name + ", ParentId " + ((m_parent != null) ? m_parent.getID() : null) + "]\n");

        infoList.add(markAll + "# Layer count: " + m_layers.size() + "\n");
        if (m_layers.size() > 0) {
            for (CLGItem layer : m_layers) {
                infoList.addAll(layer.simplifiedInformation(indent + 1));
            }
        }

        infoList.add(markAll + "[CLGComposite " + hashCode() + ", end]\n");
        return infoList;
    }
}
