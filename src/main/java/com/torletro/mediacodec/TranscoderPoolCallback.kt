/*
 * Reports each source file's transcoding lifecycle by path; completion and error also give how
 * many items remain.
 */
package com.torletro.mediacodec

interface TranscoderPoolCallback {
    fun onPending(path: String)

    fun onPrepared(path: String)

    fun onComplete(srcFilePath: String, dstFilePath: String, remainingCount: Int)

    fun onError(path: String, e: Throwable, remainingCount: Int)

    fun onProgress(path: String, progress: Int)
}
