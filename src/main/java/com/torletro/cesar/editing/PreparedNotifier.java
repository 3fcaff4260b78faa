/*
 * Runnable that ProductionListener posts to the main thread to tell the caller that preparation
 * finished.
 */
package com.torletro.cesar.editing;

public class PreparedNotifier implements Runnable {
    public final CESARProducer.ProductionListener listener;

    public PreparedNotifier(CESARProducer.ProductionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.listener.onPrepared();
    }
}
