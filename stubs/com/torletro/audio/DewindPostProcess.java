/* Stand-in for the native dewind post process of com.torletro.audio (see DenoisePostProcess). */
package com.torletro.audio;

import java.nio.ByteBuffer;

public class DewindPostProcess extends DenoisePostProcess {
    public boolean processFrame(int frames, int level, int mode, ByteBuffer in, ByteBuffer io) {
        return true;
    }
}
