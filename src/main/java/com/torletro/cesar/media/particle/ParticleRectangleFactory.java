/*
 * Builds rectangle particle factories from an XML template, then spawns, snapshots and restores
 * their particles. createParticleRectangleFactory fills a ParticleRectangleTemplateData from the
 * shared ParticleAttrib element through the base class. It then overlays the optional
 * ParticleAttribExt attributes, builds the factory and registers it with the emitter. addParticle
 * creates ParticleRectangle instances, advances each by the given interval and appends it to the
 * live list. saveParticleState and restoreParticleState copy particles into and out of a per-save
 * cache so a stored index can rebuild the live list.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Element;

public class ParticleRectangleFactory extends ParticleFactory {

  /**
   * The field values are defaults. Parsing replaces one only when its attribute is present with
   * non-empty text.
   */
  protected static class ParticleRectangleTemplateData extends ParticleTemplateData {
    public boolean m_AlignedCenter = true;
    public boolean m_AdditiveAlpha = false;
    public float m_RectangleWidth = 1;
    public float m_RectangleHeight = 1;
    public float m_Angle = 0;
    public float m_QuadX = 0;
    public float m_QuadY = 0;
    public float m_QuadX2 = 1;
    public float m_QuadY2 = 1;
    public boolean m_XInverse = false;
    public boolean m_YInverse = false;
    public boolean m_XYSwitch = false;
  }

  private ParticleRectangleTemplateData m_TemplateData;

  private final static boolean DEBUG_LOG = false;
  private final static boolean DEBUG_UPDATE = false;
  private final static String TAG = "ParticleRectangleFactory";


  public ParticleRectangleFactory(ParticleRectangleTemplateData templateData, String id, Random rand) {
    super(id, templateData, Particle.ParticleType.Star, rand);
    m_TemplateData = templateData;
    // The base flag is taken from the template after super(), so the constructor must receive
    // template data that has already been parsed.
    m_bAdditiveAlpha = templateData.m_AdditiveAlpha;
    debugLog("ParticleRectangleFactory, emit Interval %d, particle per frame %d", m_lEmitInterval, m_nParticlePerFrame);
  }

  /**
   * If the template has no ParticleAttribExt descendant, item(0) yields null and every default
   * stays. Integer flags treat any nonzero value as true, so "2" gives true. Malformed numbers
   * throw NumberFormatException out of this method.
   */
  private static void parseParticleRectangleAttributes(Element domTemplate, ParticleRectangleTemplateData templateData) {
    debugLogStatic("parseParticleRectangleAttributes");

    String strValue;
    // Start to parse ParticleAttribExt element
    Element domTemplateExt = (Element) domTemplate.getElementsByTagName("ParticleAttribExt").item(0);
    if (null != domTemplateExt) {

      strValue = domTemplateExt.getAttribute("AlignedCenter");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_AlignedCenter = Integer.parseInt(strValue) == 0 ? false : true;
      }

      strValue = domTemplateExt.getAttribute("AdditiveAlpha");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_AdditiveAlpha = Integer.parseInt(strValue) == 0 ? false : true;
      }

      strValue = domTemplateExt.getAttribute("RectangleWidth");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_RectangleWidth = Float.parseFloat(strValue);
      }

      strValue = domTemplateExt.getAttribute("RectangleHeight");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_RectangleHeight = Float.parseFloat(strValue);
      }

      strValue = domTemplateExt.getAttribute("Angle");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_Angle = Float.parseFloat(strValue);
      }

      strValue = domTemplateExt.getAttribute("QuadX");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_QuadX = Float.parseFloat(strValue);
      }

      strValue = domTemplateExt.getAttribute("QuadY");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_QuadY = Float.parseFloat(strValue);
      }

      strValue = domTemplateExt.getAttribute("QuadX2");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_QuadX2 = Float.parseFloat(strValue);
      }

      strValue = domTemplateExt.getAttribute("QuadY2");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_QuadY2 = Float.parseFloat(strValue);
      }
      strValue = domTemplateExt.getAttribute("XInverse");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_XInverse = Integer.parseInt(strValue) == 0 ? false : true;
      }
      strValue = domTemplateExt.getAttribute("YInverse");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_YInverse = Integer.parseInt(strValue) == 0 ? false : true;
      }
      strValue = domTemplateExt.getAttribute("XYSwitch");
      if (false == TextUtils.isEmpty(strValue)) {
        templateData.m_XYSwitch = Integer.parseInt(strValue) == 0 ? false : true;
      }
      // A ColorImage other than "(None)", in any letter case, is appended to the source images and
      // turns animation off, so addParticle picks one image per particle instead of passing the
      // whole list.
      strValue = domTemplateExt.getAttribute("ColorImage");
      if (false == TextUtils.isEmpty(strValue) && strValue.equalsIgnoreCase("(None)") == false) {
        templateData.m_SourceImages.add(strValue);
        templateData.m_UsingAnimation = false;
      }
    }
  }

  public static void createParticleRectangleFactory(Element domTemplate, String emitterId, Emitter emitter) {
    debugLogStatic("createParticleRectangleFactory, id %s", emitterId);
    ParticleRectangleTemplateData templateData = new ParticleRectangleTemplateData();

    // getElementsByTagName searches all descendants, so the first ParticleAttrib anywhere below
    // the template is used. Base attributes are parsed first, then the extension attributes are
    // applied on top.
    ParticleFactory.parseParticleAttributes((Element) domTemplate.getElementsByTagName("ParticleAttrib").item(0), templateData);
    parseParticleRectangleAttributes(domTemplate, templateData);

    // The factory shares the emitter's Random instead of creating its own.
    ParticleFactory factory = new ParticleRectangleFactory(templateData, emitterId, emitter.getRandom());
    emitter.addParticleFactory(factory);
  }

  @Override
  protected void addParticle(long timeSinceEmit, int lParticleFactoryIndex, long updateInterval) {
    Particle particle = null;
    if (m_bUsingAnimation) {
      // In animation mode the particle gets start index 0 and a count covering every source.
      particle = new ParticleRectangle(this, lParticleFactoryIndex, timeSinceEmit, 0, m_SourceList.size(), m_Random);
    } else {
      // nextFloat is below 1, so the index stays below the size. For example, with 3 sources and
      // 0.7, (int)(2.1) gives index 2.
      int nSourceIndex = (m_SourceList.size() == 1) ? 0 : (int) (m_Random.nextFloat() * m_SourceList.size());
      particle = new ParticleRectangle(this, lParticleFactoryIndex, timeSinceEmit, nSourceIndex, 1, m_Random);
    }

    // The new particle is advanced by updateInterval before it joins the live list.
    particle.update(updateInterval);

    m_currentParticleList.add(particle);
  }

  @Override
  protected void updateKeyFrames(float percentRuntime) {
    // No key frames for ParticleRectangleFactory
  }

  @Override
  protected ParticleTemplateData getParticleTemplateData() {
    return m_TemplateData;
  }

  /**
   * The hashCode is included so that log lines from several factories with the same TAG can be
   * told apart.
   */
  private String tagString() {
    return TAG + " [" + hashCode() + "] ";
  }

  private static void debugLogStatic(String format, Object... args) {
    if (DEBUG_LOG) {
      String message = String.format(format, args);
      Log.d(TAG, message);
    }
  }

  /**
   * Unlike debugLog, this logs whether or not DEBUG_LOG is set.
   */
  private void debugError(String format, Object... args) {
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

  /**
   * Each call appends one list to m_cachedParticleList, so cache indexes follow the order of
   * saves. Every live particle gets its own new ParticleRectangle that takes the original's state
   * through loadStateFrom. As a result, the live and cached lists do not hold the same particle
   * objects.
   */
  @Override
  public void saveParticleState(long saveTime) {
    super.saveParticleState(saveTime);

    List<Particle> copiedList = new ArrayList<Particle>();
    for (int i = 0, n = m_currentParticleList.size(); i < n; ++i) {
      Particle original = m_currentParticleList.get(i);
      Particle copy = new ParticleRectangle(this, 0, 0, 0, m_SourceList.size(), m_Random);
      copy.loadStateFrom(original);
      copiedList.add(copy);
    }

    m_cachedParticleList.add(copiedList);
  }

  @Override
  public void restoreParticleState(int updateIndex) {

    // updateIndex must be a valid index into m_cachedParticleList, otherwise get throws
    // IndexOutOfBoundsException. Restoring copies each cached particle again, so the snapshot
    // itself is not modified and can be restored more than once.
    super.restoreParticleState(updateIndex);

    List<Particle> cachedParticleList = m_cachedParticleList.get(updateIndex);

    // The live list is emptied first, so after the loop it holds exactly the cached particles and
    // none from before.
    m_currentParticleList.clear();

    for (int i = 0, n = cachedParticleList.size(); i < n; ++i) {
      Particle original = cachedParticleList.get(i);
      ParticleRectangle copy = new ParticleRectangle(this, 0, 0, 0, m_SourceList.size(), m_Random);
      copy.loadStateFrom(original);
      m_currentParticleList.add(copy);
    }

  }

}
