/*
 * Builds a bubble particle template from XML, creates a factory that spawns ParticleBubble
 * instances from it, and rescales its emission settings over time through keyframes.
 * createParticleBubbleFactory creates every keyframe set, parses the base attributes and then the
 * bubble extension and keyframes, and adds the new factory to the emitter. updateKeyFrames and
 * addParticle override ParticleFactory hooks; each new ParticleBubble is handed this factory,
 * whose getters answer keyframe values for a given particle time. saveParticleState and
 * restoreParticleState copy whole particle lists, so a saved point can be restored more than once.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Factory for bubble (and ball) particles: they travel along a random direction with a sideways
 * wave, fall under gravity and bounce. The template comes from "ParticleAttrib" plus an optional
 * "ParticleAttribExt" element; the particle key frames scale colour, angle, size, wave, speed,
 * gravity and spin over each particle's life.
 */
public class ParticleBubbleFactory extends ParticleFactory {
    private static final String TAG = ParticleBubbleFactory.class.getSimpleName();

    /**
     * Compile-time switches; while they are false, the debug helpers below neither format nor log
     * anything.
     */
    private final static boolean DEBUG_LOG = false;
    private final static boolean DEBUG_UPDATE = false;
    private final static boolean DEBUG_KEYFRAME = false;

    /**
     * The same object is returned as the base template by getParticleTemplateData, and release
     * clears its keyframe sets.
     */
    private ParticleBubbleTemplateData m_TemplateData;

    // variables implemented with KeyFrames start
    private float m_OrgSizeVariation;
    /**
     * Each m_Org field keeps the template value; its partner holds the current keyframe-scaled
     * value read by the getters.
     */
    private float m_SizeVariation;
    private float m_OrgSpeedVariation;
    private float m_SpeedVariation;
    private float m_OrgWavePeriodVariation;
    private float m_WavePeriodVariation;
    // variables implemented with KeyFrames end

    public ParticleBubbleFactory(ParticleBubbleTemplateData templateData, String id, Random random) {
        // The template also goes to the base class; this class keeps its own typed reference for
        // the bubble-only fields.
        super(id, templateData, Particle.ParticleType.Bubble, random);
        m_TemplateData = templateData;
        // The parsed blending choice is copied into the inherited flag.
        m_bAdditiveAlpha = templateData.m_AdditiveAlpha;

        // The variations read from the template are kept apart from the live values, so each
        // keyframe update scales from the template value.
        m_OrgSizeVariation = m_SizeVariation = m_TemplateData.m_SizeVariation;
        m_OrgSpeedVariation = m_SpeedVariation = m_TemplateData.m_SpeedVariation;
        m_OrgWavePeriodVariation = m_WavePeriodVariation = m_TemplateData.m_WavePeriodVariation;

        // Any particle-level keyframe set that is not empty turns on per-particle keyframes.
        if (m_TemplateData.m_ColorKeyFrames.size() > 0
                || m_TemplateData.m_AngleKeyFrames.size() > 0
                || m_TemplateData.m_SizeScaleKeyFrames.size() > 0
                || m_TemplateData.m_WaveScaleKeyFrames.size() > 0
                || m_TemplateData.m_SpeedScaleKeyFrames.size() > 0
                || m_TemplateData.m_GravityScaleKeyFrames.size() > 0
                || m_TemplateData.m_RadianSpeedScaleKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        debugLog("ParticleBubbleFactory, emit Interval %d, particle per frame %d", m_lEmitInterval, m_nParticlePerFrame);
    }

    /**
     * Builds the template from the XML (the base attributes first, then the bubble ones), then
     * registers the new factory with the emitter.
     */
    public static void createParticleBubbleFactory(Element parentElement, String id, Emitter emitter) {
        debugLogStatic("createParticleBubbleFactory, id %s", id);
        ParticleBubbleTemplateData templateData = new ParticleBubbleTemplateData();
        // Every set is created before parsing, so the parse methods and the size checks in the
        // constructor never see a null set; ValueType matches the generic type: Color for the int
        // colour track, Long for the emit interval, Float for the rest.
        templateData.m_ColorKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Color);
        templateData.m_AngleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_SizeScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_WaveScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_SpeedScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_GravityScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_RadianSpeedScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_SizeVariationScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_SpeedVariationScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_WaveVariationScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_EmitIntervalKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Long);
        templateData.m_MaxCountScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_LifeScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_LifeVariationScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);

        Element paramAttribElement = (Element) parentElement.getElementsByTagName("ParticleAttrib").item(0);
        // The base attributes are parsed first, then the bubble parse overwrites a template field
        // only when its attribute is present.
        ParticleFactory.parseParticleAttributes(paramAttribElement, templateData);
        parseParticleBubbleAttributes(parentElement, templateData);
        // The factory draws from the emitter's Random instead of creating its own generator.
        ParticleBubbleFactory bubbleFactory = new ParticleBubbleFactory(templateData, id, emitter.getRandom());
        emitter.addParticleFactory(bubbleFactory);
    }

    /**
     * Only the first ParticleAttribExt element is read. A missing or empty attribute keeps the
     * template default, and a value that does not parse throws NumberFormatException.
     */
    private static void parseParticleBubbleAttributes(Element particleElem, ParticleBubbleTemplateData templateData) {
        debugLogStatic("parseParticleBubbleAttributes");

        // getElementsByTagName searches all descendants of particleElem, not just its direct
        // children, so a nested ParticleAttribExt also matches.
        NodeList attribExtList = particleElem.getElementsByTagName("ParticleAttribExt");
        Element ext = (Element) attribExtList.item(0);
        if (ext != null) {
            String value = ext.getAttribute("Size");
            if (!TextUtils.isEmpty(value))
                templateData.m_Size = Float.parseFloat(value);

            value = ext.getAttribute("SizeVariation");
            if (!TextUtils.isEmpty(value))
                templateData.m_SizeVariation = Float.parseFloat(value);

            value = ext.getAttribute("Speed");
            if (!TextUtils.isEmpty(value))
                templateData.m_Speed = Float.parseFloat(value);

            value = ext.getAttribute("SpeedVariation");
            if (!TextUtils.isEmpty(value))
                templateData.m_SpeedVariation = Float.parseFloat(value);

            value = ext.getAttribute("WavePeriod");
            if (!TextUtils.isEmpty(value))
                templateData.m_WavePeriod = Long.parseLong(value);

            value = ext.getAttribute("WavePeriodVariation");
            if (!TextUtils.isEmpty(value))
                templateData.m_WavePeriodVariation = Float.parseFloat(value);

            value = ext.getAttribute("Acceleration");
            if (!TextUtils.isEmpty(value))
                templateData.m_Acceleration = Float.parseFloat(value);

            value = ext.getAttribute("AccelerationVariation");
            if (!TextUtils.isEmpty(value))
                templateData.m_AccelerationVariation = Float.parseFloat(value);

            value = ext.getAttribute("Asymmetric");
            if (!TextUtils.isEmpty(value))
                templateData.m_Asymmetric = Float.parseFloat(value);

            value = ext.getAttribute("Gravity");
            if (!TextUtils.isEmpty(value))
                templateData.m_Gravity = Float.parseFloat(value);

            value = ext.getAttribute("Bounce");
            if (!TextUtils.isEmpty(value))
                templateData.m_Bounce = Float.parseFloat(value);

            value = ext.getAttribute("BounceVariation");
            if (!TextUtils.isEmpty(value))
                templateData.m_BounceVariation = Float.parseFloat(value);

            value = ext.getAttribute("BounceL");
            if (!TextUtils.isEmpty(value))
                templateData.m_BounceL = Float.parseFloat(value);

            value = ext.getAttribute("BounceR");
            if (!TextUtils.isEmpty(value))
                templateData.m_BounceR = Float.parseFloat(value);

            value = ext.getAttribute("RadianSpeed");
            if (!TextUtils.isEmpty(value))
                templateData.m_RadianSpeed = Float.parseFloat(value);

            value = ext.getAttribute("RadianSpeedVar");
            // The XML name is RadianSpeedVar, shorter than the field it fills.
            if (!TextUtils.isEmpty(value))
                templateData.m_RadianSpeedVariation = Float.parseFloat(value);

            value = ext.getAttribute("FadeInEnd");
            if (!TextUtils.isEmpty(value))
                templateData.m_FadeInEnd = Float.parseFloat(value);

            value = ext.getAttribute("FadeOutStart");
            if (!TextUtils.isEmpty(value))
                templateData.m_FadeOutStart = Float.parseFloat(value);

            value = ext.getAttribute("Angle");
            if (!TextUtils.isEmpty(value))
                templateData.m_Angle = Float.parseFloat(value);

            value = ext.getAttribute("AdditiveAlpha");
            if (!TextUtils.isEmpty(value))
                templateData.m_AdditiveAlpha = (Integer.parseInt(value) != 0);

            // Source images are read only when an extension element exists, while the keyframe
            // sets below are parsed in either case.
            parseSourceImage(particleElem, templateData);
        }
        // Each call fills a set made in createParticleBubbleFactory; if every particle-level set
        // stays empty, the constructor leaves m_IsParticleKeyFrameEnabled off.
        parseColorKeyFrames(particleElem, templateData.m_ColorKeyFrames);
        parseAngleKeyFrames(particleElem, templateData.m_AngleKeyFrames);
        parseSizeScaleKeyFrames(particleElem, templateData.m_SizeScaleKeyFrames);
        parseWaveScaleKeyFrames(particleElem, templateData.m_WaveScaleKeyFrames);
        parseSpeedScaleKeyFrames(particleElem, templateData.m_SpeedScaleKeyFrames);
        parseGravityScaleKeyFrames(particleElem, templateData.m_GravityScaleKeyFrames);
        parseRadianSpeedScaleKeyFrames(particleElem, templateData.m_RadianSpeedScaleKeyFrames);
        parseSizeVariationScaleKeyFrames(particleElem, templateData.m_SizeVariationScaleKeyFrames);
        parseSpeedVariationScaleKeyFrames(particleElem, templateData.m_SpeedVariationScaleKeyFrames);
        parseWaveVariationScaleKeyFrames(particleElem, templateData.m_WaveVariationScaleKeyFrames);
        parseEmitIntervalKeyFrames(particleElem, templateData.m_EmitIntervalKeyFrames);
        parseMaxCountScaleKeyFrames(particleElem, templateData.m_MaxCountScaleKeyFrames);
        parseLifeScaleKeyFrames(particleElem, templateData.m_LifeScaleKeyFrames);
        parseLifeVariationScaleKeyFrames(particleElem, templateData.m_LifeVariationScaleKeyFrames);
    }

    public int getColor(float particleSec, int defaultValue) {
        // The colour track holds packed int colours, which the debug format prints as eight hex
        // digits; defaultValue is passed on to valueAt unchanged.
        int value = m_TemplateData.m_ColorKeyFrames.valueAt(particleSec, defaultValue);
        debugKeyFrame("getColor(%f), return 0x%08X", particleSec, value);
        return value;
    }

    public float getAngle(float particleSec, float defaultValue) {
        // Looks up the angle track at the particle's time. The scale getters below follow the same
        // pattern, each reading its own particle-level set.
        float value = m_TemplateData.m_AngleKeyFrames.valueAt(particleSec, defaultValue);
        debugKeyFrame("getAngle(%f), return %f", particleSec, value);
        return value;
    }

    public float getSizeScale(float particleSec, float defaultValue) {
        float value = m_TemplateData.m_SizeScaleKeyFrames.valueAt(particleSec, defaultValue);
        debugKeyFrame("getSizeScale(%f), return %f", particleSec, value);
        return value;
    }

    public float getWaveScale(float particleSec, float defaultValue) {
        float value = m_TemplateData.m_WaveScaleKeyFrames.valueAt(particleSec, defaultValue);
        debugKeyFrame("getWaveScale(%f), return %f", particleSec, value);
        return value;
    }

    public float getSpeedScale(float particleSec, float defaultValue) {
        float value = m_TemplateData.m_SpeedScaleKeyFrames.valueAt(particleSec, defaultValue);
        debugKeyFrame("getSpeedScale(%f), return %f", particleSec, value);
        return value;
    }

    public float getGravityScale(float particleSec, float defaultValue) {
        float value = m_TemplateData.m_GravityScaleKeyFrames.valueAt(particleSec, defaultValue);
        debugKeyFrame("getGravityScale(%f), return %f", particleSec, value);
        return value;
    }

    public float getRadianSpeedScale(float particleSec, float defaultValue) {
        float value = m_TemplateData.m_RadianSpeedScaleKeyFrames.valueAt(particleSec, defaultValue);
        debugKeyFrame("getRadianSpeedScale(%f), return %f", particleSec, value);
        return value;
    }

    public float getSizeVariation() {
        // Value from the last updateKeyFrames; until the first call it equals the template value
        // set in the constructor.
        return m_SizeVariation;
    }

    public float getSpeedVariation() {
        return m_SpeedVariation;
    }

    public float getWavePeriodVariation() {
        return m_WavePeriodVariation;
    }

    @Override
    protected ParticleTemplateData getParticleTemplateData() {
        // Returns the bubble template typed as the base template.
        return m_TemplateData;
    }

    @Override
    protected void updateKeyFrames(float relativeKeyTime) {
        // Set when anything that bounds the number of live particles changes, so
        // computeMaxParticleCount runs at most once per update.
        boolean recalcParticleMaxCount = false;

        // Each variation is the template value times its track's factor, never the previous value
        // times it, so factors do not compound: 4.0 with a factor of 0.5 gives 2.0 on every call
        // at that time; 1.0f is passed as the default factor.
        m_SizeVariation = m_OrgSizeVariation
                * m_TemplateData.m_SizeVariationScaleKeyFrames.valueAt(relativeKeyTime, 1.0f);
        m_SpeedVariation = m_OrgSpeedVariation
                * m_TemplateData.m_SpeedVariationScaleKeyFrames.valueAt(relativeKeyTime, 1.0f);
        m_WavePeriodVariation = m_OrgWavePeriodVariation
                * m_TemplateData.m_WaveVariationScaleKeyFrames.valueAt(relativeKeyTime, 1.0f);

        // The emit interval track holds absolute values, not factors, and the current interval is
        // passed as its default.
        m_lEmitInterval = m_TemplateData.m_EmitIntervalKeyFrames.valueAt(relativeKeyTime, m_lEmitInterval);

        // The product is truncated toward zero: a count of 10 at a factor of 0.55 gives 5, not 6.
        int maxCount = (int) (m_nOrgParticleMaxCount
                * m_TemplateData.m_MaxCountScaleKeyFrames.valueAt(relativeKeyTime, 1.0f));
        if (maxCount != m_nParticleMaxCount) {
            m_nParticleMaxCount = maxCount;
            recalcParticleMaxCount = true;
        }

        // Also truncated: a life of 1000 at a factor of 1.25 gives 1250.
        long life = (long) (m_lOrgLife * m_TemplateData.m_LifeScaleKeyFrames.valueAt(relativeKeyTime, 1.0f));
        if (life != m_lLife) {
            m_lLife = life;
            recalcParticleMaxCount = true;
        }

        float lifeVariance = m_fOrgLifeVariation
                * m_TemplateData.m_LifeVariationScaleKeyFrames.valueAt(relativeKeyTime, 1.0f);
        // An exact float comparison, so any change, however small, triggers a recount.
        if (lifeVariance != m_fLifeVariation) {
            m_fLifeVariation = lifeVariance;
            recalcParticleMaxCount = true;
        }

        if (recalcParticleMaxCount) {
            // Runs after all three values are updated, so the recount uses them together.
            computeMaxParticleCount();
        }
    }

    /**
     * The gravity of a bubble pulls along y in output-relative units, so it is scaled by the
     * output's width to height ratio to fall at the same pixel rate as it moves sideways.
     */
    private float getResolutionScale() {
        // A zero or negative height falls back to 1.0 instead of dividing; 1920 x 1080 gives about
        // 1.78.
        return m_nOutputHeight > 0 ? (float) m_nOutputWidth / m_nOutputHeight : 1.0f;
    }

    @Override
    protected void addParticle(long systemTime, int serial, long currentTime) {
        ParticleBubble newParticle;

        // With animation, every particle gets the whole source list as its frames. Without it,
        // each particle gets one image, chosen at random unless there is only one.
        if (m_bUsingAnimation)
            newParticle = new ParticleBubble(this, serial, systemTime, 0, m_SourceList.size(), getResolutionScale(), m_Random);
        else {
            // nextFloat lies in [0, 1), so the index runs from 0 to size minus 1: with 3 images, a
            // draw of 0.7 gives index 2. With one image no number is drawn, so the Random sequence
            // advances only when there is a choice.
            int imageIndex = 1 == m_SourceList.size() ? 0 : (int) (m_Random.nextFloat() * m_SourceList.size());
            newParticle = new ParticleBubble(this, serial, systemTime, imageIndex, 1, getResolutionScale(), m_Random);
        }

        // The particle is updated to currentTime before it joins the live list, so it enters with
        // its state already computed.
        newParticle.update(currentTime);
        m_currentParticleList.add(newParticle);
    }

    @Override
    public void saveParticleState(long currentSystemTime) {
        // The base state is saved first; each call then appends one list, so snapshots are indexed
        // in save order, which restoreParticleState reads by position.
        super.saveParticleState(currentSystemTime);

        // The snapshot holds copies, so updating the live list later leaves it as it was.
        List<Particle> particleList = new ArrayList<Particle>();
        for (int index = 0, n = m_currentParticleList.size(); index < n; index++) {
            // The serial, time and image index are zero here; the particle's state comes from
            // loadStateFrom.
            ParticleBubble copy = new ParticleBubble(this, 0, 0, 0, m_SourceList.size(), getResolutionScale(), m_Random);
            copy.loadStateFrom(m_currentParticleList.get(index));
            particleList.add(copy);
        }
        m_cachedParticleList.add(particleList);
    }

    @Override
    public void restoreParticleState(int indexTime) {
        // indexTime is the position of a snapshot in save order.
        super.restoreParticleState(indexTime);

        List<Particle> particleList = m_cachedParticleList.get(indexTime);
        // The cached particles are copied again instead of reused, so the snapshot stays as saved
        // and can be restored more than once.
        m_currentParticleList.clear();
        for (int index = 0, n = particleList.size(); index < n; index++) {
            ParticleBubble copy = new ParticleBubble(this, 0, 0, 0, m_SourceList.size(), getResolutionScale(), m_Random);
            copy.loadStateFrom(particleList.get(index));
            m_currentParticleList.add(copy);
        }
    }

    @Override
    public void release() {
        // After the base release, this clears every keyframe set in the template; the variation
        // fields keep their last values.
        super.release();
        m_TemplateData.m_ColorKeyFrames.clear();
        m_TemplateData.m_AngleKeyFrames.clear();
        m_TemplateData.m_SizeScaleKeyFrames.clear();
        m_TemplateData.m_WaveScaleKeyFrames.clear();
        m_TemplateData.m_SpeedScaleKeyFrames.clear();
        m_TemplateData.m_GravityScaleKeyFrames.clear();
        m_TemplateData.m_RadianSpeedScaleKeyFrames.clear();
        m_TemplateData.m_SizeVariationScaleKeyFrames.clear();
        m_TemplateData.m_SpeedVariationScaleKeyFrames.clear();
        m_TemplateData.m_WaveVariationScaleKeyFrames.clear();
        m_TemplateData.m_EmitIntervalKeyFrames.clear();
        m_TemplateData.m_MaxCountScaleKeyFrames.clear();
        m_TemplateData.m_LifeScaleKeyFrames.clear();
        m_TemplateData.m_LifeVariationScaleKeyFrames.clear();
    }

    private String tagString() {
        // hashCode tells instances apart in the log when more than one factory writes to it.
        return TAG + " [" + hashCode() + "] ";
    }

    private void debugKeyFrame(String fmt, Object... args) {
        if (DEBUG_KEYFRAME) {
            Log.d(tagString(), String.format(fmt, args));
        }
    }

    @Override
    protected void debugLog(String fmt, Object... args) {
        if (DEBUG_LOG) {
            Log.d(tagString(), String.format(fmt, args));
        }
    }

    @Override
    protected void debugUpdate(String fmt, Object... args) {
        if (DEBUG_UPDATE) {
            Log.d(tagString(), String.format(fmt, args));
        }
    }

    private static void debugLogStatic(String fmt, Object... args) {
        if (DEBUG_LOG) {
            Log.d(TAG, String.format(fmt, args));
        }
    }

    /**
     * Defaults apply to any attribute the XML leaves out; the keyframe sets start null and are
     * created in createParticleBubbleFactory.
     */
    protected static class ParticleBubbleTemplateData extends ParticleFactory.ParticleTemplateData {
        public float m_Size = 10.0f;
        public float m_SizeVariation = 0.0f;
        public float m_Speed = 75.0f;
        public float m_SpeedVariation = 0.0f;
        public long m_WavePeriod = 0;
        public float m_WavePeriodVariation = 0.0f;
        public float m_Acceleration = 0.0f;
        public float m_AccelerationVariation = 0.0f;
        public float m_Asymmetric = 0.0f;
        public float m_Gravity = 0.0f;
        public float m_Bounce = 0.0f;
        public float m_BounceVariation = 0.0f;
        public float m_BounceL = 0.0f;
        public float m_BounceR = 0.0f;
        public float m_RadianSpeed = 0.0f;
        public float m_RadianSpeedVariation = 0.0f;
        public float m_FadeInEnd = 0.2f;
        public float m_FadeOutStart = 0.8f;
        public float m_Angle = 0.0f;
        public boolean m_AdditiveAlpha = false;

        public KeyFrameSet<Integer> m_ColorKeyFrames = null;
        public KeyFrameSet<Float> m_AngleKeyFrames = null;
        public KeyFrameSet<Float> m_SizeScaleKeyFrames = null;
        public KeyFrameSet<Float> m_WaveScaleKeyFrames = null;
        public KeyFrameSet<Float> m_SpeedScaleKeyFrames = null;
        public KeyFrameSet<Float> m_GravityScaleKeyFrames = null;
        public KeyFrameSet<Float> m_RadianSpeedScaleKeyFrames = null;
        public KeyFrameSet<Float> m_SizeVariationScaleKeyFrames = null;
        public KeyFrameSet<Float> m_SpeedVariationScaleKeyFrames = null;
        public KeyFrameSet<Float> m_WaveVariationScaleKeyFrames = null;
        public KeyFrameSet<Long> m_EmitIntervalKeyFrames = null;
        public KeyFrameSet<Float> m_MaxCountScaleKeyFrames = null;
        public KeyFrameSet<Float> m_LifeScaleKeyFrames = null;
        public KeyFrameSet<Float> m_LifeVariationScaleKeyFrames = null;
    }
}
