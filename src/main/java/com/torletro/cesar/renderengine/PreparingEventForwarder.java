/*
 * Forwards preprocessing progress to the render engine's event listener as event 8, with the
 * owner's movie. The listener is read on each call, and progress is dropped while none is set.
 */
package com.torletro.cesar.renderengine;

public class PreparingEventForwarder implements VideoPreProcessor.PreProcessingEventListener {
    public final RenderEngine.PreparingOwner owner;

    public PreparingEventForwarder(RenderEngine.PreparingOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreparing(int progress) {
        RenderEngine   engine  = owner.engine;
        RenderEngine.OnEventListener editListener = engine.eventListener;
        if(editListener != null) {
            // event 8 reports preparing progress
            editListener.onEvent(engine, owner.movie, 8, progress);
        }
    }
}
