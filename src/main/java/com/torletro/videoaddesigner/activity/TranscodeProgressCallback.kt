/*
 * Bridges a Transcoder run to the export chain. Progress and completion are both posted to the
 * activity's UI thread, and completion starts the video productions through an ExportTask that
 * carries all the shared export state unchanged.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.mediacodec.Transcoder
import kotlin.jvm.internal.Ref
import util.ActivityProgressRunnable
import java.io.File

class TranscodeProgressCallback(
    private val activity: WebShareablePreviewActivity,
    private val videoFiles: Map<Int, File>,
    private val movieEdit: MovieEdit,
    private val clipFiles: Map<MovieEffectClip, File>,
    private val completedProgress: Ref.IntRef,
    private val totalProgress: Int,
    private val secondaryVideoFiles: Map<Int, File>,
    private val stateRef: Ref.ObjectRef<File>,
    private val firstOutputFile: File,
    private val secondOutputFile: File,
    private val outputPaths: MutableList<String>,
    private val thirdOutputFile: File,
) : Transcoder.TranscodeCallback {

    override fun onProgress(progress: Int) {
        // runOnUiThread runs the runnable at once when already on the UI thread and otherwise
        // posts it, so progress can arrive from the transcoder on any thread.
        activity.runOnUiThread(ActivityProgressRunnable(activity, progress, 17))
    }

    override fun onComplete(transcoder: Transcoder) {
        activity.runOnUiThread(
            ExportTask(
                activity,
                videoFiles,
                movieEdit,
                clipFiles,
                completedProgress,
                totalProgress,
                secondaryVideoFiles,
                stateRef,
                firstOutputFile,
                secondOutputFile,
                outputPaths,
                thirdOutputFile
            )
        )
    }
}
