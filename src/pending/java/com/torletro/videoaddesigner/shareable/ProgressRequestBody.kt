package com.torletro.videoaddesigner.shareable

import androidx.compose.ui.text.android.p_2
import http.HttpMediaType
import http.HttpRequestBody
import app.log.LogHelper
import okio.BufferedSink
import stream.SinkBuffer

class ProgressRequestBody(
    val requestBody: HttpRequestBody,
    val progressListener: ShareableManager.ProgressListener
) : HttpRequestBody() {
    var bufferedSink: SinkBuffer? = null

    /**
     * Any failure to read the length is logged and reported as -1, meaning unknown.
     */
    override fun contentLength(): Long {
        try {
            return requestBody.contentLength()
        } catch (e: Exception) {
            LogHelper.debug2("ProgressRequestBody", "exception = $e")
            e.printStackTrace()
        }
        return -1
    }

    override fun contentType(): HttpMediaType? {
        return requestBody.contentType()
    }

    /**
     * The progress sink is kept in a field so the finally block can flush it even after a write
     * failure.
     */
    override fun writeTo(sink: BufferedSink) {
        try {
            val progressSink = p_2.e(ProgressSink(sink, this))
            bufferedSink = progressSink
            requestBody.writeTo(progressSink)
        } catch (e: Exception) {
            // Write failures are swallowed; the sink is still flushed below.
        } finally {
            // Always flush the buffered sink.
            bufferedSink?.flush()
        }
    }
}
