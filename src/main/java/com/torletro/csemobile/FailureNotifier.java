/*
 * Delivers an exception to a QuerySubscriptionTask's callback with result code UNKNOWN;
 * QuerySubscriptionTask posts it to the main looper, so the failure is reported on the main
 * thread.
 */
package com.torletro.csemobile;

import apirequest.ResponseInfo;

public class FailureNotifier implements Runnable {
    public final QuerySubscriptionTask task;
    public final Exception error;

    public FailureNotifier(final QuerySubscriptionTask task, final Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public final void run() {
        this.task.callback.onFailure(this.error, ResponseInfo.ResultCode.UNKNOWN);
    }
}
