package com.torletro.videoaddesigner.shareable

import com.google.gson.Gson
import app.background.CrashReporter
import app.shareable.ShareableCreateTemplateResponse
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ShareableParseCallback(private val callback: ShareableManager.ShareableCallBack) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // Parse errors are reported to the crash reporter and passed to the caller's onFailure; an
        // empty body produces no callback.
        try {
            val raw = response.body?.string()
            if (raw != null) {
                callback.onComplete(Gson().fromJson(raw, ShareableCreateTemplateResponse::class.java))
            }
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            callback.onFailure(e as? IOException ?: IOException(e))
        }
    }
}
