/*
 * Forwards each write to the wrapped sink and then reports the running byte total.
 */
package com.torletro.videoaddesigner.shareable

import okio.BufferedSink
import okio.Buffer
import okio.ForwardingSink

class ProgressSink(sink: BufferedSink, val body: ProgressRequestBody) : ForwardingSink(sink) {
    var bytesWritten: Long = 0

    override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)
        // Two writes of 8192 bytes report 8192 and then 16384, each against the same content
        // length.
        bytesWritten += byteCount
        body.progressListener.update(bytesWritten, body.contentLength())
    }
}
