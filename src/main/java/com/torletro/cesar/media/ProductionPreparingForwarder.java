/*
 * Passes preprocessing progress from the video preprocessor to the manager's current
 * PreparingListener, read again on every call and skipped while it is null.
 */
package com.torletro.cesar.media;

import com.torletro.cesar.editingmanager.PreparingListener;
import com.torletro.cesar.renderengine.VideoPreProcessor;

public class ProductionPreparingForwarder implements VideoPreProcessor.PreProcessingEventListener {
    public final ProductionManager manager;

    public ProductionPreparingForwarder(ProductionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPreparing(int progress) {
        PreparingListener listener = manager.preparingListener;
        if (listener != null) {
            listener.onPreparing(progress);
        }
    }
}
