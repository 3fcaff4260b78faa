package com.torletro.videoaddesigner.ui.ClipSelection

import android.net.Uri
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CallbackRunnable
import java.io.File

/**
 * Hands a clip file that is ready on to [callback] as a Uri, on the main thread (CallbackRunnable
 * kind 20 does the call).
 */
class ClipFileHandler(@JvmField val callback: Callback) {
    interface Callback {
        fun onUriReady(uri: Uri)
    }

    fun onFileReady(file: File) {
        App.runOnMainThread(CallbackRunnable(20, this, file))
    }
}
