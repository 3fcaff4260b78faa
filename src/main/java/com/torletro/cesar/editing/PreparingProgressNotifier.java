/*
 * Runnable that carries a preparation progress value and reports it through the caller's
 * onProgress, the same method that production progress uses.
 */
package com.torletro.cesar.editing;

public class PreparingProgressNotifier implements Runnable {
    public final CESARProducer.ProductionListener listener;
    public final int progress;

    public PreparingProgressNotifier(CESARProducer.ProductionListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        listener.listener.onProgress(progress);
    }
}
