/*
 * Emits all particles from the emitter's current position, with no spread. createEmitterPoint
 * reads the shared emitter attributes from XML, builds the emitter, registers it with the manager
 * and parses its particle factories. The point-specific template and attribute parser add nothing
 * beyond the shared emitter data.
 */
package com.torletro.cesar.media.particle;

import android.util.Log;

import java.util.Random;

import org.w3c.dom.Element;

public class EmitterPoint extends Emitter {

    private static final String TAG = "EmitterPoint";
    private static final boolean DEBUG_LOG = false;

    /**
     * Kept as the subtype and returned by getEmitterTemplateData.
     */
    protected EmitterPointTemplateData m_TemplateData;

    protected static class EmitterPointTemplateData extends EmitterTemplateData {
    }

    public EmitterPoint(String name, EmitterPointTemplateData templateData, Random emitterRandom) {
        super(name, Emitter.EmitterType.Point, templateData, emitterRandom);
        m_TemplateData = templateData;
    }

    @Override
    protected EmitterTemplateData getEmitterTemplateData() {
        return m_TemplateData;
    }

    @Override
    protected void debugLog(String msg, Object... args) {
        if (DEBUG_LOG) {
            String logStr = String.format(msg, args);
            Log.i(tagString(), logStr);
        }
    }

    private void debugError(String msg, Object... args) {
        String logStr = String.format(msg, args);
        Log.e(tagString(), logStr);
    }

    private String tagString() {
        return TAG + "[" + hashCode() + "] ";
    }

    @Override
    public Geometry.Point getRandomPosition(int nMaxMovingRadius) {
        return getCurrentPos();
    }

    public static void createEmitterPoint(Element xEmitter, String name, ParticleManager manager) {
        // Registers the emitter with the manager before parsing factories, so the factories attach
        // to an emitter the manager already knows.
        EmitterPointTemplateData templateData = new EmitterPointTemplateData();

        parseEmitterAttributes(xEmitter, templateData);
        parseEmitterPointAttributes(xEmitter, templateData);

        EmitterPoint emitter = new EmitterPoint(name, templateData, manager.getRandom());
        manager.addEmitter(emitter);
        ParticleFactory.parseParticleFactories(xEmitter, emitter);
    }

    /**
     * Reads no attributes, so the template holds only what parseEmitterAttributes set.
     */
    private static void parseEmitterPointAttributes(
            Element xEmitter, EmitterPointTemplateData templateData) {
    }
}
