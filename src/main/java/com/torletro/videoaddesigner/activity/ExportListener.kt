/*
 * Handles the main video production. When it finishes, it records the video path, saves a still
 * frame as a thumbnail and as a preset-sized cover, then starts a second production that writes a
 * WebP to outputFile. Paths are appended to outputPaths in the order video, thumbnail, cover, and
 * each only when it was written. The new producer reports through a ProduceProgressAdapter built
 * on the dispatcher and is stored on the activity.
 */
package com.torletro.videoaddesigner.activity

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.torletro.cesar.editing.CESARProducer
import com.torletro.cesar.renderengine.ErrorHandler
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import app.background.ExportHelper
import app.background.LayerErrorReporterTwo
import app.background.ProduceProgressAdapter
import app.background.SizeProfile
import java.io.File

class ExportListener(
    private val activity: WebShareablePreviewActivity, private val outputPaths: MutableList<String>,
    private val sourceFile: File,
    private val movieEdit: MovieEdit,
    private val outputFile: File,
    private val listener: ExportDispatcher,
    private val thumbnailFile: File,
    private val scaledThumbnailFile: File


) : CESARProducer.MovieProduceListener {
    private var isPrepared = false

    override fun onPrepared() {
        isPrepared = true
    }

    override fun onProgress(progress: Int) {
        if (!isPrepared) return
        if (!activity.progressFragment.isAdded) return
        // This stage maps producer progress 0–100 onto 0–7 of the bar, so 50 gives (50 *
        // 0.07).toInt() = 3.
        activity.progressFragment.updateProgress((progress * 0.07).toInt(), false)
    }

    override fun onCompletion() {
        // When the activity excludes video output, the source path is skipped, but the thumbnails
        // and the WebP are still produced.
        if (!activity.excludeVideoOutput) outputPaths.add(sourceFile.absolutePath)

        // Save a frame of the video as thumbnail and, scaled to the preset size, as cover
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(sourceFile.absolutePath)

            // Use the first scene's marker time, or the middle of the timeline without a project
            val projectItem = ScenePlayer.getInstance().projectItem
            val thumbnailTimeUs = if (projectItem != null) {
                projectItem.getSceneMarkerTime(0)
            } else {
                movieEdit.maxEndTime / 2
            }

            // OPTION_CLOSEST takes the frame nearest the time in microseconds, not only a sync
            // frame. A null result skips both images.
            val thumbnail = mediaMetadataRetriever.getFrameAtTime(thumbnailTimeUs, MediaMetadataRetriever.OPTION_CLOSEST)
            if (thumbnail != null) {
                // Save original thumbnail
                thumbnailFile.outputStream().use {
                    if (thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, it)) {
                        outputPaths.add(thumbnailFile.absolutePath)
                    }
                }

                // Save scaled thumbnail (cover)
                scaledThumbnailFile.outputStream().use { stream ->
                    val targetWidth = ExportHelper.ResolutionPreset.values()
                        .firstOrNull { it.aspectRatio == movieEdit.aspectRatio }?.width
                        ?: thumbnail.width
                    // Width and height come from the first preset whose aspect ratio matches the
                    // edit; with no match the frame keeps its own size.
                    val targetHeight = ExportHelper.ResolutionPreset.values()
                        .firstOrNull { it.aspectRatio == movieEdit.aspectRatio }?.height
                        ?: thumbnail.height
                    val scaledThumbnail = Bitmap.createScaledBitmap(
                        thumbnail, targetWidth, targetHeight, false
                    )
                    if (scaledThumbnail.compress(
                            Bitmap.CompressFormat.JPEG,
                            90,
                            stream
                        )
                    ) {
                        outputPaths.add(scaledThumbnailFile.absolutePath)
                    }
                    // createScaledBitmap hands back the source bitmap itself when the size already
                    // matches, as when no preset fits. Recycling it here would then break the
                    // recycle of thumbnail below.
                    if (scaledThumbnail != thumbnail) {
                        scaledThumbnail.recycle()
                    }
                }

                thumbnail.recycle()
            }
        } catch (e: Exception) {
            // The thumbnails are optional; the WebP export goes on without them
        } finally {
            mediaMetadataRetriever.release()
        }

        val producer = CESARProducer()
        val progressAdapter = ProduceProgressAdapter(listener, producer)
        val edit: MovieEdit
        // Projects longer than 15 s are rebuilt into a new edit before producing the WebP
        if (movieEdit.maxEndTime > 15000000L) {
            edit = MovieEdit.create(28, 2, LayerErrorReporterTwo())
            edit.setAspectRatio(movieEdit.aspectRatio)
            // Track 0 and the tracks at MovieEdit.getTrackIndex(0..28) are all copied with the
            // same 15000000 limit. An edit at or below the limit is produced as it is.
            ExportHelper.copyTrack(15000000L, movieEdit, edit, 0)
            for (i in 0 until 29) {
                ExportHelper.copyTrack(15000000L, movieEdit, edit, MovieEdit.getTrackIndex(i))
            }
        } else {
            edit = movieEdit
        }
        val sizeProfile = SizeProfile(edit.aspectRatio)
        val settings = CESARProducer.ProduceRequest(
            edit, sizeProfile, 15, 1, sizeProfile.width, sizeProfile.height, false, false,
            false, outputFile, CESARProducer.ProduceRequest.OutputType.WEBP, progressAdapter
        )
        // The request is handed to the producer as message 0 on its handler rather than by a
        // direct call. Storing the producer on the activity keeps a reference to it after this
        // method returns.
        val handler = producer.handler
        handler.sendMessage(handler.obtainMessage(0, settings))
        activity.producer = producer
    }

    override fun onError(errorInfo: ErrorHandler.ErrorInfo?) {
        // A failure of the main video ends the export, and neither the thumbnails nor the WebP are
        // attempted.
        activity.onExportFailed(null)
    }
}
