/*
 * Emitter that places particles around a circle of fixed radius centred on the emitter position.
 * In edge-only mode, which is the default, setSize precomputes one direction per segment, and
 * positions and directions are picked from that table by sequence number. Otherwise directions are
 * random within the spread. createEmitterCircle parses the shared and circle attributes,
 * constructs the emitter, registers it with the manager and then parses its factories.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EmitterCircle extends Emitter {
    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "EmitterCircle";
    /**
     * Edge directions, scaled by the aspect ratio.
     */
    public ArrayList<Geometry.Vec> m_EdgeDirectionList = new ArrayList<Geometry.Vec>();
    protected EmitterCircleTemplateData m_TemplateData;
    private boolean m_IsEdgeOnly;
    private float m_Radius;

    public EmitterCircle(String id, EmitterCircleTemplateData emitterCircleTemplateData, Random random) {
        super(id, EmitterType.Circle, emitterCircleTemplateData, random);
        m_TemplateData = emitterCircleTemplateData;
        m_IsEdgeOnly = m_TemplateData.m_IsEdgeOnly;
        m_Radius = m_TemplateData.m_Radius;
    }

    /**
     * Builds m_Segment directions spaced evenly upward from m_EmitAngle in steps of 2 *
     * m_EmitRange / m_Segment. For example, angle 0, range 180 and 4 segments give 0, 90, 180 and
     * 270 degrees. Runs only in edge-only mode with a positive segment count.
     */
    private void computeEdgePoints() {
        if (0 < m_Segment && m_IsEdgeOnly) {
            m_EdgeDirectionList.clear();
            for (int i = 0; i < m_Segment; i++) {
                float angle = m_EmitAngle + 2 * m_EmitRange * (float) (i % m_Segment) / m_Segment;
                Geometry.Vec vec = getDirection(angle);
                vec.scale(1.0f, m_fAspectRatio, 1.0f);
                m_EdgeDirectionList.add(vec);
            }
        }
    }

    static public void createEmitterCircle(Element elementEmitter, String sEmitterID, ParticleManager particleManager) {
        EmitterCircleTemplateData emitterTemplateData = new EmitterCircleTemplateData();
        parseEmitterAttributes(elementEmitter, emitterTemplateData);
        parseEmitterCircleAttributes(elementEmitter, emitterTemplateData);
        EmitterCircle emitterCircle = new EmitterCircle(sEmitterID, emitterTemplateData, particleManager.getRandom());
        particleManager.addEmitter(emitterCircle);
        ParticleFactory.parseParticleFactories(elementEmitter, emitterCircle);
    }

    private void debugError(String format, Object... args) {
        String sFormat = String.format(format, args);
        Log.e(tagString(), sFormat);
    }

    /**
     * Reads the first EmitterAttribExt descendant without a null check, so circle emitters expect
     * that element. Missing attributes keep edge-only true and radius 0.
     */
    private static void parseEmitterCircleAttributes(Element emitterElement, EmitterCircleTemplateData emitterCircleTemplateData) {
        // EmitterAttribExt
        NodeList nodeEmitterAttribExt_List = emitterElement.getElementsByTagName("EmitterAttribExt");
        Element elementEmitterAttribExt = (Element) (nodeEmitterAttribExt_List.item(0));

        // IsEdgeOnly
        String sIsEdgeOnly = elementEmitterAttribExt.getAttribute("IsEdgeOnly");
        if (!TextUtils.isEmpty(sIsEdgeOnly)) {
            emitterCircleTemplateData.m_IsEdgeOnly = (0 != Integer.parseInt(sIsEdgeOnly)) ? true : false;
        }
        // Radius
        String sRadius = elementEmitterAttribExt.getAttribute("Radius");
        if (!TextUtils.isEmpty(sRadius)) {
            emitterCircleTemplateData.m_Radius = Float.parseFloat(sRadius);
        }
    }

    /**
     * Adds the instance hash so that log lines from several emitters can be told apart.
     */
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
    public Geometry.Vec getRandomDirection(int seq) {
        if (m_IsEdgeOnly) {
            // Deterministic circle edge
            int nIndex = seq % m_EdgeDirectionList.size();
            return m_EdgeDirectionList.get(nIndex);
        } else {
            // Random mode spreads evenly over m_EmitAngle plus or minus m_EmitRange. For example,
            // angle 90, range 30 and nextFloat 0.75 give 105 degrees.
            float angle = m_EmitAngle + m_EmitRange * (m_Random.nextFloat() * 2.0f - 1.0f);
            Geometry.Vec vec = getDirection(angle);
            vec.scale(1.0f, m_fAspectRatio, 1.0f);
            return vec;
        }
    }

    @Override
    public Geometry.Point getRandomPosition(int nSequence) {
        if (m_IsEdgeOnly) {
            // Deterministic circle edge
            int nIndex = nSequence % m_EdgeDirectionList.size();
            // Scaling is applied to a new Vec built from the entry, not to the table entry, so the
            // offset is the direction times the radius.
            Geometry.Vec vDirection = new Geometry.Vec(m_EdgeDirectionList.get(nIndex));
            vDirection.scale(m_Radius);
            Geometry.Point center = getCurrentPos();
            center.translate(vDirection);
            return center;
        } else {
            Geometry.Point center = getCurrentPos();
            // Outside edge-only mode, the position is the centre shifted by the radius on x and y,
            // whatever the sequence.
            center.translate(m_Radius, m_Radius, 0f);
            return center;
        }
    }

    @Override
    public void release() {
        super.release();
        m_EdgeDirectionList.clear();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        debugLog("EmitterCircle, setSize %dx%d", width, height);
        // Edge directions depend on the aspect ratio, so they are rebuilt after the base class
        // stores the new value.
        computeEdgePoints();
    }

    //
    // Inner class
    //
    protected static class EmitterCircleTemplateData extends EmitterTemplateData {
        public boolean m_IsEdgeOnly;
        public float m_Radius;

        public EmitterCircleTemplateData() {
            m_IsEdgeOnly = true;
        }
    }
}
