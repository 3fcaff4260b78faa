/*
 * Starts the chained video productions by handing the dispatcher every input together with a fresh
 * mutable copy of videoFiles as the pending map.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.MovieEdit
import kotlin.jvm.internal.Ref
import java.io.File

class ExportTask(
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
) : Runnable {
    override fun run() {
        // Listeners shrink this copy as each entry finishes, so videoFiles itself stays whole. The
        // shared counter and state reference are passed on unchanged.
        ExportDispatcher.produceNextVideo(
            totalProgress, movieEdit, activity, firstOutputFile, secondOutputFile, thirdOutputFile, outputPaths, clipFiles,
            videoFiles, secondaryVideoFiles, videoFiles.toMutableMap(), completedProgress, stateRef
        )
    }
}
