/*
 * Builds a factory for star particles from an XML particle description and keeps its
 * keyframe-driven settings current while the emitter runs. createParticleStarFactory fills a
 * ParticleStarTemplateData in two passes: first from the common ParticleAttrib element, then from
 * ParticleAttribExt and the LK-* keyframe elements. It then registers the new factory with the
 * emitter. Five keyframe sets (color, angle, size scale, bright time and radian speed scale) are
 * read through the public getters with a particle time. The other five rescale factory-wide values
 * in updateKeyFrames. Live particle lists can be snapshotted with saveParticleState and put back
 * by index with restoreParticleState, and release empties every keyframe set in the template.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParticleStarFactory extends ParticleFactory {
	/**
	 * Used bare by the static logger; instance loggers append the hash code through tagString.
	 */
	private static final String TAG = ParticleStarFactory.class.getSimpleName();

	/**
	 * Compile-time switches for the three debug channels; while false, the guarded helpers skip
	 * both String.format and Log.
	 */
	private final static boolean DEBUG_LOG = false;
	private final static boolean DEBUG_UPDATE = false;
	private final static boolean DEBUG_KEYFRAME = false;

    /**
     * Template returned to the base class by getParticleTemplateData; it holds the scalar
     * attributes and all ten keyframe sets.
     */
    private ParticleStarTemplateData m_TemplateData;

	// variables implemented with KeyFrames start
	private float m_OrgSizeVariation;
	/**
	 * Current size variation: the parsed base kept in m_OrgSizeVariation times the size-variation
	 * scale at the latest keyframe time. Keeping the base separate stops successive updates from
	 * compounding on earlier results.
	 */
	private float m_SizeVariation;
	// variables implemented with KeyFrames end
	

    public ParticleStarFactory(ParticleStarTemplateData templateData, String id, Random random) {
        // The base constructor runs first with the same template, so the emit interval, per-frame
        // count and animation flag logged below come from the base class.
        super(id, templateData, Particle.ParticleType.Star, random);
        m_TemplateData = templateData;
        
        // Base and current size variation both start from the parsed value; updateKeyFrames
        // rewrites only the current one.
        m_OrgSizeVariation = m_TemplateData.m_SizeVariation;
        m_SizeVariation = m_OrgSizeVariation;
        
        // Any non-empty per-particle keyframe set enables m_IsParticleKeyFrameEnabled, and this
        // constructor only ever sets it to true, so one set with entries is enough. The five
        // factory-level sets play no part in this flag.
        if (m_TemplateData.m_ColorKeyFrames.size() > 0) 
        	m_IsParticleKeyFrameEnabled = true;
        if (m_TemplateData.m_AngleKeyFrames.size() > 0)
        	m_IsParticleKeyFrameEnabled = true;
        if (m_TemplateData.m_SizeScaleKeyFrames.size() > 0)
        	m_IsParticleKeyFrameEnabled = true;
        if (m_TemplateData.m_BrightTimeKeyFrames.size() > 0)
        	m_IsParticleKeyFrameEnabled = true;
        if (m_TemplateData.m_RadianSpeedScaleKeyFrames.size() > 0) 
        	m_IsParticleKeyFrameEnabled = true;
        
        debugLog("ParticleStarFactory, emit Interval %d, particle per frame %d", m_lEmitInterval, m_nParticlePerFrame);
        debugLog("    Using animation %b, source image count %d", m_bUsingAnimation, m_TemplateData.m_SourceImages.size());
    }

    /**
     * Every keyframe set must exist before parsing, because the parsers add into them and the
     * constructor and release dereference them.
     */
    public static void createParticleStarFactory(Element parentElement, String id, Emitter emitter) {
    	
        debugLogStatic("createParticleStarFactory, id %s", id);
        ParticleStarTemplateData templateData = new ParticleStarTemplateData();
		// Each value type matches its field's generic parameter: Color for the Integer set, Long
		// for bright time and emit interval, Float for the scales and angle.
		templateData.m_ColorKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Color);
		templateData.m_AngleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
		templateData.m_SizeScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
		templateData.m_BrightTimeKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Long);
		templateData.m_RadianSpeedScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
		templateData.m_SizeVariationScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
		templateData.m_EmitIntervalKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Long);
		templateData.m_MaxCountScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
		templateData.m_LifeScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
		templateData.m_LifeVariationScaleKeyFrames = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
		
        // Only the first ParticleAttrib descendant is used; if there is none, item(0) yields null
        // and that null is what parseParticleAttributes receives.
        Element paramAttribElement = (Element) parentElement.getElementsByTagName("ParticleAttrib").item(0);
        ParticleFactory.parseParticleAttributes(paramAttribElement, templateData);
        // Star-specific parsing runs after the common attributes and writes into the same template
        // object.
        parseParticleStarAttributes(parentElement, templateData);
        // Particles built by this factory draw from the emitter's Random through m_Random.
        ParticleStarFactory starFactory = new ParticleStarFactory(templateData, id, emitter.getRandom());
        emitter.addParticleFactory(starFactory);
    }

	/**
	 * Unlike the other debug helpers, this one has no flag and always logs at error level.
	 */
	private void debugError(String fmt, Object... args) {
		String tag = tagString();
		String msg = String.format(fmt, args);
		Log.e(tag, msg);
	}

	private void debugKeyFrame(String fmt, Object... args) {
		if (DEBUG_KEYFRAME) {
			String tag = tagString();
			String msg = String.format(fmt, args);
			Log.d(tag, msg);
		}
	}

    @Override
    protected void debugLog(String fmt, Object... args) {
		if (DEBUG_LOG) {
			String tag = tagString();
			String msg = String.format(fmt, args);
			Log.d(tag, msg);
		}
	}

    @Override
	protected void debugUpdate(String fmt, Object... args) {
		if (DEBUG_UPDATE) {
			String tag = tagString();
			String msg = String.format(fmt, args);
			Log.d(tag, msg);
		}
	}

	/**
	 * Static variant for code that runs before an instance exists, so it logs under TAG without a
	 * hash code.
	 */
	private static void debugLogStatic(String fmt, Object... args) {
		if (DEBUG_LOG) {
			String tag = TAG;
			String msg = String.format(fmt, args);
			Log.d(tag, msg);
		}
	}

    /**
     * This and the getters below differ only in the keyframe set they read: each samples it at
     * particleSec through valueAt, passing defaultValue as the fallback.
     */
    public float getAngle(float particleSec, float defaultValue) {
    	float value = m_TemplateData.m_AngleKeyFrames.valueAt(particleSec, defaultValue);
   
    	debugKeyFrame("getAngle(%f), return %f", particleSec, value);
    	
        return value;
    }

    public long getBrightTime(float particleSec, long defaultValue) {
    	long value = m_TemplateData.m_BrightTimeKeyFrames.valueAt(particleSec, defaultValue);
   
    	debugKeyFrame("getBrightTime(%f), return 0x%08X", particleSec, value);
    	
        return value;
    }

    public int getColor(float particleSec, int defaultValue) {
    	int value = m_TemplateData.m_ColorKeyFrames.valueAt(particleSec, defaultValue);
   
    	debugKeyFrame("getColor(%f), return 0x%08X", particleSec, value);
    	
        return value;
    }

    @Override
    protected ParticleTemplateData getParticleTemplateData() {
        return m_TemplateData;
    }

    public float getRadianSpeedScale(float particleSec, float defaultValue) {
    	float value = m_TemplateData.m_RadianSpeedScaleKeyFrames.valueAt(particleSec, defaultValue);
   
    	debugKeyFrame("getRadianSpeedScale(%f), return %f", particleSec, value);
    	
        return value;
    }

    public float getSizeScale(float particleSec, float defaultValue) {
    	float value = m_TemplateData.m_SizeScaleKeyFrames.valueAt(particleSec, defaultValue);
   
    	debugKeyFrame("getSizeScale(%f), return %f", particleSec, value);
    	
        return value;
    }


	/**
	 * The keyframe-scaled value, which changes only when updateKeyFrames runs.
	 */
	public float getSizeVariation() {
        return m_SizeVariation;
    }

    @Override
    public void release() {
        // Base cleanup runs first; then all ten keyframe sets, both per-particle and
        // factory-level, are emptied.
        super.release();
		m_TemplateData.m_ColorKeyFrames.clear();
		m_TemplateData.m_AngleKeyFrames.clear();
		m_TemplateData.m_SizeScaleKeyFrames.clear();
		m_TemplateData.m_BrightTimeKeyFrames.clear();
		m_TemplateData.m_RadianSpeedScaleKeyFrames.clear();
		m_TemplateData.m_SizeVariationScaleKeyFrames.clear();
		m_TemplateData.m_EmitIntervalKeyFrames.clear();
		m_TemplateData.m_MaxCountScaleKeyFrames.clear();
		m_TemplateData.m_LifeScaleKeyFrames.clear();
		m_TemplateData.m_LifeVariationScaleKeyFrames.clear();
    }

    @Override
	public void restoreParticleState(int indexTime) {
		// Base state is restored first; indexTime indexes the snapshot lists in the order
		// saveParticleState appended them.
		super.restoreParticleState(indexTime);

		List<Particle> particleList = m_cachedParticleList.get(indexTime);
		// The live list is replaced by the snapshot, not merged with it.
		m_currentParticleList.clear();
		
		int number = particleList.size();
		for (int index = 0; index < number; index++) {
			Particle itemParticle = particleList.get(index);

			// Each cached particle's state is loaded into a fresh ParticleStar, so the cached
			// object itself is not the one placed in the live list.
			ParticleStar newParticle = new ParticleStar(this, 0, 0, 0, m_SourceList.size(), m_Random);
			newParticle.loadStateFrom(itemParticle);

			m_currentParticleList.add(newParticle);
		}
	}

    @Override
	public void saveParticleState(long currentSystemTime) {
		// One snapshot list is appended per call to m_cachedParticleList, which
		// restoreParticleState reads by index.
		super.saveParticleState(currentSystemTime);
		
		List<Particle> particleList = new ArrayList<Particle>();

		int number = m_currentParticleList.size();
		for (int index = 0; index < number; index++) {
			Particle itemParticle = m_currentParticleList.get(index);

			// New particles are stored instead of the live ones, so the live list and the snapshot
			// hold different objects.
			ParticleStar newParticle = new ParticleStar(this, 0, 0, 0, m_SourceList.size(), m_Random);
			newParticle.loadStateFrom(itemParticle);

			particleList.add(newParticle);
		}
		
		m_cachedParticleList.add(particleList);
	}

    /**
     * Rescales factory-wide values from their Org bases at the given keyframe time, and recomputes
     * the maximum particle count only when max count, life or life variation actually changed.
     */
    @Override
	protected void updateKeyFrames(float relativeKeyTime) {
		boolean recalcParticleMaxCount = false;
		
		// 1.0 is passed as the fallback, the factor that leaves the base value unchanged.
		float sizeVarScale = getSizeVariationScale(relativeKeyTime, 1.0f);
		m_SizeVariation = m_OrgSizeVariation * sizeVarScale;
		
		// Emit interval keyframes give absolute intervals, not a scale; the current interval is
		// passed as the fallback.
		m_lEmitInterval = getEmitInterval(relativeKeyTime, m_lEmitInterval);
		
		float maxCountScale = getMaxCountScale(relativeKeyTime, 1.0f);
		// The cast truncates toward zero: a base of 50 with scale 0.33 gives 16.5, stored as 16,
		// and a change sets the recount flag.
		int maxCount = (int)(m_nOrgParticleMaxCount * maxCountScale);
		if (maxCount != m_nParticleMaxCount) {
			m_nParticleMaxCount = maxCount;
			recalcParticleMaxCount = true;
		}
		
		float lifeScale = getLifeScale(relativeKeyTime, 1.0f);
		// Same pattern as max count: a base life of 2000 with scale 1.5 gives 3000.
		long life = (long) (m_lOrgLife * lifeScale);
		if (life != m_lLife) {
			m_lLife = life;
			recalcParticleMaxCount = true;
		}
		
		float lifeVarianceScale = getLifeVariationScale(relativeKeyTime, 1.0f);
		float lifeVariance = m_fOrgLifeVariation * lifeVarianceScale;
		// Exact float comparison, so any difference at all triggers the recount.
		if (lifeVariance != m_fLifeVariation) {
			m_fLifeVariation = lifeVariance;
			recalcParticleMaxCount = true;
		}
	
		// computeMaxParticleCount runs at most once per call, even when several values changed.
		if (recalcParticleMaxCount) {
			computeMaxParticleCount();
		}
	}

	/**
	 * These private getters read the five factory-level sets and are called only from
	 * updateKeyFrames.
	 */
	private long getEmitInterval(float particleSec, long defaultValue) {
    	long value = m_TemplateData.m_EmitIntervalKeyFrames.valueAt(particleSec, defaultValue);

    	debugKeyFrame("getEmitInterval(%f), return %d", particleSec, value);

		return value;
	}

	private float getMaxCountScale(float particleSec, float defaultValue) {
    	float value = m_TemplateData.m_MaxCountScaleKeyFrames.valueAt(particleSec, defaultValue);

    	debugKeyFrame("getMaxCountScale(%f), return %f", particleSec, value);

		return value;
	}

	private float getLifeScale(float particleSec, float defaultValue) {
    	float value = m_TemplateData.m_LifeScaleKeyFrames.valueAt(particleSec, defaultValue);

    	debugKeyFrame("getLifeScale(%f), return %f", particleSec, value);

		return value;
	}

	private float getLifeVariationScale(float particleSec, float defaultValue) {
    	float value = m_TemplateData.m_LifeVariationScaleKeyFrames.valueAt(particleSec, defaultValue);

    	debugKeyFrame("getLifeVariationScale(%f), return %f", particleSec, value);

		return value;
	}

	private float getSizeVariationScale(float particleSec, float defaultValue) {
    	float value = m_TemplateData.m_SizeVariationScaleKeyFrames.valueAt(particleSec, defaultValue);

    	debugKeyFrame("getSizeVariationScale(%f), return %f", particleSec, value);

		return value;
	}

    /**
     * ParticleAttribExt is optional: when it is absent, the template keeps its field defaults and
     * no source images are parsed, but keyframe parsing still runs.
     */
    private static void parseParticleStarAttributes(Element particleElem, ParticleStarTemplateData templateData) {
        debugLogStatic("parseParticleStarAttributes");
        
        NodeList attribExtList = particleElem.getElementsByTagName("ParticleAttribExt");
        Element paramAttribExtElement = (Element) attribExtList.item(0);
        if (paramAttribExtElement != null) {
            // Each attribute is applied only when non-empty, so a missing one keeps its default; a
            // malformed number throws NumberFormatException out of the load.
            String value = paramAttribExtElement.getAttribute("Size");            
            if (!TextUtils.isEmpty(value))
            	templateData.m_Size = Float.parseFloat(value);
            
            value = paramAttribExtElement.getAttribute("SizeVariation");            
            if (!TextUtils.isEmpty(value))
            	templateData.m_SizeVariation = Float.parseFloat(value);
            
            // Integer flags: any non-zero value means true, so "2" enables just as "1" does.
            value = paramAttribExtElement.getAttribute("AlignedCenter");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_AlignedCenter = (Integer.parseInt(value) != 0);

            value = paramAttribExtElement.getAttribute("RadianSpeed");            
            if (!TextUtils.isEmpty(value))
            	templateData.m_RadianSpeed = Float.parseFloat(value);
            
            value = paramAttribExtElement.getAttribute("RadianSpeedVar");            
            if (!TextUtils.isEmpty(value))
            	templateData.m_RadianSpeedVariation = Float.parseFloat(value);
            
            value = paramAttribExtElement.getAttribute("FullFrame");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_FullFrame = (Integer.parseInt(value) != 0);

            value = paramAttribExtElement.getAttribute("FullFrameStrechMode");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_FullFrameStretchMode = Integer.parseInt(value);

            value = paramAttribExtElement.getAttribute("RandomImage");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_RandomImage = (Integer.parseInt(value) != 0);
        	           
            value = paramAttribExtElement.getAttribute("AttachedEmitter");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_AttachedEmitter = (Integer.parseInt(value) != 0);
        	           
            value = paramAttribExtElement.getAttribute("BrightTime");            
            if (!TextUtils.isEmpty(value))
            	templateData.m_BrightTime = Long.parseLong(value);

            value = paramAttribExtElement.getAttribute("BrightTimeVariation");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_BrightTimeVariation = Float.parseFloat(value);

            value = paramAttribExtElement.getAttribute("FadeTime");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_FadeTime = Long.parseLong(value);
        	
            value = paramAttribExtElement.getAttribute("FadeTimeVariation");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_FadeTimeVariation = Float.parseFloat(value);
        	
            value = paramAttribExtElement.getAttribute("Angle");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_Angle = Float.parseFloat(value);
        	
            value = paramAttribExtElement.getAttribute("AngleVariation");               
            if (!TextUtils.isEmpty(value))
            	templateData.m_AngleVariation = Float.parseFloat(value);
        	
            // Source images are parsed only inside the ParticleAttribExt branch.
            parseSourceImage(particleElem, templateData);
        }
		// Keyframe elements are searched on the whole particle element, whether or not
		// ParticleAttribExt exists.
		parseColorKeyFrames(particleElem, templateData.m_ColorKeyFrames);
		parseAngleKeyFrames(particleElem, templateData.m_AngleKeyFrames);
		parseSizeScaleKeyFrames(particleElem, templateData.m_SizeScaleKeyFrames);
		parseBrightTimeKeyFrames(particleElem, templateData.m_BrightTimeKeyFrames);
		parseRadianSpeedScaleKeyFrames(particleElem, templateData.m_RadianSpeedScaleKeyFrames);
		parseSizeVariationScaleKeyFrames(particleElem, templateData.m_SizeVariationScaleKeyFrames);
		parseEmitIntervalKeyFrames(particleElem, templateData.m_EmitIntervalKeyFrames);
		parseMaxCountScaleKeyFrames(particleElem, templateData.m_MaxCountScaleKeyFrames);
		parseLifeScaleKeyFrames(particleElem, templateData.m_LifeScaleKeyFrames);
		parseLifeVariationScaleKeyFrames(particleElem, templateData.m_LifeVariationScaleKeyFrames);
	
    }

    /**
     * Collects every LK-BrightTimeScale descendant, not just direct children, and treats a missing
     * C1 or Pos as 0. The set is sorted once after all frames are added.
     */
    protected static void parseBrightTimeKeyFrames(Element particleElem, KeyFrameSet<Long> brightTimeKeyFrames) {
    	NodeList nl = particleElem.getElementsByTagName("LK-BrightTimeScale");

    	for (int i = 0; i < nl.getLength(); i++) {
    		Element e = (Element)nl.item(i);
 
    		long c1 = 0;
    		String s;
    		
    		s = e.getAttribute("C1");
    		if (!TextUtils.isEmpty(s)) {
    			c1 = Long.parseLong(s);
    		}
    		
    		float pos = 0;
    		s = e.getAttribute("Pos");
    		if (!TextUtils.isEmpty(s)) {
    			pos = Float.parseFloat(s);
    		}
    		
    		brightTimeKeyFrames.addKeyFrame(pos, c1);
    	}

    	brightTimeKeyFrames.sort();
    }

    /**
     * The hash code tells factory instances apart in shared logs.
     */
    private String tagString() {
		return TAG + " [" + hashCode() + "] ";
	}

	/**
	 * Animated stars get the whole source list, starting at image 0; non-animated stars get one
	 * image chosen at random with a count of 1.
	 */
	@Override
	protected void addParticle(long systemTime, int itemSourceImageIndex, long absolutionTime) {
		ParticleStar newParticle;

		if (m_bUsingAnimation)
			newParticle = new ParticleStar(this, itemSourceImageIndex, systemTime, 0, m_SourceList.size(), m_Random);
		else {
			// With one source the index is 0. Otherwise nextFloat() in [0,1) times the count
			// truncates to a valid index: 4 images and 0.73 give 2.92, so index 2. An empty list
			// also yields 0.
			int imageIndex = 1 == m_SourceList.size() ? 0 : (int) (m_Random.nextFloat() * m_SourceList.size());
			newParticle = new ParticleStar(this, itemSourceImageIndex, systemTime, imageIndex, 1, m_Random);
		}
		
		// The particle is advanced to absolutionTime before it joins the live list.
		newParticle.update(absolutionTime);
		m_currentParticleList.add(newParticle);
	}

	/**
	 * Field initialisers are the values used when the XML omits an attribute.
	 */
	protected static class ParticleStarTemplateData extends ParticleFactory.ParticleTemplateData {

		public float m_RadianSpeed = 0;
		public float m_RadianSpeedVariation = 0;
	
		public boolean m_AlignedCenter = true;
	    
		public float m_Size = 3.0f;
		public float m_SizeVariation = 200.0f;
		
		public boolean m_FullFrame = false;
		public int m_FullFrameStretchMode = 0;
		public boolean m_RandomImage = false;
		public boolean m_AttachedEmitter = false;
		
		public float m_BrightTimeVariation = 0;
		public long m_BrightTime = 0;
		
		public float m_FadeTimeVariation = 0;
		public long m_FadeTime = 0;
		public float m_AngleVariation = 0;
		public float m_Angle = 0;
	
		/**
		 * Null until createParticleStarFactory assigns them; the constructor and release
		 * dereference them, so a template built any other way needs them set first.
		 */
		public KeyFrameSet<Integer> m_ColorKeyFrames=null;
		public KeyFrameSet<Float> m_AngleKeyFrames=null;
		public KeyFrameSet<Float> m_SizeScaleKeyFrames=null;
		public KeyFrameSet<Long> m_BrightTimeKeyFrames=null;
		public KeyFrameSet<Float> m_RadianSpeedScaleKeyFrames=null;
		
		public KeyFrameSet<Float> m_SizeVariationScaleKeyFrames=null;
		public KeyFrameSet<Long> m_EmitIntervalKeyFrames=null;
		public KeyFrameSet<Float> m_MaxCountScaleKeyFrames=null;
		public KeyFrameSet<Float> m_LifeScaleKeyFrames=null;
		public KeyFrameSet<Float> m_LifeVariationScaleKeyFrames=null;
	}    
}
