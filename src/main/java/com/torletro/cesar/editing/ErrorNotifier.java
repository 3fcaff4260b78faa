/*
 * Runnable that carries one error and, when run, delivers it to the caller's onError;
 * ProductionListener posts it to the main thread after its own cleanup.
 */
package com.torletro.cesar.editing;

import com.torletro.cesar.renderengine.ErrorHandler;

public class ErrorNotifier implements Runnable {
    public final CESARProducer.ProductionListener listener;
    public final ErrorHandler.ErrorInfo error;

    public ErrorNotifier(CESARProducer.ProductionListener listener, ErrorHandler.ErrorInfo error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {
        listener.listener.onError(error);
    }
}
