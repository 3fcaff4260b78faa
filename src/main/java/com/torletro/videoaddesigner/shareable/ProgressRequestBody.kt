/*
 * Wraps an OkHttp request body so its bytes pass through a ProgressSink on the way out, which
 * reports upload progress to the listener. The content type and length come from the wrapped body.
 */
package com.torletro.videoaddesigner.shareable

import app.log.LogHelper
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer

class ProgressRequestBody(
    val requestBody: RequestBody,
    val progressListener: ShareableManager.ProgressListener
) : RequestBody() {
    var bufferedSink: BufferedSink? = null

    override fun contentLength(): Long {
        try {
            return requestBody.contentLength()
        } catch (e: Exception) {
            LogHelper.debug("ProgressRequestBody", "exception = $e")
            e.printStackTrace()
        }
        // -1 is OkHttp's value for an unknown length, and ProgressSink then passes it to the
        // listener as the total.
        return -1
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        try {
            val progressSink = ProgressSink(sink, this).buffer()
            bufferedSink = progressSink
            requestBody.writeTo(progressSink)
        } finally {
            // Always flush the buffered sink.
            bufferedSink?.flush()
        }
    }
}
