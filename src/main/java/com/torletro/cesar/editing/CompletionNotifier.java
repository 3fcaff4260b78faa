/*
 * Runnable that ProductionListener posts to the main thread to report a finished production to the
 * caller.
 */
package com.torletro.cesar.editing;

public class CompletionNotifier implements Runnable {
    public final CESARProducer.ProductionListener listener;

    public CompletionNotifier(CESARProducer.ProductionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.listener.onCompletion();
    }
}
