/*
 * Handles the favorite-list response. A parsed list replaces everything in FavoriteTemplateStore,
 * and then the optional callback completes. Network failures, a 401 and parse errors each report
 * onFailure(null).
 */
package com.torletro.videoaddesigner.shareable

import com.google.gson.Gson
import app.background.CrashReporter
import app.shareable.ShareableFavoriteResponse
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ShareableLikeListCallback(private val callback: ShareableManager.ShareableCallBack?) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback?.onFailure(null)
    }
    override fun onResponse(call: Call, response: Response) {
        // A 401 is rejected before the body is read, so the response is closed here because
        // nothing else consumes it.
        if (response.code == 401) {
            response.close()
            callback?.onFailure(null)
            return
        }
        try {
            val body = response.body?.string()
            // A null body ends with no callback at all.
            if (body != null) {
                val raw = Gson().fromJson(body, ShareableFavoriteResponse::class.java)
                // If Gson yields null, the store is left as it was, but onComplete still fires.
                raw?.apply {
                    FavoriteTemplateStore.replaceAll(this.results)
                }
                callback?.onComplete(null)
            }
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            callback?.onFailure(null)
        }
    }
}
