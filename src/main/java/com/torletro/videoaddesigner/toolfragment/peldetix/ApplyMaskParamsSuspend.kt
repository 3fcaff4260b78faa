/*
 * Crops a PiP mask image to the region the user chose, saves it under the project's mask folder,
 * and reports the change to the fragment's mask listener. The crop runs as an IO coroutine on the
 * fragment's lifecycle scope while the caller suspends. Only the branch for clips that are neither
 * video nor still image waits for the saved path. The transform keyframes are then reset from the
 * fragment's saved originals, a new Ken Burns size is worked out for rotated clips, and the
 * listener gets the old and new crop keyframe, mask params and transform together.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope

import app.background.BitmapUtils2
import app.background.FileUtils as AppFileUtils

import com.torletro.cheetah.movie.MaskParams
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.util.ProjectManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import app.background.FileUtils

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun applyMaskParams(
    fragment: PiPMaskCropFragment,
    clip: TimelinePiPClip,
    scene: MovieEffectClip,
    oldCropKf: MaskParams?,
    maskName: String,
    offsetRect: RectF,
    cropRects: PiPMaskCropFragment.CropRects
) {
    // Assumes the fragment's view binding still exists; the loading bar and scrim are shown here
    // and nothing in this function hides them again.
    val lb = fragment.binding!!
    lb.loadingBar.visibility = View.VISIBLE
    lb.scrimView.visibility = View.VISIBLE
    // The crop job starts before the branch at the mask-path choice, so it runs for every clip
    // type, but only the third branch awaits its result.
    val asyncCroppedMask = fragment.lifecycleScope.async {
        withContext(Dispatchers.IO) {
            var croppedMask = BitmapFactory.decodeFile(maskName)
            var tempBitmap: Bitmap = croppedMask
            val horizontalFlip = fragment.flipHorizontal
            val verticalFlip = fragment.flipVertical
            // The mask is flipped and rotated into the frame the crop rectangles use, cropped, and
            // then flipped and rotated back, so the saved file keeps the source orientation.
            if (horizontalFlip || verticalFlip) {
                tempBitmap = BitmapUtils2.flip(tempBitmap, horizontalFlip, verticalFlip)
                if (tempBitmap != croppedMask) {
                    croppedMask.recycle()
                    croppedMask = tempBitmap
                }
            }
            val rotateDegree = clip.orientation
            // Only orientations that are not multiples of 180 (such as 90 or 270) are rotated; 0
            // and 180 skip both this rotation and the reverse one below.
            if (rotateDegree % 180 != 0) {
                tempBitmap = BitmapUtils2.rotate(rotateDegree, croppedMask)!!
                // The old bitmap is recycled only when the helper returned a new object, so a
                // bitmap that is still in use is never recycled.
                if (tempBitmap != croppedMask) {
                    croppedMask.recycle()
                    croppedMask = tempBitmap
                }
            }
            val left = offsetRect.left
            val top = offsetRect.top
            val right = offsetRect.right
            val bottom = offsetRect.bottom
            // Maps screen crop coordinates to bitmap pixels: a 1000 px wide mask under a 500 wide
            // crop rect gives scale 2.
            val scale = croppedMask.width.toFloat() / cropRects.cropRect.width()
            val matrix = Matrix().also {
                it.setScale(scale, scale, cropRects.cropRect.centerX(), cropRects.cropRect.centerY())
            }
            val floats = floatArrayOf(
                left, top, right, bottom,
                cropRects.cropRect.left, cropRects.cropRect.top
            )
            matrix.mapPoints(floats)
            val offsetRect2 = Rect(floats[0].toInt(), floats[1].toInt(), floats[2].toInt(), floats[3].toInt())
            // Subtracting the mapped crop corner makes the rect relative to the bitmap; with crop
            // (100,100,600,600) and scale 2, offset left 200 maps to 50, the crop left maps to
            // -150, giving pixel 200.
            offsetRect2.offset((-floats[4]).toInt(), (-floats[5]).toInt())
            var croppedMask2 = BitmapUtils2.crop(croppedMask, offsetRect2)
            if (horizontalFlip || verticalFlip) {
                tempBitmap = BitmapUtils2.flip(croppedMask2, horizontalFlip, verticalFlip)
                if (tempBitmap != croppedMask2) {
                    croppedMask2.recycle()
                    croppedMask2 = tempBitmap
                }
            }
            // rotate the final cropped mask to align the export media
            val rotatedCroppedMask = if (rotateDegree % 180 != 0) {
                BitmapUtils2.rotate(-rotateDegree, croppedMask2)!!
            } else {
                croppedMask2
            }

            val maskFilename: String? =
                fragment.effectClip?.let { fragment.sourceFilePath ?: fragment.clipExtraInfo?.sourceFilePath }
            val sdf = SimpleDateFormat("yyMMdd-HHmmss", Locale.US)
            val dateString = sdf.format(Date())
            val maskSourceFile = File(maskFilename ?: "")
            // name without the extension
            var baseName = FileUtils.getBaseName(maskSourceFile)
            // Drops an earlier "-crop-" suffix so repeated crops don't stack suffixes; the search
            // starts at index 6, so a match nearer the start is kept.
            val dashCropPos = baseName.indexOf("-crop-", 6)
            if (dashCropPos > -1) {
                baseName = baseName.substring(0, dashCropPos)
            }
            // For example "sunset-crop-240101-120000.png" becomes "sunset-crop-" plus the current
            // yyMMdd-HHmmss stamp and ".png".
            val filename = baseName + "-" + "crop" + "-" + dateString + "." +
                    FileUtils.getExtension(maskSourceFile)
            val projectName = ProjectManager.instance.getProjectPath(fragment.sceneProvider?.sceneEditor?.projectItem)
            val maskFolderPath = projectName + File.separator + "mask"
            val maskPathStr = maskFolderPath + File.separator + filename
            val maskFile = File(maskPathStr)
            val insideDir = File(maskFolderPath)
            AppFileUtils.ensureDirectory(insideDir)
            val stream = FileOutputStream(File(maskPathStr))
            // PNG is used when the source extension ends in "png" in any case, otherwise JPEG;
            // both are written at quality 100.
            var format = Bitmap.CompressFormat.JPEG
            if (FileUtils.getExtension(maskSourceFile).endsWith("png", true)) {
                format = Bitmap.CompressFormat.PNG
            }
            rotatedCroppedMask.compress(format, 100, stream)
            stream.close()
            // Any failure while writing the EXIF orientation is ignored, and the saved file is
            // still returned.
            try {
                val exInf = ExifInterface(maskFile.absolutePath)
                exInf.setAttribute(ExifInterface.TAG_ORIENTATION, BitmapUtils2.degreesToExif(rotateDegree).toString())
                exInf.saveAttributes()
            } catch (ex: Exception) {
            }
            // The rotated copy is recycled only if it is a separate bitmap, then the cropped and
            // decoded bitmaps, after the path is taken.
            if (rotatedCroppedMask != croppedMask2) {
                rotatedCroppedMask.recycle()
            }
            val maskPath = maskFile.absolutePath
            croppedMask2.recycle()
            croppedMask.recycle()
            return@withContext maskPath
        }
    }

    // A video keeps its own file path, a still image sends no mask path, and anything else waits
    // for the cropped file.
    var maskFilename = if (clip.isVideo) {
        clip.filePath
    } else if (fragment.isStillImage) {
        null
    } else {
        val exportMaskInfo = asyncCroppedMask.await()
        exportMaskInfo
    }
    fragment.hasCropChanged = true
    // Copies are taken before the listener runs so it gets the values as they were before this
    // change.
    val oldCropKeyFrame = fragment.clipExtraInfo?.cropMaskKeyFrame?.copy()
    val oldMaskParams = clip.maskEffectParam?.copy()

    // restore position and size of the transform keyframes
    if (!clip.isVideo) {
        val seqOrigin = fragment.originalTransforms
        if (seqOrigin != null) {
            val curSeq = clip.getKeyframesSortedBy("transform")
            if (curSeq != null) {
                for (entry in curSeq) {
                    val cur = entry.value as KenBurnsParams
                    // Every key in the current transform sequence must also exist in the saved
                    // originals, or the cast fails.
                    val cropped = seqOrigin[entry.key] as KenBurnsParams
                    cur.setPosition(cropped.positionX, cropped.positionY)
                    cur.setSize(cropped.width, cropped.height)
                }
            }
        }
    }
    var newKB: KenBurnsParams? = if (clip.isVideo) {
        clip.firstTransform.copy()
    } else {
        fragment.kenBurnsParams?.copy()
    }

    // swap the size of rotated clips that have no mask params
    if (!clip.isVideo && newKB != null) {
        val statusNotChanged = fragment.isFixedAspect
        // Applies only when no mask params are set and the clip is turned 90 or 270 degrees.
        val isManualCrop = fragment.maskParams == null && clip.orientation % 180 != 0
        if (!statusNotChanged && isManualCrop) {
            val h = newKB.width
            val w = newKB.height
            val maskAspect = fragment.previewView.let { it.width.toFloat() / it.height.toFloat() }
            if (maskAspect != 1.0f && !fragment.isStillImage) {
                val imgRatio = BitmapUtils2
                    .getImageSize(maskFilename!!).let {
                        it.numerator.toFloat() / it.denominator.toFloat()
                    }
                // With width 0.6, height 0.4 and an image ratio of 1.5, this gives 0.6/1.5 = 0.4
                // and 0.4*1.5 = 0.6; the square-preview branch simply swaps to (0.4, 0.6).
                newKB?.setSize(h / imgRatio, w * imgRatio)
            } else {
                newKB?.setSize(w, h)
            }
        }
    }
    // Sends both the old and the new crop keyframe, mask params and transform, so the listener can
    // tell the state before this change from the state after it.
    fragment.maskParamsListener?.onMaskParamsChanged(
        scene,
        fragment.clipIndex,
        fragment.maskFileName,
        maskFilename,
        fragment.maskParams,
        oldCropKf,
        oldCropKeyFrame,
        oldMaskParams,
        fragment.kenBurnsParams,
        newKB,
        fragment.pipIndex,
        clip.orientation)
}
