/*
 * Receives the producer events for one clip of the pending clip map and, when that clip is done,
 * lets the dispatcher produce the next one. Progress updates wait for onPrepared and an attached
 * progress fragment, then use the same formula as the per-entry video stage, driven by the shared
 * completed counter. Completion adds 100 to that counter and removes the clip before calling
 * produceNextPip, so the map passed on no longer holds it. An error reports failure and nothing
 * further is dispatched.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.cesar.editing.CESARProducer
import com.torletro.cesar.renderengine.ErrorHandler
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.MovieEdit
import kotlin.jvm.internal.Ref
import java.io.File

class SegmentExportListener(
    private val activity: WebShareablePreviewActivity,
    private val completedProgress: Ref.IntRef,
    private val totalProgress: Int,
    private val pendingClips: MutableMap<MovieEffectClip, File>,
    private val entry: Map.Entry<MovieEffectClip, File>,
    private val movieEdit: MovieEdit,
    private val videoFiles: Map<Int, File>,
    private val secondaryVideoFiles: Map<Int, File>,
    private val stateRef: Ref.ObjectRef<File>,
    private val clipFiles: Map<MovieEffectClip, File>,
    private val firstOutputFile: File,
    private val secondOutputFile: File,
    private val outputPaths: MutableList<String>,
    private val thirdOutputFile: File
) : CESARProducer.MovieProduceListener {

    private var isPrepared = false

    override fun onPrepared() {
        isPrepared = true
    }

    override fun onProgress(progress: Int) {
        if (!isPrepared) return
        if (!activity.progressFragment.isAdded) return
        val progressProgressRatio = (WebShareablePreviewActivity.baseProgressRatio + 0.002) * 100
        val entryTaskProgressRatio = ((completedProgress.element + progress) * 100).toFloat() / totalProgress
        activity.progressFragment.updateProgress(
            ((WebShareablePreviewActivity.segmentProgressRatio * entryTaskProgressRatio + progressProgressRatio) * 70).toInt(),
            false
        )
    }

    override fun onCompletion() {
        completedProgress.element += 100
        pendingClips.remove(entry.key)
        // produceNextPip takes videoFiles, secondaryVideoFiles, clipFiles and then the pending
        // map, an order unlike produceNextVideo's. The arguments here must follow that signature.
        ExportDispatcher.produceNextPip(
            totalProgress,
            movieEdit,
            activity,
            firstOutputFile,
            secondOutputFile,
            thirdOutputFile,
            outputPaths,
            videoFiles,
            secondaryVideoFiles,
            clipFiles,
            pendingClips,
            completedProgress,
            stateRef
        )
    }

    override fun onError(errorInfo: ErrorHandler.ErrorInfo?) {
        activity.onExportFailed(null)
    }
}
