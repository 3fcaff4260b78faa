package com.torletro.videoaddesigner.shareable

import okio.BufferedSink
import stream.DataBuffer
import stream.DelegatingSink

/**
 * Counts bytes passed through and reports the running total after each write.
 */
class ProgressSink(sink: BufferedSink, val body: ProgressRequestBody) : DelegatingSink(sink) {
    var bytesWritten: Long = 0

    override fun write(source: DataBuffer, byteCount: Long) {
        super.write(source, byteCount)
        bytesWritten += byteCount
        // The total may be -1 when the wrapped body cannot report its length.
        body.progressListener.update(bytesWritten, body.contentLength())
    }
}
