/*
 * Passes a QuerySubscriptionRequestTask's failure or result map straight to the callback held by
 * the owning QuerySubscriptionTask, and adds no thread switch of its own.
 */
package com.torletro.csemobile;

import com.torletro.csemobile.task.QuerySubscriptionRequestTask;

import java.util.Map;

import apirequest.ResponseInfo;

public class QuerySubscriptionAdapter implements QuerySubscriptionRequestTask.OnQuerySubscriptionListener {
    public final QuerySubscriptionTask task;

    public QuerySubscriptionAdapter(final QuerySubscriptionTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(final Exception ex, final ResponseInfo.ResultCode resultCode) {
        this.task.callback.onFailure(ex, resultCode);
    }

    @Override
    public final void onSuccess(final Map map) {
        this.task.callback.onSuccess((Map)map);
    }
}
