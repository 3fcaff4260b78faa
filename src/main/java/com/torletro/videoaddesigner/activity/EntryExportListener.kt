/*
 * Receives the producer events for one entry of the pending video map and starts the next
 * production when this one ends. Progress is ignored until onPrepared has fired and while the
 * progress fragment is not attached. After that it combines the shared completed counter with this
 * entry's progress to drive the overall bar. On completion the entry's 100 units are added to the
 * shared counter, the entry is removed and the dispatcher is called again with the smaller map. An
 * error reports failure and stops the chain.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.cesar.editing.CESARProducer
import com.torletro.cesar.renderengine.ErrorHandler
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.MovieEdit
import kotlin.jvm.internal.Ref
import java.io.File

class EntryExportListener(
    private val activity: WebShareablePreviewActivity,
    private val completedProgress: Ref.IntRef,
    private val totalProgress: Int,
    private val pendingVideos: MutableMap<Int, File>,
    private val entry: Map.Entry<Int, File>,
    private val movieEdit: MovieEdit,
    private val clipFiles: Map<MovieEffectClip, File>,
    private val videoFiles: Map<Int, File>,
    private val secondaryVideoFiles: Map<Int, File>,
    private val stateRef: Ref.ObjectRef<File>,
    private val firstOutputFile: File,
    private val secondOutputFile: File,
    private val outputPaths: MutableList<String>,
    private val thirdOutputFile: File,
) : CESARProducer.MovieProduceListener {

    private var isPrepared = false

    override fun onPrepared() {
        isPrepared = true
    }

    override fun onProgress(progress: Int) {
        if (!isPrepared) return
        if (!activity.progressFragment.isAdded) return
        val progressProgressRatio = (WebShareablePreviewActivity.baseProgressRatio + 0.002) * 100
        // Each finished entry counts 100. With 100 already done, progress 50 and totalProgress
        // 400, this gives 150 * 100 / 400 = 37.5.
        val entryTaskProgressRatio = ((completedProgress.element + progress) * 100).toFloat() / totalProgress
        activity.progressFragment.updateProgress(
            ((WebShareablePreviewActivity.segmentProgressRatio * entryTaskProgressRatio + progressProgressRatio) * 70).toInt(),
            false
        )
    }

    override fun onCompletion() {
        completedProgress.element += 100
        pendingVideos.remove(entry.key)
        ExportDispatcher.produceNextVideo(
            totalProgress,
            movieEdit,
            activity,
            firstOutputFile,
            secondOutputFile,
            thirdOutputFile,
            outputPaths,
            clipFiles,
            videoFiles,
            secondaryVideoFiles,
            pendingVideos,
            completedProgress,
            stateRef
        )
    }

    override fun onError(errorInfo: ErrorHandler.ErrorInfo?) {
        activity.onExportFailed(null)
    }

}
