/*
 * Turns a generic request outcome into the deletion-URL callback. A non-empty deleteUrl becomes a
 * DeleteUrl. An empty or missing one is passed on as null. A JSONException and any request failure
 * both reach the caller with ResultCode.UNKNOWN.
 */
package com.torletro.csemobile.task

import android.text.TextUtils
import apirequest.BaseRequestInfo
import apirequest.DeleteUrl
import apirequest.ResponseInfo
import apirequest.ResponseInfo.ResultCode
import org.json.JSONException

class GetDeleteMemberUrlResultListener(
    private val listener: GetDeleteMemberUrlTask.OnGetDeleteMemberUrlListener
) : OnRequestListener {
    override fun onSuccess(requestInfo: BaseRequestInfo, responseInfo: ResponseInfo) {
        try {
            // For example, null or "" gives url = null, so the caller gets onSuccess(null) and
            // never an empty DeleteUrl.
            val url = responseInfo.deleteUrl.takeUnless {
                TextUtils.isEmpty(it)
            }?.let { nonEmptyString ->
                DeleteUrl(nonEmptyString)
            }
            listener.onSuccess(url)
        } catch(e : JSONException) {
            listener.onFailure(e, ResultCode.UNKNOWN)
        }
    }

    override fun onFailure(e: Exception, requestInfo: BaseRequestInfo) {
        listener.onFailure(e, ResultCode.UNKNOWN)
    }
}
