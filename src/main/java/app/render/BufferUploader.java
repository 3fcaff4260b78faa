/*
 * Runnable that hands the byte buffer of one media sample to an OESHandler when run; the sample
 * listener given to the constructor is not kept.
 */
package app.render;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.media.MediaSample;
import com.torletro.cesar.renderengine.ResourceCacheManager;

import java.nio.ByteBuffer;

public class BufferUploader implements Runnable {

    public final OESHandler handler;

    public final MediaSample source;

    public BufferUploader(ResourceCacheManager.SampleListener current, OESHandler oesHandler,
            MediaSample source) {
        handler = oesHandler;
        this.source = source;
    }

    @Override
    public final void run() {
        // The cast requires the sample to be a MediaSample.ByteBufferSample; any other sample type
        // throws ClassCastException here.
        ByteBuffer buffer = ((MediaSample.ByteBufferSample) source).buffer;
        handler.updateBuffer(buffer);
    }
}
