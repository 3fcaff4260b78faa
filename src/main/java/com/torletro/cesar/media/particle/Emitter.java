/*
 * Base for particle emitters that parse their settings from an XML effect description into a
 * template, then drive their particle factories over time. parseEmitters picks a subclass by the
 * Type attribute. Each subclass fills a template through parseEmitterAttributes and its own
 * parsing, and the constructor copies that template into fields. At run time, update turns a clock
 * value into progress, an active flag and a fade rate, then updates every factory. Subclasses
 * supply the emission shape through getRandomPosition and may override getRandomDirection, and
 * setSize sets the aspect ratio that directions depend on.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

abstract public class Emitter {
    /**
     * The constructor copies the render style from the template, so this initializer is always
     * replaced. ALL_RELATIVE turns on progress-derived timing and fading in update.
     */
    protected RENDER_STYLE_MODE m_RenderStyle = RENDER_STYLE_MODE.ALL_RELATIVE;
    /**
     * Set through setParticleManager. addParticleFactory, removeParticleFactory, release and the
     * relative-timing path of update all call into it, and release sets it back to null.
     */
    protected ParticleManager m_ParticleManager = null;
    protected String m_ID;
    protected EmitterType m_EmitterType;

    /**
     * Start time and life are in the same unit as the time passed to update. A life of zero or
     * less means the emitter has no end, or in relative mode that both values are derived from the
     * manager's duration on the next update.
     */
    protected long m_lStartTime;
    protected long m_lLife;
    /**
     * Fraction of life elapsed, kept in [0, 1] by update and read by getCurrentPos to place the
     * emitter along its key frames.
     */
    protected float m_fCurrentProgress;
    /**
     * When fading, fade rate changes from 0.0 to 1.0 before finishing fade-in, and fade rate changes from 1.0 to 0.0 after starting fade-out.
     */
    protected float m_fFadeInEnd;
    /**
     * Progress fraction where fade-out begins. The constructor resets values outside [0, 1] to 1,
     * so fade-out then starts only at the very end.
     */
    protected float m_fFadeOutStart;
    /**
     * Number of discrete steps used for sequential directions and, in subclasses, for edge points
     * or line positions.
     */
    protected int m_Segment;
    /**
     * Position of the emitter.
     */
    protected PositionHandler m_PositionHandler;

    /**
     * Base emit angle in degrees, passed to getDirection after the spread is added.
     */
    protected float m_EmitAngle;

    /**
     * Half-width of the random spread around m_EmitAngle. In sequential mode the sweep covers
     * twice this value, going upward from m_EmitAngle.
     */
    protected float m_EmitRange;

    /**
     * Chooses sequence-based rather than random directions and positions.
     */
    protected boolean m_Serial;

    /**
     * Generator handed in from the particle manager by the create methods and used for the
     * non-sequential spread.
     */
    protected Random m_Random;
    /**
     * True while the current time lies inside the emitter's life, or always when the life is zero
     * or less. Only update sets it.
     */
    protected boolean m_bActive;

    /**
     * Factories owned by this emitter. Each one is also registered with the particle manager, and
     * add, remove and release keep both lists in step.
     */
    protected ArrayList<ParticleFactory> m_FactoryList;
    /**
     * Width divided by height, from setSize. It stays 0 until setSize runs, and directions
     * multiply their y component by it.
     */
    protected float m_fAspectRatio;
    /**
     * Fade rate considering fading effect, ranging from 0.0 to 1.0.
     */
    protected float m_fFadeRate;

    /**
     * Copies the parsed template into fields. Subclasses keep a reference to the template, and
     * update reads it again for the progress range while release reads it for the key frames.
     */
    public Emitter(String sEmitterID, EmitterType emitterType, EmitterTemplateData emitterTemplateData, Random random) {
        m_ID = sEmitterID;
        m_EmitterType = emitterType;
        m_RenderStyle = emitterTemplateData.m_RenderStyle;
        m_lStartTime = emitterTemplateData.m_beginTime;
        m_lLife = emitterTemplateData.m_duration;
        m_fCurrentProgress = 0.0f;

        m_fFadeInEnd = emitterTemplateData.m_FadeInEnd;
        m_fFadeOutStart = emitterTemplateData.m_FadeOutStart;
        // Out-of-range fade bounds are reset rather than clamped: a bad fade-in end turns fade-in
        // off, and a bad fade-out start such as 1.5 becomes 1.0.
        if (0.0f > m_fFadeInEnd || 1.0f < m_fFadeInEnd) {
            m_fFadeInEnd = 0.0f;
        }
        if (0.0f > m_fFadeOutStart || 1.0f < m_fFadeOutStart) {
            m_fFadeOutStart = 1.0f;
        }

        m_Segment = emitterTemplateData.m_segment;

        // Combines the base position with the parsed key frames and is sampled at the current
        // progress.
        m_PositionHandler = new PositionHandler(emitterTemplateData.m_Position, emitterTemplateData.m_KeyFrameList);

        m_EmitAngle = emitterTemplateData.m_emitAngle;
        m_EmitRange = emitterTemplateData.m_emitRange;
        m_Serial = emitterTemplateData.m_isSequential;
        m_Random = random;
        m_FactoryList = new ArrayList<ParticleFactory>();
        m_FactoryList.clear();
    }

    /**
     * Turns a degree angle into a direction with x = sin and y = -cos. Before normalizing, 0
     * degrees gives x 0 and y -1, and 90 degrees gives x 1 and y about 0. The z component takes
     * the same value as y.
     */
    protected static Geometry.Vec getDirection(float angle) {
        float x = (float) Math.sin(Math.toRadians(angle));
        float y = -(float) Math.cos(Math.toRadians(angle));
        float z = y;
        Geometry.Vec vv = new Geometry.Vec(x, y, z);
        vv.normalize();
        return vv;
    }

    /**
     * Fills a template from the first EmitterAttrib and first EmitterAttribExt descendants of the
     * emitter element. A missing attribute reads as an empty string and keeps the template's
     * default. A malformed number throws NumberFormatException out of the parse call. Returns
     * without changes when either argument is null.
     */
    protected static void parseEmitterAttributes(Element elementEmitter,
                                                 EmitterTemplateData emitterTemplateData
    ) {
        if (elementEmitter == null || emitterTemplateData == null) {
            return;
        }
        // EmitterAttrib
        NodeList nodeEmitterAttrib_List = elementEmitter
                .getElementsByTagName("EmitterAttrib");
        // item(0) returns null when no such element exists, and the check below then skips the
        // whole block.
        Element elementEmitterAttrib = (Element) (nodeEmitterAttrib_List
                .item(0));
        if (elementEmitterAttrib != null) {
            // Duration
            String sDuration = elementEmitterAttrib.getAttribute("Duration");
            // Duration and BeginTime are parsed as whole numbers and later compared directly with
            // the time passed to update.
            if (!TextUtils.isEmpty(sDuration)) {
                emitterTemplateData.m_duration = Long.parseLong(sDuration);
            }

            // BeginTime
            String sBeginTime = elementEmitterAttrib.getAttribute("BeginTime");
            if (!TextUtils.isEmpty(sBeginTime)) {
                emitterTemplateData.m_beginTime = Long.parseLong(sBeginTime);
            }

            // PosX
            String sPosX = elementEmitterAttrib.getAttribute("PosX");
            if (!TextUtils.isEmpty(sPosX)) {
                emitterTemplateData.m_Position.x = Float.parseFloat(sPosX);
            }

            // PosY
            String sPosY = elementEmitterAttrib.getAttribute("PosY");
            if (!TextUtils.isEmpty(sPosY)) {
                emitterTemplateData.m_Position.y = Float.parseFloat(sPosY);
            }

            // PosZ
            String sPosZ = elementEmitterAttrib.getAttribute("PosZ");
            if (!TextUtils.isEmpty(sPosZ)) {
                emitterTemplateData.m_Position.z = Float.parseFloat(sPosZ);
            }

            // EmitAngle
            String sEmitAngle = elementEmitterAttrib.getAttribute("EmitAngle");
            if (!TextUtils.isEmpty(sEmitAngle)) {
                emitterTemplateData.m_emitAngle = Float.parseFloat(sEmitAngle);
            }

            // EmitRange
            String sEmitRange = elementEmitterAttrib.getAttribute("EmitRange");
            if (!TextUtils.isEmpty(sEmitRange)) {
                emitterTemplateData.m_emitRange = Float.parseFloat(sEmitRange);
            }

            // EmitAngleZ
            String sEmitAngleZ = elementEmitterAttrib
                    .getAttribute("EmitAngleZ");
            if (!TextUtils.isEmpty(sEmitAngleZ)) {
                emitterTemplateData.m_emitAngleZ = Float
                        .parseFloat(sEmitAngleZ);
            }

            // EmitRangeZ
            String sEmitRangeZ = elementEmitterAttrib
                    .getAttribute("EmitRangeZ");
            if (!TextUtils.isEmpty(sEmitRangeZ)) {
                emitterTemplateData.m_emitRangeZ = Float
                        .parseFloat(sEmitRangeZ);
            }

            // BeginProgress
            String sProgressBegin = elementEmitterAttrib
                    .getAttribute("BeginProgress");
            // Progress begin and end are fractions of the manager's effect duration. update uses
            // them only in relative mode while the life is zero or less.
            if (!TextUtils.isEmpty(sProgressBegin)) {
                emitterTemplateData.m_progressBegin = Float.parseFloat(sProgressBegin);
            }
            // EndProgress
            String sProgressEnd = elementEmitterAttrib
                    .getAttribute("EndProgress");
            if (!TextUtils.isEmpty(sProgressEnd)) {
                emitterTemplateData.m_progressEnd = Float.parseFloat(sProgressEnd);
            }

            // FadeInEnd
            String sFadeInEnd = elementEmitterAttrib
                    .getAttribute("FadeInEnd");
            // Fade bounds are stored exactly as given; the Emitter constructor resets any value
            // outside [0, 1].
            if (!TextUtils.isEmpty(sFadeInEnd)) {
                emitterTemplateData.m_FadeInEnd = Float.parseFloat(sFadeInEnd);
            }
            // FadeOutStart
            String sFadeOutStart = elementEmitterAttrib
                    .getAttribute("FadeOutStart");
            if (!TextUtils.isEmpty(sFadeOutStart)) {
                emitterTemplateData.m_FadeOutStart = Float.parseFloat(sFadeOutStart);
            }

            // Visible
            String sVisible = elementEmitterAttrib.getAttribute("Visible");
            if (!TextUtils.isEmpty(sVisible)) {
                // Any nonzero integer counts as visible, so 2 gives true.
                emitterTemplateData.m_isVisible = (0 != Integer
                        .parseInt(sVisible) ? true : false);
            }
            // RenderStyleMode
            String sRenderStyle = elementEmitterAttrib.getAttribute("RenderStyleMode");
            if (!TextUtils.isEmpty(sRenderStyle)) {
                int nRenderStyle = Integer.parseInt(sRenderStyle);
                // Only 0 and 1 are mapped. Any other integer leaves the template's render style as
                // it was.
                switch (nRenderStyle) {
                    case 0:
                        emitterTemplateData.m_RenderStyle = RENDER_STYLE_MODE.ALL_ABSOLUTE;
                        break;
                    case 1:
                        emitterTemplateData.m_RenderStyle = RENDER_STYLE_MODE.ALL_RELATIVE;
                        break;
                }
            }


        }

        // EmitterAttribExt
        NodeList EmitterAttribExt_List =
                elementEmitter.getElementsByTagName("EmitterAttribExt");
        Element elementEmitterAttribExt =
                (Element) (EmitterAttribExt_List.item(0));
        // The extension element is optional here. Subclasses may read the same element for their
        // own settings.
        if (null != elementEmitterAttribExt) {
            // Segment
            String sSegment = elementEmitterAttribExt.getAttribute("Segment");
            if (!TextUtils.isEmpty(sSegment)) {
                emitterTemplateData.m_segment = Integer.parseInt(sSegment);
            }

            // IsSequential
            String sIsSequential =
                    elementEmitterAttribExt.getAttribute("IsSequential");
            if (!TextUtils.isEmpty(sIsSequential)) {
                emitterTemplateData.m_isSequential =
                        (0 != Integer.parseInt(sIsSequential)) ? true : false;
            }
        }

        // Key frames are parsed even when neither attribute element exists, so every parsed
        // template gets its list from PositionHandler.
        emitterTemplateData.m_KeyFrameList = PositionHandler.parseKeyframes(elementEmitter);
    }

    /**
     * Creates one emitter per Emitter descendant, dispatching on the Type attribute compared
     * without regard to case, so "circle" selects EmitterCircle. A missing Type reads as an empty
     * string, is logged as unknown, and the loop moves on to the next element.
     */
    static public void parseEmitters(Element elementParticleEffectEmitter,
                                     ParticleManager particleManager) {
        NodeList EmitterList =
                elementParticleEffectEmitter.getElementsByTagName("Emitter");
        for (int i = 0; i < EmitterList.getLength(); i++) {
            // Parse one emitter template
            Element elementEmitter = (Element) (EmitterList.item(i));
            String sID = elementEmitter.getAttribute("ID");
            String sType = elementEmitter.getAttribute("Type");
            if (sType.equalsIgnoreCase("Point")) {
                EmitterPoint.createEmitterPoint(elementEmitter, sID, particleManager);
            } else if (sType.equalsIgnoreCase("Line")) {
                EmitterLine.createEmitterLine(elementEmitter, sID, particleManager);
            } else if (sType.equalsIgnoreCase("Circle")) {
                EmitterCircle.createEmitterCircle(elementEmitter, sID, particleManager);
            } else if (sType.equalsIgnoreCase("Mask")) {
                EmitterMask.createEmitterMask(elementEmitter, sID, particleManager);
            } else {
                Log.e("Emitter", "parseEmitters, Unknown emitter type");
            }
        }
    }

    /**
     * Links the factory both ways and registers it with the manager. m_ParticleManager must
     * already be set, or the last call throws NullPointerException.
     */
    public void addParticleFactory(ParticleFactory particleFactory) {
        particleFactory.setParentEmitter(this);
        m_FactoryList.add(particleFactory);
        m_ParticleManager.addParticleFactory(particleFactory);
    }

    protected abstract void debugLog(String format, Object... args);

    /**
     * Samples the position handler at the progress from the last update, so the position only
     * changes as update advances.
     */
    public Geometry.Point getCurrentPos() {
        return m_PositionHandler.getCurrentPosition(m_fCurrentProgress);
    }

    abstract protected EmitterTemplateData getEmitterTemplateData();

    public EmitterType getEmitterType() {
        return m_EmitterType;
    }

    /**
     * Fade rate considering fading effect.
     */
    public float getFadeRate() {
        return m_fFadeRate;
    }

    public Random getRandom() {
        return m_Random;
    }

    /**
     * Sequential mode sweeps from m_EmitAngle to just under m_EmitAngle + 2 * m_EmitRange in
     * m_Segment steps and needs a positive m_Segment. For example, angle 0, range 45, segment 10
     * and sequence 13 give 0 + 90 * 3 / 10 = 27 degrees. Random mode centres on m_EmitAngle, so
     * nextFloat 0.75 gives angle + range * 0.5.
     */
    public Geometry.Vec getRandomDirection(int nSequence) {
        float angle;
        if (m_Serial) {
            angle = m_EmitAngle + 2 * m_EmitRange * (float) (nSequence % m_Segment) / m_Segment;
        } else {
            angle = m_EmitAngle + 2 * m_EmitRange * (m_Random.nextFloat() - 0.5f);
        }
        Geometry.Vec vec = getDirection(angle);
        // Stretches the y component by width over height, for example by 2.0 for a 1920 by 960
        // size.
        vec.scale(1.0f, m_fAspectRatio, 1.0f);
        return vec;
    }

    abstract public Geometry.Point getRandomPosition(int nSequence);

    public boolean isActive() {
        return m_bActive;
    }

    /**
     * Forwards prepare to each factory in list order.
     */
    public void prepare() {
        int nFactoryCount = m_FactoryList.size();
        for (int i = 0; i < nFactoryCount; i++) {
            ParticleFactory factory = m_FactoryList.get(i);
            factory.prepare();
        }
    }

    public void prepareResource() {
    }

    /**
     * Unregisters and releases each factory, empties the list, clears the template's key frames
     * and drops the manager. Any later call that uses the manager needs setParticleManager first.
     */
    public void release() {
        int nFactoryCount = m_FactoryList.size();
        for (int i = 0; i < nFactoryCount; i++) {
            ParticleFactory factory = m_FactoryList.get(i);
            m_ParticleManager.removeParticleFactory(factory);
            factory.release();
        }
        m_FactoryList.clear();
        getEmitterTemplateData().m_KeyFrameList.clear();
        m_ParticleManager = null;
    }

    public void releaseResource() {
    }

    /**
     * Undoes addParticleFactory: clears the parent link and removes the factory from this list and
     * from the manager.
     */
    public void removeParticleFactory(ParticleFactory particleFactory) {
        particleFactory.setParentEmitter(null);
        m_FactoryList.remove(particleFactory);
        m_ParticleManager.removeParticleFactory(particleFactory);
    }

    public void setParticleManager(ParticleManager particleManager) {
        m_ParticleManager = particleManager;
    }

    /**
     * Updates the aspect ratio used to scale emit directions.
     */
    public void setSize(int width, int height) {
        // Uses float division, so a height of 0 gives infinity, or NaN when the width is also 0,
        // rather than an exception.
        float aspectRatio = (float) width / height;
        m_fAspectRatio = aspectRatio;
    }

    /**
     * Forwards stop to each factory.
     */
    public void stop() {
        int nFactoryCount = m_FactoryList.size();
        for (int i = 0; i < nFactoryCount; i++) {
            ParticleFactory factory = m_FactoryList.get(i);
            factory.stop();
        }
    }

    /**
     * Updates progress, activity and fade rate of the emitter and its factories.
     *
     * @param nCurrentTime current time
     */
    public void update(long nCurrentTime) {
        //
        // EmitterTime
        //
        if ((0 >= m_lLife) &&
                (RENDER_STYLE_MODE.ALL_RELATIVE == m_RenderStyle)) {
            // A non-positive life is derived from the manager's duration. A duration of 10000 with
            // progress 0.1 to 0.6 gives start 1000, end 6000 and life 5000. Once the life is
            // positive this block is skipped on later calls. If progress end does not exceed
            // progress begin, the life stays non-positive and is recomputed on every call.
            long lEffectDuration = m_ParticleManager.getDuration();
            EmitterTemplateData emitterTemplateData = getEmitterTemplateData();
            m_lStartTime = (long) (emitterTemplateData.m_progressBegin * lEffectDuration);
            long lEndTime = (long) (emitterTemplateData.m_progressEnd * lEffectDuration);
            m_lLife = lEndTime - m_lStartTime;
            debugLog("update, update start time as %d, life as %d", m_lStartTime, m_lLife);
        }
        // Time elapsed since the start. For example, start 1000, life 2000 and time 1500 give n =
        // 500 and progress 0.25.
        long n = nCurrentTime - m_lStartTime;
        // Before the start, progress is held at 0 and the emitter is inactive; after the end,
        // progress is held at 1 and it is also inactive. A non-positive life keeps progress at 0
        // and the emitter always active.
        if (0 < m_lLife) {
            if (0 <= n && n <= m_lLife) {
                m_fCurrentProgress = (float) n / m_lLife;
                m_bActive = true;
            } else if (0 > n) {
                m_fCurrentProgress = 0.0f;
                m_bActive = false;
            } else {
                m_fCurrentProgress = 1.0f;
                m_bActive = false;
            }
        } else {
            m_fCurrentProgress = 0.0f;
            m_bActive = true;
        }
        //
        // Fading
        //
        if (RENDER_STYLE_MODE.ALL_RELATIVE == m_RenderStyle) {
            // A fade-in end of 0 means no fade-in; a fade-out start of 1 divides by
            // zero at progress 1. Example: fade-in end 0.2 at progress 0.1 gives rate 0.5.
            if (0.0f < m_fFadeInEnd && m_fCurrentProgress <= m_fFadeInEnd) {
                m_fFadeRate = m_fCurrentProgress / m_fFadeInEnd;
            } else if (m_fCurrentProgress >= m_fFadeOutStart) {
                // Fade-in is checked first, so it wins wherever the two ranges overlap. For
                // example, fade-out start 0.8 at progress 0.9 gives (1 - 0.9) / (1 - 0.8) = 0.5,
                // and the rate reaches 0 at progress 1.
                m_fFadeRate = (1.0f - m_fCurrentProgress) / (1.0f - m_fFadeOutStart);
            } else {
                m_fFadeRate = 1.0f;
            }
        } else {
            // Absolute mode never fades.
            m_fFadeRate = 1.0f;
        }
        debugLog("update at %d, progress %f (%d, %d), fade rate %f (%f, %f), active %b", nCurrentTime, m_fCurrentProgress, m_lStartTime, m_lLife, m_fFadeRate, m_fFadeInEnd, m_fFadeOutStart, m_bActive);
        //
        // Update factories
        //
        int nFactoryCount = m_FactoryList.size();
        // Factories are updated last, after progress, activity and fade rate have been set for
        // this time.
        for (int i = 0; i < nFactoryCount; ++i) {
            ParticleFactory factory = m_FactoryList.get(i);
            factory.update(nCurrentTime);
        }
    }

    //
    // Inner Class
    //
    protected static class EmitterTemplateData {
        /**
         * Emitter parameters, Emitter local.
         */
        public float m_emitAngle;
        public float m_emitRange;
        public float m_emitAngleZ;
        public float m_emitRangeZ;

        /**
         * Emitter parameters, Emitter local.
         */
        public long m_beginTime;
        public long m_duration;
        /**
         * Fractions of the effect duration, 0 to 1 by default, used only for relative timing.
         */
        public float m_progressBegin;
        public float m_progressEnd;

        public float m_FadeInEnd;
        public float m_FadeOutStart;
        public boolean m_isVisible;

        public RENDER_STYLE_MODE m_RenderStyle;

        public Geometry.Point m_Position;

        /**
         * Filled by parseEmitterAttributes and cleared by Emitter.release.
         */
        ArrayList<PositionHandler.PositionKeyFrame> m_KeyFrameList;

        public boolean m_isSequential;

        public int m_segment;

        /**
         * Defaults are no explicit timing, fade-in over the first fifth and fade-out over the last
         * fifth of progress, position at the centre (0.5, 0.5), and random emission with 10
         * segments. The render style and key frame list are left for parsing to set.
         */
        public EmitterTemplateData() {
            m_emitAngle = 0.0f;
            m_emitRange = 0.0f;
            m_emitAngleZ = 0.0f;
            m_emitRangeZ = 0.0f;

            m_beginTime = 0;
            m_duration = 0;
            m_progressBegin = 0;
            m_progressEnd = 1;

            m_FadeInEnd = 0.2f;
            m_FadeOutStart = 0.8f;
            m_isVisible = true;

            m_Position = new Geometry.Point(0.5f, 0.5f, 0.0f);
            m_isSequential = false;
            m_segment = 10;
        }
    }

    /**
     * ALL_RELATIVE turns on progress-derived timing and fading in update. ALL_ABSOLUTE keeps
     * timing as given and a fade rate of 1.
     */
    public static enum RENDER_STYLE_MODE {ALL_ABSOLUTE, ALL_RELATIVE};

    public static enum EmitterType {Point, Line, Circle, Mask};
}
