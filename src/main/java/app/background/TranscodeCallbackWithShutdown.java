/*
 * Forwards transcode progress and completion to an inner callback, and shuts down the executor
 * once completion has been delivered.
 */
package app.background;

import com.torletro.mediacodec.Transcoder;

import java.util.concurrent.ExecutorService;

public final class TranscodeCallbackWithShutdown implements Transcoder.TranscodeCallback {

    public final Transcoder.TranscodeCallback callback;
    public final ExecutorService executor;

    public TranscodeCallbackWithShutdown(
            Transcoder.TranscodeCallback callback,
            ExecutorService executor
    ) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public final void onProgress(int progress) {
        callback.onProgress(progress);
    }

    @Override
    public final void onComplete(Transcoder transcoder) {
        callback.onComplete(transcoder);
        // Shutdown comes after the callback returns, so any task the callback submits to this
        // executor is still accepted.
        executor.shutdown();
    }

}
