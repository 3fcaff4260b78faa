/*
 * Hands the raw response body string to onQuery whatever the status code. Network failures and
 * exceptions from reading the body or from onQuery itself become onFailure(null).
 */
package com.torletro.videoaddesigner.shareable

import app.background.CrashReporter
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ShareableQueryCallback(private val callback: ShareableManager.ShareableCallBack) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(null)
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            response.body?.let {
                callback.onQuery(it.string())
            }
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            callback.onFailure(null)
        }
    }
}
