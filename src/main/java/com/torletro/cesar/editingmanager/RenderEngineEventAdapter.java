/*
 * Forwards each RenderEngine event to the manager's MessageDispatcher, attaching the event's movie
 * so the dispatcher can pass it to listeners.
 */
package com.torletro.cesar.editingmanager;

import android.os.Message;

import com.torletro.cesar.movie.Movie;
import com.torletro.cesar.renderengine.RenderEngine;

public class RenderEngineEventAdapter implements RenderEngine.OnEventListener {

    public final EditingManager manager;

    public RenderEngineEventAdapter(EditingManager editingManager) {
        manager = editingManager;
    }

    @Override
    public final boolean onEvent(RenderEngine renderEngine, Movie movie, int arg1, int arg2) {

        final EditingManager.MessageDispatcher handler = manager.eventHandler;
        // arg1 becomes what and arg2 becomes the message's arg1, read as a percentage for
        // RENDER_PREPARING; returns whether the post succeeded.
        final Message message = handler.obtainMessage(arg1, arg2, 0);

        return handler.sendMovieMessage(message, movie);
    }

    @Override
    public final boolean onEvent(RenderEngine renderEngine, Movie movie, int arg1, int arg2, Object obj) {

        final EditingManager.MessageDispatcher handler = manager.eventHandler;
        final Message message = handler.obtainMessage(arg1, arg2, 0, obj);

        return handler.sendMovieMessage(message, movie);
    }
}
