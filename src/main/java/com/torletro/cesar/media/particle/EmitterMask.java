/*
 * Emits particles from a position picked on a mask image, inside a rectangle around the emitter's
 * current position. createEmitterMask builds the template from XML, registers the emitter and
 * attaches its particle factories. prepareResource queues the mask image with the particle
 * manager. The first getRandomPosition call copies the mask's pixels into a byte buffer and
 * releases the image. Later calls sample that buffer for pixels that are not black and map them to
 * rectangle offsets.
 */
package com.torletro.cesar.media.particle;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Random;

import org.w3c.dom.Element;

public class EmitterMask extends Emitter {

    private static final String TAG = "EmitterMask";
    private static final boolean DEBUG_LOG = false;

    /**
     * Holds the mask only until generateMapPoints copies its pixels; after that it is released and
     * set to null.
     */
    private ParticleResource mMask = null;
    /**
     * Raw pixel bytes read as four bytes per pixel, with red, green and blue at offsets 0 to 2;
     * mMaskWidth and mMaskHeight come from the same bitmap.
     */
    private ByteBuffer mMaskBuffer = null;
    private int mMaskWidth;
    private int mMaskHeight;
    /**
     * Passed as both the width and the height limit when the mask resource is created.
     */
    private static int MAX_MASK_SIZE = 512;

    protected EmitterMaskTemplateData m_TemplateData;

    /**
     * The rectangle size turns mask coordinates into offsets; width and height stay 0 unless set
     * by the XML, which gives no offset.
     */
    protected static class EmitterMaskTemplateData extends EmitterTemplateData {
        public float mRectangleWidth;
        public float mRectangleHeight;
        public String mMaskFile;
    }

    public EmitterMask(String name, EmitterMaskTemplateData templateData, Random emitterRandom) {
        super(name, Emitter.EmitterType.Mask, templateData, emitterRandom);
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
        if (mMaskBuffer == null) {
            generateMapPoints();
        }

        Geometry.Point point = getCurrentPos();
        if (mMaskBuffer != null) {
            // Try up to 100 random samples for a non-black mask pixel
            int loopCount = 0;
            while (loopCount < 100) {
                float nRandomU = m_ParticleManager.getRandom().nextFloat();
                float nRandomV = m_ParticleManager.getRandom().nextFloat();
                // Row-major pixel index, for example width 4, height 2, u 0.6, v 0.7: row (int)
                // 1.4 = 1, column (int) 2.4 = 2, so index 6 and byte 24.
                int nPixelOffset = (int) (mMaskHeight * nRandomV) * mMaskWidth + (int) (mMaskWidth * nRandomU);
                int nTempRed = mMaskBuffer.get(nPixelOffset * 4);
                int nTempGreen = mMaskBuffer.get((nPixelOffset * 4) + 1);
                int nTempBlue = mMaskBuffer.get((nPixelOffset * 4) + 2);
                // Pure black in red, green and blue marks an area where particles may not start;
                // alpha is not checked.
                if ((nTempRed == 0) && (nTempGreen == 0) && (nTempBlue == 0)) {
                    ++loopCount;
                    continue;
                }
                // Centres the rectangle on the emitter, for example u 0.6 with width 200 gives an
                // offset of +20.
                float offsetX = (nRandomU - 0.5f) * m_TemplateData.mRectangleWidth;
                float offsetY = (nRandomV - 0.5f) * m_TemplateData.mRectangleHeight;
                point.translate(offsetX,
                        offsetY,
                        0);
                debugLog("getRandomPosition, random (%f, %f), offset (%f, %f), point (%f, %f, %f)",
                        nRandomU, nRandomV, offsetX, offsetY, point.x, point.y, point.z);
                return point;
            }
        }
        // Reached when there is no buffer or all 100 samples were black, so the position is not
        // shifted.
        return point;
    }

    /**
     * Copies the mask bitmap into a direct buffer sized by its byte count. The resource is
     * released either way, so with no bitmap later calls leave the buffer null.
     */
    private void generateMapPoints() {
        debugLog("generateMapPoints");
        if (mMaskBuffer != null) {
            mMaskBuffer.clear();
            mMaskBuffer = null;
        }
        if (mMask != null) {
            Bitmap maskBitmap = mMask.getBitmap();
            if (maskBitmap != null) {
                mMaskWidth = maskBitmap.getWidth();
                mMaskHeight = maskBitmap.getHeight();
                int sourceByteCount = maskBitmap.getByteCount();
                debugLog("  MaskBitmap, size %dx%d, byte count %d",
                        mMaskWidth,
                        mMaskHeight,
                        sourceByteCount);
                mMaskBuffer = ByteBuffer.allocateDirect(sourceByteCount);
                maskBitmap.copyPixelsToBuffer(mMaskBuffer);
            }
            mMask.release();
            mMask = null;
        }
        debugLog("generateMapPoints, done");
    }

    @Override
    public void prepareResource() {
        if (mMask != null) {
            mMask.release();
            mMask = null;
        }
        mMask = new ParticleResource(
                m_TemplateData.mMaskFile,
                MAX_MASK_SIZE,
                MAX_MASK_SIZE
        );
        m_ParticleManager.addWaitingResource(mMask);
    }

    @Override
    public void releaseResource() {
        if (mMask != null) {
            mMask.release();
            mMask = null;
        }
        if (mMaskBuffer != null) {
            mMaskBuffer.clear();
            mMaskBuffer = null;
        }
    }

    /**
     * Reads the shared attributes, then the mask ones, then registers the emitter before its
     * particle factories are parsed onto it.
     */
    public static void createEmitterMask(Element xEmitter, String name, ParticleManager manager) {
        EmitterMaskTemplateData templateData = new EmitterMaskTemplateData();

        parseEmitterAttributes(xEmitter, templateData);
        parseEmitterMaskAttributes(xEmitter, templateData, manager);

        EmitterMask emitter = new EmitterMask(name, templateData, manager.getRandom());
        manager.addEmitter(emitter);
        ParticleFactory.parseParticleFactories(xEmitter, emitter);
    }

    private static void parseEmitterMaskAttributes(
            Element xEmitter, EmitterMaskTemplateData templateData, ParticleManager manager) {
        // Only the first EmitterAttribExt child is read, and the code expects one to exist;
        // attributes that are missing or empty keep their defaults.
        Element xEmitterAttrExt = (Element) xEmitter.getElementsByTagName(
                "EmitterAttribExt"
        ).item(0);

        String rectangleWidth = xEmitterAttrExt.getAttribute("RectangleWidth");
        if (!TextUtils.isEmpty(rectangleWidth)) {
            templateData.mRectangleWidth = Float.parseFloat(rectangleWidth);
        }

        String rectangleHeight = xEmitterAttrExt.getAttribute("RectangleHeight");
        if (!TextUtils.isEmpty(rectangleHeight)) {
            templateData.mRectangleHeight = Float.parseFloat(rectangleHeight);
        }

        String maskFile = xEmitterAttrExt.getAttribute("MaskFile");
        if (!TextUtils.isEmpty(maskFile)) {
            // Stores the path as resolved by the manager, not the raw attribute text.
            templateData.mMaskFile = manager.parseSourceImage(maskFile);
        }
    }
}
