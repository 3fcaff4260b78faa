/*
 * Emitter that places particles along a polyline of offset points added to the emitter's current
 * position. createEmitterLine creates the point list, parses the shared and line attributes, then
 * builds and registers the emitter and its factories. getRandomPosition maps a progress in [0, 1),
 * either random or taken from the sequence number, onto one span of the polyline and interpolates
 * within it.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EmitterLine extends Emitter {
    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "EmitterLine";

    protected int m_PointCount = 0;
    /**
     * Count of evenly spaced serial positions along the whole line: m_Segment per span plus the
     * end point, so 10 segments and 3 points give 21.
     */
    protected int m_TotalDiscretePosForSerial = 0;
    protected EmitterLineTemplateData m_TemplateData;

    public EmitterLine(String sEmitterID, EmitterLineTemplateData emitterLineTemplateData, Random random) {
        super(sEmitterID, EmitterType.Line, emitterLineTemplateData, random);
        m_TemplateData = emitterLineTemplateData;

        // The point count is taken once here, so the list must be complete before construction.
        m_PointCount = m_TemplateData.m_PointList.size();
        m_TotalDiscretePosForSerial = m_Segment * (m_PointCount - 1) + 1;
    }

    static public void createEmitterLine(Element elementEmitter, String sEmitterID, ParticleManager particleManager) {
        EmitterLineTemplateData emitterLineTemplateData = new EmitterLineTemplateData();
        // The template starts with a null list, so the list is created before parsing adds points
        // to it.
        emitterLineTemplateData.m_PointList = new ArrayList<Geometry.Vec>();
        parseEmitterAttributes(elementEmitter, emitterLineTemplateData);
        parseEmitterLineAttributes(elementEmitter, emitterLineTemplateData);
        EmitterLine emitterLine = new EmitterLine(sEmitterID, emitterLineTemplateData, particleManager.getRandom());
        particleManager.addEmitter(emitterLine);
        ParticleFactory.parseParticleFactories(elementEmitter, emitterLine);
    }

    private void debugError(String format, Object... args) {
        String sFormat = String.format(format, args);
        Log.e(tagString(), sFormat);
    }

    /**
     * Splits progress into a span index and a local fraction, then interpolates linearly. For
     * example, 3 points and progress 0.6 give span width 0.5, index 1 and local fraction 0.2,
     * which is 20% of the way from point 1 to point 2. Progress must be below 1 so that index + 1
     * stays inside the list, and at least two points are needed.
     */
    private Geometry.Vec getTranslation(float fProgress) {
        float segmentability = 1.0f / (m_PointCount - 1);
        int segmentindex = (int) (fProgress * (m_PointCount - 1));
        fProgress = (fProgress - segmentability * segmentindex) / segmentability;
        Geometry.Vec startpoint = m_TemplateData.m_PointList.get(segmentindex);
        Geometry.Vec endpoint = m_TemplateData.m_PointList.get(segmentindex + 1);
        return new Geometry.Vec(
                startpoint.x + (endpoint.x - startpoint.x) * fProgress,
                startpoint.y + (endpoint.y - startpoint.y) * fProgress,
                startpoint.z + (endpoint.z - startpoint.z) * fProgress);
    }

    private static void parseEmitterLineAttributes(Element emitterElement, EmitterLineTemplateData emitterLineTemplateData) {
        // Points
        NodeList nodePoint_list = emitterElement.getElementsByTagName("Point");
        for (int j = 0; j < nodePoint_list.getLength(); j++) {
            Element pointElement = (Element) (nodePoint_list.item(j));
            // X
            String sX = pointElement.getAttribute("X");
            float x;
            if (!TextUtils.isEmpty(sX)) {
                x = Float.parseFloat(sX);
            } else {
                x = 0.0f;
            }
            // Y
            String sY = pointElement.getAttribute("Y");
            float y;
            if (!TextUtils.isEmpty(sY)) {
                y = Float.parseFloat(sY);
            } else {
                y = 0.0f;
            }
            // Z
            String sZ = pointElement.getAttribute("Z");
            float z;
            if (!TextUtils.isEmpty(sZ)) {
                z = Float.parseFloat(sZ);
            } else {
                z = 0.0f;
            }
            Geometry.Vec point = new Geometry.Vec(x, y, z);
            emitterLineTemplateData.m_PointList.add(point);
        }
    }

    private String tagString() {
        return TAG + "[" + hashCode() + "] ";
    }

    @Override
    protected void debugLog(String format, Object... args) {
        if (DEBUG_LOG) {
            String sFormat = String.format(format, args);
            Log.d(tagString(), sFormat);
        }
    }

    @Override
    protected EmitterTemplateData getEmitterTemplateData() {
        return m_TemplateData;
    }

    @Override
    public Geometry.Point getRandomPosition(int nSequence) {
        Geometry.Point startPoint = getCurrentPos();
        // With one point, the position is the current position plus that point. With no points, it
        // is the current position unchanged.
        if (1 == m_PointCount) {
            startPoint.translate(m_TemplateData.m_PointList.get(0));
        } else if (1 < m_PointCount) {
            // Sequential progress is the sequence number divided by the serial position count, so
            // sequence 7 of 21 gives 1/3. Random progress comes from nextFloat in [0, 1).
            float fProgress = (m_Serial) ? (float) nSequence / (float) (m_TotalDiscretePosForSerial) : m_Random.nextFloat();
            Geometry.Vec vecTranslation = getTranslation(fProgress);
            startPoint.translate(vecTranslation);
        }
        return startPoint;
    }

    @Override
    public void release() {
        super.release();
        // Clears the points after the base class has released the factories and key frames.
        m_TemplateData.m_PointList.clear();
    }

    protected static class EmitterLineTemplateData extends EmitterTemplateData {
        public ArrayList<Geometry.Vec> m_PointList;

        public EmitterLineTemplateData() {
            m_PointList = null;
        }
    }
}
