/*
 * Runnable that carries one production progress value and, when run on the main thread, passes it
 * to the caller's onProgress.
 */
package com.torletro.cesar.editing;

public class ProgressNotifier implements Runnable {
    public final CESARProducer.ProductionListener listener;
    public final int progress;

    public ProgressNotifier(CESARProducer.ProductionListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        listener.listener.onProgress(progress);
    }
}
