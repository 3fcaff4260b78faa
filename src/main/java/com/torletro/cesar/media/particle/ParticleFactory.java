/*
 * Parses particle descriptions from XML into ParticleTemplateData and, at run time, emits, updates
 * and draws one kind of particle for a parent emitter. The static parse helpers read attributes
 * and key-frame child elements, and parseParticleFactories hands each Particle element to a
 * concrete factory chosen by its Type. Once a manager and an emitter are set, prepareResource
 * picks the source images and a texture grid. initRendering then builds the renderer and queues
 * one ParticleResource per image, update ages, removes and emits particles, and draw hands the
 * live list to the renderer. update and draw share m_currentParticleList under its lock, and
 * prepareResource has to run before initRendering and update because both read m_SourceList.
 */
package com.torletro.cesar.media.particle;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A particle factory.
 */

public abstract class ParticleFactory {

    /**
     * Capacity passed to each new ParticleRender in initRendering; it is separate from
     * m_nParticleMaxCount, which caps how many particles update keeps alive.
     */
    protected final static int NUM_PARTICLES   = 1000;
    protected final static int DEFAULT_BASE_SIZE  = 1000;

    /**
     * Particle info: ParticleManager
     */
    protected ParticleManager m_ParticleManager;

    /**
     * Particle Info: Particle Type
     */
    protected Particle.ParticleType m_type;
    protected String m_ID;
    
    /**
     * Supplies position, fade rate, random direction and position, and the active flag that gates
     * emission in update; setParentEmitter has to be called before update or any of the delegating
     * getters run.
     */
    protected Emitter m_ParentEmitter; // Parent Emitter
    protected ParticleRender m_ParticleRender;
    /**
     * Holds one ParticleResource per entry of m_SourceList, in the same order; loadResource fills
     * it, resetResourceList empties it, and draw passes it to the renderer along with the
     * particles.
     */
    protected ArrayList<ParticleResource>  m_ResourceList  = new ArrayList<ParticleResource>();
    /**
     * Null until prepareResource assigns the result of reduceResources; update, loadResource and
     * releaseResource all dereference it.
     */
    protected List<String>                 m_SourceList;            // source images, sampling/animation image or standalone multiple images
    /**
     * Set by prepareResource to the first image's size multiplied by the grid counts, then handed
     * to the renderer in initRendering.
     */
    protected int m_nExpectedTextureWidth;
    protected int m_nExpectedTextureHeight;
    protected int m_nSampleSizeX = 1;   // Number of images packed horizontally in the texture
    protected int m_nSampleSizeY = 1;   // Number of images packed vertically in the texture
    protected boolean m_bAdditiveAlpha = false; // Use additive alpha blending
    /**
     * Set by setSize and passed to bindData on every draw.
     */
    protected int m_nOutputWidth;
    protected int m_nOutputHeight;


    // Data used in execution
    protected int   m_nSerial;
    /**
     * Wrapped with Collections.synchronizedList, yet update and draw still lock it explicitly.
     * Indexed iteration with removal and the check-size-then-add emission steps are compound
     * operations that the wrapper does not make atomic.
     */
    protected List<Particle> m_currentParticleList;
    protected List<List<Particle>> m_cachedParticleList;
    protected Random m_Random;

    // Input properties
    protected long  m_lOrgEmitInterval;
    /**
     * Number of particles per emission step in update. 0 switches to filling the list up to
     * m_nParticleMaxCount at each step, and parseParticleAttributes sets 0 whenever EmitInterval
     * is 0.
     */
    protected int   m_nParticlePerFrame;
    protected int   m_nOrgParticleMaxCount;  // If -1, computed based on other attributes
    protected int   m_nZOrder;
    /**
     * Template values kept unchanged; m_lLife and m_fLifeVariation start equal to them, and those
     * two are what computeMaxParticleCount and the getters read.
     */
    public long   m_lOrgLife;
    public float   m_fOrgLifeVariation;

    // Internal properties
    protected long  m_lEmitInterval;
    protected int   m_nParticleMaxCount; // If -1, computed based on other attributes
    public long   m_lLife;
    public float   m_fLifeVariation;

    // Internally used
    protected long  m_lNextUpdateTime;
    
    protected boolean m_bUsingAnimation;
    
    /**
     * Starts false in the constructor and is read through isParticleKeyFrameEnabled.
     */
    protected boolean m_IsParticleKeyFrameEnabled;
    
    /**
     * Snapshots of m_lNextUpdateTime, appended by saveParticleState; restoreParticleState reads
     * them back by position, so index 0 is the first save.
     */
    protected List<Long> m_CacheList;
    
    /**
     * Constructor
     */
    public ParticleFactory(String strID, ParticleTemplateData templateData, Particle.ParticleType type, Random random) {

        // Only scalar copies of the template values are kept; the template object itself is not
        // stored here, and subclasses reach theirs through getParticleTemplateData.
        m_ID = strID; m_type = type; 
        m_Random = random;

        // Input properties
        m_lEmitInterval = m_lOrgEmitInterval = templateData.m_EmitInterval;
        m_nParticlePerFrame = templateData.m_ParticlePerFrame;
        m_nOrgParticleMaxCount = templateData.m_ParticleMaxCount;

        // The template max count lives only in m_nOrgParticleMaxCount. Setting -1 here makes the
        // first update call computeMaxParticleCount, which chooses between that value and an
        // estimate.
        m_nParticleMaxCount = -1; // To be computed based on other attributes
        m_nZOrder       = templateData.m_ZOrder;
        m_lLife = m_lOrgLife = templateData.m_Life;
        m_fLifeVariation = m_fOrgLifeVariation = templateData.m_LifeVariation;

        // Initialize runtime data variables
        m_currentParticleList = Collections.synchronizedList(new ArrayList<Particle>());
        m_currentParticleList.clear();

        m_cachedParticleList = new ArrayList<List<Particle>>();
        m_cachedParticleList.clear();

        // A clock of 0 means the first update runs one emission step for every interval between
        // time 0 and the current time.
        m_lNextUpdateTime = 0;

        m_nSerial = 0;

        m_ParticleRender      = null;
        m_bUsingAnimation = templateData.m_UsingAnimation;
        
        m_IsParticleKeyFrameEnabled = false;

        m_CacheList = new ArrayList<Long>();
        m_CacheList.clear();
    }
    /**
     * Reset runtime data (with internal variable initialized too)
     */
    protected void clearDataList() {

        // Reset active list
        debugLog("clearDataList");
        // Only the live particles and the emission clock are reset; m_nSerial keeps counting and
        // m_CacheList keeps its snapshots.
        m_currentParticleList.clear();

        // After a reset the next update replays emission steps from time 0. For example,
        // update(1000) with a 100 interval runs steps at 0, 100, ... 1000, eleven in all, each
        // still limited by the max count.
        m_lNextUpdateTime = 0;
    }
    /**
     * Estimates how many particles can be alive at once and stores the result in
     * m_nParticleMaxCount. update calls it only while the count is -1, so later changes to life,
     * interval or particles per frame do not trigger a recompute.
     */
    protected void computeMaxParticleCount() {

        // Estimate max particle count
        int emitFPS = Math.max(1, (int)(m_lEmitInterval * m_ParticleManager.getUpdateFPS() / 1000f));

        // Add margin for emitted particles and emit rate
        double margin = 0.8;  // [0,1]
        // emitFPS above is the interval times the update FPS over 1000, floored to at least 1;
        // interval 100 at 30 FPS gives 3, and interval 0 gives 1. Life is widened by 1 + variation
        // × 0.8 / 100 before dividing by 40.
        int nCountEstimated;
        if (m_nParticlePerFrame == 1) {
            // With defaults life 5000, variation 50 and emitFPS 3: 5000 × 1.4 = 7000, / 40 = 175,
            // / 3 ≈ 58.3, + 1 = 59.3, truncated to 59.
            nCountEstimated = (int)(m_lLife * (1.0 + m_fLifeVariation * margin / 100.0) / 40.0f / emitFPS + 1.0);
        }
        else {
            // emitFPS is not used in this branch. With 3 particles per frame and the same life, 3
            // × 7000 / 40 + 1 = 526; with 0 particles per frame (fill mode) the estimate drops to
            // 1.
            nCountEstimated = (int)(m_nParticlePerFrame * (m_lLife *
                                                (1.0 + m_fLifeVariation * margin / 100.0)) / 40.0f + 1.0);
        }

        // If original max count is specified and not smaller than estimated count,
        // use original, otherwise, use estimated count
        if ((m_nOrgParticleMaxCount != -1) && (m_nOrgParticleMaxCount >= nCountEstimated)) {
            m_nParticleMaxCount = m_nOrgParticleMaxCount;
            debugLog("getMaxParticleCount, keep using original %d (updated %d)", m_nOrgParticleMaxCount, nCountEstimated);
        }
        else {
            m_nParticleMaxCount = nCountEstimated;
            debugLog("getMaxParticleCount, replace original %d with updated %d", m_nOrgParticleMaxCount, nCountEstimated);
        }
    }
    protected abstract void debugLog(String format, Object... args);
    protected abstract void debugUpdate(String format, Object... args);
    /**
     * Receives the fraction of the overall duration elapsed, so time 2500 of 10000 passes 0.25;
     * update skips the call when the duration is not positive.
     */
    protected abstract void updateKeyFrames(float fRatio);
    /**
     * Requires initRendering first because m_ParticleRender is dereferenced. Only bindData runs
     * under the list lock, so update cannot change the list while its contents are handed over;
     * the draw call itself runs after the lock is released.
     */
    public void draw(boolean bFlipBottom) {

        // Bind data to render
        debugLog("draw, particle count " + m_currentParticleList.size());
        synchronized (m_currentParticleList) {
            m_ParticleRender.bindData(m_currentParticleList, m_ResourceList, m_nOutputWidth, m_nOutputHeight, bFlipBottom);
        }
        m_ParticleRender.draw();
        debugLog("draw, done");
    }
    public Geometry.Point getEmitterPosition() {
        return m_ParentEmitter.getCurrentPos();
    }
    public float getFadeRate() {
        return m_ParentEmitter.getFadeRate();
    }
    public long getLife() {
        return m_lLife;
    }
    public float getLifeVariation() {
        return m_fLifeVariation;
    }
    /**
     * update divides the current time by this value to get the key-frame fraction.
     */
    public long getOverallDuration() {
        return m_ParticleManager.getDuration();
    }
    public Emitter getParentEmitter() {
        return m_ParentEmitter;
    }
    protected abstract ParticleTemplateData getParticleTemplateData();

    public Geometry.Vec getRandomDirection(int iAngleIndex) {
        return m_ParentEmitter.getRandomDirection(iAngleIndex);
    }
    public Geometry.Point getRandomPosition(int iDistanceIndex) {
        return m_ParentEmitter.getRandomPosition(iDistanceIndex);
    }
    public int getZOrder() {
        return m_nZOrder;
    }
    /**
     * Does nothing while a renderer exists, so repeated calls have no effect until uninitRendering
     * clears m_ParticleRender. The grid counts and expected texture size come from
     * prepareResource, which therefore must run first.
     */
    public void initRendering() {

        debugLog("initRendering");
        if (m_ParticleRender == null) {

            // Prepare renderer for these particles
            m_ParticleRender = new ParticleRender(NUM_PARTICLES);

            // Initialize render
            m_ParticleRender.loadProgram(false, m_bAdditiveAlpha);

            // Set resource configuration to render
            m_ParticleRender.setTextureSize(m_nExpectedTextureWidth, m_nExpectedTextureHeight, m_nSampleSizeX, m_nSampleSizeY);
            // The texture is configured and created before loadResource, because each
            // ParticleResource is built from the texture size read back from the renderer.
            m_ParticleRender.createTexture();

            // Reset resources first
            resetResourceList();

            // Load resources with right texture configuration
            loadResource();
        }
    }
    protected boolean isParticleKeyFrameEnabled(){
    	return m_IsParticleKeyFrameEnabled;
    }
    /**
     * Index i is passed to ParticleResource together with the grid counts, and ParticleResource
     * derives the offset and target size that are logged. Each resource is kept for drawing and is
     * also queued on the manager through addWaitingResource.
     */
    private void loadResource() {

        ParticleResource particleResource;
        String strSource;
        for(int i = 0, size = m_SourceList.size(); i < size; i++) {

            strSource = m_SourceList.get(i);
            particleResource = new ParticleResource(strSource, m_ParticleRender.getTextureSizeX(),
                              m_ParticleRender.getTextureSizeY(), m_nSampleSizeX, m_nSampleSizeY, i);
            debugLog("loadResource, index %d, offset (%d, %d), targetSize %dx%d ",
                i, particleResource.getOffsetX(), particleResource.getOffsetY(),
                particleResource.getTargetSizeX(), particleResource.getTargetSizeY());
            m_ResourceList.add(particleResource);
            m_ParticleManager.addWaitingResource(particleResource);
        }
    }
    /**
     * getElementsByTagName matches LK-Angle elements at any depth below the particle node, in
     * document order. A C1 or Pos that is not a valid float throws NumberFormatException out of
     * this method, and an absent one leaves its value at 0.
     */
    protected static void parseAngleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameAngle) {

        // Parse angle key frames
        String strAngleC1;
        String strAngleTime;
        Element xmlNodeAngle;
        NodeList nodeListAngle = xmlNodeParticle.getElementsByTagName("LK-Angle");
        for (int i = 0; i < nodeListAngle.getLength(); i++) {

            xmlNodeAngle = (Element)nodeListAngle.item(i);
            float fAngleC1    = 0.0f;
            float fAngleTime  = 0.0f;

            strAngleC1 = xmlNodeAngle.getAttribute("C1");
            if (!TextUtils.isEmpty(strAngleC1)) {
                fAngleC1    = Float.parseFloat(strAngleC1);
            }

            strAngleTime = xmlNodeAngle.getAttribute("Pos");
            if (!TextUtils.isEmpty(strAngleTime)) {
                fAngleTime  = Float.parseFloat(strAngleTime);
            }

            // Each key frame without a Pos attribute is placed at time 0. sort is called
            // once, after all frames have been added.
            keyFrameAngle.addKeyFrame(fAngleTime, Float.valueOf(fAngleC1));
        }
        keyFrameAngle.sort();
    }
    /**
     * Returns true only for a non-empty value other than "(None)" in any letter case; that name is
     * appended to m_SourceImages and the animation flag is set. A later parseSourceImage call
     * resets the flag. prepareResource expands only index 0 of m_SourceImages, so this image
     * counts only if it is the first entry.
     */
    protected static boolean parseAnimationImage(Element xmlNodeParticle, ParticleTemplateData templateData) {

        // AnimationImage
        String strAnimationImage = xmlNodeParticle.getAttribute("AnimationImage");
        if (!TextUtils.isEmpty(strAnimationImage) && !strAnimationImage.equalsIgnoreCase("(None)")) {

            templateData.m_SourceImages.add(strAnimationImage);
            templateData.m_UsingAnimation = true;
            return true;
        }
        return false;
    }
    /**
     * Duration, loop and tail type each keep their template default when the attribute is absent.
     * AnimationLoop is true for any integer other than 0, and non-integer text throws
     * NumberFormatException.
     */
    protected static void parseAnimationImgList(Element xmlNodeParticle, ParticleTemplateData templateData) {

        // Duration
        String strAnimationDuration = xmlNodeParticle.getAttribute("AnimationDuration");
        if (!TextUtils.isEmpty(strAnimationDuration)) {
            templateData.m_lAnimationDuration = Long.parseLong(strAnimationDuration);
        }

        // Loop
        String strAnimationLoop = xmlNodeParticle.getAttribute("AnimationLoop");
        if (!TextUtils.isEmpty(strAnimationLoop)) {
            templateData.m_AnimationLoop = (Integer.parseInt(strAnimationLoop) != 0);
        }

        // Tail still type
        String strAnimationTailStillType = xmlNodeParticle.getAttribute("AnimationTailStillType");
        if (!TextUtils.isEmpty(strAnimationTailStillType)) {
            templateData.m_AnimationTailStillType = Integer.parseInt(strAnimationTailStillType);
        }

        // Image list
        String strAnimationImgList = xmlNodeParticle.getAttribute("AnimationImgList");
        // An empty or "(None)" list leaves m_AnimationImages untouched, but the three attributes
        // above have already been applied.
        if (TextUtils.isEmpty(strAnimationImgList) || strAnimationImgList.equalsIgnoreCase("(None)")) {
            return;
        }
        // Splits on commas and lowercases each piece, so "A.png, B.png,C.png" yields "a.png",
        // "b.png" and "c.png". Spaces are trimmed only after a comma, so "a , b" yields "a " and
        // "b".
        int iStart = 0, iChar;
        String strSegment;
        while (true) {

            iChar = strAnimationImgList.indexOf(',', iStart);
            if (-1 != iChar) {
                strSegment = strAnimationImgList.substring(iStart, iChar).toLowerCase();
                templateData.m_AnimationImages.add(strSegment);
                iStart = iChar + 1;
                // Skips the spaces that follow a comma; "a,,b" still yields an empty middle entry,
                // which prepareResource ignores.
                while ((iStart < strAnimationImgList.length()) && (' ' == strAnimationImgList.charAt(iStart))) {
                    iStart++;
                }
            }
            else {
                break;
            }
        }

        // And the last segment
        if (iStart < strAnimationImgList.length()) {
            strSegment = strAnimationImgList.substring(iStart).toLowerCase();
            templateData.m_AnimationImages.add(strSegment);
        }
    }
    /**
     * C1, C2, C3 and C4 map to red, green, blue and alpha in that order. Each is parsed as a float
     * and truncated toward zero, so "127.9" becomes 127, and a frame without C4 gets alpha 0.
     */
    protected static void parseColorKeyFrames(Element xmlNodeParticle, KeyFrameSet<Integer> keyFrameColor) {

        // Parse color key frames
        String strColorC1; String strColorC2; String strColorC3; String strColorC4;
        String strColorTime;
        Element xmlNodeColor;
        NodeList nodeListColor = xmlNodeParticle.getElementsByTagName("LK-Color");
        for (int i = 0; i < nodeListColor.getLength(); i++) {

            xmlNodeColor = (Element)nodeListColor.item(i);
            float fColorTime = 0.0f;
            int iColorA = 0, iColorR = 0, iColorG = 0, iColorB = 0;

            strColorC1 = xmlNodeColor.getAttribute("C1");
            if (!TextUtils.isEmpty(strColorC1)) {
                iColorR = (int)Float.parseFloat(strColorC1);
            }
            strColorC2 = xmlNodeColor.getAttribute("C2");
            if (!TextUtils.isEmpty(strColorC2)) {
                iColorG = (int)Float.parseFloat(strColorC2);
            }
            strColorC3 = xmlNodeColor.getAttribute("C3");
            if (!TextUtils.isEmpty(strColorC3)) {
                iColorB = (int)Float.parseFloat(strColorC3);
            }

            strColorC4 = xmlNodeColor.getAttribute("C4");
            if (!TextUtils.isEmpty(strColorC4)) {
                iColorA = (int)Float.parseFloat(strColorC4);
            }

            strColorTime = xmlNodeColor.getAttribute("Pos");
            if (!TextUtils.isEmpty(strColorTime)) {
                fColorTime  = Float.parseFloat(strColorTime);
            }

            keyFrameColor.addKeyFrame(fColorTime, Color.argb(iColorA, iColorR, iColorG, iColorB));
        }
        keyFrameColor.sort();
    }
    /**
     * C1 is parsed as a float and cast to long, so "150.7" becomes an interval of 150; Pos stays a
     * float.
     */
    protected static void parseEmitIntervalKeyFrames(Element xmlNodeParticle, KeyFrameSet<Long> keyFrameEmitInterval) {

        // Parse time emit interval key frames
        String strEmitIntervalC1;
        String strEmitIntervalTime;
        Element xmlNodeEmitInterval;
        NodeList nodeListEmitInterval = xmlNodeParticle.getElementsByTagName("TK-EmitInterval");
        for (int i = 0; i < nodeListEmitInterval.getLength(); i++) {

            xmlNodeEmitInterval = (Element)nodeListEmitInterval.item(i);
            float fEmitIntervalTime    = 0.0f;
            long  lEmitIntervalTime    = 0;

            // Emit interval
            strEmitIntervalC1 = xmlNodeEmitInterval.getAttribute("C1");
            if (!TextUtils.isEmpty(strEmitIntervalC1)) {
                lEmitIntervalTime    = (long)Float.parseFloat(strEmitIntervalC1);
            }

            // Time
            strEmitIntervalTime = xmlNodeEmitInterval.getAttribute("Pos");
            if (!TextUtils.isEmpty(strEmitIntervalTime)) {
                fEmitIntervalTime  = Float.parseFloat(strEmitIntervalTime);
            }

            keyFrameEmitInterval.addKeyFrame(fEmitIntervalTime, Long.valueOf(lEmitIntervalTime));
        }
        keyFrameEmitInterval.sort();
    }
    /**
     * Reads LK-GravityScale elements with the same C1/Pos defaults and final sort as the angle
     * parser.
     */
    protected static void parseGravityScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameGravityScale) {

        // Parse gravity scale key frames
        String strGravityC1;
        String strGravityTime;
        Element xmlNodeGravity;
        NodeList nodeListGravity = xmlNodeParticle.getElementsByTagName("LK-GravityScale");
        for (int i = 0; i < nodeListGravity.getLength(); i++) {

            xmlNodeGravity = (Element)nodeListGravity.item(i);
            float fGravityTime = 0.0f;
            float fGravityC1        = 0.0f;

            strGravityC1 = xmlNodeGravity.getAttribute("C1");
            if (!TextUtils.isEmpty(strGravityC1)) {
                fGravityC1    = Float.parseFloat(strGravityC1);
            }

            strGravityTime = xmlNodeGravity.getAttribute("Pos");
            if (!TextUtils.isEmpty(strGravityTime)) {
                fGravityTime  = Float.parseFloat(strGravityTime);
            }

            keyFrameGravityScale.addKeyFrame(fGravityTime, Float.valueOf(fGravityC1));
        }
        keyFrameGravityScale.sort();
    }
    /**
     * Collects TK-LifeScale frames; C1 is kept as a float and is 0 when absent.
     */
    protected static void parseLifeScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameLifeScale) {

        // Parse time life scale key frames
        String strLifeScale;
        String strLifeTime;
        Element xmlNodeLife;
        NodeList nodeListLife = xmlNodeParticle.getElementsByTagName("TK-LifeScale");
        for (int i = 0; i < nodeListLife.getLength(); i++) {

            xmlNodeLife = (Element)nodeListLife.item(i);
            float fLifeScale = 0.0f;
            float fLifeTime  = 0.0f;

            // Life scale
            strLifeScale = xmlNodeLife.getAttribute("C1");
            if (!TextUtils.isEmpty(strLifeScale)) {
                fLifeScale    = Float.parseFloat(strLifeScale);
            }

            // Time
            strLifeTime = xmlNodeLife.getAttribute("Pos");
            if (!TextUtils.isEmpty(strLifeTime)) {
                fLifeTime  = Float.parseFloat(strLifeTime);
            }

            keyFrameLifeScale.addKeyFrame(fLifeTime, Float.valueOf(fLifeScale));
        }
        keyFrameLifeScale.sort();
    }
    /**
     * TK-LifeVariationScale frames. Two frames with equal Pos are both passed to addKeyFrame, and
     * their final order is left to sort.
     */
    protected static void parseLifeVariationScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameLifeVariationScale) {

        // Parse life variation scale key frames
        String strLifeVariationScale;
        String strLifeVariationTime;
        Element xmlNodeLifeVariation;
        NodeList nodeListLifeVariation = xmlNodeParticle.getElementsByTagName("TK-LifeVariationScale");
        for (int i = 0; i < nodeListLifeVariation.getLength(); i++) {

            xmlNodeLifeVariation = (Element)nodeListLifeVariation.item(i);
            float fLifeVariationScale     = 0.0f;
            float fLifeVariationTime = 0.0f;

            // Life variation scale
            strLifeVariationScale = xmlNodeLifeVariation.getAttribute("C1");
            if (!TextUtils.isEmpty(strLifeVariationScale)) {
                fLifeVariationScale     = Float.parseFloat(strLifeVariationScale);
            }

            // Time
            strLifeVariationTime = xmlNodeLifeVariation.getAttribute("Pos");
            if (!TextUtils.isEmpty(strLifeVariationTime)) {
                fLifeVariationTime = Float.parseFloat(strLifeVariationTime);
            }

            keyFrameLifeVariationScale.addKeyFrame(fLifeVariationTime, Float.valueOf(fLifeVariationScale));
        }
        keyFrameLifeVariationScale.sort();
    }
    /**
     * TK-MaxCountScale frames are only stored in the given set; m_nParticleMaxCount is not touched
     * here.
     */
    protected static void parseMaxCountScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameMaxCountScale) {

        // Parse max count scale key frames
        String strMaxCountScale;
        String strMaxCountTime;
        Element xmlNodeMaxCount;
        NodeList nodeListMaxCount = xmlNodeParticle.getElementsByTagName("TK-MaxCountScale");
        for (int i = 0; i < nodeListMaxCount.getLength(); i++) {

            xmlNodeMaxCount = (Element)nodeListMaxCount.item(i);
            float fMaxCountScale = 0.0f;
            float fMaxCountTime  = 0.0f;

            // Max count scale
            strMaxCountScale = xmlNodeMaxCount.getAttribute("C1");
            if (!TextUtils.isEmpty(strMaxCountScale)) {
                fMaxCountScale    = Float.parseFloat(strMaxCountScale);
            }

            // Time
            strMaxCountTime = xmlNodeMaxCount.getAttribute("Pos");
            if (!TextUtils.isEmpty(strMaxCountTime)) {
                fMaxCountTime  = Float.parseFloat(strMaxCountTime);
            }

            keyFrameMaxCountScale.addKeyFrame(fMaxCountTime, Float.valueOf(fMaxCountScale));
        }
        keyFrameMaxCountScale.sort();
    }
    /**
     * Returns without change when either argument is null. Each attribute overwrites the template
     * value only when present, so the rest keep their ParticleTemplateData defaults or whatever an
     * earlier call set.
     */
    protected static void parseParticleAttributes(Element xmlNodeParticle, ParticleTemplateData templateData) {

        if ((xmlNodeParticle == null) || (templateData == null)) {
            return;
        }

        // MaxCount
        String strParticleMaxCount = xmlNodeParticle.getAttribute("ParticleMaxCount");
        if (!TextUtils.isEmpty(strParticleMaxCount)) {
            // Integer.parseInt accepts whole numbers only; an explicit -1 keeps the computed-count
            // behavior.
            templateData.m_ParticleMaxCount = Integer.parseInt(strParticleMaxCount);
        }

        // Emit interval
        String strEmitInterval = xmlNodeParticle.getAttribute("EmitInterval");
        if (!TextUtils.isEmpty(strEmitInterval)) {

            // Long.parseLong rejects decimals such as "100.0" with NumberFormatException.
            templateData.m_EmitInterval = Long.parseLong(strEmitInterval);
            // A zero interval switches update into fill mode: each step tops the list up to the
            // max count, and steps advance by one update frame instead, for example 33 at 30 FPS.
            if (0 == templateData.m_EmitInterval) {
                templateData.m_ParticlePerFrame = 0;
            }
        }

        // Z-order
        String strZOrder = xmlNodeParticle.getAttribute("Z-Order");
        if (!TextUtils.isEmpty(strZOrder)) {
            templateData.m_ZOrder = Integer.parseInt(strZOrder);
        }

        // Life
        String strLife = xmlNodeParticle.getAttribute("Life");
        if (!TextUtils.isEmpty(strLife)) {
            templateData.m_Life = Long.parseLong(strLife);
        }

        // Life variation
        String strLifeVariation = xmlNodeParticle.getAttribute("LifeVariation");
        if (!TextUtils.isEmpty(strLifeVariation)) {
            // Treated as a percentage by computeMaxParticleCount, which divides it by 100.
            templateData.m_LifeVariation = Float.parseFloat(strLifeVariation);
        }
    }
    /**
     * Parse XML nodes to create particle factories
     */
    public static void parseParticleFactories(Element xmlNodeEmitter, Emitter localEmitter) {

        // Prepare particles in local list and create its particle factory
        String strParticleID;
        String strParticleType;
        Element xmlNodeParticle;
        // Every Particle element below the emitter node, at any depth, is dispatched on its Type
        // attribute compared without regard to case; "Bubble" and "Ball" share one factory.
        NodeList nodeListParticle = xmlNodeEmitter.getElementsByTagName("Particle");
        for (int i = 0; i < nodeListParticle.getLength(); i++) {

            xmlNodeParticle     = (Element)nodeListParticle.item(i);
            strParticleID       = xmlNodeParticle.getAttribute("ID");
            strParticleType     = xmlNodeParticle.getAttribute("Type");
            if (    strParticleType.equalsIgnoreCase("Bubble")
                ||  strParticleType.equalsIgnoreCase("Ball")) {

                // Bubble
                ParticleBubbleFactory.createParticleBubbleFactory(xmlNodeParticle, strParticleID, localEmitter);
            }
            else if (strParticleType.equalsIgnoreCase("Star")) {

                // Star
                ParticleStarFactory.createParticleStarFactory(xmlNodeParticle, strParticleID, localEmitter);
            }
            else if (strParticleType.equalsIgnoreCase("Rectangle")) {

                // Rectangle
                ParticleRectangleFactory.createParticleRectangleFactory(xmlNodeParticle, strParticleID, localEmitter);
            }
            else if (strParticleType.equalsIgnoreCase("Spring")) {

                // Spring
                ParticleSpringFactory.createParticleSpringFactory(xmlNodeParticle, strParticleID, localEmitter);
            }
            else {

                // A missing Type reads as an empty string from getAttribute, so it is logged here
                // like any unknown type, and parsing continues with the next element.
                Log.e("ParticleFactory", "parseParticleFactories, Unknown particle type");
            }
        }
    }
    /**
     * No-op in this class.
     */
    public void prepare() {
    }
    /**
     * Image sources are chosen in priority order: a non-empty m_AnimationImages list, else the
     * first source image expanded by parseResources when animation is on, else every source image
     * mapped through parseSourceImage. Names that the manager maps to null are dropped, and the
     * list passes through reduceResources before it is stored.
     */
    public void prepareResource() {

        debugLog("prepareResource");
        ParticleTemplateData templateData = getParticleTemplateData();

        // Collect source files
        List<String> sourceList;
        if (templateData.m_AnimationImages.size() > 0) {

            debugLog("prepareResource, parse m_AnimationImages, count %d", templateData.m_AnimationImages.size());
            sourceList = new ArrayList<String>();
            for (String strOriginalSource : templateData.m_AnimationImages) {
                if (!strOriginalSource.isEmpty()) {
                    String strSourceFile = m_ParticleManager.parseSourceImage(strOriginalSource);
                    debugLog("  originalSource \"%s\" -> sourceFile \"%s\"", strOriginalSource, strSourceFile);
                    if (strSourceFile != null) {
                        sourceList.add(strSourceFile);
                    }
                }
            }
        }
        else if (templateData.m_UsingAnimation) {

            debugLog("prepareResource, parse m_SourceImages as animation");
            // Only index 0 of m_SourceImages is used here, and it has to exist or get throws
            // IndexOutOfBoundsException.
            sourceList = m_ParticleManager.parseResources(templateData.m_SourceImages.get(0));
        }
        else {

            debugLog("prepareResource, parse m_SourceImages");
            sourceList = new ArrayList<String>();
            for (String strOriginalSource : templateData.m_SourceImages) {
                String strSourceFile = m_ParticleManager.parseSourceImage(strOriginalSource);
                if (strSourceFile != null) {
                    sourceList.add(strSourceFile);
                }
            }
        }

        m_SourceList = m_ParticleManager.reduceResources(sourceList);
        // With no images left the method returns early, leaving the grid counts and expected
        // texture size at their previous values, and update will not emit.
        if (m_SourceList.size() <= 0) {
            return;
        }

        // Decide how many images are packed in each direction of the texture
        int nImageCount = m_SourceList.size();
        // The column count is the smallest power of two whose square covers the image count, up to
        // 64: 1 image gives 1, 2–4 give 2, 5–16 give 4, 17–64 give 8.
        m_nSampleSizeX = 1;
        if (nImageCount <= 1) {
            m_nSampleSizeX = 1;
        }
        else if (nImageCount <= 4) {
            m_nSampleSizeX = 2;
        }
        else if (nImageCount <= 16) {
            m_nSampleSizeX = 4;
        }
        else if (nImageCount <= 64) {
            m_nSampleSizeX = 8;
        }

        // Rows are the ceiling of images divided by columns, then rounded up to a power of two. 5
        // images in 4 columns need 2 rows, a 4 × 2 grid; 3 images in 2 columns need 2 rows, a 2 ×
        // 2 grid.
        int nRowCount = nImageCount / m_nSampleSizeX;
        if (nImageCount % m_nSampleSizeX > 0) {
            nRowCount++;
        }
        if (nRowCount <= 1) {
            m_nSampleSizeY = 1;
        }
        else if (nRowCount <= 2) {
            m_nSampleSizeY = 2;
        }
        else if (nRowCount <= 4) {
            m_nSampleSizeY = 4;
        }
        else if (nRowCount <= 8) {
            m_nSampleSizeY = 8;
        }
        debugLog("prepareResource, total image count %d, sampleSize %dx%d", nImageCount, m_nSampleSizeX, m_nSampleSizeY);

        // Read the size of the first image only
        String strFile = m_ParticleManager.getBasePath() + "/" + m_SourceList.get(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(strFile, options);
        debugLog("prepareResource, resource \"%s\", size %dx%d", strFile, options.outWidth, options.outHeight);

        // Portrait image, pack more images vertically
        if (options.outWidth < options.outHeight) {
            int nSampleSizeY = m_nSampleSizeY;
            m_nSampleSizeY = m_nSampleSizeX;
            m_nSampleSizeX = nSampleSizeY;
            debugLog("prepareResource, swap sampleSize %dx%d", m_nSampleSizeX, m_nSampleSizeY);
        }

        int nTextureWidth = options.outWidth * m_nSampleSizeX;
        int nTextureHeight = options.outHeight * m_nSampleSizeY;
        debugLog("prepareResource, expected texture size %dx%d, by sampleSize %dx%d (Original)",
            nTextureWidth, nTextureHeight, m_nSampleSizeX, m_nSampleSizeY);

        // Keep the texture aspect ratio within 2:1
        while ((nTextureWidth > nTextureHeight * 2) && (m_nSampleSizeX > 1)) {
            // Halving one count and doubling the other keeps columns × rows constant, so every
            // image still has a cell. For example, 3 images of 200 × 50 in a 2 × 2 grid give 400 ×
            // 100, which becomes a 1 × 4 grid at 200 × 200.
            m_nSampleSizeX /= 2;
            m_nSampleSizeY *= 2;
            nTextureWidth = options.outWidth * m_nSampleSizeX;
            nTextureHeight = options.outHeight * m_nSampleSizeY;
        }
        while ((nTextureHeight > nTextureWidth * 2) && (m_nSampleSizeY > 1)) {
            // Continuing the portrait example, 512 exceeds twice 128, so the 2 × 4 grid goes back
            // to 4 × 2 and the texture becomes 256 × 256.
            m_nSampleSizeY /= 2;
            m_nSampleSizeX *= 2;
            nTextureWidth = options.outWidth * m_nSampleSizeX;
            nTextureHeight = options.outHeight * m_nSampleSizeY;
        }
        debugLog("prepareResource, expected texture size %dx%d, by sampleSize %dx%d (adjusted)",
            nTextureWidth, nTextureHeight, m_nSampleSizeX, m_nSampleSizeY);

        // Read by initRendering when it configures a new renderer.
        m_nExpectedTextureWidth = nTextureWidth;
        m_nExpectedTextureHeight = nTextureHeight;
    }
    /**
     * LK-RadianScale frames, with C1 parsed as a float.
     */
    protected static void parseRadianSpeedScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameRadianSpeedScale) {

        // Parse radian speed scale key frames
        String strRadianSpeedScaleC1;
        String strRadianSpeedTime;
        Element xmlNodeRadianSpeedScale;
        NodeList nodeListRadianSpeedScale = xmlNodeParticle.getElementsByTagName("LK-RadianScale");
        for (int i = 0; i < nodeListRadianSpeedScale.getLength(); i++) {

            xmlNodeRadianSpeedScale = (Element)nodeListRadianSpeedScale.item(i);
            float fRadianSpeedScaleC1     = 0.0f;
            float fRadianSpeedTime = 0.0f;

            strRadianSpeedScaleC1 = xmlNodeRadianSpeedScale.getAttribute("C1");
            if (!TextUtils.isEmpty(strRadianSpeedScaleC1)) {
                fRadianSpeedScaleC1    = Float.parseFloat(strRadianSpeedScaleC1);
            }

            strRadianSpeedTime = xmlNodeRadianSpeedScale.getAttribute("Pos");
            if (!TextUtils.isEmpty(strRadianSpeedTime)) {
                fRadianSpeedTime  = Float.parseFloat(strRadianSpeedTime);
            }

            keyFrameRadianSpeedScale.addKeyFrame(fRadianSpeedTime, Float.valueOf(fRadianSpeedScaleC1));
        }
        keyFrameRadianSpeedScale.sort();
    }
    /**
     * After this, any call that reaches the manager, such as update, prepareResource or
     * initRendering with a new renderer, needs setParticleManager again first.
     */
    public void release() {
        m_ParticleManager = null;
    }
    /**
     * An empty m_SourceList stops update from emitting, because its emission branch requires at
     * least one source. Loaded ParticleResource objects are released separately by
     * uninitRendering.
     */
    public void releaseResource() {

        debugLog("releaseResource");
        m_SourceList.clear();
        debugLog("releaseResource, done");
    }
    /**
     * lTime is not used; the effect is the same as stop.
     */
    public void reset(long lTime) {
        clearDataList();
    }
    /**
     * Called with the scheduled emission time, which can lag behind lCurrentTime while update
     * catches up, plus the running serial.
     */
    protected abstract void addParticle(long lEmitTime, int nSerial, long lCurrentTime);
    public void restoreParticleState(int index) {
         // Restores only the emission clock, not the particles; an index outside m_CacheList
         // throws IndexOutOfBoundsException.
         m_lNextUpdateTime = m_CacheList.get(index);
    }
    public void saveParticleState(long currentTime) {
    	// currentTime is ignored; the stored value is the next scheduled emission time.
    	m_CacheList.add(m_lNextUpdateTime);
    }
    /**
     * Called before loadResource in initRendering so a reload starts from an empty list, and by
     * uninitRendering before the texture is released.
     */
    private void resetResourceList() {
        int size = m_ResourceList.size();
        for (int i=0; i < size; i++) {
            m_ResourceList.get(i).release();
        }
        m_ResourceList.clear();
    }
    public void setParentEmitter(Emitter emitter) {
        m_ParentEmitter = emitter;
    }
    /**
     * LK-SizeScale frames, with C1 parsed as a float.
     */
    protected static void parseSizeScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameSizeScale) {

        // Parse size scale key frames
        String strSizeScaleC1;
        String strSizeTime;
        Element xmlNodeSizeScale;
        NodeList nodeListSizeScale = xmlNodeParticle.getElementsByTagName("LK-SizeScale");
        for (int i = 0; i < nodeListSizeScale.getLength(); i++) {

            xmlNodeSizeScale = (Element)nodeListSizeScale.item(i);
            float fSizeScaleC1     = 0.0f;
            float fSizeTime = 0.0f;

            strSizeScaleC1 = xmlNodeSizeScale.getAttribute("C1");
            if (!TextUtils.isEmpty(strSizeScaleC1)) {
                fSizeScaleC1    = Float.parseFloat(strSizeScaleC1);
            }

            strSizeTime = xmlNodeSizeScale.getAttribute("Pos");
            if (!TextUtils.isEmpty(strSizeTime)) {
                fSizeTime  = Float.parseFloat(strSizeTime);
            }

            keyFrameSizeScale.addKeyFrame(fSizeTime, Float.valueOf(fSizeScaleC1));
        }
        keyFrameSizeScale.sort();
    }
    /**
     * TK-SizeScale frames go into their own set, apart from the LK-SizeScale frames.
     */
    protected static void parseSizeScaleTimeKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameSizeScaleTime) {

        // Parse time size scale key frames
        String strSizeScaleC1;
        String strSizeTime;
        Element xmlNodeSizeScaleTime;
        NodeList nodeListSizeScaleTime = xmlNodeParticle.getElementsByTagName("TK-SizeScale");
        for (int i = 0; i < nodeListSizeScaleTime.getLength(); i++) {

            xmlNodeSizeScaleTime = (Element)nodeListSizeScaleTime.item(i);
            float fSizeScaleC1     = 0.0f;
            float fSizeTime = 0.0f;

            strSizeScaleC1 = xmlNodeSizeScaleTime.getAttribute("C1");
            if (!TextUtils.isEmpty(strSizeScaleC1)) {
                fSizeScaleC1    = Float.parseFloat(strSizeScaleC1);
            }

            strSizeTime = xmlNodeSizeScaleTime.getAttribute("Pos");
            if (!TextUtils.isEmpty(strSizeTime)) {
                fSizeTime  = Float.parseFloat(strSizeTime);
            }

            keyFrameSizeScaleTime.addKeyFrame(fSizeTime, Float.valueOf(fSizeScaleC1));
        }
        keyFrameSizeScaleTime.sort();
    }
    /**
     * TK-SizeVariationScale frames, with C1 parsed as a float.
     */
    protected static void parseSizeVariationScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameSizeVariationScale) {

        // Parse time size variation scale key frames
        String strSizeVariationScaleC1;
        String strSizeVariationTime;
        Element xmlNodeSizeVariationScale;
        NodeList nodeListSizeVariationScale = xmlNodeParticle.getElementsByTagName("TK-SizeVariationScale");
        for (int i = 0; i < nodeListSizeVariationScale.getLength(); i++) {

            xmlNodeSizeVariationScale = (Element)nodeListSizeVariationScale.item(i);
            float fSizeVariationScaleC1     = 0.0f;
            float fSizeVariationTime = 0.0f;

            // Size variation scale
            strSizeVariationScaleC1 = xmlNodeSizeVariationScale.getAttribute("C1");
            if (!TextUtils.isEmpty(strSizeVariationScaleC1)) {
                fSizeVariationScaleC1     = Float.parseFloat(strSizeVariationScaleC1);
            }

            // Time
            strSizeVariationTime = xmlNodeSizeVariationScale.getAttribute("Pos");
            if (!TextUtils.isEmpty(strSizeVariationTime)) {
                fSizeVariationTime = Float.parseFloat(strSizeVariationTime);
            }

            keyFrameSizeVariationScale.addKeyFrame(fSizeVariationTime, Float.valueOf(fSizeVariationScaleC1));
        }
        keyFrameSizeVariationScale.sort();
    }
    protected static void parseSourceImage(Element xmlNodeParticle, ParticleTemplateData templateData) {

        // Resets the animation flag before collecting, which clears an earlier parseAnimationImage
        // result; names already in m_SourceImages stay.
        templateData.m_UsingAnimation = false;

        String strImageFile;
        NodeList nodeListImage = xmlNodeParticle.getElementsByTagName("Image");
        for (int i = 0; i < nodeListImage.getLength(); i++) {

            strImageFile = ((Element)nodeListImage.item(i)).getAttribute("RGBFile");
            // Image elements without an RGBFile attribute are skipped.
            if (!TextUtils.isEmpty(strImageFile)) {
                templateData.m_SourceImages.add(strImageFile);
            }
        }
    }
    public void setParticlePerFrame(int nParticleCount) {
        // Takes effect at the next emission step, but m_nParticleMaxCount is not recomputed once
        // it has been set.
        m_nParticlePerFrame = nParticleCount;
    }
    public void setParticleManager(ParticleManager particleManager) {
        m_ParticleManager = particleManager;
    }
    public void setSize(int nOutputWidth, int nOutputHeight) {
        m_nOutputWidth = nOutputWidth;
        m_nOutputHeight = nOutputHeight;
    }
    /**
     * LK-SpeedScale frames, with C1 parsed as a float.
     */
    protected static void parseSpeedScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameSpeedScale) {

        // Parse speed scale key frames
        String strSpeedScaleC1;
        String strSpeedTime;
        Element xmlNodeSpeedScale;
        NodeList nodeListSpeedScale = xmlNodeParticle.getElementsByTagName("LK-SpeedScale");
        for (int i = 0; i < nodeListSpeedScale.getLength(); i++) {

            xmlNodeSpeedScale = (Element)nodeListSpeedScale.item(i);
            float fSpeedScaleC1     = 0.0f;
            float fSpeedTime = 0.0f;

            strSpeedScaleC1 = xmlNodeSpeedScale.getAttribute("C1");
            if (!TextUtils.isEmpty(strSpeedScaleC1)) {
                fSpeedScaleC1    = Float.parseFloat(strSpeedScaleC1);
            }

            strSpeedTime = xmlNodeSpeedScale.getAttribute("Pos");
            if (!TextUtils.isEmpty(strSpeedTime)) {
                fSpeedTime  = Float.parseFloat(strSpeedTime);
            }

            keyFrameSpeedScale.addKeyFrame(fSpeedTime, Float.valueOf(fSpeedScaleC1));
        }
        keyFrameSpeedScale.sort();
    }
    /**
     * TK-SpeedVariationScale frames, with C1 parsed as a float.
     */
    protected static void parseSpeedVariationScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameSpeedVariationScale) {

        // Parse time speed variation scale key frames
        String strSpeedVariationScaleC1;
        String strSpeedVariationTime;
        Element xmlNodeSpeedVariationScale;
        NodeList nodeListSpeedVariationScale = xmlNodeParticle.getElementsByTagName("TK-SpeedVariationScale");
        for (int i = 0; i < nodeListSpeedVariationScale.getLength(); i++) {

            xmlNodeSpeedVariationScale = (Element)nodeListSpeedVariationScale.item(i);
            float fSpeedVariationScaleC1     = 0.0f;
            float fSpeedVariationTime = 0.0f;

            // Speed variation scale
            strSpeedVariationScaleC1 = xmlNodeSpeedVariationScale.getAttribute("C1");
            if (!TextUtils.isEmpty(strSpeedVariationScaleC1)) {
                fSpeedVariationScaleC1     = Float.parseFloat(strSpeedVariationScaleC1);
            }

            // Time
            strSpeedVariationTime = xmlNodeSpeedVariationScale.getAttribute("Pos");
            if (!TextUtils.isEmpty(strSpeedVariationTime)) {
                fSpeedVariationTime = Float.parseFloat(strSpeedVariationTime);
            }

            keyFrameSpeedVariationScale.addKeyFrame(fSpeedVariationTime, Float.valueOf(fSpeedVariationScaleC1));
        }
        keyFrameSpeedVariationScale.sort();
    }
    /**
     * TK-SpringDistanceScale frames, with C1 parsed as a float.
     */
    protected static void parseSpringDistanceScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameSpringDistanceScale) {

        // Parse time spring distance scale key frames
        String strSpringDistanceScaleC1;
        String strSpringDistanceTime;
        Element xmlNodeSpringDistanceScale;
        NodeList nodeListSpringDistanceScale = xmlNodeParticle.getElementsByTagName("TK-SpringDistanceScale");
        for (int i = 0; i < nodeListSpringDistanceScale.getLength(); i++) {

            xmlNodeSpringDistanceScale = (Element)nodeListSpringDistanceScale.item(i);
            float fSpringDistanceScaleC1     = 0.0f;
            float fSpringDistanceTime = 0.0f;

            // Spring distance scale
            strSpringDistanceScaleC1 = xmlNodeSpringDistanceScale.getAttribute("C1");
            if (!TextUtils.isEmpty(strSpringDistanceScaleC1)) {
                fSpringDistanceScaleC1     = Float.parseFloat(strSpringDistanceScaleC1);
            }

            // Time
            strSpringDistanceTime = xmlNodeSpringDistanceScale.getAttribute("Pos");
            if (!TextUtils.isEmpty(strSpringDistanceTime)) {
                fSpringDistanceTime = Float.parseFloat(strSpringDistanceTime);
            }

            keyFrameSpringDistanceScale.addKeyFrame(fSpringDistanceTime, Float.valueOf(fSpringDistanceScaleC1));
        }
        keyFrameSpringDistanceScale.sort();
    }
    /**
     * LK-WaveScale frames, with C1 parsed as a float.
     */
    protected static void parseWaveScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameWaveScale) {

        // Parse time wave scale key frames
        String strWaveScale;
        String strWaveTime;
        Element xmlNodeWave;
        NodeList nodeListWave = xmlNodeParticle.getElementsByTagName("LK-WaveScale");
        for (int i = 0; i < nodeListWave.getLength(); i++) {

            xmlNodeWave = (Element)nodeListWave.item(i);
            float fWaveScale = 0.0f;
            float fWaveTime  = 0.0f;

            // Wave scale
            strWaveScale = xmlNodeWave.getAttribute("C1");
            if (!TextUtils.isEmpty(strWaveScale)) {
                fWaveScale    = Float.parseFloat(strWaveScale);
            }

            // Time
            strWaveTime = xmlNodeWave.getAttribute("Pos");
            if (!TextUtils.isEmpty(strWaveTime)) {
                fWaveTime  = Float.parseFloat(strWaveTime);
            }

            keyFrameWaveScale.addKeyFrame(fWaveTime, Float.valueOf(fWaveScale));
        }
        keyFrameWaveScale.sort();
    }
    /**
     * TK-WaveVariationScale frames, with C1 parsed as a float.
     */
    protected static void parseWaveVariationScaleKeyFrames(Element xmlNodeParticle, KeyFrameSet<Float> keyFrameWaveVariationScale) {

        // Parse time wave variation scale key frames
        String strWaveVariationScaleC1;
        String strWaveVariationTime;
        Element xmlNodeWaveVariationScale;
        NodeList nodeListWaveVariationScale = xmlNodeParticle.getElementsByTagName("TK-WaveVariationScale");
        for (int i = 0; i < nodeListWaveVariationScale.getLength(); i++) {

            xmlNodeWaveVariationScale = (Element)nodeListWaveVariationScale.item(i);
            float fWaveVariationScaleC1     = 0.0f;
            float fWaveVariationTime = 0.0f;

            // Wave variation scale
            strWaveVariationScaleC1 = xmlNodeWaveVariationScale.getAttribute("C1");
            if (!TextUtils.isEmpty(strWaveVariationScaleC1)) {
                fWaveVariationScaleC1     = Float.parseFloat(strWaveVariationScaleC1);
            }

            // Time
            strWaveVariationTime = xmlNodeWaveVariationScale.getAttribute("Pos");
            if (!TextUtils.isEmpty(strWaveVariationTime)) {
                fWaveVariationTime = Float.parseFloat(strWaveVariationTime);
            }

            keyFrameWaveVariationScale.addKeyFrame(fWaveVariationTime, Float.valueOf(fWaveVariationScaleC1));
        }
        keyFrameWaveVariationScale.sort();
    }
    /**
     * Clears the particles and the emission clock exactly as reset does; rendering resources stay
     * loaded.
     */
    public void stop() {
        clearDataList();
    }
    /**
     * Resources are released before the texture, and nulling the renderer lets a later
     * initRendering build a fresh one.
     */
    public void uninitRendering() {

        debugLog("uninitRendering");
        if (m_ParticleRender != null) {

            // Reset resource
            resetResourceList();

            // Unset texture from render
            m_ParticleRender.releaseTexture();
            m_ParticleRender.unloadProgram();
            m_ParticleRender = null;
        }
    }
    public void update(long lCurrentTime) {
        

        // The estimate is made here rather than in the constructor because it needs the update FPS
        // from m_ParticleManager, which is set after construction.
        if (-1 == m_nParticleMaxCount) {
        	computeMaxParticleCount();
        }

        debugUpdate("update, at time " + lCurrentTime);

        long lDuration = getOverallDuration();
        // Skips key frames when the duration is zero or negative, which also avoids dividing by
        // zero.
        if (lDuration > 0) {
            updateKeyFrames((float)lCurrentTime/lDuration);
        }

        // Update current particle and remove dead particles
        Particle particle;
        synchronized (m_currentParticleList) {
            // size is cached and j is stepped back on removal. With [A, B, C] and B dead at j = 1,
            // B is removed, size drops to 2, j goes back to 0, and the next pass visits C at index
            // 1.
            for(int j = 0, size = m_currentParticleList.size(); j < size; j++) {

                particle = m_currentParticleList.get(j);
                particle.update(lCurrentTime);
                if (particle.m_bIsDead) {

                    // Since dead, remove particle
                    m_currentParticleList.remove(j);

                    // Adjust value, as one has been removed
                    size--;
                    j--;
                }
            }

            // Add new particle in accord with emitter
            if (m_ParentEmitter.isActive() && (m_SourceList.size() > 0)) {

                // Runs one step for each interval elapsed since the scheduled time. With interval
                // 100, a first call at time 250 runs steps at 0, 100 and 200 and leaves the clock
                // at 300.
                while(lCurrentTime >= m_lNextUpdateTime) {

                    // If more particles are wanted at each frame
                    if (m_nParticlePerFrame > 0) {

                        for (int i = 0; i < m_nParticlePerFrame; i++) {

                            // m_nSerial advances even when the cap blocks a particle, so serials
                            // skip values while the list is full.
                            if (m_currentParticleList.size() < m_nParticleMaxCount) {
                                addParticle(m_lNextUpdateTime, m_nSerial, lCurrentTime);
                            }
                            m_nSerial++;
                        }
                    }
                    else {
                        // This loop ends only once addParticle has grown the list to
                        // m_nParticleMaxCount.
                        while (m_currentParticleList.size() < m_nParticleMaxCount) {
                            addParticle(m_lNextUpdateTime, m_nSerial, lCurrentTime);
                            m_nSerial++;
                        }
                    }
                    // A non-positive interval falls back to one update frame, truncated: at 30
                    // FPS, 1000 / 30 = 33.3 becomes 33.
                    m_lNextUpdateTime += (m_lEmitInterval > 0)? m_lEmitInterval : (long)(1000f / m_ParticleManager.getUpdateFPS());
                }
            }
            else {

                // Emitter inactive or no resource, move update time to the current time
                m_lNextUpdateTime = lCurrentTime;
            }
        }

        debugUpdate("update, at time %d, done with particle count %d", lCurrentTime, m_currentParticleList.size());
    }
    /**
     * Defaults for any attribute the XML leaves out; the parse helpers fill it in, and the
     * constructor copies its scalar fields.
     */
    protected static class ParticleTemplateData {
        /**
         * -1 means the max count is derived in computeMaxParticleCount. Any other value is used
         * there when it is not smaller than the estimate.
         */
        public int m_ParticleMaxCount = -1; // To be computed based on other attributes
        public long   m_EmitInterval = 100;
        public int    m_ParticlePerFrame = 1;
        public int    m_ZOrder = 0;
        public long   m_Life = 5000;
        /**
         * A percentage; computeMaxParticleCount divides it by 100.
         */
        public float  m_LifeVariation = 50;
        public float  m_SizeChangeRange = 1.0f;
        /**
         * Filled by parseAnimationImgList with lowercased names; when non-empty it takes priority
         * over m_SourceImages in prepareResource.
         */
        public List<String> m_AnimationImages     = new ArrayList<String>();
        public List<String> m_SourceImages = new ArrayList<String>();
        /**
         * Set true by parseAnimationImage and false by parseSourceImage; when true, and no
         * animation list is present, prepareResource expands the first source image through
         * parseResources.
         */
        public Boolean   m_UsingAnimation = false;
        public long   m_lAnimationDuration = 1000;
        public boolean   m_AnimationLoop = true;
        public int    m_AnimationTailStillType = 0;
    }
}
