/*
 * Defines a rectangle particle whose size comes from the factory's template data. That size is
 * either an explicit width and height or the extent of the template quad after an optional axis
 * swap and flips, then scaled by 100. The constructor places the particle at the factory's random
 * position for its index. It keeps the original size and color so that updateParticle can rescale
 * from them on each update and loadStateFrom can copy them into another particle.
 */
package com.torletro.cesar.media.particle;

import android.util.Log;

import java.util.Random;

public class ParticleRectangle extends Particle {
	private final static String TAG = ParticleRectangle.class.getSimpleName();
	private final static boolean DEBUG_LOG = false;
	private final static boolean DEBUG_UPDATE = false;
	private ParticleRectangleFactory m_Factory;
	/**
	 * Unscaled-by-ratio sizes, already multiplied by 100, which every size update starts from.
	 */
	private float m_fOrgSizeWidth, m_fOrgSizeHeight;
	private int m_nOrgColorValue;

	@Override
	protected void debugError(String format, Object... args) {
		String message = String.format(format, args);
		Log.e(tagString(), message);
	}

	@Override
	protected void debugLog(String format, Object... args) {
		if (DEBUG_LOG) {
			String message = String.format(format, args);
			Log.d(tagString(), message);
		}
	}

	@Override
	protected void debugUpdate(String format, Object... args) {
		if (DEBUG_UPDATE) {
			String message = String.format(format, args);
			Log.d(tagString(), message);
		}
	}

	public ParticleRectangle(ParticleRectangleFactory factory, int particleIndex,
			long initTime, int srcTexIndex, int animationNum, Random random) {
		super(particleIndex, factory, initTime, srcTexIndex, animationNum, random);
		m_Factory = factory;
		m_ParticleType = ParticleType.Star;
		ParticleRectangleFactory.ParticleRectangleTemplateData templateData = (ParticleRectangleFactory.ParticleRectangleTemplateData) m_Factory.getParticleTemplateData();

		m_InitPos = m_Factory.getRandomPosition(particleIndex);
		m_CurrentPos = new Geometry.Point(m_InitPos);

		// set the rectangle size
		if ((0.0f != templateData.m_RectangleWidth) && (0.0f != templateData.m_RectangleHeight)) {
			// The explicit width and height are used only when both are nonzero; otherwise the
			// size falls back to the quad corners.
			m_fSizeWidth = templateData.m_RectangleWidth;
			m_fSizeHeight = templateData.m_RectangleHeight;
		} else {
			// by default, based on quad vertex as rectangle size
			float x = templateData.m_QuadX, y = templateData.m_QuadY,
				  x2 = templateData.m_QuadX2, y2 = templateData.m_QuadY2;
			
			// reset all the QUAD setting, according to templateData's flag, XY switch, X flip, Y flip
			if (templateData.m_XYSwitch) {
				// Both corners swap x and y, so width and height trade places.
				float swap = x;
				x = y;
				y = swap;
				swap = x2;
				x2 = y2;
				y2 = swap;
			}
			if (templateData.m_XInverse) {
				// Mirroring as 1 - v leaves the distance unchanged, e.g. x=0.2, x2=0.6 becomes
				// 0.8, 0.4, still 0.4 apart.
				x = 1 - x;
				x2 = 1 - x2;
			}
			if (templateData.m_YInverse) {
				y = 1 - y;
				y2 = 1 - y2;
			}
			// Absolute difference, so corner order does not matter: x=0.6, x2=0.2 gives 0.4.
			m_fSizeWidth = (x2 > x) ? (x2 - x) : (x - x2);
			m_fSizeHeight = (y2 > y) ? (y2 - y) : (y - y2);
		}
		
		// re-scale the width/hight, 1.0f means as source "WH" settings
		m_fSizeWidth *= 100;
		// A quad width of 0.4 becomes 40 here.
		m_fSizeHeight *= 100;
		m_fOrgSizeWidth = m_fSizeWidth;
		m_fOrgSizeHeight = m_fSizeHeight;
		m_fRotateAngle = templateData.m_Angle;

		m_nOrgColorValue = m_nColorValue;
		updateKeyFrames(0);
		debugLog("ParticleRectangle, life %d, start time %d, color 0x%08x", m_lLife, m_lStartTime, m_nColorValue);
		debugLog("                   source index %d, animation count %d, animation duration %d", m_nSourceIndex, m_nTotalAnimationCount, m_lAnimationDuration);
		debugLog("                   animation loop %b, animation TailStillType %d", m_AnimationLoop, m_AnimationTailStillType);
		debugLog("                   size %fx%f, position (%f, %f, %f), angle %f", m_fSizeWidth, m_fSizeHeight, m_CurrentPos.x, m_CurrentPos.y, m_CurrentPos.z, m_fRotateAngle);
	}

	private String tagString() {
		return TAG + " [" + hashCode() + "] ";
	}

	// key frames only query the factory setting here, no per-particle values are changed
	@Override
	protected void updateKeyFrames(float ratio) {
		if (m_lOrigLife > 0) {
			m_Factory.isParticleKeyFrameEnabled();
		}
	}

	// update the particle size by the size ratio and record the elapsed time
	@Override
	protected void updateParticle(long currentTime) {
		// Computed from the originals, not the current size, so repeated updates do not compound:
		// 40 with ratio 0.5 always gives 20.
		m_fSizeWidth = m_fOrgSizeWidth * m_fSizeRatio;
		m_fSizeHeight = m_fOrgSizeHeight * m_fSizeRatio;
		
		m_lElapsedTime = currentTime;
	}
	
	@Override
	public void loadStateFrom(Particle oldParticle) {
		super.loadStateFrom(oldParticle);
		// The cast requires oldParticle to be a ParticleRectangle; any other Particle throws
		// ClassCastException.
		m_fOrgSizeWidth = ((ParticleRectangle)oldParticle).m_fOrgSizeWidth;
		m_fOrgSizeHeight = ((ParticleRectangle)oldParticle).m_fOrgSizeHeight;
		m_nOrgColorValue = ((ParticleRectangle)oldParticle).m_nOrgColorValue;
	}
}
