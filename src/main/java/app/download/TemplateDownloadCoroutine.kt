/*
 * Downloads missing template archives one at a time, suspending for each until its
 * DownloadCallback resumes. After the loop it resumes resultContinuation with true.
 */
package app.download

import app.background.RenvaVanCache

import com.torletro.videoaddesigner.App
import sytevo.ui.CommonUtils
import download.ProgressTracker
import download.DownloadManager
import util.PathUtils
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

suspend fun downloadTemplates(resultContinuation: Continuation<Boolean>) {
    RenvaVanCache.templates.forEach { template ->
        val location = template.modelVersion
        val url = template.downloadUrl
        val size = template.downloadFileSize
        // A template is skipped only when both its folder and the app directory exist, so a
        // missing app directory makes every template download again.
        if (!(File(PathUtils.join(App.getRenroZoDir(), File.separator, location)).exists()
                && RenvaVanCache.appDir.exists())) {
            //use coroutine to control download progress;
            RenvaVanCache.downloading = true
            val outputDirectory = File(PathUtils.join(App.getRenroZoDir(), File.separator, location))
            if (!outputDirectory.exists()) outputDirectory.mkdirs()
            val zipFile = File(App.instance.applicationContext.externalCacheDir, CommonUtils.concatTwo(location, ".zip"))
            // Each download gets a fresh flag, so one archive's callbacks cannot resume another's
            // continuation.
            val flag = Ref.BooleanRef()
            // If the callback resumes with an exception it is thrown here, ending the loop before
            // later templates and before resultContinuation is resumed.
            suspendCoroutine<Boolean> { continuation ->
                //download designer model.
                DownloadManager.getInstance().currentTracker = ProgressTracker(
                    url, zipFile, size, 2, DownloadCallback(outputDirectory, zipFile, flag, continuation)
                )
                DownloadManager.getInstance().start()
            }
        }
    }
    resultContinuation.resume(true)
}
