/*
 * Contract for an encoding session: frames arrive as a texture with a rotation and a time, audio
 * as byte buffers, and drain pulls encoded output within a timeout.
 */
package com.torletro.cesar.media;

import android.media.MediaCodec;
import android.view.Surface;

interface ProductionSession {

    public Surface getInputSurface();

    public boolean drain(long timeoutUs, long presentationTime, boolean bypassed);
    
    public void start();

    public void release();

    void encodeCurrentFrameBuffer(int texID, int rotationDegree, long presentationTimeUs);

    void writeAudioSampleData(byte[] byteArray, int length, MediaCodec.BufferInfo bufferInfo);

}
