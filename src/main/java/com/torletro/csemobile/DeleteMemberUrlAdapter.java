/*
 * Passes the results of a GetDeleteMemberUrlTask to a caller's OnGetDeleteMemberUrl callback
 * unchanged, and logs successful fetches. The callback is invoked without a null check, so it must
 * be non-null.
 */
package com.torletro.csemobile;

import android.util.Log;

import com.torletro.csemobile.task.GetDeleteMemberUrlTask;

import apirequest.DeleteUrl;
import apirequest.ResponseInfo;

public class DeleteMemberUrlAdapter implements GetDeleteMemberUrlTask.OnGetDeleteMemberUrlListener {
    public final CSEMobile client;
    public final CSEMobile.OnGetDeleteMemberUrl callback;

    public DeleteMemberUrlAdapter(final CSEMobile client, final CSEMobile.OnGetDeleteMemberUrl callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Exception ex, final ResponseInfo.ResultCode resultCode) {
        this.callback.onFailure(ex, resultCode);
    }

    @Override
    public final void onSuccess(final DeleteUrl deleteUrl) {
        Log.d("CSEMobile", "getDeleteMemberInfo from server");
        this.callback.onSuccess(deleteUrl);
    }
}
