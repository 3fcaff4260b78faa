/*
 * Carries a request and its verified response onto the handler's thread. There it passes both to
 * the owning task's listener, if one is set when it runs.
 */
package app.request;

import com.torletro.csemobile.task.OnRequestListener;

import apirequest.BaseRequestInfo;
import apirequest.ResponseInfo;

/**
 * Delivers a successful result to the task's listener.
 */
public class ResultSuccessTask implements Runnable {

    public final ServerRequestTask task;
    public final BaseRequestInfo request;
    public final ResponseInfo result;

    public ResultSuccessTask(ServerRequestTask task, BaseRequestInfo request, ResponseInfo result) {
        this.task = task;
        this.request = request;
        this.result = result;
    }

    @Override
    public final void run() {
        // Read at run time, so a listener cleared after the post makes the result disappear
        // without any error.
        OnRequestListener listener = task.listener;
        if (listener == null)
            return;
        listener.onSuccess(request, result);
    }
}
