/*
 * Passes each listed file that exists on disk to the view model's upload call, tagged as image or
 * video, then reports back on the main dispatcher.
 */
package com.torletro.videoaddesigner.activity

import app.background.SourceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun CloudUploadCoroutine(items: List<SourceInfo>, activity: PromeoCloudActivity, onDone: () -> Unit) {
    var anyQueued = false
    items.forEach { item ->
        val path = item.path ?: return@forEach
        val file = File(path)
        if (file.exists()) {
            activity.secondViewModel.uploadFile(
                file, if (item.isPhoto) "media_image" else "media_video", "", null,
            )
            anyQueued = true
        }
    }
    // onDone runs even when every item was skipped; the queue opens only if at least one file was
    // passed on.
    withContext(Dispatchers.Main) {
        onDone()
        if (anyQueued) {
            activity.showUploadQueue()
        }
    }
}
