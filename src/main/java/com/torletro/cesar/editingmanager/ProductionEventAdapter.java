/*
 * Turns each production event into a Message with one of EditingManager's 500-range codes and
 * posts it to the manager's MessageDispatcher, so production callbacks run on that dispatcher's
 * looper thread. Progress percentages travel in arg1. Messages go out through plain sendMessage,
 * so no movie is attached and the dispatcher hands null as the movie to listeners.
 */
package com.torletro.cesar.editingmanager;

import android.os.Message;

import com.torletro.cesar.media.ProductionManager;

public class ProductionEventAdapter implements ProductionManager.OnEventListener {

	public final EditingManager manager;
	
	public ProductionEventAdapter(EditingManager editingManager)
	{
		manager = editingManager;
	}
	@Override
	public final void onPrepared() {
		final EditingManager.MessageDispatcher handler = manager.eventHandler;
    	final Message message = handler.obtainMessage(EditingManager.RENDER_PRODUCTION_PREPARED);
    	
    	handler.sendMessage(message);
	}

	@Override
	public final void onPreparing(int percentage) {
		final EditingManager.MessageDispatcher handler = manager.eventHandler;
    	final Message message = handler.obtainMessage(EditingManager.RENDER_PRODUCTION_PREPARING, percentage, 0);
    	
    	handler.sendMessage(message);
	}

	@Override
	public final void onProduction(int percentage) {
		final EditingManager.MessageDispatcher handler = manager.eventHandler;
    	final Message message = handler.obtainMessage(EditingManager.RENDER_PRODUCTION_PROGRESS, percentage, 0);
    	
    	handler.sendMessage(message);
	}

	@Override
	public final void onCompleted() {
		final EditingManager.MessageDispatcher handler = manager.eventHandler;
    	final Message message = handler.obtainMessage(EditingManager.RENDER_PRODUCTION_COMPLETE);
    	
    	handler.sendMessage(message);
	}

	@Override
    public final void onCheckMemoryUsage() {
        final EditingManager.MessageDispatcher handler = manager.eventHandler;
        final Message message = handler.obtainMessage(EditingManager.RENDER_PRODUCTION_CHECK_MEMORY);

        handler.sendMessage(message);
    }

    @Override
    public final void onTerminated() {
        final EditingManager.MessageDispatcher handler = manager.eventHandler;
        final Message message = handler.obtainMessage(EditingManager.RENDER_PRODUCTION_TERMINATED);

        handler.sendMessage(message);
    }
}
