/*
 * Parses the OkHttp reply to a share-init request with Gson, stores its two URLs on
 * ShareableManager, then notifies the optional listener.
 */
package com.torletro.videoaddesigner.shareable

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import app.shareable.ShareableInitResponse

internal class ShareableInitCallback constructor(private val callback: ShareableManager.ShareableCallBack?) :
    Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback?.onFailure(null)
    }

    override fun onResponse(call: Call, response: okhttp3.Response) {
        // A missing body returns without calling the listener at all.
        val json = response.body?.string() ?: return
        val result = try {
            Gson().fromJson(json, ShareableInitResponse::class.java)
        } catch (e: JsonParseException) {
            null
        }
        // Covers both malformed JSON and an empty body, for which Gson returns null.
        if (result == null) {
            callback?.onFailure(null)
            return
        }
        // Both URLs are set before onComplete so the listener can already read them.
        ShareableManager.longUrl = result.url
        ShareableManager.shortUrl = result.embeddedUrl
        callback?.onComplete(null)
        ShareableManager.clearCaptureImage(null)
    }
}
