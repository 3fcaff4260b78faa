package com.torletro.cesar.renderengine;

import com.torletro.cesar.editingmanager.RenderEventListener;

public class PreparingEventForwarder implements VideoPreProcessor.PreProcessingEventListener {
    public final RenderEngine.PreparingOwner owner;

    public PreparingEventForwarder(RenderEngine.PreparingOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreparing(int progress) {
        RenderEngine   engine  = owner.engine;
        RenderEventListener editListener = engine.editingListener;
        if(editListener != null) {
            // event 8 reports preparing progress
            editListener.onEvent(engine, owner.trackId, 8, progress);
        }
    }
}
