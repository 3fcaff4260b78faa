/*
 * Swaps the image in one scene's picture-in-picture slot for a new file and sizes the replacement
 * to take up the old clip's place on screen. update() reads the old clip from the project timeline
 * and builds a new clip. The new clip's first transform is a copy of the old one, resized by
 * calcScreenSize. When the old clip had a mask, update() also maps the mask and every transform
 * keyframe into the new image's coordinates. getImageSize and getOrientationAndMine read the
 * file's bounds, EXIF rotation and MIME type before any clip is built. Last, the new clip goes
 * into the same timeline unit, and its extra info is rewritten to mark it replaceable.
 */
package renrozo

import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.media.ExifInterface
import android.util.SizeF
import android.webkit.MimeTypeMap
import com.torletro.cesar.glfxmanager.GLFXManager
import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.TransitionEffect
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min
import app.pip.SceneEditor
import app.background.BitmapUtils2
import app.background.TemplateRoiHelper

class TimelineUpdateTask(
    private val position: Int,
    private val projectItem: ProjectItem,
    private val fragment: AiZenvinoFragment,
    private val filePath: String,
    private val layerConfig: APPTemplateParser.AspectRatio
) {
    /**
     * Replaces the PiP clip of the scene at [position] with the image at [filePath],
     * carrying over its transform, mask and transform keyframes. Resumes with true when done.
     */
    suspend fun update(): Boolean = suspendCoroutine { continuation ->
        val timelineIndex = position / 2
        val autoMediaTrackIndex = 0
        val mediaVarIndex = timelineIndex

        val transition = projectItem.project.getTimelineUnit(mediaVarIndex, 0)
        val oriPipClip = transition.timelineClip as TimelinePiPClip
        val originKenBurnsParams = oriPipClip.firstTransform
        // This is a copy, so resizing it for the new clip leaves the old transform intact. The
        // mask math below still needs the old width, height and position.
        val originTransformParam = originKenBurnsParams.copy()

        val newPipClip: TimelinePiPClip
        // This is null when the file can't be decoded. In that case calcScreenSize falls back to
        // 0.5 by 0.5, and the unit-0 clip falls back to 1024 by 1024.
        val size = getImageSize(filePath)
        val scaledSize = calcScreenSize(oriPipClip, size)
        val (orientation, mimeType) = getOrientationAndMine(filePath)

        run {
            // The clip in unit 0 becomes a VideoClip with a default transition and an ROI built
            // from the image size and layerConfig. Every other unit gets a plain TimelinePiPClip.
            // Each branch assigns the val newPipClip exactly once.
            if (timelineIndex == 0) {
                newPipClip = VideoClip(filePath, TransitionEffect(GLFXManager.getEffect("private_", "Default")))
                val width = size?.first ?: 1024
                val height = size?.second ?: 1024
                newPipClip.setRoiEffect(TemplateRoiHelper.roiForTarget(width, height, layerConfig))
                newPipClip.setInTime(0L)
                newPipClip.setOrientation(orientation)
                newPipClip.setMimeType(mimeType)
                newPipClip.setOutTime(0L)
                newPipClip.width = width
                newPipClip.height = height
            } else {
                newPipClip = TimelinePiPClip(filePath, mimeType, 0, 0, orientation)
            }
            newPipClip.filePath = filePath
            newPipClip.colorPattern = null
            // The copied transform keeps its position and other fields; only its size changes, to
            // the fitted scale of the new image.
            originTransformParam.setSize(scaledSize.width, scaledSize.height)
            newPipClip.firstTransform = originTransformParam
            newPipClip.setDefaultScale(scaledSize.width, scaledSize.height)
        }
        val maskParams = oriPipClip.maskEffectParam

        //region edit by MaskParam

        if (maskParams != null) {

            val newKenBurnsParams = newPipClip.firstTransform
            val deviceScreenSize = ScenePlayer.getInstance().sceneSize
            // An orientation of 90 or 270 shows the image sideways. On a square scene the width
            // and height scales are swapped. On any other scene they are skewed by the image's
            // aspect ratio.
            val clipVertical = newPipClip.orientation % 180 != 0
            if (clipVertical) {
                val scaleWidth = newKenBurnsParams.width
                val scaleHeight = newKenBurnsParams.height
                if (deviceScreenSize.width / deviceScreenSize.height == 1f) {
                    newKenBurnsParams.setSize(scaleHeight, scaleWidth)
                } else { // non-square screen: compensate with the image's aspect ratio
                    val imageSize = BitmapUtils2.decodeImageSize(newPipClip.filePath)
                    val imageRatio = imageSize.width.toFloat() / imageSize.height
                    newKenBurnsParams.setSize(scaleWidth / imageRatio, scaleHeight * imageRatio)
                }
            }
            // The values below are in scene pixels. A transform's width and height are fractions
            // of the scene size. A mask's size and center are fractions of the photo it sits on.
            val oriPhotoWidth = deviceScreenSize.width * originKenBurnsParams.width
            val oriPhotoHeight = deviceScreenSize.height * originKenBurnsParams.height
            val maskWidth = maskParams.sizeX * oriPhotoWidth
            val maskHeight = maskParams.sizeY * oriPhotoHeight

            val newPhotoWidth = deviceScreenSize.width * newKenBurnsParams.width
            val newPhotoHeight = deviceScreenSize.height * newKenBurnsParams.height
            // This expresses the mask as a fraction of the new photo, so it keeps its pixel size.
            // For example, a 200 px mask on a 400 px old photo is 0.5, and it becomes 0.25 on an
            // 800 px new photo.
            var sizeX = maskWidth / newPhotoWidth
            var sizeY = maskHeight / newPhotoHeight

            val oriHalfWidth = oriPhotoWidth / 2f
            // The transform position is the photo's center, so subtracting half the width gives
            // its left edge.
            val oriPhotoPositionX = deviceScreenSize.width * originKenBurnsParams.positionX - oriHalfWidth
            val oriHalfHeight = oriPhotoHeight / 2f
            val oriPhotoPositionY = deviceScreenSize.height * originKenBurnsParams.positionY - oriHalfHeight

            val maskCenterX = maskParams.centerPositionX * oriPhotoWidth + oriPhotoPositionX
            val maskCenterY = maskParams.centerPositionY * oriPhotoHeight + oriPhotoPositionY

            val newPhotoPositionX = deviceScreenSize.width * newKenBurnsParams.positionX - newPhotoWidth / 2f
            val newPhotoPositionY = deviceScreenSize.height * newKenBurnsParams.positionY - newPhotoHeight / 2f

            val oriCenterX = oriPhotoPositionX + oriHalfWidth
            val oriCenterY = oriPhotoPositionY + oriHalfHeight

            // This re-expresses the mask center as a fraction across the new photo's box.
            var py = (maskCenterY - newPhotoPositionY) / newPhotoHeight
            var px = (maskCenterX - newPhotoPositionX) / newPhotoWidth

            // a mask outside the new photo is centered, and shrunk to fit when it is larger than the photo
            val halfMaskWidth = maskWidth / 2f
            val halfMaskHeight = maskHeight / 2f
            // over is true when any edge of the mask falls outside the new photo's box.
            val over = maskCenterX - halfMaskWidth < newPhotoPositionX ||
                    maskCenterY - halfMaskHeight < newPhotoPositionY ||
                    maskCenterX + halfMaskWidth > newPhotoPositionX + newPhotoWidth ||
                    maskCenterY + halfMaskHeight > newPhotoPositionY + newPhotoHeight
            val tooLarge = maskWidth > newPhotoWidth || maskHeight > newPhotoHeight

            var ratio = 1f
            if (over) {
                if (tooLarge) {
                    // The larger overflow becomes ratio and is normalized to 1; the other size is
                    // divided by it. For example, sizeX 1.5 and sizeY 1.2 give ratio 1.5, sizeX 1
                    // and sizeY 0.8. The photo is later grown by ratio so the mask fits it.
                    ratio = max(sizeX, sizeY)
                    if (sizeX == ratio) {
                        sizeY *= 1f / sizeX
                        sizeX = 1f
                    } else if (sizeY == ratio) {
                        sizeX *= 1f / sizeY
                        sizeY = 1f
                    }
                }
                py = 0.5f
                px = 0.5f
            }

            maskParams.setCenterPosition(px, py)
            maskParams.setSizeX(sizeX)
            maskParams.setSizeY(sizeY)
            newPipClip.maskEffectParam = maskParams

            // ratio stays 1 unless the mask was too large, so this step can only enlarge the
            // photo.
            val scaledWidth = newKenBurnsParams.width * ratio
            val scaledHeight = newKenBurnsParams.height * ratio
            // This is the offset of the mask center from the old photo's center, as a fraction of
            // the scene. The new photo and every keyframe are shifted by it.
            val offsetX = (maskCenterX - oriCenterX) / deviceScreenSize.width
            val offsetY = (maskCenterY - oriCenterY) / deviceScreenSize.height
            newKenBurnsParams.setSize(scaledWidth, scaledHeight)
            newKenBurnsParams.setPosition(newKenBurnsParams.positionX + offsetX, newKenBurnsParams.positionY + offsetY)
            newPipClip.firstTransform = newKenBurnsParams
            newPipClip.syncEffectParams()

            // Each old transform keyframe is copied and resized by fitting the new image into a
            // square of the keyframe's larger side. It then gets the same ratio and offset as the
            // first transform.
            if (oriPipClip.hasKeyframes("transform")) {
                val hasMask = newPipClip.maskEffectParam != null
                val rotated = newPipClip.orientation % 180 != 0
                val parentSize = ScenePlayer.getInstance().sceneSize
                val blackPortraitScreenSize = parentSize.width / parentSize.height == 1f
                val imageSize = BitmapUtils2.decodeImageSize(newPipClip.filePath)
                for (keyframe in oriPipClip.getKeyframesSortedBy("transform").values) {
                    if (keyframe is KenBurnsParams) {
                        val newKeyframe = keyframe.copy()
                        val replacedPath = newPipClip.filePath
                        val keyframeScaleWidth = newKeyframe.width
                        val keyframeScaleHeight = newKeyframe.height
                        val screenSize = ScenePlayer.getInstance().sceneSize
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(replacedPath, options)
                        val imageWidth = options.outWidth.toFloat()
                        val imageHeight = options.outHeight.toFloat()
                        // side is the keyframe's larger edge in pixels. CENTER fitting scales the
                        // image uniformly so its longer edge equals side. For example, a 2000x1000
                        // image and side 500 give a scale of 0.25, which is 500x250 px.
                        val side = max(screenSize.width * keyframeScaleWidth, keyframeScaleHeight * screenSize.height)
                        val matrix = Matrix()
                        matrix.setRectToRect(
                            RectF(0f, 0f, imageWidth, imageHeight),
                            RectF(0f, 0f, side, side),
                            Matrix.ScaleToFit.CENTER
                        )
                        val values = FloatArray(9)
                        matrix.getValues(values)
                        // values[0] and values[4] are the matrix's x and y scale factors. Dividing
                        // by the scene size turns the fitted pixels back into scene fractions.
                        var newWidth = imageWidth * values[0] / screenSize.width
                        var newHeight = imageHeight * values[4] / screenSize.height
                        // This applies the same sideways correction as for the first transform.
                        if (hasMask && rotated) {
                            if (blackPortraitScreenSize) {
                                val swap = newWidth
                                newWidth = newHeight  // w and h will change
                                newHeight = swap
                            } else {
                                val sourceScale = imageSize.width.toFloat() / imageSize.height
                                newWidth /= sourceScale
                                newHeight *= sourceScale
                            }
                        }
                        newKeyframe.setSize(newWidth * ratio, newHeight * ratio)
                        newKeyframe.setPosition(newKeyframe.positionX + offsetX, newKeyframe.positionY + offsetY)
                        newPipClip.addKeyframe("transform", newKeyframe)
                    }
                }
            }
        }

        //endregion

        transition.setTimelineClip(newPipClip)
        val extraInfo = SceneEditor(projectItem, null).getClipExtraInfo(
            transition,
            autoMediaTrackIndex
        )
        if (extraInfo != null) {
            extraInfo.isPipColorBoard = false
            extraInfo.isReplaceable = true
            extraInfo.sourceFilePath = filePath
            // This stores a copy of the mask as adjusted above, or null when the old clip had no
            // mask.
            extraInfo.setOriginalMaskKeyFrame(maskParams?.copy())
            projectItem.setClipExtraInfo(
                autoMediaTrackIndex,
                mediaVarIndex,
                0,
                extraInfo
            )
        }
        // update never resumes with false. An exception thrown above reaches the caller instead.
        continuation.resume(true)
    }

    // bounds of the image file, or null when it can't be decoded
    private fun getImageSize(path: String): Pair<Int, Int>? {
        // inJustDecodeBounds reads only the header, so no pixels are allocated. outWidth and
        // outHeight stay -1 when decoding fails.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val outWidth = options.outWidth
        return if (outWidth != -1 && options.outHeight != -1) {
            Pair(outWidth, options.outHeight)
        } else {
            null
        }
    }

    // scale of the image fitted into the area of the clip's transform, relative to the screen
    private fun calcScreenSize(pipClip: TimelinePiPClip, imageSize: Pair<Int, Int>?): SizeF {
        if (imageSize == null) {
            return SizeF(0.5f, 0.5f)
        }
        val kenBurnsParams = pipClip.firstTransform
        val screenSize = ScenePlayer.getInstance().sceneSize
        val imageWidth = imageSize.first.toFloat()
        val imageHeight = imageSize.second.toFloat()
        var targetWidth = screenSize.width * kenBurnsParams.width
        var targetHeight = screenSize.height * kenBurnsParams.height
        // On a scene larger than 100 px on either side, each target side is capped at the scene's
        // shorter side. For example, a box 1.2 wide on a 1080x1920 scene is limited to 1080 px.
        if (screenSize.width > 100f || screenSize.height > 100f) {
            val limit = min(screenSize.width, screenSize.height)
            targetWidth = targetWidth.coerceAtMost(limit)
            targetHeight = targetHeight.coerceAtMost(limit)
        }
        // The image is fitted into a square of the larger target side. For example, a 1000x500
        // image with side 540 gets a scale of 0.54, giving 540x270 px. On a 1080x1920 scene that
        // is 0.5 by about 0.14.
        val side = targetWidth.coerceAtLeast(targetHeight)
        val matrix = Matrix()
        matrix.setRectToRect(
            RectF(0f, 0f, imageWidth, imageHeight),
            RectF(0f, 0f, side, side),
            Matrix.ScaleToFit.CENTER
        )
        val values = FloatArray(9)
        matrix.getValues(values)
        val scaleWidth = imageWidth * values[0] / screenSize.width
        val scaleHeight = imageHeight * values[4] / screenSize.height
        // A zero scale, which comes from a zero-size image or an empty target box, falls back to
        // 0.5.
        return SizeF(
            if (scaleWidth == 0f) 0.5f else scaleWidth,
            if (scaleHeight == 0f) 0.5f else scaleHeight
        )
    }

    /**
     * Returns the EXIF rotation in degrees and the MIME type looked up from the text after the
     * last dot. Flips, transposes and undefined tags count as 0, and an IOException gives (0,
     * null).
     */
    private fun getOrientationAndMine(replacePath: String): Pair<Int, String?> {
        return try {
            val exifOrientation: Int
            val exif = ExifInterface(replacePath)
            exifOrientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            val orientation = when (exifOrientation) {
                ExifInterface.ORIENTATION_UNDEFINED -> 0
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                replacePath.substringAfterLast('.', "")
            )
            Pair(orientation, mimeType)
        } catch (e: IOException) {
            e.printStackTrace()
            Pair(0, null)
        }
    }
}
