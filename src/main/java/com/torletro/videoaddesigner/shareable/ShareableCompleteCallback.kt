/*
 * Reports every HTTP response, whatever its status, as complete with a null result after closing
 * it; network failures trigger no callback.
 */
package com.torletro.videoaddesigner.shareable

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ShareableCompleteCallback(private val callback: ShareableManager.ShareableCallBack) : Callback {
    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        response.close()
        callback.onComplete(null)
    }
}
