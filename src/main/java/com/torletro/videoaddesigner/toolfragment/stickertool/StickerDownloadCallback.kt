package com.torletro.videoaddesigner.toolfragment.stickertool

import app.pip.trim.MultiTaskRunnable
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.util.APNGUtils

/**
 * The second step of a sticker download: once the downloaded sticker's animated frames are
 * extracted, the sticker is handed to the tool's listener on the main thread (MultiTaskRunnable
 * kind 3 closes the download dialog and adds it). [itemCallback] is the download's listener,
 * which holds the fragment, the template and its folder.
 */
class StickerDownloadCallback(val itemCallback: StickerDownloadListener) : APNGUtils.OnParseListener {

    override fun onParsing(progress: Int) {
    }

    override fun onParsed() {
        App.runOnMainThread(MultiTaskRunnable(this, 3, itemCallback.task, itemCallback.downloadDir))
    }

    override fun onError(e: Exception) {
        itemCallback.onError(e)
    }
}
