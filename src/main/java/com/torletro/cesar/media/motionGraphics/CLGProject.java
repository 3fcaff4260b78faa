/*
 * Serves as the root of a motion graphics item tree: load turns each Composite element under a DOM
 * element into a child comp, then derives 64x27 and 4x5 comps from existing ones when no comp has
 * those names. setResources must run before draw, getLayerBoundsList or getLayerBoundPath, because
 * all three read canvas and resources. Each of those calls picks a comp for the output with
 * MotionGraphicsUtils.findChildByFrameSize, maps output time to script progress through the
 * markers of the comp named "Main", and then draws or measures with a matrix that scales script
 * size to the output bounds. The marker spans are cached in timeSlots, which only load clears.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import sytevo.ui.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import util.SharedHelpers;

/**
 * Root item: it reports id -1, no name, no parent and no transform, refuses a parent, and its
 * children are the comps held in comps.
 */
public class CLGProject implements CLGItem
{
    /**
     * Formats with Locale.US so numbers in the log use the same decimal separator on every device
     * locale.
     */
    public static void logError(String fmt, Object... args) { Log.e("E", String.format(Locale.US, fmt,  args)); }

    /**
     * Set only by setResources and handed on to the chosen comp on each draw or bounds call.
     */
    public Canvas canvas = null;
    /**
     * Null until setResources runs; draw and both bounds methods dereference it for the output
     * duration and bounds, so calling them earlier throws.
     */
    public OutputProfile resources = null;

    /**
     * Holds every loaded comp, including Main and any derived aspect ratio comps;
     * addAspectRatioComp casts each entry to CompositeItem.
     */
    public final ArrayList<CLGItem> comps = new ArrayList<>();
    
    /**
     * Parsed from the version attribute; keeps its previous value when that attribute is missing
     * or empty, and the same holds for usage.
     */
    public float version;
    public String usage;
    /**
     * The comp whose name equals "Main" exactly; its markers time every render, whichever comp is
     * drawn, and it stays null if no comp has that name.
     */
    public CompositeItem mainComp;
    /**
     * Filled by load and addAspectRatioComp in the same order as comps, but addChild does not add
     * names, so the two lists can differ in length.
     */
    public final ArrayList<String> compNames = new ArrayList<>();
    // when set, a still frame is drawn instead of mapping the output progress
    public boolean stillScript = false;
    // time spans between the markers of a composite, filled once
    public final ArrayList<Point2D> timeSlots = new ArrayList<>();
    
    ////////////////////////////////////////////////////////////////////////////////
    // CLGItem interface
    // attributes
    @Override
    public final int getID()
    {
        return -1;
    }

    @Override
    public final String getName()
    {
        return null;
    }
    
    @Override
    public final CLGItem getParent()
    {
        return null;
    }

    @Override
    public final ResultCode setParent(CLGItem parent)
    {
        // Cannot set parent for Project, as it's the root component
        return ResultCode.S_FALSE;
    }
    
    // container
    @Override
    public final ResultCode addChild(CLGItem child)
    {
        ResultCode res = ResultCode.S_OK;
        if (null == child)
        {
            return ResultCode.E_INVALIDARG;
        }
        
        // The child is appended with no duplicate check and without calling its setParent, and its
        // name is not recorded in compNames.
        comps.add(child);
        
        return res;
    }

    @Override
    public final CLGItem getChild(int depth)
    {
        // depth is used as a plain index into comps; any index outside 0..size-1 gives null
        // instead of throwing.
        if (depth >= 0 && depth < comps.size())
            return comps.get(depth);
        else
        	return null;
    }

    @Override
    public final CLGItem getChildById(int id)
    {
        // Linear scan that returns the first comp with a matching id, so with duplicate ids the
        // earlier one wins.
        for (int i = 0; i < comps.size(); i++)
        {
            CLGItem item = comps.get(i);
            if (item.getID() == id)
            	return item;
        }
        return null;
    }

    @Override
    public final int getChildCount()
    {
        return comps.size();
    }

    // transform
    @Override
    public final ItemTransform getItemTransform(float time)
    {
        return null;
    }

    @Override
    public final ResultCode setItemTransform(float time, final ItemTransform transform)
    {
        return ResultCode.E_NOTIMPL;
    }

    // setting
    @Override
    public final ResultCode setResources(Canvas canvas, final OutputProfile resources)
    {
        ResultCode res = ResultCode.S_OK;
        float progress = resources.duration;
        // Stores the references as given; later calls read these fields rather than taking
        // resources as an argument.
        this.canvas = canvas;
        this.resources = resources;

        return res;
    }

    /**
     * Returns the still frame as a fraction of the comp duration, or -1 when markers cannot be
     * parsed or comp is null; draw and both bounds methods treat any negative value as failure.
     */
    public final float getStillScriptProgress(final CompositeItem comp)
    {
        if (ResultCode.isFailure(parseMarkerInfo(comp))) {
            logError("_getStillScriptProgress(), fail to _parseMarkerInfo()");
        } else {
            if (comp != null && timeSlots.isEmpty()) {
                // With no marker, the still frame is the comp's first frame.
                return 0.0f;
            } else if (comp != null) {
                // The still frame sits at the end of the first time slot; for example a first
                // marker at 2 in a comp of duration 8 gives 2 / 8 = 0.25.
                return timeSlots.get(0).coordY / comp.duration;
            } else {
                logError("_getStillScriptProgress(), cannot get comp");
            }
        }
        return -1.0f;
    }

    /**
     * Turns progress, a fraction of the output length, into a fraction of the comp duration,
     * stretching or looping the marked sections so a script of one length fills an output of
     * another; returns -1 on failure.
     */
    public final float mapOutputProgressToScriptProgress(final CompositeItem comp, float progress)
    {
        if (ResultCode.isFailure(parseMarkerInfo(comp))) {
            logError("_mapOutputProgressToScriptProgress(), fail to _parseMarkerInfo()");
        } else {
            if (comp != null) {
                float return_progress = -1.0f;
                float scriptDuration = 0.0f;
                float outputDuration = 0.0f;
                // The output duration is divided by 1000 because the code compares it directly
                // with comp.duration and marker times, which are on that smaller scale.
                outputDuration = resources.duration / 1000.0f;
                
                scriptDuration = comp.duration;
                
                // With no markers the time is simply scaled by the script length and divided back
                // below, so progress passes through unchanged, e.g. 0.3 stays 0.3.
                if (timeSlots.size() == 0) {
                    return_progress = progress * scriptDuration;
                } else if (1 == timeSlots.size()) { // if outputDuration < scriptDuration, just play till outputDuration
                    // One slot plays in real output time and stops at the script end; for output
                    // 10 and script 8, progress 0.9 gives 9, clamped to 8, so 1.0.
                    return_progress = progress * outputDuration;
                    if (MotionGraphicsUtils.isFloatGreaterOrEqual(return_progress, scriptDuration)) {
                        return_progress = scriptDuration;
                    }
                } else if (2 == timeSlots.size()) { // play timeSlot[0] --> timeSlot[1] accordingly.
                    // With two slots, any extra output time is spent holding the frame at the
                    // first marker; e.g. script 8, marker at 3, output 10 gives surplus 2, so time
                    // 4 holds at 3 (0.375) and time 8 maps to 6 (0.75).
                    float surplus = outputDuration - scriptDuration;
                    surplus = Math.max(surplus, 0.0f);
                    return_progress = progress * outputDuration;
                    if ( !MotionGraphicsUtils.isFloatLessThan(return_progress, timeSlots.get(0).coordY) ) {
                        if ( MotionGraphicsUtils.isFloatGreaterOrEqual(return_progress, timeSlots.get(0).coordY + surplus) ) {
                            return_progress -= surplus;
                        } else {
                            return_progress = timeSlots.get(0).coordY;
                        }
                    }
                } else if (3 == timeSlots.size()) { // play timeSlot[0] --> timeSlot[1] repeatedly in middle.
                    // Three slots mean an intro, a middle section and an outro; surplus is the
                    // output time left after intro and outro are played.
                    return_progress = progress * outputDuration;
                    if ( !MotionGraphicsUtils.isFloatGreaterOrEqual(outputDuration, scriptDuration) ) {
                        // Output shorter than the script: the middle is skipped and replaced by a
                        // hold at the first marker lasting surplus.
                        float surplus = outputDuration - timeSlots.get(0).coordY - timeSlots.get(2).coordY;
                        surplus = Math.max(surplus, 0.0f);
                        if (!MotionGraphicsUtils.isFloatLessThan(return_progress, timeSlots.get(0).coordY)) {
                            if (MotionGraphicsUtils.isFloatGreaterOrEqual(return_progress,
                                        timeSlots.get(0).coordY + surplus)) {
                                // Example with slots (0,2), (2,3), (5,5), script 10 and output 8:
                                // surplus is 1, time 6 becomes 6 - 1 + 3 = 8, so 0.8, and time 8
                                // reaches 10, so 1.0.
                                return_progress -= surplus;
                                return_progress += timeSlots.get(1).coordY;
                            } else {
                                return_progress = timeSlots.get(0).coordY;
                            }
                        }
                    } else {
                        // Output at least as long as the script: the middle section is repeated
                        // while it fits in surplus, then the frame holds at the outro start.
                        float surplus = outputDuration - timeSlots.get(0).coordY - timeSlots.get(2).coordY;
                        surplus = Math.max(surplus, 0.0f);
                        if (!MotionGraphicsUtils.isFloatLessThan(return_progress, timeSlots.get(0).coordY)) {
                            if (MotionGraphicsUtils.isFloatGreaterOrEqual(return_progress,
                                        timeSlots.get(0).coordY + surplus)) {
                                return_progress -= surplus;
                                return_progress += timeSlots.get(1).coordY;
                            } else {
                                // With slots (0,2), (2,3), (5,5) and output 14, surplus is 7 and
                                // surplusLoop is 2; time 6 has playLoop 1, so it maps back to 3
                                // (0.3).
                                int surplusLoop = (int)(surplus / timeSlots.get(1).coordY);
                                int playLoop = (int)((return_progress - timeSlots.get(0).coordY) / timeSlots.get(1).coordY);
                                if (playLoop < surplusLoop) {
                                    return_progress -= playLoop * timeSlots.get(1).coordY;
                                } else {
                                    // Once the whole loops are used up, e.g. time 8.5 with
                                    // playLoop 2, the frame holds at start plus length of the
                                    // middle slot, 2 + 3 = 5, until the outro begins.
                                    return_progress = timeSlots.get(1).coordX + timeSlots.get(1).coordY; // progress to timeSlots[2]
                                }
                            }
                        }
                    }
                } else {
                    // Four or more slots, that is three or more markers before the comp end, have
                    // no mapping and yield -1.
                    logError("_mapOutputProgressToScriptProgress(), unsupported timeSlot size %d",
                            timeSlots.size());
                    return -1.0f;
                }
                // Converts seconds of script time back into a 0..1 fraction of the comp duration,
                // which draw passes on as its time value.
                return_progress /= comp.duration;
                return return_progress;
            } else {
                logError("_mapOutputProgressToScriptProgress(), cannot get comp");
            }
        }
        return -1.0f;
    }

    /**
     * Splits the comp duration at its marker times into spans stored in timeSlots, coordX being
     * the start and coordY the length of each span.
     */
    public final ResultCode parseMarkerInfo(final CompositeItem comp)
    {
        ResultCode res = ResultCode.S_OK;
        // The spans are cached: once filled they are reused for any comp passed later, and only
        // load clears them.
        if (timeSlots.size() > 0) {
            return res;
        }
        if (comp != null) {
            int markerNum = comp.markers.size();
            // A comp without markers leaves timeSlots empty, so the parse repeats on every call
            // but finds nothing.
            if(0 == markerNum) {
                return res;
            }
            float last_marker = 0.0f;
            // Each span runs from the previous marker to this one, so marker times are expected in
            // ascending order; markers at 2 and 5 give (0,2) and (2,3).
            for (int i = 0; i < markerNum; i++) {
                final Marker marker = comp.markers.get(i);
                if (marker == null) {
                    logError("_parseMarkerInfo(), cannot get marker %d", i);
                    res = ResultCode.E_FAIL;
                    break;
                }
                Point2D item = new Point2D();
                item.coordX = last_marker;
                item.coordY = marker.time - last_marker;
                timeSlots.add(item);
                last_marker = marker.time;
            }
            
            // A closing span is added unless the last marker sits at the comp end; markers 2 and 5
            // with duration 8 add (5,3), but a marker at 8 adds nothing.
            if (! MotionGraphicsUtils.isFloatEqual(comp.duration, last_marker)) {
                Point2D item = new Point2D();
                item.coordX = last_marker;
                item.coordY = comp.duration - last_marker;
                timeSlots.add(item);
            }
        } else {
            logError("_parseMarkerInfo(), cannot get comp");
            res = ResultCode.E_FAIL;
        }
        return res;
    }

    /**
     * Builds a comp named ratioW x ratioH by copying the comp named ratioNameW x ratioNameH, or
     * the comp closest in shape, widening it to the new ratio and centring the old content.
     * Children are cast to CompositeItem, so every child is expected to be one.
     */
    public final ResultCode addAspectRatioComp(int ratioW, int ratioH, int ratioNameW, int ratioNameH)
    {
        final ArrayList<CLGItem> arComps = comps;
        ResultCode res = ResultCode.S_OK;
        final CompositeItem newComp = new CompositeItem();
        // At this point newCompName holds the source name, such as "16x9"; it is replaced by the
        // target ratio name only once a source comp is found.
        String newCompName = "" + (ratioNameW) + "x" + (ratioNameH);
        String ratioName = "" + (ratioW) + "x" + (ratioH);
        final String srcName = newCompName;
        CompositeItem srcComp = null;
        for (CLGItem item : arComps) {
            final CompositeItem comp = (CompositeItem)item;
            if (comp.name.equalsIgnoreCase(srcName)) {
                srcComp = comp;
                break;
            }
        }
        // The fallback skips the comp named "Main" and picks the comp whose aspect ratio differs
        // least from the target.
        if (srcComp == null) { // cannot find comp with same resolution name, search for similar resolution comp
            final int ss = arComps.size();
            float delta = -1.0f;
            int pos = -1;
            for (int i = 0; i < ss; i++) {
                final CLGItem itemComp = getChild(i);
                if (itemComp == null) {
                    break;
                }
                final CompositeItem comp = (CompositeItem)itemComp;
                if (comp.name.equals("Main")) {
                    continue;
                }
                float d = 0;
                int cw = comp.scriptWidth;
                int ch = comp.scriptHeight;
                // d is the larger of the two ratio quotients, so it is at least 1 and 1 means the
                // same shape; for a 4x5 target a 1080x1080 comp gives 5400 / 4320 = 1.25.
                if (cw * ratioH > ch * ratioW) {
                    d = (float)(cw * ratioH) / (float)(ch * ratioW);
                } else {
                    d = (float)(ch * ratioW) / (float)(cw * ratioH);
                }
                int id = comp.hashCode();
                // Strict less-than keeps the earliest comp when two comps tie.
                if (delta < 0.0f || d < delta) {
                    pos = i;
                    delta = d;
                }
            }

            if (pos >= 0 && pos < ss) {
                final CLGItem itemComp = getChild(pos);
                if (itemComp != null) {
                    srcComp = (CompositeItem)itemComp;
                    int pos_hashCode = srcComp.hashCode();
                }
            }
        }
        if (null == srcComp) {
            res = ResultCode.E_FAIL;
        } else {
            newCompName = ratioName;
            newComp.name = newCompName;
            // The new comp and each copied layer get the source id plus 100, which keeps
            // getChildById lookups apart from the source ids.
            newComp.id = srcComp.id + 100;

            float tx = 0.0f;
            float ty = 0.0f;
            int w = 0; // output comp width
            int h = 0; // output comp height
            int mw = srcComp.scriptWidth;
            int mh = srcComp.scriptHeight;

            // wrapping to comp ratio
            if (ratioW > ratioH) {
                // The width grows to the target ratio at the same height and is rounded down to a
                // multiple of 4; 64x27 from 1920x1080 gives 64 * 1080 / 27 = 2560, height 1080.
                w = ratioW * mh;
                w = (int)((float)w / (float)ratioH / 4) * 4;
                h = mh;
            } else {
                // Taller and square targets keep the width and grow the height; 4x5 from 1080x1080
                // gives 5400 / 5 = 1350 and then 337.5 truncated to 337, times 4, so 1348.
                h = ratioH * mw;
                h = (int)((float)h / (float)ratioW / 4) * 4;
                w = mw;
            }

            // center alignment
            tx = (w - mw) * 0.5f;
            // The offsets centre the old frame in the new one; for 2560x1080 from 1920x1080, tx =
            // 320 and ty = 0, and for 1080x1348 ty = 134.
            ty = (h - mh) * 0.5f;

            newComp.scriptWidth = w;
            newComp.scriptHeight = h;
            newComp.pixelAspectRatio = srcComp.pixelAspectRatio;
            newComp.duration = srcComp.duration;

            // marker info
            int markerNum = srcComp.markers.size();
            // Only time and comment are copied per marker, which is all parseMarkerInfo reads.
            for (int i = 0; i < markerNum; i++) {
                final Marker src = srcComp.markers.get(i);
                Marker m = new Marker();
                m.time = src.time;
                m.comment = src.comment;
                newComp.markers.add(m);
            }

            // transform
            ItemTransform transform = null;
            if (null != srcComp.transform) {
                transform = new ItemTransform();
                // Copy lengths come from the new transform's arrays, so the source arrays must be
                // at least that long.
                System.arraycopy(srcComp.transform.anchorPoint, 0, transform.anchorPoint, 0, transform.anchorPoint.length);
                System.arraycopy(srcComp.transform.position, 0, transform.position, 0, transform.position.length);
                System.arraycopy(srcComp.transform.rotation, 0, transform.rotation, 0, transform.rotation.length);
                System.arraycopy(srcComp.transform.scale, 0, transform.scale, 0, transform.scale.length);
            }
            newComp.transform = transform;

            // Only AVLayer children are copied; any other child type is left out of the new comp.
            for (int i = 0; i < srcComp.layers.size(); i++) {
                CLGItem child = srcComp.getChild(i);

                if (child instanceof AVLayer) {
                    final AVLayer layer = (AVLayer)child;
                    AVLayer ln = new AVLayer();
                    ln.id = layer.id;
                    ln.name = layer.name;
                    ln.inPoint = layer.inPoint;
                    ln.outPoint = layer.outPoint;
                    ln.matteId = layer.matteId;
                    ln.matteType = layer.matteType;
                    ln.visible = layer.visible;
                    ln.parentId = layer.parentId;
                    ln.layerType = layer.layerType;

                    // source info
                    LayerSource source = null;
                    if (null != layer.source) {
                        source = new LayerSource();
                        source.compName = layer.source.compName;
                        source.type = layer.source.type;
                        System.arraycopy(layer.source.color, 0, source.color, 0, source.color.length);
                    }
                    ln.source = source;

                    // layer mask info
                    int maskNum = layer.masks.size();
                    for (int j = 0; j < maskNum; j++) {
                        final Mask src_mask = layer.masks.get(j);
                        Mask mask = new Mask();
                        mask.mode = src_mask.mode;
                        int kfNum = src_mask.maskPaths.size();
                        for (int k = 0; k < kfNum; k++) {
                            final Keyframe src_kf = (Keyframe) src_mask.maskPaths.get(k);
                            // Keyframes are duplicated through copy() so the new list holds its
                            // own Keyframe objects, which the centring step below changes.
                            Keyframe kf = src_kf.copy();
                            mask.maskPaths.add(kf);
                        }
                        ln.masks.add(mask);
                    }

                    // transform info
                    MotionTransform tf = null;
                    if (null != layer.transform) {
                        tf = new MotionTransform();

                        // anchor point
                        int apNum = layer.transform.anchorPoints.size();
                        for (int j = 0; j < apNum; j++) {
                            final Keyframe src_kf = layer.transform.anchorPoints.get(j);
                            Keyframe kf = src_kf.copy();
                            tf.anchorPoints.add(kf);
                        }

                        // position
                        int pNum = layer.transform.positions.size();
                        for (int j = 0; j < pNum; j++) {
                            final Keyframe src_kf = layer.transform.positions.get(j);
                            Keyframe kf = src_kf.copy();
                            tf.positions.add(kf);
                        }

                        // position x
                        int pxNum = layer.transform.positionXs.size();
                        for (int j = 0; j < pxNum; j++) {
                            final Keyframe src_kf = layer.transform.positionXs.get(j);
                            Keyframe kf = src_kf.copy();
                            tf.positionXs.add(kf);
                        }

                        // position y
                        int pyNum = layer.transform.positionYs.size();
                        for (int j = 0; j < pyNum; j++) {
                            final Keyframe src_kf = layer.transform.positionYs.get(j);
                            Keyframe kf = src_kf.copy();
                            tf.positionYs.add(kf);
                        }

                        // position z
                        int pzNum = layer.transform.positionZs.size();
                        for (int j = 0; j < pzNum; j++) {
                            final Keyframe src_kf = layer.transform.positionZs.get(j);
                            Keyframe kf = src_kf.copy();
                            tf.positionZs.add(kf);
                        }

                        // scale
                        int sNum = layer.transform.scales.size();
                        for (int j = 0; j < sNum; j++) {
                            final Keyframe src_kf = layer.transform.scales.get(j);
                            Keyframe kf = src_kf.copy();
                            tf.scales.add(kf);
                        }

                        // rotation
                        int rNum = layer.transform.rotations.size();
                        for (int j = 0; j < rNum; j++) {
                            final Keyframe src_kf = layer.transform.rotations.get(j);
                            Keyframe kf = src_kf.copy();
                            tf.rotations.add(kf);
                        }

                        // opacity
                        int oNum = layer.transform.opacities.size();
                        for (int j = 0; j < oNum; j++) {
                            final Keyframe src_kf = layer.transform.opacities.get(j);
                            Keyframe kf = src_kf.copy();
                            tf.opacities.add(kf);
                        }
                    }
                    ln.transform = tf;

                    // Layer ids move by the same 100 as the comp id; parentId and matteId are
                    // copied as they are.
                    ln.id += 100;

                    // modify transform, consider the center alignment
                    if (tf != null) {
                        // position
                        int t_positionKeyframeCount = tf.positions.size();
                        for (int j = 0; j < t_positionKeyframeCount; j++) {
                            float[] curValue = tf.positions.get(j).values;
                            // Centring is applied by adding the offsets to every position keyframe
                            // of the copy: tx to values[0] and ty to values[1].
                            curValue[0] += tx;
                            curValue[1] += ty;
                        }
                        // position x
                        t_positionKeyframeCount = tf.positionXs.size();
                        for (int j = 0; j < t_positionKeyframeCount; j++) {
                            float[] curValue = tf.positionXs.get(j).values;
                            // Separated X positions get only the horizontal offset.
                            curValue[0] += tx;
                        }
                        // position y
                        t_positionKeyframeCount = tf.positionYs.size();
                        for (int j = 0; j < t_positionKeyframeCount; j++) {
                            float[] curValue = tf.positionYs.get(j).values;
                            // Separated Y positions get the vertical offset in values[1].
                            curValue[1] += ty;
                        }
                    }
                    // The layer is added to the new comp and then pointed back at it, so parent
                    // links run both ways.
                    newComp.addChild(ln);
                    ln.setParent(newComp);
                }
            }
            // The new comp is stored only when it accepts this project as parent; otherwise the
            // result code of setParent is returned and comps stays unchanged.
            res = newComp.setParent(this);
            if (!ResultCode.isFailure(res)) {
                arComps.add(newComp);
                // The name recorded is the target ratio name, e.g. "64x27", which is what load
                // checks for.
                compNames.add(newCompName);
            }
        }
        return res;
    }
    
    // input
    @Override
    public final ResultCode load(Element element)
    {
        // A null element returns early and leaves the current comps untouched.
        if (element == null) {
        	return ResultCode.E_INVALIDARG;
        }
        ResultCode res = ResultCode.S_OK;
        // All state is reset before parsing, including the cached time slots, so a reload never
        // mixes old and new comps or markers.
        comps.clear();
        compNames.clear();
        timeSlots.clear();
        mainComp = null;
            
        // project attributes
        String usageValue = element.getAttribute("usage");
        if (!TextUtils.isEmpty(usageValue))
            usage = usageValue;
        String versionValue = element.getAttribute("version");
        if (!TextUtils.isEmpty(versionValue))
            version =  MotionGraphicsUtils.parseFloatSafe(versionValue);
        
        boolean comp64x27 = false, comp4x5 = false;
        // to parse comps
        final NodeList compList = element.getElementsByTagName("Composite");
        // getElementsByTagName finds Composite elements at any depth below the element, in
        // document order.
        if (compList != null && compList.getLength() != 0) {
            for (int i = 0; i < compList.getLength(); i++) {
                final Element compItem = (Element)compList.item(i);
                final CompositeItem comp = new CompositeItem();
                // Each comp parses its own subtree; res is overwritten by every comp, so it holds
                // the result of the latest step.
                res = comp.load(compItem);
                // a comp that fails to load is skipped
                if (!ResultCode.isFailure(res)) {
                    res = comp.setParent(this); 
                    if (ResultCode.isFailure(res)) {
                        return res;
                    }
                    comps.add(comp);
                    // A comp without a name ends the load with E_FAIL after it has already been
                    // added to comps.
                    if (comp.name == null) {
                        res = ResultCode.E_FAIL;
                        return res;
                    }
                    compNames.add(comp.name);
                    // The name match is case sensitive, while the ratio name checks below ignore
                    // case.
                    if (comp.name.equals("Main"))
                        mainComp = comp;
                }
            }
            
            if (compNames.size() > 0) {
                for (String ratio : compNames) {
                    if (ratio.equalsIgnoreCase("64x27"))
                        comp64x27 = true;
                    if (ratio.equalsIgnoreCase("4x5"))
                        comp4x5 = true;
                }
            }
            
            // if comp with specific aspect ratio is not found, add the new comp
            if (comp64x27 == false) {
                // The 64x27 comp is derived from 16x9 or the nearest shape; failing here ends the
                // load before the 4x5 step.
                res = addAspectRatioComp(64, 27, 16, 9);
                if (ResultCode.isFailure(res)) {
                    return res;
                }
            }
            
            if (comp4x5 == false) {
                // The 4x5 comp is derived from 1x1 or the nearest shape, and its result becomes
                // the value load returns.
                res = addAspectRatioComp(4, 5, 1, 1);
                ResultCode.isFailure(res);
            }
        } else {
            // An element with no Composite descendants leaves the project empty and fails.
            logError("load(), failed to parse nodeList \"Composite\"");
            res = ResultCode.E_FAIL;
        }

        return res;
    }

    @Override
    public final ResultCode save(Element element)
    {
        return ResultCode.E_NOTIMPL;
    }
    
    // output
    @Override
    public final List<String> detailedInformation(int level)
    {
        int i = 0;
        String indent = "";
        // Each level adds ".." to the indent, so level 2 lines begin with "....".
        for (i = 0; i < level; i++) {
            indent = CommonUtils.concatTwo(indent, "..");
        }
        final ArrayList<String> list = new ArrayList<String>();
        // The header uses the identity hash code to tell projects apart in the output.
        list.add(indent + "[CLGProject " + this.hashCode() + ", version " + version + ", usage " + usage + "]\n");

        if (mainComp != null) {
            GlfxUtils.addConcatenated(indent, "# MainComp:\n", list);
            // The main comp is listed one level deeper here and again in the full comp list below,
            // since it is also held in comps.
            list.addAll(mainComp.detailedInformation(level + 1));
        } else {
            GlfxUtils.addConcatenated(indent, "# MainCop: null\n", list);
        }
        
        // The comp list is added only when the helper's result is positive, which keeps empty
        // lists short.
        if (GlfxUtils.appendSizeAndAdd(comps, SharedHelpers.newBuilder(indent, "# Comps count: "), "\n", list) > 0) {
            for (CLGItem item : comps) {
                list.addAll(item.detailedInformation(level + 1));
            }
        }

        list.add(indent + "[CLGProject " + this.hashCode() + ", end]\n");
        return list;
    }
    
    @Override
    public final List<String> simplifiedInformation(int level)
    {
        // Same layout as detailedInformation, but each child contributes its shorter summary.
        int i = 0;
        String indent = "";
        for (i = 0; i < level; i++) {
            indent = CommonUtils.concatTwo(indent, "..");
        }

        final ArrayList<String> list = new ArrayList<String>();
        list.add(indent + "[CLGProject " + this.hashCode() + ", version " + version + ", usage " + usage + "]\n");

        if (mainComp != null) {
            GlfxUtils.addConcatenated(indent, "# MainComp:\n", list);
            list.addAll(mainComp.simplifiedInformation(level + 1));
        } else {
            GlfxUtils.addConcatenated(indent, "# MainCop: null\n", list);
        }
        
        if (GlfxUtils.appendSizeAndAdd(comps, SharedHelpers.newBuilder(indent, "# Comps count: "), "\n", list) > 0) {
            for (CLGItem item : comps) {
                list.addAll(item.simplifiedInformation(level + 1));
            }
        }

        list.add(indent + "[CLGProject " + this.hashCode() + ", end]\n");
        return list;
    }

    @Override
    public final ResultCode draw(float time, Matrix matrix)
    {
        // Requires setResources first; the comp drawn is the one
        // MotionGraphicsUtils.findChildByFrameSize matches against resources.
        ResultCode res = ResultCode.S_OK;
        CompositeItem wrapperComp = MotionGraphicsUtils.findChildByFrameSize(this, resources);
        if (wrapperComp != null) {            
            TextLayout wrapperRect = resources.getBounds();
            float wrapperWidth = wrapperRect.right - wrapperRect.left;
            float wrapperHeight = wrapperRect.bottom - wrapperRect.top;
            
            float scirptWidth = wrapperComp.scriptWidth;
            float scriptHeight = wrapperComp.scriptHeight;
            // The scale factors map script pixels onto the output bounds, e.g. a 2560-wide script
            // drawn into 1280 wide bounds gives 0.5.
            float scirptxRatio = wrapperWidth / scirptWidth;
            float scirptyRatio = wrapperHeight / scriptHeight;
            
            Matrix myMatrix = new Matrix();
            myMatrix.setScale(scirptxRatio, scirptyRatio);
            // Scaling comes first and the translation after, so the offset to the bounds' top-left
            // corner is applied in output pixels.
            myMatrix.postTranslate(wrapperRect.left, wrapperRect.top);
            
            // The chosen comp is re-parented and given the current canvas and resources on every
            // draw, so changes made by setResources take effect at the next frame.
            res = wrapperComp.setParent(this);
            if (ResultCode.isFailure(res)) {
                logError("draw(), fail to wrapperComp.setParent");
            } else {
                res = wrapperComp.setResources(canvas, resources);
                if (ResultCode.isFailure(res)) {
                    logError("draw(), fail to wrapperComp.setResources");
                } else {
                    // the progress follows the markers of the main comp
                    float progress = -1.0f;
                    // Progress always comes from the markers of mainComp, even when another comp
                    // is the one drawn.
                    if (stillScript) {
                        progress = getStillScriptProgress(mainComp);
                    } else {
                        progress = mapOutputProgressToScriptProgress(mainComp, time);
                    }
                    // A negative progress means the marker mapping failed; nothing is drawn and
                    // E_FAIL is returned.
                    if (progress < 0) {
                        logError("draw(), cannot get script progress");
                        res = ResultCode.E_FAIL;
                    } else {
                        res = wrapperComp.draw(progress, myMatrix);
                    }
                }
            }
        } else {
            logError("getLayerBoundRect(), cannot get comp");
            res = ResultCode.E_FAIL;
        }
        return res;
    }

    /**
     * Returns one outline Path per requested layer id, mapped into output space; the list is empty
     * when no comp fits the output or setup fails.
     */
    public final ArrayList getLayerBoundsList(float time, final ArrayList layerIds, float stroke) {
        ArrayList rtnPathList = new ArrayList();
        
        ResultCode res = ResultCode.S_OK;
        CompositeItem wrapperComp = MotionGraphicsUtils.findChildByFrameSize(this, resources);
        if (wrapperComp != null) {
            TextLayout wrapperRect = resources.getBounds();
            float wrapperWidth = wrapperRect.right - wrapperRect.left;
            float wrapperHeight = wrapperRect.bottom - wrapperRect.top;
            
            float scirptWidth = wrapperComp.scriptWidth;
            float scriptHeight = wrapperComp.scriptHeight;
            float scirptxRatio = wrapperWidth / scirptWidth;
            float scirptyRatio = wrapperHeight / scriptHeight;
            
            res = wrapperComp.setParent(this);
            if (ResultCode.isFailure(res)) {
                logError("getLayerBoundsList(), fail to wrapperComp.setParent");
            } else {
                res = wrapperComp.setResources(canvas, resources);
                if (ResultCode.isFailure(res)) {
                    logError("getLayerBoundsList(), fail to wrapperComp.setResources");
                } else {
                    float progress = -1.0f;
                    if (stillScript) {
                        progress = getStillScriptProgress(mainComp);
                    } else {
                        progress = mapOutputProgressToScriptProgress(mainComp, time);
                    }                    
                    
                    CLGItem child = wrapperComp.getChild(0);
                    // The first child of the chosen comp must be an AVLayer, since its transform
                    // at this progress is the base of the matrix for every bound.
                    Matrix myMatrix = ((AVLayer)child).getTransformMatrix(progress);
                    Matrix matrix = new Matrix();
                    matrix.setScale(scirptxRatio, scirptyRatio);
                    // Unlike draw, this matrix adds no translation to the bounds' top-left corner,
                    // so paths come out relative to it.
                    myMatrix.postConcat(matrix);

                    float adjust = 0;
                    // adjust is the stroke measured before the transform: stroke 4 through a
                    // matrix that doubles lengths maps to 8, ratio 2, so adjust is 2.
                    if (stroke > 0) { // compensate the stroke for the scale of the transform matrix
                        float pt[] = new float[]{0, 0, stroke, 0};
                        myMatrix.mapPoints(pt);
                        float transformedStroke = PointF.length(pt[2] - pt[0], pt[3] - pt[1]);
                        float ratio = transformedStroke / stroke;
                        adjust = stroke / ratio;
                    }

                    int layerId = 0;
                    for (Object o : layerIds) {
                        layerId = (Integer)o;
                        // Ids are looked up in mainComp, not in the chosen comp, and each entry of
                        // layerIds must be an Integer.
                        CLGItem clgItem = mainComp.getChildById(layerId);
                        if (clgItem != null && clgItem instanceof CLGLayer) {
                            CLGLayer clgLayer = (CLGLayer)clgItem;
                            Path path = clgLayer.getLayerBound(progress, adjust);

                            if (path != null) {
                                Path transformed = new Path();
                                // Each layer bound is transformed into a new Path, so the path
                                // from getLayerBound is not changed.
                                path.transform(myMatrix, transformed);
                                rtnPathList.add(transformed);
                            } else {
                                clgItem.simplifiedInformation(0);
                            }
                        } else {
                            if (clgItem != null) {
                                clgItem.simplifiedInformation(0);
                            }
                        }
                    } // for
                }
            }
        } else {
            logError("getLayerBoundsList(), cannot get comp");
            res = ResultCode.E_FAIL;
        }
        rtnPathList.size();
        return rtnPathList;
    }

    /**
     * Returns one path covering all requested layers: their bounds are joined as a rectangle in
     * layer space and then mapped by the same matrix as getLayerBoundsList.
     */
    public final Path getLayerBoundPath(float time, final ArrayList layerIds, float stroke)
    {
        Path retPath = new Path();
        retPath.reset();
        
        ResultCode res = ResultCode.S_OK;
        CompositeItem wrapperComp = MotionGraphicsUtils.findChildByFrameSize(this, resources);
        if (wrapperComp != null) {
            TextLayout wrapperRect = resources.getBounds();
            float wrapperWidth = wrapperRect.right - wrapperRect.left;
            float wrapperHeight = wrapperRect.bottom - wrapperRect.top;
            
            float scirptWidth = wrapperComp.scriptWidth;
            float scriptHeight = wrapperComp.scriptHeight;
            
            res = wrapperComp.setParent(this);
            if (ResultCode.isFailure(res)) {
                logError("getLayerBoundRect(), fail to wrapperComp.setParent");
            } else {
                res = wrapperComp.setResources(canvas, resources);
                if (ResultCode.isFailure(res)) {
                    logError("getLayerBoundRect(), fail to wrapperComp.setResources");
                } else {
                    float progress = -1.0f;
                    if (stillScript) {
                        progress = getStillScriptProgress(mainComp);
                    } else {
                        progress = mapOutputProgressToScriptProgress(mainComp, time);
                    }                    
                    
                    CLGItem child = wrapperComp.getChild(0);
                    Matrix myMatrix = ((AVLayer)child).getTransformMatrix(progress);
                    
                    Matrix matrix = new Matrix();
                    // Same script-to-output scale as in draw, again without a translation.
                    matrix.setScale(wrapperWidth / scirptWidth, wrapperHeight / scriptHeight);
                    myMatrix.postConcat(matrix);

                    float adjust = 0;
                    if (stroke > 0) { // compensate the stroke for the scale of the transform matrix
                        float pt[] = new float[]{0, 0, stroke, 0};
                        myMatrix.mapPoints(pt);
                        float transformedStroke = PointF.length(pt[2] - pt[0], pt[3] - pt[1]);
                        float ratio = transformedStroke / stroke;
                        adjust = stroke / ratio;
                    }

                    RectF combinedRect = null;
                    int layerId = 0;
                    for (Object o : layerIds) {
                        layerId = (Integer)o;
                        CLGItem clgItem = mainComp.getChildById(layerId);
                        if (clgItem != null && clgItem instanceof CLGLayer) {
                            CLGLayer clgLayer = (CLGLayer)clgItem;
                            // Bounds are taken without stroke here; the stroke margin is added
                            // once to the joined rectangle below.
                            Path path = clgLayer.getLayerBound(progress, 0);

                            if (path != null) {
                                RectF rectF = new RectF();
                                path.computeBounds(rectF, true);
                                clgItem.simplifiedInformation(0);
                                if (combinedRect == null) {
                                    combinedRect = new RectF(rectF);
                                } else {
                                    // Rectangles (0,0,10,10) and (20,5,30,15) join into
                                    // (0,0,30,15).
                                    combinedRect.union(rectF);
                                }
                            } else {
                                clgItem.simplifiedInformation(0);
                            }
                        } else {
                            if (clgItem != null) {
                                clgItem.simplifiedInformation(0);
                            }
                        }
                    } // for
                    if (combinedRect != null) {
                        if (adjust > 0) {
                            // A negative inset grows the rectangle on every side, so with adjust 2
                            // the example above becomes (-2,-2,32,17).
                            combinedRect.inset(-adjust, -adjust);
                        }
                        Path beCombined = new Path();
                        beCombined.addRect(combinedRect.left, combinedRect.top, combinedRect.right, combinedRect.bottom, Path.Direction.CW);
                        // The rectangle is transformed as a path, so a rotated layer transform
                        // yields a rotated quadrilateral rather than an axis-aligned box.
                        beCombined.transform(myMatrix, retPath);
                    }
                }
            }
        } else {
            logError("getLayerBoundRect(), cannot get comp");
            res = ResultCode.E_FAIL;
        }
        // With no matching layers or a failed setup the returned path is empty, never null.
        return retPath;
    }

    @Override
    public final Path getItemOutline(float time, Matrix relative) {
    	return null;
    }
}
