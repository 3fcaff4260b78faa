/*
 * Exports each clip of a movie edit to its own file once the main production has finished, and
 * acts as the CESARProducer listener for that production. onCompletion gathers output targets into
 * three insertion-ordered maps: v for animated clips on track 0, a for masked clips copied
 * straight into outputDir, and p for video PiP clips found across the project's scenes. It then
 * either transcodes the audio clip first or calls produceNextVideo. produceNextVideo and
 * produceNextPip each take the first pending entry, render it into a one-clip edit with a new
 * CESARProducer, and pass the pending map, the entry and shared counters to a listener. An empty
 * video map starts the PiP chain, and an empty PiP map ends in finishExport.
 */
package com.torletro.videoaddesigner.activity

import android.graphics.RectF
import android.media.MediaMetadataRetriever

import com.torletro.cesar.editing.CESARProducer
import com.torletro.cesar.movie.Cut
import com.torletro.cesar.renderengine.ErrorHandler
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.MusicClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.mediacodec.Transcoder
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer

import app.background.TranscodeCallbackWithShutdown
import app.background.FileUtils
import app.background.LayerErrorReporter
import app.background.MovieProduceCompletionWrapper
import app.background.ExportProfileSettings
import app.background.LayerErrorReporterCopy
import app.background.MovieProduceCompletionWrapperCopy
import app.background.ExportProfileSettingsCopy
import app.pip.SceneEditor

import java.io.File
import java.util.concurrent.Executors

import kotlin.jvm.internal.Ref

/**
 * Receives callbacks from the main production. It owns no producer itself; the per-clip producers
 * are built in the companion methods.
 */
class ExportDispatcher(
    val activity: WebShareablePreviewActivity,
    val outputPaths: MutableList<String>,
    val sourceFile: File,
    val movieEdit: MovieEdit,
    val outputDir: File,
    val tempDir: File,
    val finalDir: File
) : CESARProducer.MovieProduceListener {
    /**
     * Stays false until onPrepared, so any progress reported before preparation is dropped.
     */
    var prepared = false

    override fun onPrepared() {
        prepared = true
    }

    override fun onProgress(progress: Int) {
        if (!prepared) return
        if (!activity.progressFragment.isAdded) return
        // Maps the producer's progress onto the dialog's scale. For example, 500 gives (0.5 + 0.1)
        // * 70 = 42, and 0 gives 7.
        val fixedProgress = ((progress * 0.001 + 0.1) * 70).toInt()
        activity.progressFragment.updateProgress(fixedProgress, false)
    }

    override fun onCompletion() {
        // The main production's file is listed as an output unless the activity asks to skip it.
        if (!activity.skipSourceOutput) {
            outputPaths.add(sourceFile.absolutePath)
        }
        val v = linkedMapOf<Int, File>()
        val a = linkedMapOf<Int, File>()
        val p = linkedMapOf<MovieEffectClip, File>()
        var e = movieEdit
        // Only track 0 is scanned here. The clip index i becomes the map key and is reused by
        // produceNextVideo to fetch the clip again.
        val itemCount = e.getClipCount(0)
        for (i in 0 until itemCount) {
            val unit = e.getClip(0, i)
            // The two checks go through an if / else-if, so a clip index lands in at most one of v
            // and a. This keeps the later v + a merge free of key clashes.
            val isV = ClipTypeChecker.isAnimatedClip(unit.timelineClip)
            val isA = ClipTypeChecker.isMaskedClip(unit.timelineClip)
            if (isV) {
                val filePath = (unit.timelineClip as VideoClip).filePath
                // The index keeps names unique when one source file is used twice. For example,
                // "beach.mov" at index 2 becomes "beach_2.mp4".
                val file = File(outputDir, FileUtils.getBaseName(File(filePath)) + "_" + i + ".mp4")
                v[i] = file
            } else if (isA) {
                // Masked clips are not re-rendered. The source is copied byte for byte under its
                // own file name.
                val filePath = (unit.timelineClip as VideoClip).filePath
                val file = File(outputDir, File(filePath).name)
                FileUtils.copyFile(File(filePath), file)
                a[i] = file
            }
        }

        // When the player has no project item, p stays empty and no PiP exports run.
        val projectItem = ScenePlayer.getInstance().projectItem
        projectItem?.let {
            val scene = SceneEditor(projectItem, null)
            val scenesNum = scene.sceneCount
            for (scenePosInScenes in 0 until scenesNum) {
                val sceneItem = scene.buildSceneItem(scenePosInScenes, false, false)
                // Scenes that cannot be built are skipped rather than failing the export.
                if (sceneItem == null) continue
                for (pipTrackIndex in sceneItem.subItemIndexSet) {
                    val pipClipItems = sceneItem.getSubItems(pipTrackIndex)
                    if (pipClipItems == null) continue
                    for (pipClipItem in pipClipItems) {
                        if (pipClipItem.timelineClip is TimelinePiPClip) {
                            val pipClip = pipClipItem.timelineClip as TimelinePiPClip
                            if (pipClip.isVideo) {
                                // p.size works as a running counter across all scenes. For
                                // example, the third video PiP found overall, sitting in scene 1
                                // with source "clip.mp4", is named "clip_pip_1_2.mp4".
                                val file = File(
                                    outputDir,
                                    FileUtils.getBaseName(File(pipClip.filePath))
                                            + "_pip_" + scenePosInScenes + "_" + p.size + ".mp4"
                                )
                                p[pipClipItem] = file
                            }
                        }
                    }
                }
            }
        }
        // The reference objects let this method, the transcode callback and the per-clip listeners
        // share one mutable audio file and one counter.
        val audioFile = Ref.ObjectRef<File>()
        // Allots 100 progress units per clip that will be rendered. For example, 2 videos and 1
        // PiP give 300. Masked copies in a are not counted.
        val totalProgress = 100 * (v.size + p.size)
        val and = Ref.IntRef()
        // Reads the first clip on the audio track. If it exists and has a path, it is transcoded
        // before any video work starts.
        val audioUnit = e.getClip(MovieEdit.getAudioIndex(0), 0)
        if (audioUnit != null) {
            val audioClip = audioUnit.timelineClip as MusicClip
            val filePath = audioClip.filePath
            if (filePath != null) {
                var extension = FileUtils.getExtension(File(filePath))
                // Only mp3 and m4a keep their extension; anything else gets m4a. For example,
                // "song.wav" is written as "song.m4a".
                if (!"mp3".equals(extension, ignoreCase = true) &&
                    !"m4a".equals(extension, ignoreCase = true)
                )
                    extension = "m4a"
                // These are static fields on the activity class, so the values are set for every
                // instance before the transcode starts.
                WebShareablePreviewActivity.audioTrimTolerance = 0.0035
                WebShareablePreviewActivity.videoTrimTolerance = 0.0035
                val fileName = FileUtils.getBaseName(File(filePath)) + "." + extension
                audioFile.element = File(outputDir, fileName)
                // The callback receives every map and counter that produceNextVideo would need,
                // because this branch returns without calling it.
                val listener = TranscodeProgressCallback(
                    activity,
                    v, movieEdit, p, and, totalProgress, a, audioFile, outputDir, tempDir, outputPaths,
                    finalDir
                )
                // Transcode the trimmed range of the audio clip on a single background thread
                val dstPath = audioFile.element.absolutePath
                // first and last are just inTimeUs and outTimeUs, so the same bounds are applied
                // to the audio and video ranges.
                val timeRange = LongRange(audioClip.inTimeUs, audioClip.outTimeUs)
                // A new single-thread executor is made for each export. The callback gets it
                // alongside the listener.
                val executor = Executors.newSingleThreadExecutor()
                val transcoder = Transcoder()
                transcoder.hasAudio = true
                transcoder.hasVideo = false
                transcoder.inputPath = filePath
                transcoder.outputPath = dstPath
                transcoder.videoStartUs = timeRange.first
                transcoder.audioStartUs = timeRange.first
                transcoder.videoEndUs = timeRange.last
                transcoder.audioEndUs = timeRange.last
                transcoder.callback = TranscodeCallbackWithShutdown(listener, executor)
                executor.execute(transcoder)
                // The executor is kept on the activity so the running transcode can be reached
                // from there.
                activity.transcodeExecutor = executor
                return
            }
        }
        // Without a usable audio clip, the video chain starts at once. v.toMutableMap() gives a
        // separate pending queue, so entries taken from it leave v itself complete for
        // finishExport.
        produceNextVideo(
            totalProgress, movieEdit, activity, outputDir, tempDir,
            finalDir, outputPaths, p, v, a, v.toMutableMap(), and, audioFile
        )
    }

    override fun onError(error: ErrorHandler.ErrorInfo?) {
        // The error details are dropped; the activity is only told that the export failed.
        activity.onExportFailed(null)
    }

    companion object {
        @JvmStatic
        fun produceNextPip(
            totalProgress: Int,
            movieEdit: MovieEdit,
            activity: WebShareablePreviewActivity,
            outputDir: File,
            tempDir: File,
            finalDir: File,
            outputPaths: MutableList<String>,
            videoFiles: Map<Int, File>,
            photoFiles: Map<Int, File>,
            pipFiles: Map<MovieEffectClip, File>,
            pendingPips: MutableMap<MovieEffectClip, File>,
            and: Ref.IntRef,
            audioFile: Ref.ObjectRef<File>
        ) {
            if (pendingPips.values.isNotEmpty()) {
                val pipEntry = pendingPips.entries.iterator().next()
                val listener = SegmentExportListener(
                    activity,
                    and,
                    totalProgress, pendingPips, pipEntry, movieEdit, videoFiles, photoFiles, audioFile, pipFiles,
                    outputDir, tempDir, outputPaths, finalDir
                )
                val pipClipItem = pipEntry.key
                val outputFile = pipEntry.value
                var producer: CESARProducer? = null
                // Only PiPs passing isPiPStabilized are rendered. The rest go straight to the
                // listener's onCompletion without producing a file.
                if (ClipTypeChecker.isPiPStabilized(pipClipItem.timelineClip)) {
                    val pipClip = pipClipItem.timelineClip as TimelinePiPClip
                    val dummyClip = LayerErrorReporterCopy()
                    val dummyEdit = MovieEdit
                        .create(0, 0, dummyClip)
                    dummyEdit.setFrameRate(movieEdit.frameRate)
                    val clipItem = pipClipItem.copy()
                    if (clipItem != null) {
                        // Moves the copy to start at zero and keep its trimmed length. For
                        // example, in 2,000,000 us and out 5,000,000 us give a clip spanning 0 to
                        // 3,000,000 us.
                        clipItem.setBeginUs(0L)
                        clipItem.setEndUs(pipClip.outTimeUs - pipClip.inTimeUs)
                        (clipItem.timelineClip as TimelinePiPClip).setLocked(false)
                        // Resets the copy to a full-frame ROI and clears mask, frame mask, corner
                        // radius, color preset and mask parameters. The rotation is also reset, so
                        // the raw video area is rendered.
                        val roi = Cut.ROIEffect.ROI(RectF(0f, 0f, 1f, 1f))
                        val pipClipForFill = clipItem.timelineClip as TimelinePiPClip
                        pipClipForFill.setRoi(Cut.ROIEffect(roi, roi))
                        pipClipForFill.setClipMask(null)
                        pipClipForFill.setFrameMask(null)
                        pipClipForFill.setCornerRadius(null)
                        pipClipForFill.setColorPresetEffect(null)
                        pipClipForFill.setMaskEffectParam(null)
                        pipClipForFill.setFlipType(Cut.UserRotation.USER_ROTATION_0.flipType)
                        // If copy() returned null, the edit stays empty, but production is still
                        // started below.
                        dummyEdit.addClip(clipItem, 0, -1)
                    }
                    val newProducer = CESARProducer()
                    val source = MediaMetadataRetriever()
                    try {
                        source.setDataSource(pipClip.filePath)
                        val videoFps = source.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE
                        )
                        // Any frame-rate value that is missing or not an integer falls back to 30.
                        // For example, "29.97" fails toIntOrNull and yields 30.
                        val r = videoFps?.toIntOrNull() ?: 30
                        val clipFps = movieEdit.frameRate
                        val width = source.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        // Width and height come from the file's metadata when it can be parsed,
                        // and otherwise from the clip.
                        var w = width?.toIntOrNull() ?: pipClip.width
                        val height = source.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                        )
                        var h = height?.toIntOrNull() ?: pipClip.height
                        val videoHasAudio = "yes".equals(
                            source.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO),
                            ignoreCase = true
                        )
                        var orientation = 0
                        val rotation = source.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                        )
                        // A rotation value that is not an integer throws here, which ends in the
                        // catch block below as an I/O error.
                        if (rotation != null) orientation = rotation.toInt()
                        val bitmap = source.frameAtTime
                        // When a frame can be decoded, its real pixel size overrides both metadata
                        // values. The bitmap is recycled right after it is measured.
                        if (bitmap != null) {
                            w = bitmap.width
                            h = bitmap.height
                            bitmap.recycle()
                        }
                        // Scale down so that the longer side is at most 1920
                        val exportWidth: Int
                        val exportHeight: Int
                        // Fits the longer side to 1920 while keeping the aspect ratio. For
                        // example, 3840x2160 uses ratio 0.5 to give 1920x1080, 1080x2400 uses
                        // ratio 0.8 to give 864x1920, and a 2160 square becomes 1920x1920.
                        if (w == h) {
                            if (w > 1920) {
                                exportWidth = 1920
                                exportHeight = 1920
                            } else {
                                exportWidth = w
                                exportHeight = h
                            }
                        } else if (w > h) {
                            if (w > 1920) {
                                val ratio = 1920 / w.toFloat()
                                exportWidth = 1920
                                exportHeight = (h * ratio).toInt()
                            } else {
                                exportWidth = w
                                exportHeight = h
                            }
                        } else {
                            if (h > 1920) {
                                val ratio = 1920 / h.toFloat()
                                exportWidth = (w * ratio).toInt()
                                exportHeight = 1920
                            } else {
                                exportWidth = w
                                exportHeight = h
                            }
                        }
                        val profile = ExportProfileSettingsCopy(
                            r,
                            clipFps,
                            exportWidth,
                            exportHeight,
                            videoHasAudio,
                            orientation
                        )
                        // On success, the retriever and the producer are handed to the wrapper
                        // together with the listener, instead of being released here.
                        val listenerForProducer = MovieProduceCompletionWrapperCopy(listener, source, newProducer)
                        newProducer.startProduction(
                            dummyEdit,
                            profile,
                            r,
                            profile.bitrate,
                            exportWidth,
                            exportHeight,
                            outputFile,
                            listenerForProducer
                        )
                        producer = newProducer
                    } catch (err: Exception) {
                        source.release()
                        CESARProducer.release(newProducer)
                        listener.onError(
                            ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_IO, null, "", "", err)
                        )
                    }
                } else {
                    listener.onCompletion()
                }
                // The producer is set on the activity, or null when the PiP was skipped or setup
                // failed.
                activity.producer = producer
            } else {
                if (activity.progressFragment.isAdded) {
                    // Once no PiPs remain, the dialog is set to 70.
                    activity.progressFragment.updateProgress(70, true)
                }
                // Here the rendered videos and the copied masked clips are merged into one
                // index-keyed map. Their keys never overlap, because each index went into only one
                // of them.
                WebShareablePreviewActivity.finishExport(
                    activity, movieEdit, outputDir, tempDir,
                    outputPaths, finalDir, videoFiles + photoFiles,
                    audioFile.element, pipFiles
                )
            }
        }

        @JvmStatic
        fun produceNextVideo(
            totalProgress: Int,
            movieEdit: MovieEdit,
            activity: WebShareablePreviewActivity,
            outputDir: File,
            tempDir: File,
            finalDir: File,
            outputPaths: MutableList<String>,
            pipFiles: Map<MovieEffectClip, File>,
            videoFiles: Map<Int, File>,
            photoFiles: Map<Int, File>,
            pendingVideos: MutableMap<Int, File>,
            and: Ref.IntRef,
            audioFile: Ref.ObjectRef<File>
        ) {
            if (pendingVideos.values.isNotEmpty()) {
                val videoEntry = pendingVideos.entries.iterator().next()
                val listener = EntryExportListener(
                    activity,
                    and,
                    totalProgress, pendingVideos, videoEntry, movieEdit, pipFiles, videoFiles, photoFiles, audioFile,
                    outputDir, tempDir, outputPaths, finalDir
                )
                val index = videoEntry.key
                val outputFile = videoEntry.value
                val clipItem = movieEdit.getClip(
                    0, index
                )
                var producer: CESARProducer? = null
                // The clip is fetched again by index from the main edit. Clips that are not
                // animated, or that are missing, skip rendering and go straight to onCompletion.
                if (ClipTypeChecker.isAnimatedClip(clipItem?.timelineClip)) {
                    val clip = clipItem.timelineClip as VideoClip
                    val dummyClip = LayerErrorReporter()
                    val dummyEdit = MovieEdit
                        .create(0, 0, dummyClip)
                    dummyEdit.setFrameRate(movieEdit.frameRate)
                    val unitCopy = clipItem.copy()
                    if (unitCopy != null) {
                        unitCopy.setBeginUs(0L)
                        // As with PiPs, the copy starts at zero with its trimmed length. Unlike
                        // produceNextPip, the mask effect parameter is left as it was copied.
                        unitCopy.setEndUs(clip.outTimeUs - clip.inTimeUs)
                        (unitCopy.timelineClip as TimelinePiPClip).setLocked(false)
                        val roi = Cut.ROIEffect.ROI(RectF(0f, 0f, 1f, 1f))
                        val pipClip: TimelinePiPClip = unitCopy.timelineClip as VideoClip
                        pipClip.setRoi(Cut.ROIEffect(roi, roi))
                        pipClip.setClipMask(null)
                        pipClip.setFrameMask(null)
                        pipClip.setCornerRadius(null)
                        pipClip.setColorPresetEffect(null)
                        pipClip.setFlipType(Cut.UserRotation.USER_ROTATION_0.flipType)
                        dummyEdit.addClip(unitCopy, 0, -1)
                    }
                    val newProducer = CESARProducer()
                    val source = MediaMetadataRetriever()
                    try {
                        source.setDataSource(clip.filePath)
                        val videoFps = source.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE
                        )
                        // Uses the same rules as produceNextPip: a frame rate that is not an
                        // integer falls back to 30, and a decoded frame's size overrides metadata.
                        val r = videoFps?.toIntOrNull() ?: 30
                        val clipFps = movieEdit.frameRate
                        val width = source.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        var w = width?.toIntOrNull() ?: clip.width
                        val height = source.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                        )
                        var h = height?.toIntOrNull() ?: clip.height
                        val videoHasAudio = "yes".equals(
                            source.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO),
                            ignoreCase = true
                        )
                        var orientation = 0
                        val rotation = source.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                        )
                        if (rotation != null) orientation = rotation.toInt()
                        val bitmap = source.frameAtTime
                        if (bitmap != null) {
                            w = bitmap.width
                            h = bitmap.height
                            bitmap.recycle()
                        }
                        // Scale down so that the longer side is at most 1920
                        val exportWidth: Int
                        val exportHeight: Int
                        // Uses the same 1920 fit as produceNextPip. For example, 2560x1440 uses
                        // ratio 0.75 to give 1920x1080.
                        if (w == h) {
                            if (w > 1920) {
                                exportWidth = 1920
                                exportHeight = 1920
                            } else {
                                exportWidth = w
                                exportHeight = h
                            }
                        } else if (w > h) {
                            if (w > 1920) {
                                val ratio = 1920 / w.toFloat()
                                exportWidth = 1920
                                exportHeight = (h * ratio).toInt()
                            } else {
                                exportWidth = w
                                exportHeight = h
                            }
                        } else {
                            if (h > 1920) {
                                val ratio = 1920 / h.toFloat()
                                exportWidth = (w * ratio).toInt()
                                exportHeight = 1920
                            } else {
                                exportWidth = w
                                exportHeight = h
                            }
                        }
                        val profile = ExportProfileSettings(
                            r,
                            clipFps,
                            exportWidth,
                            exportHeight,
                            videoHasAudio,
                            orientation
                        )
                        val listenerForProducer = MovieProduceCompletionWrapper(listener, source, newProducer)
                        newProducer.startProduction(
                            dummyEdit,
                            profile,
                            r,
                            profile.bitrate,
                            exportWidth,
                            exportHeight,
                            outputFile,
                            listenerForProducer
                        )
                        producer = newProducer
                    } catch (err: Exception) {
                        source.release()
                        CESARProducer.release(newProducer)
                        listener.onError(
                            ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_IO, null, "", "", err)
                        )
                    }
                } else {
                    listener.onCompletion()
                }
                activity.producer = producer
            } else {
                // When no videos remain, the PiP chain starts with its own copy of pipFiles as the
                // pending queue, so pipFiles stays whole for finishExport.
                produceNextPip(
                    totalProgress,
                    movieEdit,
                    activity,
                    outputDir,
                    tempDir,
                    finalDir,
                    outputPaths,
                    videoFiles,
                    photoFiles,
                    pipFiles,
                    pipFiles.toMutableMap(),
                    and,
                    audioFile
                )
            }
        }
    }
}
