package com.torletro.cesar.media.motionGraphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGItem;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGLayer;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The project CLGraphics builds from a script's CLGraphics element: the root of the HRESULT script
 * engine, holding its composites. It draws the composite whose script size has the aspect ratio of
 * the output profile (or the nearest one), with the time mapped through the markers of the
 * composite named "Main", as CLGProject does for the other engine.
 */
class CLGScriptProject implements CLGItem {

    private static final String TAG = "CLGScriptProject";

    protected final List<CLGItem> m_composites = new ArrayList<>();
    protected CLGComposite m_mainComp;
    protected String m_usage;
    protected float m_version;
    protected boolean m_isStillPreview = false;
    protected Canvas m_canvas;
    protected CLGOutputProfile m_profile;

    private void debugError(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    @Override
    public int getID() {
        return -1;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public CLGItem getParent() {
        return null;
    }

    /** The project is the root, so it takes no parent. */
    @Override
    public HRESULT setParent(CLGItem parent) {
        return HRESULT.S_FALSE;
    }

    @Override
    public HRESULT addChild(CLGItem child) {
        if (child == null) {
            return HRESULT.E_INVALIDARG;
        }
        m_composites.add(child);
        return HRESULT.S_OK;
    }

    @Override
    public CLGItem getChild(int index) {
        if (index < 0 || index >= m_composites.size()) {
            return null;
        }
        return m_composites.get(index);
    }

    @Override
    public CLGItem getChildById(int id) {
        for (CLGItem item : m_composites) {
            if (item.getID() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getChildCount() {
        return m_composites.size();
    }

    @Override
    public CLGCommonDefs.CLGTransformValue getItemTransform(float time) {
        return null;
    }

    @Override
    public HRESULT setItemTransform(float time, CLGCommonDefs.CLGTransformValue value) {
        return HRESULT.E_NOTIMPL;
    }

    @Override
    public Path getItemOutline(float time, Matrix matrix) {
        return null;
    }

    @Override
    public HRESULT setResources(Canvas canvas, CLGOutputProfile profile) {
        m_canvas = canvas;
        m_profile = profile;
        return HRESULT.S_OK;
    }

    /** A still preview draws the frame at the main composite's first marker. */
    public void setStillPreviewMode(boolean isStillPreview) {
        m_isStillPreview = isStillPreview;
    }

    /**
     * Reads the usage and version attributes and one CLGComposite per Composite element; a
     * composite that fails to load is skipped.
     */
    @Override
    public HRESULT load(Element element) {
        if (element == null) {
            return HRESULT.E_INVALIDARG;
        }
        m_composites.clear();
        m_mainComp = null;

        String usage = element.getAttribute("usage");
        if (!TextUtils.isEmpty(usage)) {
            m_usage = usage;
        }
        String version = element.getAttribute("version");
        if (!TextUtils.isEmpty(version)) {
            m_version = MotionGraphicsUtils.parseFloatSafe(version);
        }

        NodeList compList = element.getElementsByTagName("Composite");
        if (compList == null || compList.getLength() == 0) {
            debugError("load(), failed to parse nodeList \"Composite\"");
            return HRESULT.E_FAIL;
        }
        HRESULT hr = HRESULT.S_OK;
        for (int i = 0; i < compList.getLength(); i++) {
            CLGComposite comp = new CLGComposite();
            if (HRESULT.FAILED(comp.load((Element) compList.item(i)))) {
                continue;
            }
            hr = comp.setParent(this);
            if (HRESULT.FAILED(hr)) {
                break;
            }
            m_composites.add(comp);
            if ("Main".equals(comp.getName())) {
                m_mainComp = comp;
            }
        }
        return hr;
    }

    @Override
    public HRESULT save(Element element) {
        return HRESULT.E_NOTIMPL;
    }

    /**
     * Draws the wrapper composite at the script progress the time maps to, scaled from script
     * pixels to the output size.
     */
    @Override
    public HRESULT draw(float time, Matrix matrix) {
        CLGComposite wrapperComp = getWrapperComposite();
        if (wrapperComp == null) {
            debugError("draw(), cannot get comp");
            return HRESULT.E_FAIL;
        }
        Matrix scriptMatrix = new Matrix();
        scriptMatrix.setScale((float) m_profile.getWidth() / wrapperComp.getScriptWidth(),
                (float) m_profile.getHeight() / wrapperComp.getScriptHeight());
        scriptMatrix.postConcat(matrix);

        HRESULT hr = wrapperComp.setParent(this);
        if (HRESULT.FAILED(hr)) {
            debugError("draw(), fail to wrapperComp.setParent");
            return hr;
        }
        hr = wrapperComp.setResources(m_canvas, m_profile);
        if (HRESULT.FAILED(hr)) {
            debugError("draw(), fail to wrapperComp.setResources");
            return hr;
        }
        float progress = getScriptProgress(time);
        if (progress < 0) {
            debugError("draw(), cannot get script progress");
            return HRESULT.E_FAIL;
        }
        return wrapperComp.draw(progress, scriptMatrix);
    }

    /**
     * One output-space path per requested layer of the main composite that is a CLGLayer with a
     * bound, the stroke given in output pixels.
     */
    public List<Path> getLayerBoundsList(float time, List<Integer> layerIds, float stroke) {
        List<Path> paths = new ArrayList<>();
        CLGComposite wrapperComp = getWrapperComposite();
        if (wrapperComp == null || m_mainComp == null) {
            debugError("getLayerBoundsList(), cannot get comp");
            return paths;
        }
        float progress = getScriptProgress(time);
        Matrix matrix = getWrapperMatrix(wrapperComp, progress);
        float adjust = getStrokeAdjust(matrix, stroke);
        for (Integer layerId : layerIds) {
            CLGItem item = m_mainComp.getChildById(layerId);
            if (item instanceof CLGLayer) {
                Path path = ((CLGLayer) item).getLayerBound(progress, adjust);
                if (path != null) {
                    Path transformed = new Path();
                    path.transform(matrix, transformed);
                    paths.add(transformed);
                }
            }
        }
        return paths;
    }

    /**
     * One rectangle covering the bounds of the requested layers, grown by the stroke and mapped to
     * output space; an empty path when none has a bound.
     */
    public Path getLayerBoundRect(float time, List<Integer> layerIds, float stroke) {
        Path retPath = new Path();
        CLGComposite wrapperComp = getWrapperComposite();
        if (wrapperComp == null || m_mainComp == null) {
            debugError("getLayerBoundRect(), cannot get comp");
            return retPath;
        }
        float progress = getScriptProgress(time);
        Matrix matrix = getWrapperMatrix(wrapperComp, progress);
        float adjust = getStrokeAdjust(matrix, stroke);
        RectF combinedRect = null;
        for (Integer layerId : layerIds) {
            CLGItem item = m_mainComp.getChildById(layerId);
            if (item instanceof CLGLayer) {
                // The stroke is added once to the union, so overlapping layers are not padded twice.
                Path path = ((CLGLayer) item).getLayerBound(progress, 0);
                if (path != null) {
                    RectF rect = new RectF();
                    path.computeBounds(rect, true);
                    if (combinedRect == null) {
                        combinedRect = new RectF(rect);
                    } else {
                        combinedRect.union(rect);
                    }
                }
            }
        }
        if (combinedRect != null) {
            if (adjust > 0) {
                combinedRect.inset(-adjust, -adjust);
            }
            Path combined = new Path();
            combined.addRect(combinedRect, Path.Direction.CW);
            combined.transform(matrix, retPath);
        }
        return retPath;
    }

    /** The composite of the output's aspect ratio, else the one nearest to it. */
    private CLGComposite getWrapperComposite() {
        if (m_profile == null) {
            return null;
        }
        CLGComposite wrapperComp = Utilities.findWrapperComposite(this, m_profile);
        if (wrapperComp == null) {
            wrapperComp = Utilities.findReferenceComposite(this, m_profile.getAspectRatioWidth(),
                    m_profile.getAspectRatioHeight());
        }
        return wrapperComp;
    }

    /**
     * The transform of the wrapper's first layer (the layer showing the main composite) followed
     * by the script-to-output scale.
     */
    private Matrix getWrapperMatrix(CLGComposite wrapperComp, float progress) {
        Matrix matrix = new Matrix();
        CLGItem child = wrapperComp.getChild(0);
        if (child instanceof CLGAVLayer) {
            matrix.set(((CLGAVLayer) child).getTransform(progress));
        }
        Matrix scale = new Matrix();
        scale.setScale((float) m_profile.getWidth() / wrapperComp.getScriptWidth(),
                (float) m_profile.getHeight() / wrapperComp.getScriptHeight());
        matrix.postConcat(scale);
        return matrix;
    }

    /**
     * The stroke in layer space: a stroke of 4 output pixels under a scale of 2 gives 2.
     */
    private static float getStrokeAdjust(Matrix matrix, float stroke) {
        if (stroke <= 0) {
            return 0;
        }
        float[] pt = new float[]{0, 0, stroke, 0};
        matrix.mapPoints(pt);
        float transformedStroke = PointF.length(pt[2] - pt[0], pt[3] - pt[1]);
        return stroke / (transformedStroke / stroke);
    }

    /**
     * Maps the output time (seconds) to a 0..1 fraction of the main composite's duration. The
     * main composite's markers split it into slots: with none the script plays at its own speed;
     * with one it plays until the output ends; with two the first marker is held for the time the
     * output is longer than the script; with three the middle slot repeats over that time.
     */
    protected float getScriptProgress(float time) {
        CLGComposite comp = m_mainComp;
        if (comp == null) {
            debugError("getScriptProgress(), cannot get comp");
            return -1.0f;
        }
        List<CLGCommonDefs.TimeSlot> timeSlots = getTimeSlots(comp);
        float scriptDuration = comp.getScriptDuration();
        if (m_isStillPreview) {
            return timeSlots.isEmpty() ? 0.0f : timeSlots.get(0).duration / scriptDuration;
        }
        float outputDuration = m_profile != null ? m_profile.getDuration() : scriptDuration;
        float scriptTime = time;
        if (timeSlots.size() == 1) {
            if (Utilities.isGreaterEqual(scriptTime, scriptDuration)) {
                scriptTime = scriptDuration;
            }
        } else if (timeSlots.size() == 2) {
            float surplus = Math.max(outputDuration - scriptDuration, 0.0f);
            float hold = timeSlots.get(0).duration;
            if (Utilities.isGreaterEqual(scriptTime, hold)) {
                scriptTime = Utilities.isGreaterEqual(scriptTime, hold + surplus) ? scriptTime - surplus : hold;
            }
        } else if (timeSlots.size() == 3) {
            float intro = timeSlots.get(0).duration;
            float loop = timeSlots.get(1).duration;
            float surplus = Math.max(outputDuration - intro - timeSlots.get(2).duration, 0.0f);
            if (Utilities.isGreaterEqual(scriptTime, intro)) {
                if (Utilities.isGreaterEqual(scriptTime, intro + surplus)) {
                    scriptTime = scriptTime - surplus + loop;
                } else if (Utilities.isGreaterEqual(outputDuration, scriptDuration)) {
                    // Whole passes of the middle slot fit in the surplus; the pass playing now
                    // maps back into the slot.
                    int surplusLoop = (int) (surplus / loop);
                    int playLoop = (int) ((scriptTime - intro) / loop);
                    scriptTime = playLoop < surplusLoop ? scriptTime - playLoop * loop
                            : timeSlots.get(1).startTime + loop;
                } else {
                    scriptTime = intro;
                }
            }
        } else if (timeSlots.size() > 3) {
            debugError("getScriptProgress(), unsupported timeSlot size %d", timeSlots.size());
            return -1.0f;
        }
        return scriptTime / scriptDuration;
    }

    /**
     * Splits the composite's duration at its markers, once: markers at 2 and 5 of 8 s give slots
     * (0, 2), (2, 3), (5, 3).
     */
    private static List<CLGCommonDefs.TimeSlot> getTimeSlots(CLGComposite comp) {
        List<CLGCommonDefs.TimeSlot> timeSlots = comp.m_timeSlots;
        if (!timeSlots.isEmpty() || comp.getMarkerCount() == 0) {
            return timeSlots;
        }
        float lastMarker = 0.0f;
        for (int i = 0; i < comp.getMarkerCount(); i++) {
            CLGMarker marker = comp.getMarker(i);
            CLGCommonDefs.TimeSlot slot = new CLGCommonDefs.TimeSlot();
            slot.startTime = lastMarker;
            slot.duration = marker.m_time - lastMarker;
            timeSlots.add(slot);
            lastMarker = marker.m_time;
        }
        if (!Utilities.isEqual(comp.getScriptDuration(), lastMarker)) {
            CLGCommonDefs.TimeSlot slot = new CLGCommonDefs.TimeSlot();
            slot.startTime = lastMarker;
            slot.duration = comp.getScriptDuration() - lastMarker;
            timeSlots.add(slot);
        }
        return timeSlots;
    }

    @Override
    public List<String> detailedInformation(int indent) {
        return information(indent, true);
    }

    @Override
    public List<String> simplifiedInformation(int indent) {
        return information(indent, false);
    }

    private List<String> information(int indent, boolean detailed) {
        List<String> infoList = new ArrayList<String>();
        String markAll = "";
        for (int i = 0; i < indent; i++) {
            markAll += "..";
        }
        infoList.add(markAll + "[CLGScriptProject " + hashCode() + ", version " + m_version + ", usage " + m_usage + "]\n");
        infoList.add(markAll + "# Composite count: " + m_composites.size() + "\n");
        for (CLGItem comp : m_composites) {
            infoList.addAll(detailed ? comp.detailedInformation(indent + 1) : comp.simplifiedInformation(indent + 1));
        }
        infoList.add(markAll + "[CLGScriptProject " + hashCode() + ", end]\n");
        return infoList;
    }
}
