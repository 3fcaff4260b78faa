/*
 * Downloads and installs, one at a time, each template whose versioned folder or the app folder is
 * missing, then resumes the caller's continuation with true. Each download suspends until
 * TemplateDownloadListener resumes it. A failure resumes with an exception, which propagates out
 * before resultContinuation is resumed.
 */
package app.background

import com.torletro.videoaddesigner.App
import download.DownloadManager
import download.ProgressTracker
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

internal suspend fun RenvaVanCache.templateDownloadJob(resultContinuation: Continuation<Boolean>) {
    templates.forEach { template ->
        val appTemplateDir = File("${App.getMagicDesignerDir()}${File.separator}${template.modelVersion}")
        // If appDir is missing, every template is downloaded again, including ones whose own
        // folder exists.
        if (!appTemplateDir.exists() || !appDir.exists()) {
            val url = template.downloadUrl
            val fileSize = template.downloadFileSize
            val modelVer = template.modelVersion
            downloading = true
            val directory = File("${App.getMagicDesignerDir()}${File.separator}${modelVer}").also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            // The zip is named after the model version, kept in the external cache dir, and
            // deleted after unzipping or on failure.
            val zipFile = File(App.instance.applicationContext.externalCacheDir, "${modelVer}.zip")
            suspendCoroutine { continuation: Continuation<Boolean> ->
                val done = Ref.BooleanRef()
                DownloadManager.getInstance().currentTracker = ProgressTracker(url, zipFile, fileSize, 2, TemplateDownloadListener(directory, zipFile, done, continuation))
                DownloadManager.getInstance().start()
            }
        }
    }
    resultContinuation.resume(true)
}
