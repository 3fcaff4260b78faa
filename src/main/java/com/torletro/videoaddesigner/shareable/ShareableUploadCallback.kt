/*
 * Turns one upload response into a ShareableUploadResponse parsed with Gson and hands it to the
 * wrapped callback. Network errors reach onFailure unchanged.
 */
package com.torletro.videoaddesigner.shareable

import app.background.CrashReporter
import app.shareable.ShareableUploadResponse

import com.google.gson.Gson

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ShareableUploadCallback(val callback: ShareableManager.ShareableCallBack) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(e)
    }

    /**
     * Any HTTP status is parsed. A null body skips onComplete, and parse errors are reported
     * and passed to onFailure.
     */
    override fun onResponse(call: Call, response: Response) {
        try {
            val responseData = response.body?.string()
            if (responseData != null) {
                callback.onComplete(Gson().fromJson<ShareableUploadResponse?>(responseData, ShareableUploadResponse::class.java))
            }
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            // Exceptions that are not IOExceptions are wrapped, so onFailure always receives an
            // IOException from this path.
            callback.onFailure(e as? IOException ?: IOException(e))
        }
    }
}
