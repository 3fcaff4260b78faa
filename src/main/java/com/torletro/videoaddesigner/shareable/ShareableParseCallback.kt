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
        // Parse errors are reported to the crash reporter and the caller gets no callback; an
        // empty body likewise produces none.
        try {
            val raw = response.body?.string()
            if (raw != null) {
                callback.onComplete(Gson().fromJson(raw, ShareableCreateTemplateResponse::class.java))
            }
        } catch (e: Exception) {
            CrashReporter.recordException2(e)
        }
    }
}
