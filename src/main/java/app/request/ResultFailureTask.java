/*
 * Carries a failed request and its exception onto the handler's thread. There it passes both to
 * the owning task's listener, if one is set when it runs.
 */
package app.request;

import com.torletro.csemobile.task.OnRequestListener;

import apirequest.BaseRequestInfo;

/**
 * Delivers a failed result to the task's listener.
 */
public class ResultFailureTask implements Runnable {

    public final ServerRequestTask task;
    public final Exception exception;
    public final BaseRequestInfo request;

    public ResultFailureTask(ServerRequestTask task, Exception exception, BaseRequestInfo request) {
        this.task = task;
        this.exception = exception;
        this.request = request;
    }

    @Override
    public final void run() {
        // The listener is read when run executes, not when the task is built, so a listener
        // cleared after posting drops the failure silently.
        OnRequestListener listener = task.listener;
        if (listener == null)
            return;
        listener.onFailure(exception, request);
    }
}
