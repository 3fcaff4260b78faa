/*
 * Builds spring-type particle factories from an XML template and rescales their emission settings
 * over time through keyframe sets. The static creator fills a ParticleSpringTemplateData from the
 * "ParticleAttrib" and "ParticleAttribExt" elements, builds the factory and registers it with the
 * emitter. On each update, updateKeyFrames turns the elapsed-time ratio into multipliers that it
 * applies to the stored original values. Those multipliers change size variation, spring distance
 * variation, maximum count, life and life variation, while the emit interval is replaced outright.
 * New particles are ParticleSpring instances, and save/restore keep snapshots of the live list as
 * separate particle objects.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Element;

public class ParticleSpringFactory extends ParticleFactory {
    /**
     * The tag is also the prefix of tagString, which adds the instance hash so that logs from
     * several factories can be told apart.
     */
    private static final String TAG = "ParticleSpringFactory";
    /**
     * These flags are compile-time false constants, so the format-and-log bodies of the debug
     * helpers are skipped.
     */
    private static final boolean DEBUG_LOG = false;
    private static final boolean DEBUG_UPDATE = false;
    private static final boolean DEBUG_KEYFRAME = false;
    /**
     * ParticleTemplateData used by this factory
     */
    private ParticleSpringTemplateData m_TemplateData;
    /**
     * Size variation as parsed from the template, kept so each keyframe update scales from this
     * fixed base instead of from the previous frame's result.
     */
    private float m_OrgSizeVariation;
    /**
     * Current size variation, recomputed by updateKeyFrames as m_OrgSizeVariation times the
     * size-variation keyframe scale.
     */
    private float m_SizeVariation;

    /**
     * Holds spring-specific template values; each initializer is the default used when the XML
     * leaves the attribute missing or empty.
     */
    protected static class ParticleSpringTemplateData extends ParticleTemplateData {
        public float m_Distance = 0.35f;
        public float m_DistanceVariation = 0.0f;
        /**
         * Parsed distance variation; m_DistanceVariation is rewritten from it on every keyframe
         * update, so only this field keeps the template value.
         */
        public float m_OrgDistanceVariation = 0.0f;
        public float m_Speed = 75.0f;
        public float m_SpeedVariation = 0.0f;
        public float m_Acceleration = 9.0f;
        public float m_AccelerationVariation = 0.0f;
        public float m_Size = 10.0f;
        public float m_SizeVariation = 0.0f;
        public float m_Bounce = 0.4f;
        public float m_RadianSpeed = 0.0f;
        public float m_RadianSpeedVariation = 0.0f;
        public boolean m_AdditiveAlpha = false;
        public boolean m_AlignedCenter = true;
        public float m_FadeInEnd = 0.2f;
        public float m_FadeOutStart = 0.8f;
        public float m_Angle = 0.0f;
        /**
         * The keyframe sets stay null until createParticleSpringFactory creates all ten, and the
         * factory constructor calls size() on each one.
         */
        public KeyFrameSet<Integer> m_ColorKeyFrames = null;
        public KeyFrameSet<Float> m_AngleKeyFrames = null;
        public KeyFrameSet<Float> m_SizeScaleLifeKeyFrames = null;
        public KeyFrameSet<Float> m_SizeVariationScaleKeyFrames = null;
        public KeyFrameSet<Long> m_EmitIntervalKeyFrames = null;
        public KeyFrameSet<Float> m_MaxCountScaleKeyFrames = null;
        public KeyFrameSet<Float> m_LifeScaleKeyFrames = null;
        public KeyFrameSet<Float> m_LifeVariationScaleKeyFrames = null;
        public KeyFrameSet<Float> m_SizeScaleTimeKeyFrames = null;
        public KeyFrameSet<Float> m_SpringDistanceScaleKeyFrames = null;

        public ParticleSpringTemplateData() {
            super();
        }
    }

    /**
     * Creates the ParticleTemplateData from the XML element, then creates
     * the factory using it and adds the factory to the emitter.
     *
     * @param element      XML element that represent the template
     * @param templateId   ID of the template
     * @param emitter      Emitter of this factory
     */
    public static void createParticleSpringFactory(Element element, String templateId, Emitter emitter) {
        ParticleSpringTemplateData templateData;

        debugLogStatic("createParticleSpringFactory, id %s", templateId);
        templateData = new ParticleSpringTemplateData();

        templateData.m_ColorKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Color);
        templateData.m_AngleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_SizeScaleLifeKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_SizeScaleTimeKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_SizeVariationScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_EmitIntervalKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Long);
        templateData.m_MaxCountScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_LifeScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_LifeVariationScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
        templateData.m_SpringDistanceScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);

        // getElementsByTagName searches all descendants and item(0) takes the first match, or null
        // when none exists; the base attributes are parsed before the spring ones.
        Element attribElement = ((Element)element.getElementsByTagName("ParticleAttrib").item(0));
        parseParticleAttributes(attribElement, templateData);
        parseParticleSpringAttributes(element, templateData);

        // The factory shares the emitter's Random, so its image picks and particle creation draw
        // from the same sequence as the rest of the emitter.
        ParticleSpringFactory factory = new ParticleSpringFactory(templateData, templateId, emitter.getRandom());
        emitter.addParticleFactory(factory);
    }

    private static void parseParticleSpringAttributes(Element element, ParticleSpringTemplateData templateData) {
        debugLogStatic("parseParticleSpringAttributes");

        // When no "ParticleAttribExt" element exists, the whole block is skipped. The template
        // then keeps its defaults and no images or keyframes are parsed here.
        Element attribExtElement = ((Element)element.getElementsByTagName("ParticleAttribExt").item(0));
        if (attribExtElement != null) {
            String strValue;

            // parse bounce
            strValue = attribExtElement.getAttribute("Bounce");
            // getAttribute returns an empty string for a missing attribute, so the default stays;
            // text that is not a number makes Float.parseFloat throw NumberFormatException out of
            // the creator.
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_Bounce = Float.parseFloat(strValue);
            }

            // parse size
            strValue = attribExtElement.getAttribute("Size");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_Size = Float.parseFloat(strValue);
            }

            // parse size variation
            strValue = attribExtElement.getAttribute("SizeVariation");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_SizeVariation = Float.parseFloat(strValue);
            }

            // parse distance
            strValue = attribExtElement.getAttribute("Distance");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_Distance = Float.parseFloat(strValue);
            }

            // parse distance variation
            strValue = attribExtElement.getAttribute("DistanceVariation");
            if (!TextUtils.isEmpty(strValue)) {
                // The value goes into both the original and the current field so the template is
                // usable before the first keyframe update rescales the current one.
                templateData.m_OrgDistanceVariation = Float.parseFloat(strValue);
                templateData.m_DistanceVariation = templateData.m_OrgDistanceVariation;
            }

            // parse speed
            strValue = attribExtElement.getAttribute("Speed");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_Speed = Float.parseFloat(strValue);
            }

            // parse speed variation
            strValue = attribExtElement.getAttribute("SpeedVariation");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_SpeedVariation = Float.parseFloat(strValue);
            }

            // parse acceleration
            strValue = attribExtElement.getAttribute("Acceleration");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_Acceleration = Float.parseFloat(strValue);
            }

            // parse acceleration variation
            strValue = attribExtElement.getAttribute("AccelerationVariation");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_AccelerationVariation = Float.parseFloat(strValue);
            }

            // parse additive alpha
            strValue = attribExtElement.getAttribute("AdditiveAlpha");
            if (!TextUtils.isEmpty(strValue)) {
                // The flag is written as an integer, and any non-zero value means true: "1" or "2"
                // give true, "0" gives false, and "true" throws NumberFormatException.
                templateData.m_AdditiveAlpha = (0 != Integer.parseInt(strValue));
            }

            // parse aligned center
            strValue = attribExtElement.getAttribute("AlignedCenter");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_AlignedCenter = (0 != Integer.parseInt(strValue));
            }

            // parse radian speed
            strValue = attribExtElement.getAttribute("RadianSpeed");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_RadianSpeed = Float.parseFloat(strValue);
            }

            // parse radian speed variation
            strValue = attribExtElement.getAttribute("RadianSpeedVar");
            // The XML attribute name here is "RadianSpeedVar", not the field name.
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_RadianSpeedVariation = Float.parseFloat(strValue);
            }

            // parse fade in end
            strValue = attribExtElement.getAttribute("FadeInEnd");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_FadeInEnd = Float.parseFloat(strValue);
            }

            // parse fade out start
            strValue = attribExtElement.getAttribute("FadeOutStart");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_FadeOutStart = Float.parseFloat(strValue);
            }

            // parse angle
            strValue = attribExtElement.getAttribute("Angle");
            if (!TextUtils.isEmpty(strValue)) {
                templateData.m_Angle = Float.parseFloat(strValue);
            }

            // The image list is always parsed; the single source image is read from the outer
            // element only when parseAnimationImage reports false.
            parseAnimationImgList(attribExtElement, templateData);
            if (!parseAnimationImage(attribExtElement, templateData)) {
                parseSourceImage(element, templateData);
            }

            // Keyframe sets are read from the outer template element, not from the extension
            // element, but only when the extension element exists.
            parseColorKeyFrames(element, templateData.m_ColorKeyFrames);
            parseAngleKeyFrames(element, templateData.m_AngleKeyFrames);
            parseSizeScaleKeyFrames(element, templateData.m_SizeScaleLifeKeyFrames);
            parseSizeScaleTimeKeyFrames(element, templateData.m_SizeScaleTimeKeyFrames);
            parseSpringDistanceScaleKeyFrames(element, templateData.m_SpringDistanceScaleKeyFrames);
            parseSizeVariationScaleKeyFrames(element, templateData.m_SizeVariationScaleKeyFrames);
            parseEmitIntervalKeyFrames(element, templateData.m_EmitIntervalKeyFrames);
            parseMaxCountScaleKeyFrames(element, templateData.m_MaxCountScaleKeyFrames);
            parseLifeScaleKeyFrames(element, templateData.m_LifeScaleKeyFrames);
            parseLifeVariationScaleKeyFrames(element, templateData.m_LifeVariationScaleKeyFrames);
        }
    }

    /**
     * Simply call parent class with same parameter.
     *
     * @param templateData Template data this factory will use
     * @param id           ID of the template
     * @param randGen      Random generator used by factory
     */
    public ParticleSpringFactory(ParticleSpringTemplateData templateData, String id, Random randGen) {
        // The base constructor runs first with the Spring particle type; the fields below are then
        // copied out of the template.
        super(id, templateData, Particle.ParticleType.Spring, randGen);
        m_TemplateData = templateData;

        m_bAdditiveAlpha = templateData.m_AdditiveAlpha;

        // Like distance variation, size variation keeps an original and a current copy so keyframe
        // scaling never compounds across frames.
        m_OrgSizeVariation = templateData.m_SizeVariation;
        m_SizeVariation = m_OrgSizeVariation;

        // Any non-empty keyframe set turns on m_IsParticleKeyFrameEnabled. Nothing here sets it
        // back to false, so with all sets empty it keeps the value the base class left.
        if (templateData.m_ColorKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_AngleKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_SizeScaleLifeKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_SizeScaleTimeKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_SizeVariationScaleKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_EmitIntervalKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_MaxCountScaleKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_LifeScaleKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_LifeVariationScaleKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        if (templateData.m_SpringDistanceScaleKeyFrames.size() > 0)
            m_IsParticleKeyFrameEnabled = true;

        debugLog("ParticleSpringFactory, emit Interval %d, particle per frame %d", m_lEmitInterval, m_nParticlePerFrame);
        debugLog("    Using animation %b, source image count %d", m_bUsingAnimation, m_TemplateData.m_SourceImages.size());
    }

    /**
     * Looks up the angle keyframes at the particle's life ratio, passing the given angle to
     * valueAt along with it.
     */
    public float getAngle(float lifeElapsedRatio, float angle) {
        float retAngle;

        retAngle = m_TemplateData.m_AngleKeyFrames.valueAt(lifeElapsedRatio, angle);
        debugKeyFrame("getAngle(%f), return %f", lifeElapsedRatio, retAngle);

        return retAngle;
    }

    /**
     * Same lookup for the colour keyframes; the result is a packed int colour, which the debug
     * line prints as eight hex digits.
     */
    public int getColor(float lifeElapsedRatio, int color) {
        int retColor;

        retColor = m_TemplateData.m_ColorKeyFrames.valueAt(lifeElapsedRatio, color);
        debugKeyFrame("getColor(%f), return 0x%08X", lifeElapsedRatio, retColor);

        return retColor;
    }

    /**
     * Unlike the angle and colour lookups, this one is keyed on the overall time ratio;
     * updateKeyFrames passes 1.0 and uses the result as a multiplier.
     */
    public float getSpringDistanceScale(float timeElapsedRatio, float distanceVariation) {
        float retDistanceVariation;

        retDistanceVariation = m_TemplateData.m_SpringDistanceScaleKeyFrames.valueAt(timeElapsedRatio, distanceVariation);
        debugKeyFrame("getSpringDistanceScale(%f), return %f", timeElapsedRatio, retDistanceVariation);

        return retDistanceVariation;
    }

    /**
     * The private lookups from here to getLifeVariationScale are only called from updateKeyFrames,
     * each with a base value of 1.0 except the emit interval.
     */
    private float getSizeVariationScale(float timeElapsedRatio, float sizeVariationScale) {
        float retSizeScale;

        retSizeScale = m_TemplateData.m_SizeVariationScaleKeyFrames.valueAt(timeElapsedRatio, sizeVariationScale);
        debugKeyFrame("getSizeVariationScale(%f), return %f", timeElapsedRatio, retSizeScale);

        return retSizeScale;
    }

    /**
     * Works in long milliseconds-style units like m_lEmitInterval; the value passed in is the
     * factory's current interval, not a multiplier base.
     */
    private long getEmitInterval(float timeElapsedRatio, long interval) {
        long retInterval;

        retInterval = m_TemplateData.m_EmitIntervalKeyFrames.valueAt(timeElapsedRatio, interval);
        debugKeyFrame("getEmitInterval(%f), return %d", timeElapsedRatio, retInterval);

        return retInterval;
    }

    private float getMaxCountScale(float timeElapsedRatio, float maxCountScale) {
        float retMaxCountScale;

        retMaxCountScale = m_TemplateData.m_MaxCountScaleKeyFrames.valueAt(timeElapsedRatio, maxCountScale);
        debugKeyFrame("getMaxCountScale(%f), return %f", timeElapsedRatio, retMaxCountScale);

        return retMaxCountScale;
    }

    private float getLifeScale(float timeElapsedRatio, float lifeScale) {
        float retLifeScale;

        retLifeScale = m_TemplateData.m_LifeScaleKeyFrames.valueAt(timeElapsedRatio, lifeScale);
        debugKeyFrame("getLifeScale(%f), return %f", timeElapsedRatio, retLifeScale);

        return retLifeScale;
    }

    private float getLifeVariationScale(float timeElapsedRatio, float lifeVariationScale) {
        float retLifeVariationScale;

        retLifeVariationScale = m_TemplateData.m_LifeVariationScaleKeyFrames.valueAt(timeElapsedRatio, lifeVariationScale);
        debugKeyFrame("getLifeVariationScale(%f), return %f", timeElapsedRatio, retLifeVariationScale);

        return retLifeVariationScale;
    }

    /**
     * Reads the life-based size keyframes; m_SizeScaleTimeKeyFrames is not consulted by any lookup
     * here.
     */
    public float getSizeScale(float lifeElapsedRatio, float size) {
        float retSizeScale;

        retSizeScale = m_TemplateData.m_SizeScaleLifeKeyFrames.valueAt(lifeElapsedRatio, size);
        debugKeyFrame("getSizeScale(%f), return %f", lifeElapsedRatio, retSizeScale);

        return retSizeScale;
    }

    /**
     * Returns the size variation after key frame scaling.
     *
     * @return Size variation for this frame
     */
    public float getSizeVariation() {
        // The value depends on the last updateKeyFrames call and equals the template value until
        // the first update.
        return m_SizeVariation;
    }

    /**
     * Returns the speed variation of the template.
     *
     * @return Speed variation
     */
    public float getSpeedVariation() {
        // Read straight from the template; keyframes never change it.
        return m_TemplateData.m_SpeedVariation;
    }

    /**
     * Update all the key frame variables using given
     * time elapsed ratio.
     *
     * @param timeElapsedRatio Time elapsed divide total time
     */
    @Override
    protected void updateKeyFrames(float timeElapsedRatio) {
        // One local is reused for each scale factor in turn; every factor is multiplied onto an
        // original value, so repeated calls at the same ratio give the same result.
        float sizeScale;
        boolean maxCountChange = false;

        sizeScale = getSizeVariationScale(timeElapsedRatio, 1.0f);
        m_SizeVariation = m_OrgSizeVariation * sizeScale;

        // The current interval goes in and the result replaces it, so this is not a multiplier of
        // a stored original the way the other settings are.
        m_lEmitInterval = getEmitInterval(timeElapsedRatio, m_lEmitInterval);

        sizeScale = getSpringDistanceScale(timeElapsedRatio, 1.0f);
        // The scaled distance variation is written into the shared template data, so every holder
        // of this template sees the new value.
        m_TemplateData.m_DistanceVariation = m_TemplateData.m_OrgDistanceVariation * sizeScale;

        sizeScale = getMaxCountScale(timeElapsedRatio, 1.0f);
        // The cast truncates toward zero: an original count of 50 at scale 0.33 gives 16.5, stored
        // as 16.
        int newMaxCount = (int) (m_nOrgParticleMaxCount * sizeScale);
        // Only a real change sets the flag, so computeMaxParticleCount is skipped on frames where
        // the keyframes leave count, life and life variation unchanged.
        if  (newMaxCount != m_nParticleMaxCount) {
            m_nParticleMaxCount = newMaxCount;
            maxCountChange = true;
        }

        sizeScale = getLifeScale(timeElapsedRatio, 1.0f);
        // For example, an original life of 2000 at scale 0.5 becomes 1000, which differs from the
        // previous life and triggers a recount.
        long newLife = (long) (m_lOrgLife * sizeScale);
        if  (newLife != m_lLife) {
            m_lLife = newLife;
            maxCountChange = true;
        }

        sizeScale = getLifeVariationScale(timeElapsedRatio, 1.0f);
        float newLifeVariation = m_fOrgLifeVariation * sizeScale;
        // This is an exact float comparison, so any tiny difference in the scale counts as a
        // change and forces a recount.
        if  (newLifeVariation != m_fLifeVariation) {
            m_fLifeVariation = newLifeVariation;
            maxCountChange = true;
        }
        // Size variation, emit interval and distance changes do not trigger a recount; only count,
        // life and life variation do.
        if (maxCountChange)
            computeMaxParticleCount();
    }

    /**
     * Add particle to the current particle list.
     *
     * @param birthTime Particle birth time
     * @param id        Particle ID
     * @param updateTime Time used to update particle attributes
     */
    @Override
    protected void addParticle(long birthTime, int id, long updateTime) {
        ParticleSpring particle;

        if (m_bUsingAnimation) {
            // An animated particle gets index 0 and the full source count, covering every source
            // image.
            particle = new ParticleSpring(this, id, birthTime, 0, m_SourceList.size(), m_Random);
        } else {
            int img_id;
            // With one source the random draw is skipped, so the shared Random is not advanced for
            // that particle.
            if (1 == m_SourceList.size()) {
                img_id = 0;
            } else {
                // nextFloat lies in [0, 1), so the truncated product runs from 0 to size minus 1:
                // with 3 sources, 0.7 gives 2.1 and index 2. An empty list also gives 0.
                img_id = (int)(m_Random.nextFloat()*m_SourceList.size());
            }
            particle = new ParticleSpring(this, id, birthTime, img_id, 1, m_Random);
        }

        // The particle is updated to updateTime before it joins the list, so it enters already
        // advanced to the current time.
        particle.update(updateTime);

        m_currentParticleList.add(particle);
    }

    /**
     * Save the current particle list to cache list.
     *
     * @param saveTime Current time
     */
    @Override
    public void saveParticleState(long saveTime) {
        // The base class state is saved first, then exactly one list is appended per call. Its
        // position in m_cachedParticleList is the tag that restoreParticleState expects.
        super.saveParticleState(saveTime);
        List<Particle> currentList = new ArrayList<Particle> ();

        for (int i = 0; i < m_currentParticleList.size(); i++) {
            Particle p = m_currentParticleList.get(i);
            // Each snapshot entry is a new ParticleSpring filled through loadStateFrom, so the
            // cached list holds different objects from the live list. The constructor id and birth
            // time of 0 are replaced by the loaded state.
            ParticleSpring newParticle = new ParticleSpring(this, 0, 0, 0, m_SourceList.size(), m_Random);
            newParticle.loadStateFrom(p);
            currentList.add(newParticle);
        }
        m_cachedParticleList.add(currentList);
    }

    /**
     * Store the given cache particle list to current particle list.
     *
     * @param tag Must be index of m_cachedParticleList
     */
    @Override
    public void restoreParticleState(int tag) {
        // get(tag) throws IndexOutOfBoundsException when tag is not an index of the cache list.
        super.restoreParticleState(tag);
        List<Particle> cachedList = m_cachedParticleList.get(tag);
        // The live list is emptied and rebuilt from new objects, so the cached snapshot is left in
        // place and can be restored again later.
        m_currentParticleList.clear();

        for (int i = 0; i < cachedList.size(); i++) {
            Particle p = cachedList.get(i);
            ParticleSpring newParticle = new ParticleSpring(this, 0, 0, 0, m_SourceList.size(), m_Random);
            newParticle.loadStateFrom(p);
            m_currentParticleList.add(newParticle);
        }
    }

    /**
     * Release all the key frames in TemplateData
     */
    @Override
    public void release() {
        // After the base release, all ten keyframe sets are cleared; later lookups then run
        // against empty sets, while m_IsParticleKeyFrameEnabled keeps its old value.
        super.release();

        m_TemplateData.m_ColorKeyFrames.clear();
        m_TemplateData.m_AngleKeyFrames.clear();
        m_TemplateData.m_SizeScaleLifeKeyFrames.clear();
        m_TemplateData.m_SizeScaleTimeKeyFrames.clear();
        m_TemplateData.m_SizeVariationScaleKeyFrames.clear();
        m_TemplateData.m_EmitIntervalKeyFrames.clear();
        m_TemplateData.m_MaxCountScaleKeyFrames.clear();
        m_TemplateData.m_LifeScaleKeyFrames.clear();
        m_TemplateData.m_LifeVariationScaleKeyFrames.clear();
        m_TemplateData.m_SpringDistanceScaleKeyFrames.clear();
    }

    @Override
    protected ParticleTemplateData getParticleTemplateData() {
        // Returns the spring subclass instance, which is the same object that was given to the
        // base constructor.
        return m_TemplateData;
    }

    private String tagString() {
        // The hash code makes log lines from different factory instances distinguishable.
        return TAG + " [" + this.hashCode() + "] ";
    }

    private void debugError(String message, Object... params) {
        String msg;

        // This helper does not check any debug flag and always logs at error level.
        msg = String.format(message, params);
        Log.e(tagString(), msg);
    }

    @Override
    protected void debugLog(String message, Object... params) {
        // The message is formatted only when logging is enabled, so disabled calls cost just the
        // varargs array.
        if (DEBUG_LOG) {
            String msg;

            msg = String.format(message, params);
            Log.d(tagString(), msg);
        }
    }

    /**
     * A static variant is needed because the parsers run before any instance exists; it therefore
     * logs under the bare tag without the instance hash.
     */
    private static void debugLogStatic(String message, Object... params) {
        if (DEBUG_LOG) {
            String msg;

            msg = String.format(message, params);
            Log.d(TAG, msg);
        }
    }

    @Override
    protected void debugUpdate(String message, Object... params) {
        // This helper also logs under the bare tag, without the instance hash that debugLog and
        // debugKeyFrame add.
        if (DEBUG_UPDATE) {
            String msg;

            msg = String.format(message, params);
            Log.d(TAG, msg);
        }
    }

    /**
     * Used by every keyframe lookup above; because its flag is false, those lookups do no string
     * formatting.
     */
    private void debugKeyFrame(String message, Object... params) {
        if (DEBUG_KEYFRAME) {
            String msg;

            msg = String.format(message, params);
            Log.d(tagString(), msg);
        }
    }
}
