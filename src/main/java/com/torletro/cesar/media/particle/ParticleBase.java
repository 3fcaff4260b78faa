/*
 * Turns an XML particle-effect description into settings objects and per-type particle generators,
 * and defines an abstract base whose instances copy such settings and estimate how many particles
 * may be alive at once. parseParticles walks each Particle element and picks a branch by its Type
 * attribute. Each branch fills a ParticleConfig subclass from the ParticleAttrib and
 * ParticleAttribExt elements and from keyframe elements, using the static parse helpers, then
 * passes a new generator built from it to the emitter. The constructor copies the emit and life
 * settings into instance fields, and updateParticleCount later turns them into the count cap,
 * reading system, so system must be assigned first. saveTime and restoreTime keep elapsed-time
 * snapshots, addressed by the order in which they were taken.
 */
package com.torletro.cesar.media.particle;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.particle.ParticleEmitter;
import app.particle.ParticleRenderer;
import app.particle.ResourceLoader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class ParticleBase{
	public final ArrayList particles = new ArrayList();
	public ParticleEmitter config;
	public ParticleEmitter emitter;
	public ResourceLoader system;
	public int spawnCount;
	public int emitDelay;
	public final Random random;
	public int timeScale = 1;
	public int frameScale = 1;
	public int startFrame;
	public int endFrame;
	public ArrayList children;
	// The texture atlas prepareParticles lays the children out in: a grid of columns by rows
	// cells, atlasWidth by atlasHeight pixels.
	public int columns;
	public int rows;
	public int atlasWidth;
	public int atlasHeight;
	public boolean dead = false;
	/**
	 * Scalar settings and image names for one particle type; each branch of parseParticles fills a
	 * subclass of it. Every field keeps the default given here unless the matching attribute is
	 * present, and the ParticleBase constructor copies the emit and life values out of it.
	 */
	public static class ParticleConfig {
		/**
		 * -1 means no cap: updateParticleCount skips the maxCount comparison when it holds -1.
		 */
		public int maxCount = -1;
		/**
		 * Milliseconds between emits; a parsed EmitInterval of 0 also switches emitCountMode to 0.
		 */
		public long emitInterval = 100l;
		/**
		 * With 1, updateParticleCount divides the scaled life by the emit interval in frames; any
		 * other value multiplies the scaled life by this value instead, so 0 always yields a count
		 * of 1.
		 */
		public int emitCountMode = 1;
		public int zOrder = 0;
		public long life = 5000;
		/**
		 * Percentage: updateParticleCount scales life by 1 + lifeVariation * 0.8 / 100, so the
		 * default of 50 gives a factor of 1.4.
		 */
		public float lifeVariation = 50.0f;
		/**
		 * Names split from AnimationImgList, lowercased, in the order they appear in the
		 * attribute.
		 */
		public final ArrayList<String> imageList = new ArrayList<>();

		/**
		 * File names kept exactly as written, coming from AnimationImage, ColorImage or the
		 * RGBFile attribute of Image elements.
		 */
		public final ArrayList<String> imageFiles = new ArrayList<>();
		/**
		 * Only parseAnimationImage sets this to true; parseImages and the Rectangle ColorImage
		 * step set it to false. It is boxed and the constructor unboxes it into hasImages, so it
		 * must not be null by then.
		 */
		public Boolean hasImage = false;
		public long animationDuration = 1000;
		/**
		 * A present AnimationLoop attribute sets this to true for any nonzero integer and to false
		 * for 0.
		 */
		public boolean animationLoop = true;
		public int tailStillType = 0;
	}

	/**
	 * Final fields keep the configured emit and life values, and currentLife and
	 * currentLifeVariation start as working copies of them. The event, frame and snapshot lists
	 * start empty. The Random is held by reference, so every generator given the same instance
	 * draws from one shared sequence.
	 */
	public ParticleBase(String path, ParticleConfig config, Particle.ParticleType parent, Random random) {
		this.random = random;
		emitInterval = config.emitInterval;
		emitMode = config.emitCountMode;
		maxCount = config.maxCount;
		// Stays -1 until updateParticleCount stores an estimate.
		count = -1;
		zOrder = config.zOrder;
		life = config.life;
		// updateParticleCount reads only the current values, so changing currentLife or
		// currentLifeVariation alters the next estimated count while life and lifeVariation keep
		// the configured ones.
		currentLife = life;
		lifeVariation = config.lifeVariation;
		currentLifeVariation = lifeVariation;
		// Collections.synchronizedList locks each single call; a loop over events still needs a
		// synchronized block on the list itself.
		events = Collections.synchronizedList(new ArrayList());
		events.clear();
		frames = new ArrayList();
		frames.clear();
		elapsedTime = 0;
		frameCounter = 0;
		effect = null;
		// Unboxes config.hasImage, so a null there throws NullPointerException during
		// construction.
		hasImages = config.hasImage;
		this.paused = false;
		this.savedTimes = new ArrayList(); this.savedTimes.clear();
	}

	/**
	 * Not final, unlike the other config copies; updateParticleCount reads this field, not the
	 * config.
	 */
	public long emitInterval;
	public final int emitMode;
	public final int maxCount;
	/**
	 * The estimate stored by updateParticleCount; it never exceeds maxCount when a cap other than
	 * -1 is set.
	 */
	public int count;
	public final int zOrder;
	public final long life;
	public long currentLife;
	public final float lifeVariation;
	public float currentLifeVariation;
	/**
	 * Divisor applied to the scaled life in both branches of updateParticleCount.
	 */
	private static final float TIME_STEP = 40.0f;
	public final List<Particle> events;
	public final ArrayList frames;
	public long elapsedTime;
	public int frameCounter;
	public ParticleRenderer effect;
	public final boolean hasImages;
	public boolean paused;
	/**
	 * Boxed Long snapshots of elapsedTime, appended by saveTime and read back by index in
	 * restoreTime.
	 */
	public final ArrayList savedTimes;

	/**
	 * LK-Angle keyframes go into a float curve. A missing C1 or Pos counts as 0.
	 * getElementsByTagName matches every descendant, not just direct children. sort
	 * runs even when no frame was found, so an empty curve is still finalized.
	 */
	public static void parseAngleKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("LK-Angle");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			// getElementsByTagName returns only element nodes, so this cast holds for every item
			// in the list.
			Element frameElement = (Element) keyframeList.item(i);
			float c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				c1 = Float.parseFloat(c1str);
			}
			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}
			frameSet.addKeyFrame(pos, c1);
		}
		frameSet.sort();
	}

	/**
	 * Records AnimationImage as the single image and reports whether it did so. Callers take a
	 * false result as the cue to collect Image elements through parseImages instead. An empty
	 * value, or "(None)" in any letter case, counts as no image.
	 */
	public static boolean parseAnimationImage(Element element, ParticleConfig config){
		String imgFile = element.getAttribute("AnimationImage");
		if (!TextUtils.isEmpty(imgFile) && !imgFile.equalsIgnoreCase("(None)")) {
			config.imageFiles.add(imgFile);
			config.hasImage = true;
			return true;
		}
		return false;
	}

	/**
	 * Overwrites only the animation settings whose attributes are present, so the defaults in
	 * config survive any missing ones. A malformed number makes the parse call throw
	 * NumberFormatException, and any settings read before it stay set.
	 */
	public static void parseAnimationAttributes(Element element, ParticleConfig config){
		long duration = 0;
		String durationStr = element.getAttribute("AnimationDuration");
		if (!TextUtils.isEmpty(durationStr)) {
			duration = Long.parseLong(durationStr);
			config.animationDuration = duration;
		}
		boolean loop = true;
		String loopStr = element.getAttribute("AnimationLoop");
		if (!TextUtils.isEmpty(loopStr)) {
			int loopInt = Integer.parseInt(loopStr);
			// Any nonzero integer gives true and 0 gives false; the parse is integer-only, so a
			// value like "1.0" throws.
			loop = loopInt != 0;
			config.animationLoop = loop;
		}

		String tailStillTypeStr = element.getAttribute("AnimationTailStillType");
		if (!TextUtils.isEmpty(tailStillTypeStr)) {
			int type = Integer.parseInt(tailStillTypeStr);
			config.tailStillType = type;
		}

		// Comma separated file names; spaces after each comma are skipped.
		String imgList = element.getAttribute("AnimationImgList");
		if (!TextUtils.isEmpty(imgList) && !imgList.equalsIgnoreCase("(None)")) {
			int startIndex = 0;
			while (true) {
				// Each pass takes the text up to the next comma. Example: "A.png, b.png ,c" yields
				// "a.png", "b.png " and "c". Spaces before a comma are kept, and two commas in a
				// row add an empty name.
				int commaIndex = imgList.indexOf(',', startIndex);
				if (-1 == commaIndex)
					break;

				// Lowercasing happens here and for the tail name below, so imageList only ever
				// receives lowercased names.
				config.imageList.add(imgList.substring(
						startIndex, commaIndex).toLowerCase());

				startIndex = commaIndex + 1;
				// Skipping stops at the end of the string, so after a trailing comma startIndex
				// equals the length and nothing is added after the loop.
				while (startIndex < imgList.length()
						&& ' ' == imgList.charAt(startIndex))
					startIndex++;
			}

			// Adds the last name, or the whole value when it held no comma at all.
			if (startIndex < imgList.length()) {
				String fileName = imgList.substring(startIndex).toLowerCase();
				config.imageList.add(fileName);
			}
		}
	}

	/**
	 * Packs C1 to C4 of each LK-Color keyframe into one ARGB int, with C4 as alpha and C1 to C3 as
	 * red, green and blue. Each value is parsed as a float and truncated, and a missing one counts
	 * as 0, as does a missing Pos. Every caller passes a curve made with ValueType.Color: the Ball
	 * colorCurve and the Star and Spring sizeCurve.
	 */
	public static void parseColorKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("LK-Color");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			Element frameElement = (Element) keyframeList.item(i);
			int c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				c1 = (int) Float.parseFloat(c1str);
			}
			int c2 = 0;
			String c2str = frameElement.getAttribute("C2");
			if (!TextUtils.isEmpty(c2str)) {
				c2 = (int) Float.parseFloat(c2str);
			}
			int c3 = 0;
			String c3str = frameElement.getAttribute("C3");
			if (!TextUtils.isEmpty(c3str)) {
				c3 = (int) Float.parseFloat(c3str);
			}
			int c4 = 0;
			String c4str = frameElement.getAttribute("C4");
			if (!TextUtils.isEmpty(c4str)) {
				c4 = (int) Float.parseFloat(c4str);
			}
			// Example: C1=255, C2=0, C3=0 and C4=128 give 0x80FF0000, red at half alpha.
			int value = Color.argb(c4, c1, c2, c3);

			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}

			frameSet.addKeyFrame(pos, value);
		}
		frameSet.sort();
	}

	/**
	 * Reads TK-EmitInterval keyframes as long values. Each caller passes a curve created with
	 * ValueType.Long: the Ball emitIntervalCurve, the Star dampingCurve and the Spring lifeCurve.
	 * A missing C1 or Pos counts as 0.
	 */
	public static void parseEmitIntervalKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("TK-EmitInterval");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			Element frameElement = (Element) keyframeList.item(i);
			long c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				// Parsing through float accepts decimals: "12.9" becomes 12, truncated toward
				// zero.
				c1 = (long) Float.parseFloat(c1str);
			}
			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}
			frameSet.addKeyFrame(pos, c1);
		}
		frameSet.sort();
	}

	/**
	 * Reads TK-LifeScale keyframes with the same float rules as the other readers and fills the
	 * Ball lifeCurve, the Star stiffnessCurve and the Spring driftCurve.
	 */
	public static void parseLifeScaleKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("TK-LifeScale");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			Element frameElement = (Element) keyframeList.item(i);
			float c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				c1 = Float.parseFloat(c1str);
			}
			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}
			frameSet.addKeyFrame(pos, c1);
		}
		frameSet.sort();
	}

	/**
	 * Reads TK-LifeVariationScale keyframes into the Ball lifeVariationCurve, the Star
	 * gravityCurve and the Spring dampingCurve. A missing C1 or Pos counts as 0.
	 */
	public static void parseLifeVariationScaleKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("TK-LifeVariationScale");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			Element frameElement = (Element) keyframeList.item(i);
			float c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				c1 = Float.parseFloat(c1str);
			}
			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}
			frameSet.addKeyFrame(pos, c1);
		}
		frameSet.sort();
	}

	/**
	 * Reads TK-MaxCountScale keyframes into the Ball maxCountCurve, the Star colorCurve and the
	 * Spring rotationCurve. A missing C1 or Pos counts as 0.
	 */
	public static void parseMaxCountScaleKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("TK-MaxCountScale");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			Element frameElement = (Element) keyframeList.item(i);
			float c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				c1 = Float.parseFloat(c1str);
			}
			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}
			frameSet.addKeyFrame(pos, c1);
		}
		frameSet.sort();
	}

	/**
	 * Copies the ParticleAttrib attributes that are present into particleConfig and leaves the
	 * defaults for absent ones; the local variables only carry parsed values. A null element
	 * returns at once, which covers callers that pass item(0) of an empty list.
	 */
	public static void parseParticleAttributes(Element config, ParticleConfig particleConfig){
		if (config == null) {
			return;
		}

		int maxCount = -1;
		String maxCountStr = config.getAttribute("ParticleMaxCount");
		if (!TextUtils.isEmpty(maxCountStr)) {
			maxCount = Integer.parseInt(maxCountStr);
			particleConfig.maxCount = maxCount;
		}

		long emitInterval = 100;
		String emitIntervalStr = config.getAttribute("EmitInterval");
		if (!TextUtils.isEmpty(emitIntervalStr)) {
			emitInterval = Long.parseLong(emitIntervalStr);
			particleConfig.emitInterval = emitInterval;
			// Only a present value of 0 switches the count mode to 0. A nonzero value leaves
			// emitCountMode as it was, and nothing here sets it back to 1.
			if (0 == emitInterval) {
				particleConfig.emitCountMode = 0;
			}
		}

		int zOrder = 0;
		String zOrderStr = config.getAttribute("Z-Order");
		if (!TextUtils.isEmpty(zOrderStr)) {
			zOrder = Integer.parseInt(zOrderStr);
			particleConfig.zOrder = zOrder;
		}

		// This local 0 is never stored; without a Life attribute the config keeps its own default
		// of 5000.
		long life = 0;
		String lifeStr = config.getAttribute("Life");
		if (!TextUtils.isEmpty(lifeStr)) {
			life = Long.parseLong(lifeStr);
			particleConfig.life = life;
		}

		float lifeVariation = 0;
		String lifeVariationStr = config.getAttribute("LifeVariation");
		if (!TextUtils.isEmpty(lifeVariationStr)) {
			lifeVariation = Float.parseFloat(lifeVariationStr);
			particleConfig.lifeVariation = lifeVariation;
		}
	}

	/**
	 * Builds one generator for each Particle element found anywhere below root, in document order,
	 * adds it to emitter and passes it emitter.random. The Type attribute, compared ignoring case,
	 * picks the class: Bubble and Ball build BallParticle, Star builds BubbleEmitter, Rectangle
	 * builds StarEmitter and Spring builds SpringEmitter. A malformed number throws
	 * NumberFormatException, which stops the whole loop after the generators already added.
	 */
	public static void parseParticles(Element root, ParticleEmitter emitter){
		NodeList particleList = root.getElementsByTagName("Particle");
		// The NodeList is live, but nothing in the loop changes the tree, so its length stays
		// fixed while iterating.
		for (int i = 0; i < particleList.getLength(); i++) {
			Element particleElement = (Element) particleList.item(i);
			String particleId = particleElement.getAttribute("ID");
			String particleType = particleElement.getAttribute("Type");
			// A missing Type attribute reads as an empty string under DOM rules, so it matches no
			// branch and ends at the log call at the bottom.
			boolean isBubble = particleType.equalsIgnoreCase("Bubble");

			// Bubble and Ball particles share the same attributes.
			if (isBubble || particleType.equalsIgnoreCase("Ball")) {
				// item(0) returns the first match at any depth, or null when there is none;
				// matching is by exact tag name, so a search for ParticleAttrib does not pick up
				// ParticleAttribExt.
				Element particleAttrib = (Element) particleElement
						.getElementsByTagName("ParticleAttrib").item(0);
				Element particleAttribExt = (Element) particleElement
						.getElementsByTagName("ParticleAttribExt").item(0);

				BallParticle.BallParticleAttributes attribs = new BallParticle.BallParticleAttributes();
				// All fourteen curves are created before any parsing, so each one exists even when
				// the particle has no keyframes or no ParticleAttribExt.
				attribs.colorCurve = KeyFrameSet
						.create(KeyFrameSet.ValueType.Color);
				attribs.angleCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.sizeCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.waveCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.speedCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.gravityCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.radianCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.sizeVariationCurve = KeyFrameSet
						.create(KeyFrameSet.ValueType.Float);
				attribs.waveVariationCurve = KeyFrameSet
						.create(KeyFrameSet.ValueType.Float);
				attribs.speedVariationCurve = KeyFrameSet
						.create(KeyFrameSet.ValueType.Float);
				attribs.emitIntervalCurve = KeyFrameSet
						.create(KeyFrameSet.ValueType.Long);
				attribs.maxCountCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.lifeCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.lifeVariationCurve = KeyFrameSet
						.create(KeyFrameSet.ValueType.Float);

				parseParticleAttributes(particleAttrib, attribs);

				// Without ParticleAttribExt, no image, animation setting or keyframe is read, and
				// every curve stays as created, without sort having run.
				if (particleAttribExt != null) {
					float asymmetric = 0;
					String asymmetricStr = particleAttribExt.getAttribute("Asymmetric");
					if (!TextUtils.isEmpty(asymmetricStr)) {
						asymmetric = Float.parseFloat(asymmetricStr);
						attribs.asymmetric = asymmetric;
					}
					float size = 0;
					String sizeStr = particleAttribExt.getAttribute("Size");
					if (!TextUtils.isEmpty(sizeStr)) {
						size = Float.parseFloat(sizeStr);
						attribs.size = size;
					}
					float sizeVariation = 0;
					String sizeVariationStr = particleAttribExt
							.getAttribute("SizeVariation");
					if (!TextUtils.isEmpty(sizeVariationStr)) {
						sizeVariation = Float.parseFloat(sizeVariationStr);
						attribs.sizeVariation = sizeVariation;
					}
					long wavePeriod = 0;
					String wavePeriodStr = particleAttribExt
							.getAttribute("WavePeriod");
					if (!TextUtils.isEmpty(wavePeriodStr)) {
						wavePeriod = Long.parseLong(wavePeriodStr);
						attribs.wavePeriod = wavePeriod;
					}
					float wavePeriodVariation = 0;
					String wavePeriodVariationStr = particleAttribExt
							.getAttribute("WavePeriodVariation");
					if (!TextUtils.isEmpty(wavePeriodVariationStr)) {
						wavePeriodVariation = Float
								.parseFloat(wavePeriodVariationStr);
						attribs.wavePeriodVariation = wavePeriodVariation;
					}
					float speed = 0;
					String speedStr = particleAttribExt.getAttribute("Speed");
					if (!TextUtils.isEmpty(speedStr)) {
						speed = Float.parseFloat(speedStr);
						attribs.speed = speed;
					}
					float speedVariation = 0;
					String speedVariationStr = particleAttribExt
							.getAttribute("SpeedVariation");
					if (!TextUtils.isEmpty(speedVariationStr)) {
						speedVariation = Float.parseFloat(speedVariationStr);
						attribs.speedVariation = speedVariation;
					}
					float acceleration = 0;
					String accelerationStr = particleAttribExt
							.getAttribute("Acceleration");
					if (!TextUtils.isEmpty(accelerationStr)) {
						acceleration = Float.parseFloat(accelerationStr);
						attribs.acceleration = acceleration;
					}
					float accelerationVariation = 0;
					String accelerationVariationStr = particleAttribExt
							.getAttribute("AccelerationVariation");
					if (!TextUtils.isEmpty(accelerationVariationStr)) {
						accelerationVariation = Float
								.parseFloat(accelerationVariationStr);
						attribs.accelerationVariation = accelerationVariation;
					}
					float gravity = 0;
					String gravityStr = particleAttribExt
							.getAttribute("Gravity");
					if (!TextUtils.isEmpty(gravityStr)) {
						gravity = Float.parseFloat(gravityStr);
						attribs.gravity = gravity;
					}
					// Defaults to true; a present attribute sets it to true for any nonzero
					// integer and to false for 0.
					boolean additiveAlpha = true;
					String additiveAlphaStr = particleAttribExt
							.getAttribute("AdditiveAlpha");
					if (!TextUtils.isEmpty(additiveAlphaStr)) {
						int additiveAlphaInt = Integer
								.parseInt(additiveAlphaStr);
						additiveAlpha = additiveAlphaInt != 0;
						attribs.additiveAlpha = additiveAlpha;
					}
					String alignedCenterStr = particleAttribExt
							.getAttribute("AlignedCenter");
					if (!TextUtils.isEmpty(alignedCenterStr)) {
						Integer.parseInt(alignedCenterStr);
					}
					float bounce = 0;
					String bounceStr = particleAttribExt
							.getAttribute("Bounce");
					if (!TextUtils.isEmpty(bounceStr)) {
						bounce = Float.parseFloat(bounceStr);
						attribs.bounce = bounce;
					}
					float bounceVariation = 0;
					String bounceVariationStr = particleAttribExt
							.getAttribute("BounceVar");
					if (!TextUtils.isEmpty(bounceVariationStr)) {
						bounceVariation = Float
								.parseFloat(bounceVariationStr);
						attribs.bounceVariation = bounceVariation;
					}
					float bounceRight = 0;
					String bounceRightStr = particleAttribExt
							.getAttribute("BounceR");
					if (!TextUtils.isEmpty(bounceRightStr)) {
						bounceRight = Float.parseFloat(bounceRightStr);
						attribs.bounceRight = bounceRight;
					}
					float bounceLeft = 0;
					String bounceLeftStr = particleAttribExt
							.getAttribute("BounceL");
					if (!TextUtils.isEmpty(bounceLeftStr)) {
						bounceLeft = Float.parseFloat(bounceLeftStr);
						attribs.bounceLeft = bounceLeft;
					}
					float radianSpeed = 0;
					String radianSpeedStr = particleAttribExt
							.getAttribute("RadianSpeed");
					if (!TextUtils.isEmpty(radianSpeedStr)) {
						radianSpeed = Float.parseFloat(radianSpeedStr);
						attribs.radianSpeed = radianSpeed;
					}
					float radianSpeedVariation = 0;
					String radianSpeedVariationStr = particleAttribExt
							.getAttribute("RadianSpeedVar");
					if (!TextUtils.isEmpty(radianSpeedVariationStr)) {
						radianSpeedVariation = Float
								.parseFloat(radianSpeedVariationStr);
						attribs.radianSpeedVariation = radianSpeedVariation;
					}
					String radianSpeedRandomInverseStr = particleAttribExt
							.getAttribute("RadianSpeedRandomInverse");
					if (!TextUtils.isEmpty(radianSpeedRandomInverseStr)) {
						Integer.parseInt(radianSpeedRandomInverseStr);
					}
					String interactiveWithBgStr = particleAttribExt
							.getAttribute("InteractiveWithBG");
					if (!TextUtils.isEmpty(interactiveWithBgStr)) {
						Integer.parseInt(interactiveWithBgStr);
					}
					String edgeTypeStr = particleAttribExt
							.getAttribute("EdgeType");
					if (!TextUtils.isEmpty(edgeTypeStr)) {
						Integer.parseInt(edgeTypeStr);
					}
					float fadeInEnd = 0;
					String fadeInEndStr = particleAttribExt
							.getAttribute("FadeInEnd");
					if (!TextUtils.isEmpty(fadeInEndStr)) {
						fadeInEnd = Float.parseFloat(fadeInEndStr);
						attribs.fadeInEnd = fadeInEnd;
					}
					float fadeOutStart = 0;
					String fadeOutStartStr = particleAttribExt
							.getAttribute("FadeOutStart");
					if (!TextUtils.isEmpty(fadeOutStartStr)) {
						fadeOutStart = Float.parseFloat(fadeOutStartStr);
						attribs.fadeOutStart = fadeOutStart;
					}
					String getImageFromEmitterStr = particleAttribExt
							.getAttribute("GetImageFromEmitter");
					if (!TextUtils.isEmpty(getImageFromEmitterStr)) {
						Integer.parseInt(getImageFromEmitterStr);
					}
					float angle = 0;
					String angleStr = particleAttribExt.getAttribute("Angle");
					if (!TextUtils.isEmpty(angleStr)) {
						angle = Float.parseFloat(angleStr);
						attribs.angle = angle;
					}

					// Animation settings are read first. parseImages runs only when AnimationImage
					// supplied no image, and it resets hasImage to false.
					parseAnimationAttributes(particleAttribExt, attribs);
					if (!parseAnimationImage(particleAttribExt, attribs)) {

						parseImages(particleElement, attribs);
					}

					// Keyframes are searched across the whole Particle element, not only inside
					// ParticleAttribExt.
					parseColorKeyFrames(particleElement, attribs.colorCurve);
					parseAngleKeyFrames(particleElement, attribs.angleCurve);
					parseSizeScaleKeyFrames(particleElement, attribs.sizeCurve);

					// The wave, speed, gravity and two variation curves are read inline with the
					// same rules as the static helpers: missing C1 or Pos counts as 0, and
					// sort always runs.
					KeyFrameSet keyframeSet = attribs.waveCurve;
					NodeList keyframeList = particleElement.getElementsByTagName("LK-WaveScale");
					for (int keyframeIndex = 0; keyframeIndex < keyframeList.getLength(); keyframeIndex++) {
						Element frameElement = (Element) keyframeList.item(keyframeIndex);
						float c1 = 0;
						String c1str = frameElement.getAttribute("C1");
						if (!TextUtils.isEmpty(c1str)) {
							c1 = Float.parseFloat(c1str);
						}
						float pos = 0;
						String posStr = frameElement.getAttribute("Pos");
						if (!TextUtils.isEmpty(posStr)) {
							pos = Float.parseFloat(posStr);
						}
						keyframeSet.addKeyFrame(pos, c1);
					}
					keyframeSet.sort();

					keyframeSet = attribs.speedCurve;
					keyframeList = particleElement.getElementsByTagName("LK-SpeedScale");
					for (int keyframeIndex = 0; keyframeIndex < keyframeList.getLength(); keyframeIndex++) {
						Element frameElement = (Element) keyframeList.item(keyframeIndex);
						float c1 = 0;
						String c1str = frameElement.getAttribute("C1");
						if (!TextUtils.isEmpty(c1str)) {
							c1 = Float.parseFloat(c1str);
						}
						float pos = 0;
						String posStr = frameElement.getAttribute("Pos");
						if (!TextUtils.isEmpty(posStr)) {
							pos = Float.parseFloat(posStr);
						}
						keyframeSet.addKeyFrame(pos, c1);
					}
					keyframeSet.sort();

					keyframeSet = attribs.gravityCurve;
					keyframeList = particleElement.getElementsByTagName("LK-GravityScale");
					for (int keyframeIndex = 0; keyframeIndex < keyframeList.getLength(); keyframeIndex++) {
						Element frameElement = (Element) keyframeList.item(keyframeIndex);
						float c1 = 0;
						String c1str = frameElement.getAttribute("C1");
						if (!TextUtils.isEmpty(c1str)) {
							c1 = Float.parseFloat(c1str);
						}
						float pos = 0;
						String posStr = frameElement.getAttribute("Pos");
						if (!TextUtils.isEmpty(posStr)) {
							pos = Float.parseFloat(posStr);
						}
						keyframeSet.addKeyFrame(pos, c1);
					}
					keyframeSet.sort();

					parseRadianScaleKeyFrames(particleElement, attribs.radianCurve);
					parseSizeVariationScaleKeyFrames(particleElement, attribs.sizeVariationCurve);

					keyframeSet = attribs.waveVariationCurve;
					keyframeList = particleElement.getElementsByTagName("TK-WaveVariationScale");
					for (int keyframeIndex = 0; keyframeIndex < keyframeList.getLength(); keyframeIndex++) {
						Element frameElement = (Element) keyframeList.item(keyframeIndex);
						float c1 = 0;
						String c1str = frameElement.getAttribute("C1");
						if (!TextUtils.isEmpty(c1str)) {
							c1 = Float.parseFloat(c1str);
						}
						float pos = 0;
						String posStr = frameElement.getAttribute("Pos");
						if (!TextUtils.isEmpty(posStr)) {
							pos = Float.parseFloat(posStr);
						}
						keyframeSet.addKeyFrame(pos, c1);
					}
					keyframeSet.sort();

					keyframeSet = attribs.speedVariationCurve;
					keyframeList = particleElement.getElementsByTagName("TK-SpeedVariationScale");
					for (int keyframeIndex = 0; keyframeIndex < keyframeList.getLength(); keyframeIndex++) {
						Element frameElement = (Element) keyframeList.item(keyframeIndex);
						float c1 = 0;
						String c1str = frameElement.getAttribute("C1");
						if (!TextUtils.isEmpty(c1str)) {
							c1 = Float.parseFloat(c1str);
						}
						float pos = 0;
						String posStr = frameElement.getAttribute("Pos");
						if (!TextUtils.isEmpty(posStr)) {
							pos = Float.parseFloat(posStr);
						}
						keyframeSet.addKeyFrame(pos, c1);
					}
					keyframeSet.sort();

					parseEmitIntervalKeyFrames(particleElement, attribs.emitIntervalCurve);
					parseMaxCountScaleKeyFrames(particleElement, attribs.maxCountCurve);
					parseLifeScaleKeyFrames(particleElement, attribs.lifeCurve);
					parseLifeVariationScaleKeyFrames(particleElement, attribs.lifeVariationCurve);
				}

				// Built even when ParticleAttribExt is missing, in which case it carries the
				// defaults and empty curves.
				emitter.addParticle(new BallParticle(attribs,
						particleId, emitter.random));
				continue;
			}

			// Star fills BubbleEmitter settings, but its ParticleAttribExt attributes land in
			// differently named fields, such as Size in emitterScale and BrightTime in minLife.
			// When changing one, follow the getAttribute strings rather than the field names.
			if (particleType.equalsIgnoreCase("Star")) {
				BubbleEmitter.BubbleEmitterSettings attribs = new BubbleEmitter.BubbleEmitterSettings();
				attribs.sizeCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Color);
				attribs.alphaCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.speedCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.lifeCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Long);
				attribs.rotationCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.driftCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.dampingCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Long);
				attribs.colorCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.stiffnessCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.gravityCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				// A Particle without a ParticleAttrib element passes null here, which
				// parseParticleAttributes ignores.
				parseParticleAttributes(
						(Element) particleElement.getElementsByTagName(
								"ParticleAttrib").item(0), attribs);

				Element particleAttribExt = (Element) particleElement
						.getElementsByTagName("ParticleAttribExt").item(0);

				if (particleAttribExt != null) {
					float emitterScale = 0;
					String emitterScaleStr = particleAttribExt.getAttribute("Size");
					if (!TextUtils.isEmpty(emitterScaleStr)) {
						emitterScale = Float.parseFloat(emitterScaleStr);
						attribs.emitterScale = emitterScale;
					}
					float maxSize = 0;
					String maxSizeStr = particleAttribExt
							.getAttribute("SizeVariation");
					if (!TextUtils.isEmpty(maxSizeStr)) {
						maxSize = Float.parseFloat(maxSizeStr);
						attribs.maxSize = maxSize;
					}
					String alignedCenterStr = particleAttribExt
							.getAttribute("AlignedCenter");
					if (!TextUtils.isEmpty(alignedCenterStr)) {
						Integer.parseInt(alignedCenterStr);
					}
					float spawnRate = 0;
					String spawnRateStr = particleAttribExt
							.getAttribute("RadianSpeed");
					if (!TextUtils.isEmpty(spawnRateStr)) {
						spawnRate = Float.parseFloat(spawnRateStr);
						attribs.spawnRate = spawnRate;
					}
					float spawnJitter = 0;
					String spawnJitterStr = particleAttribExt
							.getAttribute("RadianSpeedVar");
					if (!TextUtils.isEmpty(spawnJitterStr)) {
						spawnJitter = Float.parseFloat(spawnJitterStr);
						attribs.spawnJitter = spawnJitter;
					}
					String fullFrameStr = particleAttribExt
							.getAttribute("FullFrame");
					if (!TextUtils.isEmpty(fullFrameStr)) {
						Integer.parseInt(fullFrameStr);
					}
					String fullFrameStretchModeStr = particleAttribExt
							.getAttribute("FullFrameStrechMode");
					if (!TextUtils.isEmpty(fullFrameStretchModeStr)) {
						Integer.parseInt(fullFrameStretchModeStr);
					}
					String randomImageStr = particleAttribExt
							.getAttribute("RandomImage");
					if (!TextUtils.isEmpty(randomImageStr)) {
						Integer.parseInt(randomImageStr);
					}
					boolean followsEmitter = false;
					String followsEmitterStr = particleAttribExt
							.getAttribute("AttachedEmitter");
					if (!TextUtils.isEmpty(followsEmitterStr)) {
						int followsEmitterInt = Integer
								.parseInt(followsEmitterStr);
						followsEmitter = followsEmitterInt != 0;
						attribs.followsEmitter = followsEmitter;
					}
					long minLife = 0;
					String minLifeStr = particleAttribExt
							.getAttribute("BrightTime");
					if (!TextUtils.isEmpty(minLifeStr)) {
						minLife = Long.parseLong(minLifeStr);
						attribs.minLife = minLife;
					}
					float sizeJitter = 0;
					String sizeJitterStr = particleAttribExt
							.getAttribute("BrightTimeVariation");
					if (!TextUtils.isEmpty(sizeJitterStr)) {
						sizeJitter = Float.parseFloat(sizeJitterStr);
						attribs.sizeJitter = sizeJitter;
					}
					long fadeTime = 0;
					String fadeTimeStr = particleAttribExt
							.getAttribute("FadeTime");
					if (!TextUtils.isEmpty(fadeTimeStr)) {
						fadeTime = Long.parseLong(fadeTimeStr);
						attribs.fadeTime = fadeTime;
					}
					float lifeJitter = 0;
					String lifeJitterStr = particleAttribExt
							.getAttribute("FadeTimeVariation");
					if (!TextUtils.isEmpty(lifeJitterStr)) {
						lifeJitter = Float.parseFloat(lifeJitterStr);
						attribs.lifeJitter = lifeJitter;
					}
					float alphaJitter = 0;
					String alphaJitterStr = particleAttribExt
							.getAttribute("Angle");
					if (!TextUtils.isEmpty(alphaJitterStr)) {
						alphaJitter = Float.parseFloat(alphaJitterStr);
						attribs.alphaJitter = alphaJitter;
					}
					float speedJitter = 0;
					String speedJitterStr = particleAttribExt
							.getAttribute("AngleVariation");
					if (!TextUtils.isEmpty(speedJitterStr)) {
						speedJitter = Float.parseFloat(speedJitterStr);
						attribs.speedJitter = speedJitter;
					}

					// There is no AnimationImage step in this branch, so images come only from
					// Image elements, and only when ParticleAttribExt exists.
					parseImages(particleElement, attribs);
				}

				// These curve reads sit outside the ParticleAttribExt check, so a Star particle
				// gets its keyframes even when that element is absent.
				parseColorKeyFrames(particleElement, attribs.sizeCurve);
				parseAngleKeyFrames(particleElement, attribs.alphaCurve);
				parseSizeScaleKeyFrames(particleElement, attribs.speedCurve);

				KeyFrameSet keyframeSet = attribs.lifeCurve;
				NodeList keyframeList = particleElement.getElementsByTagName("LK-BrightTimeScale");
				for (int keyframeIndex = 0; keyframeIndex < keyframeList.getLength(); keyframeIndex++) {
					Element frameElement = (Element) keyframeList.item(keyframeIndex);
					long c1 = 0;
					String c1str = frameElement.getAttribute("C1");
					if (!TextUtils.isEmpty(c1str)) {
						// Long.parseLong accepts whole numbers only, so a C1 such as "1.5" throws
						// NumberFormatException here, unlike the float-then-truncate read in
						// parseEmitIntervalKeyFrames.
						c1 = Long.parseLong(c1str);
					}
					float pos = 0;
					String posStr = frameElement.getAttribute("Pos");
					if (!TextUtils.isEmpty(posStr)) {
						pos = Float.parseFloat(posStr);
					}
					keyframeSet.addKeyFrame(pos, c1);
				}
				keyframeSet.sort();
				parseRadianScaleKeyFrames(particleElement, attribs.rotationCurve);
				parseSizeVariationScaleKeyFrames(particleElement, attribs.driftCurve);
				parseEmitIntervalKeyFrames(particleElement, attribs.dampingCurve);
				parseMaxCountScaleKeyFrames(particleElement, attribs.colorCurve);
				parseLifeScaleKeyFrames(particleElement, attribs.stiffnessCurve);
				parseLifeVariationScaleKeyFrames(particleElement, attribs.gravityCurve);

				emitter.addParticle(new BubbleEmitter(attribs, particleId,
						emitter.random));
				continue;
			}

			// Rectangle fills StarEmitter settings with no curves; only scalars and an optional
			// ColorImage file name are read.
			if (particleType.equalsIgnoreCase("Rectangle")) {
				StarEmitter.StarEmitterSettings attribs = new StarEmitter.StarEmitterSettings();
				parseParticleAttributes(
						(Element) particleElement.getElementsByTagName(
								"ParticleAttrib").item(0), attribs);

				Element particleAttribExt = (Element) particleElement
						.getElementsByTagName("ParticleAttribExt").item(0);

				if (particleAttribExt != null) {
					String alignedCenterStr = particleAttribExt
							.getAttribute("AlignedCenter");
					if (!TextUtils.isEmpty(alignedCenterStr)) {
						Integer.parseInt(alignedCenterStr);
					}
					// repeat is read from AdditiveAlpha: it is true by default, and a present
					// attribute sets it to true for any nonzero integer.
					boolean repeat = true;
					String repeatStr = particleAttribExt.getAttribute("AdditiveAlpha");
					if (!TextUtils.isEmpty(repeatStr)) {
						int repeatInt = Integer.parseInt(repeatStr);
						repeat = repeatInt != 0;
						attribs.repeat = repeat;
					}
					float scaleX = 0;
					String scaleXStr = particleAttribExt.getAttribute("RectangleWidth");
					if (!TextUtils.isEmpty(scaleXStr)) {
						scaleX = Float.parseFloat(scaleXStr);
						attribs.scaleX = scaleX;
					}
					float scaleY = 0;
					String scaleYStr = particleAttribExt
							.getAttribute("RectangleHeight");
					if (!TextUtils.isEmpty(scaleYStr)) {
						scaleY = Float.parseFloat(scaleYStr);
						attribs.scaleY = scaleY;
					}
					float offsetX = 0;
					String offsetXStr = particleAttribExt.getAttribute("Angle");
					if (!TextUtils.isEmpty(offsetXStr)) {
						offsetX = Float.parseFloat(offsetXStr);
						attribs.offsetX = offsetX;
					}
					float offsetY = 0;
					String offsetYStr = particleAttribExt.getAttribute("QuadX");
					if (!TextUtils.isEmpty(offsetYStr)) {
						offsetY = Float.parseFloat(offsetYStr);
						attribs.offsetY = offsetY;
					}
					float rotation = 0;
					String rotationStr = particleAttribExt.getAttribute("QuadY");
					if (!TextUtils.isEmpty(rotationStr)) {
						rotation = Float.parseFloat(rotationStr);
						attribs.rotation = rotation;
					}
					float alphaStart = 0;
					String alphaStartStr = particleAttribExt.getAttribute("QuadX2");
					if (!TextUtils.isEmpty(alphaStartStr)) {
						alphaStart = Float.parseFloat(alphaStartStr);
						attribs.alphaStart = alphaStart;
					}
					float alphaEnd = 0;
					String alphaEndStr = particleAttribExt.getAttribute("QuadY2");
					if (!TextUtils.isEmpty(alphaEndStr)) {
						alphaEnd = Float.parseFloat(alphaEndStr);
						attribs.alphaEnd = alphaEnd;
					}
					boolean mirror = false;
					String mirrorStr = particleAttribExt.getAttribute("XInverse");
					if (!TextUtils.isEmpty(mirrorStr)) {
						int mirrorInt = Integer.parseInt(mirrorStr);
						mirror = mirrorInt != 0;
						attribs.mirror = mirror;
					}
					boolean fadeOut = false;
					String fadeOutStr = particleAttribExt.getAttribute("YInverse");
					if (!TextUtils.isEmpty(fadeOutStr)) {
						int fadeOutInt = Integer.parseInt(fadeOutStr);
						fadeOut = fadeOutInt != 0;
						attribs.fadeOut = fadeOut;
					}
					boolean randomOrientation = false;
					String randomOrientationStr = particleAttribExt.getAttribute("XYSwitch");
					if (!TextUtils.isEmpty(randomOrientationStr)) {
						int randomOrientationInt = Integer.parseInt(randomOrientationStr);
						randomOrientation = randomOrientationInt != 0;
						attribs.randomOrientation = randomOrientation;
					}
					// A ColorImage value other than empty or "(None)" is added to imageFiles
					// exactly as written.
					String isImageStr = particleAttribExt.getAttribute("ColorImage");
					if (!TextUtils.isEmpty(isImageStr) && !isImageStr.equalsIgnoreCase("(None)")) {
						attribs.imageFiles.add(isImageStr);
						attribs.hasImage = false;
					}
				}
				emitter.addParticle(new StarEmitter(attribs, particleId,
						emitter.random));
				continue;
			}

			// Spring fills SpringEmitter settings following the Ball pattern of scalars, animation
			// settings, images and curves, but it maps attributes onto different fields.
			// Everything after parseParticleAttributes depends on ParticleAttribExt being present.
			if (particleType.equalsIgnoreCase("Spring")) {
				SpringEmitter.SpringEmitterSettings attribs = new SpringEmitter.SpringEmitterSettings();
				attribs.sizeCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Color);
				attribs.alphaCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.speedCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.colorCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.stiffnessCurve = KeyFrameSet
						.create(KeyFrameSet.ValueType.Float);
				attribs.lifeCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Long);
				attribs.rotationCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.driftCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.dampingCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				attribs.gravityCurve = KeyFrameSet.create(KeyFrameSet.ValueType.Float);
				parseParticleAttributes(
						(Element) particleElement.getElementsByTagName(
								"ParticleAttrib").item(0), attribs);

				Element particleAttribExt = (Element) particleElement
						.getElementsByTagName("ParticleAttribExt").item(0);

				if (particleAttribExt != null) {
					float damping = 0;
					String dampingStr = particleAttribExt.getAttribute("Bounce");
					if (!TextUtils.isEmpty(dampingStr)) {
						damping = Float.parseFloat(dampingStr);
						attribs.damping = damping;
					}
					float maxLife = 0;
					String maxLifeStr = particleAttribExt.getAttribute("Size");
					if (!TextUtils.isEmpty(maxLifeStr)) {
						maxLife = Float.parseFloat(maxLifeStr);
						attribs.maxLife = maxLife;
					}
					float stiffness = 0;
					String stiffnessStr = particleAttribExt
							.getAttribute("SizeVariation");
					if (!TextUtils.isEmpty(stiffnessStr)) {
						stiffness = Float.parseFloat(stiffnessStr);
						attribs.stiffness = stiffness;
					}
					float gravity = 0;
					String gravityStr = particleAttribExt.getAttribute("Distance");
					if (!TextUtils.isEmpty(gravityStr)) {
						gravity = Float.parseFloat(gravityStr);
						attribs.gravity = gravity;
					}
					float baseScale = 0;
					String baseScaleStr = particleAttribExt
							.getAttribute("DistanceVariation");
					if (!TextUtils.isEmpty(baseScaleStr)) {
						baseScale = Float.parseFloat(baseScaleStr);
						attribs.baseScale = baseScale;
						// DistanceVariation sets baseScale and scaleX to the same value.
						attribs.scaleX = baseScale;
					}
					float maxSize = 0;
					String maxSizeStr = particleAttribExt.getAttribute("Speed");
					if (!TextUtils.isEmpty(maxSizeStr)) {
						maxSize = Float.parseFloat(maxSizeStr);
						attribs.maxSize = maxSize;
					}
					float sizeVariance = 0;
					String sizeVarianceStr = particleAttribExt
							.getAttribute("SpeedVariation");
					if (!TextUtils.isEmpty(sizeVarianceStr)) {
						sizeVariance = Float.parseFloat(sizeVarianceStr);
						attribs.sizeVariance = sizeVariance;
					}
					float spread = 0;
					String spreadStr = particleAttribExt.getAttribute("Acceleration");
					if (!TextUtils.isEmpty(spreadStr)) {
						spread = Float.parseFloat(spreadStr);
						attribs.spread = spread;
					}
					float minLife = 0;
					String minLifeStr = particleAttribExt
							.getAttribute("AccelerationVariation");
					if (!TextUtils.isEmpty(minLifeStr)) {
						minLife = Float.parseFloat(minLifeStr);
						attribs.minLife = minLife;
					}
					boolean loops = false;
					String loopsStr = particleAttribExt.getAttribute("AdditiveAlpha");
					if (!TextUtils.isEmpty(loopsStr)) {
						int loopsInt = Integer.parseInt(loopsStr);
						loops = loopsInt != 0;
						attribs.loops = loops;
					}
					String alignedCenterStr = particleAttribExt
							.getAttribute("AlignedCenter");
					if (!TextUtils.isEmpty(alignedCenterStr)) {
						Integer.parseInt(alignedCenterStr);
					}
					float rotationSpeed = 0;
					String rotationSpeedStr = particleAttribExt
							.getAttribute("RadianSpeed");
					if (!TextUtils.isEmpty(rotationSpeedStr)) {
						rotationSpeed = Float.parseFloat(rotationSpeedStr);
						attribs.rotationSpeed = rotationSpeed;
					}
					float drift = 0;
					String driftStr = particleAttribExt
							.getAttribute("RadianSpeedVar");
					if (!TextUtils.isEmpty(driftStr)) {
						drift = Float.parseFloat(driftStr);
						attribs.drift = drift;
					}
					float minBounce = 0;
					String minBounceStr = particleAttribExt
							.getAttribute("FadeInEnd");
					if (!TextUtils.isEmpty(minBounceStr)) {
						minBounce = Float.parseFloat(minBounceStr);
						attribs.minBounce = minBounce;
					}
					float maxBounce = 0;
					String maxBounceStr = particleAttribExt
							.getAttribute("FadeOutStart");
					if (!TextUtils.isEmpty(maxBounceStr)) {
						maxBounce = Float.parseFloat(maxBounceStr);
						attribs.maxBounce = maxBounce;
					}
					float fade = 0;
					String fadeStr = particleAttribExt.getAttribute("Angle");
					if (!TextUtils.isEmpty(fadeStr)) {
						fade = Float.parseFloat(fadeStr);
						attribs.fade = fade;
					}

					// Same order as the Ball branch: animation settings first, then Image elements
					// only when AnimationImage supplied none.
					parseAnimationAttributes(particleAttribExt, attribs);
					if (!parseAnimationImage(particleAttribExt, attribs)) {
						parseImages(particleElement, attribs);
					}

					parseColorKeyFrames(particleElement, attribs.sizeCurve);
					parseAngleKeyFrames(particleElement, attribs.alphaCurve);
					parseSizeScaleKeyFrames(particleElement, attribs.speedCurve);

					// TK-SizeScale goes into colorCurve and TK-SpringDistanceScale into
					// gravityCurve. Both are read inline, and a missing C1 or Pos counts as 0.
					KeyFrameSet keyframeSet = attribs.colorCurve;
					NodeList keyframeList = particleElement.getElementsByTagName("TK-SizeScale");
					for (int keyframeIndex = 0; keyframeIndex < keyframeList.getLength(); keyframeIndex++) {
						Element frameElement = (Element) keyframeList.item(keyframeIndex);
						float c1 = 0;
						String c1str = frameElement.getAttribute("C1");
						if (!TextUtils.isEmpty(c1str)) {
							c1 = Float.parseFloat(c1str);
						}
						float pos = 0;
						String posStr = frameElement.getAttribute("Pos");
						if (!TextUtils.isEmpty(posStr)) {
							pos = Float.parseFloat(posStr);
						}
						keyframeSet.addKeyFrame(pos, c1);
					}
					keyframeSet.sort();

					keyframeSet = attribs.gravityCurve;
					keyframeList = particleElement.getElementsByTagName("TK-SpringDistanceScale");
					for (int keyframeIndex = 0; keyframeIndex < keyframeList.getLength(); keyframeIndex++) {
						Element frameElement = (Element) keyframeList.item(keyframeIndex);
						float c1 = 0;
						String c1str = frameElement.getAttribute("C1");
						if (!TextUtils.isEmpty(c1str)) {
							c1 = Float.parseFloat(c1str);
						}
						float pos = 0;
						String posStr = frameElement.getAttribute("Pos");
						if (!TextUtils.isEmpty(posStr)) {
							pos = Float.parseFloat(posStr);
						}
						keyframeSet.addKeyFrame(pos, c1);
					}
					keyframeSet.sort();

					parseSizeVariationScaleKeyFrames(particleElement,
							attribs.stiffnessCurve);
					parseEmitIntervalKeyFrames(particleElement, attribs.lifeCurve);
					parseMaxCountScaleKeyFrames(particleElement,
							attribs.rotationCurve);
					parseLifeScaleKeyFrames(particleElement, attribs.driftCurve);
					parseLifeVariationScaleKeyFrames(particleElement,
							attribs.dampingCurve);
				}

				// As with Ball, the generator is built even without ParticleAttribExt, and in that
				// case no curve is filled.
				emitter.addParticle(new SpringEmitter(attribs, particleId,
						emitter.random));
				continue;
			}

			// Reached for any Type not handled by the branches above; the particle is dropped and
			// the loop continues.
			Log.e("ParticleFactory", "parseParticleFactories, Unknown particle type");
		}
	}

	/**
	 * Reads float keyframes from LK-RadianScale into the Ball radianCurve and the Star
	 * rotationCurve. A missing C1 or Pos counts as 0.
	 */
	public static void parseRadianScaleKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("LK-RadianScale");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			Element frameElement = (Element) keyframeList.item(i);
			float c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				c1 = Float.parseFloat(c1str);
			}
			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}
			frameSet.addKeyFrame(pos, c1);
		}
		frameSet.sort();
	}

	/**
	 * Reads LK-SizeScale keyframes into the Ball sizeCurve and the Star and Spring speedCurve. A
	 * missing C1 or Pos counts as 0.
	 */
	public static void parseSizeScaleKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("LK-SizeScale");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			Element frameElement = (Element) keyframeList.item(i);
			float c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				c1 = Float.parseFloat(c1str);
			}
			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}
			frameSet.addKeyFrame(pos, c1);
		}
		frameSet.sort();
	}

	/**
	 * Reads TK-SizeVariationScale keyframes into the Ball sizeVariationCurve, the Star driftCurve
	 * and the Spring stiffnessCurve. A missing C1 or Pos counts as 0.
	 */
	public static void parseSizeVariationScaleKeyFrames(Element parent, KeyFrameSet frameSet){
		NodeList keyframeList = parent.getElementsByTagName("TK-SizeVariationScale");
		for (int i = 0; i < keyframeList.getLength(); i++) {
			Element frameElement = (Element) keyframeList.item(i);
			float c1 = 0;
			String c1str = frameElement.getAttribute("C1");
			if (!TextUtils.isEmpty(c1str)) {
				c1 = Float.parseFloat(c1str);
			}
			float pos = 0;
			String posStr = frameElement.getAttribute("Pos");
			if (!TextUtils.isEmpty(posStr)) {
				pos = Float.parseFloat(posStr);
			}
			frameSet.addKeyFrame(pos, c1);
		}
		frameSet.sort();
	}

	public abstract ParticleConfig getConfig();

	/**
	 * Appends the RGBFile of every Image element below config and skips empty ones; entries
	 * already in imageFiles stay. hasImage is cleared first and is not set again in this method.
	 */
	public static void parseImages(Element config, ParticleConfig particleConfig){
		particleConfig.hasImage = false;
		// The search covers all descendants, so Image elements nested anywhere inside the Particle
		// element count too.
		NodeList effectList = config.getElementsByTagName("Image");

		for (int i = 0; i < effectList.getLength(); i++) {
			Element particleElement = (Element) effectList.item(i);
			String rgbFile = particleElement.getAttribute("RGBFile");
			if (!TextUtils.isEmpty(rgbFile)) {
				particleConfig.imageFiles.add(rgbFile);
			}
		}
	}

	// Estimates how many particles can be alive at once from the life, its variation and the emit rate.
	public final void updateParticleCount(){
		int particleCount;
		// Emit interval in ms converted to update frames and truncated. Example: 100 ms at 25 fps
		// gives 2.5, so 2. When interval times fps is below 1000 the result is raised to 1, so an
		// interval shorter than a frame counts as one emit per frame. system must be non-null here.
		int fpsInterval = Math.max(1, (int) (this.emitInterval * this.system.updateFps / 1000.0f));
		if (this.emitMode == 1) {
			// currentLife is cast to float and the product is computed in double before
			// truncation. Example: life 5000, currentLifeVariation 50 and an interval of 2 frames
			// give 1.4 * 5000 / 40 / 2 + 1 = 88.5, stored as 88.
			particleCount = (int) ((this.currentLifeVariation * 0.8 / 100.0 + 1.0)
					* (float) this.currentLife / TIME_STEP / fpsInterval + 1.0);
		} else {
			// Other modes scale by emitMode itself: mode 2 with the same life gives 1.4 * 5000 * 2
			// / 40 + 1 = 351, and mode 0 always gives 1.
			particleCount = (int) ((this.currentLifeVariation * 0.8 / 100.0 + 1.0)
					* (float) this.currentLife * this.emitMode / TIME_STEP + 1.0);
		}
		// A cap of 50 turns the 88 above into 50. A count equal to the cap stores the same value
		// on either path, and a cap of -1 disables the check.
		if (-1 != maxCount && particleCount >= maxCount) {
			count = maxCount;
		} else {
			count = particleCount;
		}

	}

	public abstract void advance(float delta);

	/**
	 * Clears only the emitter reference; config, system and the particle lists are kept.
	 */
	public void clearEmitter() {
		this.emitter = null;
	}

	public abstract void update(int i, long startTime, long endTime);

	public void restoreTime(int time){
		// time is an index into the snapshots in the order saveTime took them, with 0 the first;
		// an index not yet saved throws IndexOutOfBoundsException.
		this.elapsedTime = (Long) this.savedTimes.get(time);
	}

	// Stores the current elapsed time; the argument is not used.
	public void saveTime(long time){
		// elapsedTime is autoboxed to Long, which is the type restoreTime casts back to.
		this.savedTimes.add(this.elapsedTime);
	}
}
