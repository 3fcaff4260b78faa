/*
 * Runs inpainting of the source bitmap against the drawn mask, stores the result as the mask
 * bitmap and re-enables zoom, then hides the bird view on the main thread. If a stroke is still
 * pending, it records that stroke as a DRAW path, writes copies of the source and mask bitmaps to
 * cache files, and runs MaskDrawingRestoreTask on the main thread with those file paths.
 */
package com.torletro.videoaddesigner.ui.widget

import android.graphics.Bitmap
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RemovalMaskDrawingSubsamplingScaleImageView.applyMask() {
        val inpaintProcessor = undoHistory
        // Any Throwable from initialize or inpainting yields null instead of propagating.
        val updatedBitmap = try {
            inpaintProcessor.initialize()
            val sourceBitmap = sourceBitmap
            val maskResultBitmap =
                if (sourceBitmap != null) getMaskResultBitmap() else null

            val inpaintResult =
                if (sourceBitmap != null && maskResultBitmap != null) {
                    inpaintProcessor.applyImageInpaint(
                        sourceBitmap,
                        maskResultBitmap,
                        modelPath
                    )
                } else null

            inpaintResult?.bitmap
        } catch (e: Throwable) {
            null
        } finally {
            // Runs on success and on failure, so every initialize call is paired with a release.
            inpaintProcessor.release()
        }
        // Null whenever the source is missing, no mask result was produced, or inpainting failed.
        maskBitmap = updatedBitmap
        pointerUp = false
        isZoomEnabled = true

        withContext(Dispatchers.Main) {
            birdViewDelegate?.onBirdViewVisibilityChange(View.INVISIBLE)
        }

        if (drawingPoints.isNotEmpty()) {
            // The points are copied because drawingPoints is cleared next; without the copy the
            // stored path would lose its points.
            pathDataList.add(
                MaskDrawingSubsamplingScaleImageView.PathData(
                    MaskDrawingSubsamplingScaleImageView.DrawMode.DRAW,
                    maskPaint.strokeWidth, ArrayList(drawingPoints)
                )
            )
            drawingPoints.clear()

            // Recycled bitmaps give a null path; the copy is immutable and falls back to ARGB_8888
            // when config is null.
            val sourceBitmapPath =
                sourceBitmap?.takeIf { !it.isRecycled }?.let {
                    RemovalMaskDrawingSubsamplingScaleImageView.saveBitmapToCache(this,
                        it.copy(
                            it.config ?: Bitmap.Config.ARGB_8888,
                            false
                        )
                    )
                }
            val maskBitmapPath =
                maskBitmap?.takeIf { !it.isRecycled }?.let {
                    RemovalMaskDrawingSubsamplingScaleImageView.saveBitmapToCache(this,
                        it.copy(
                            it.config ?: Bitmap.Config.ARGB_8888,
                            false
                        )
                    )
                }

            // The task is cast to a suspend function with a CoroutineScope receiver and invoked
            // with the main-dispatcher scope.
            withContext(Dispatchers.Main) {
                (MaskDrawingRestoreTask(
                    sourceBitmapPath,
                    maskBitmapPath, this@applyMask, null
                ) as suspend CoroutineScope.() -> Unit)(this)
            }
        }
    }
