/*
 * Holds only listener contracts: one receives an extracted bitmap or an error, and a decode pool
 * that cannot be built from outside declares completion, retry and error callbacks.
 */
package com.torletro.mediacodec

import android.graphics.Bitmap

class MediaCodecFrameFetcher {
    interface OnExtractedListener {
        fun onExtracted(bitmap: Bitmap?)

        fun onError(e: Throwable?)
    }

    companion object {
        class DecodeFrameThreadPool private constructor() {
            interface OnDecodeFrameListener {
                fun onComplete()

                fun onRetry()

                fun onError(t: Throwable)
            }
        }
    }
}
