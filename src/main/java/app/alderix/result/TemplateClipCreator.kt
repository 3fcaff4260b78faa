/*
 * Replaces the clip in one project slot with a clip that shows a new image, while keeping the old
 * clip's framing. createTemplateClip builds the new clip and sizes its first transform from the
 * fragment's preview size. When the old clip had a mask, it refits the mask, the transform and
 * every transform keyframe to the new image's pixel geometry, using getFitCropScaleSize for the
 * keyframes. It then swaps the content of the existing video clip and records the replacement in
 * the project's clip extra info.
 */
package app.alderix.result

import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.util.SizeF
import app.background.BitmapUtils2
import app.background.TemplateRoiHelper
import app.pip.SceneEditor
import com.torletro.cesar.glfxmanager.GLFXManager
import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.TransitionEffect
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The body runs right away inside suspendCoroutine and resumes with true on every path that
 * reaches the end. Any exception, such as the PiP cast failing when the slot holds another clip
 * type, goes to the caller instead.
 */
suspend fun createTemplateClip(
    index: Int,
    item: ProjectItem,
    fragment: AldeRixResultFragment,
    imagePath: String,
    aspectRatio: APPTemplateParser.AspectRatio
): Boolean = suspendCoroutine { continuation ->
    val projectIndex = index / 2

    // index is halved to pick the slot, so indexes 4 and 5 both use slot 2. The clip always comes
    // from sub-position 0 of that slot.
    val videoClip = item.project.getClip(projectIndex, 0)
    val movieEffectClip = videoClip.timelineClip as TimelinePiPClip
    val originalKenBurnsParams = movieEffectClip.firstTransform
    // The copy lets the resizing below leave the old transform untouched, because the mask maths
    // still reads its original width, height and position.
    val newKenBurnsParams = originalKenBurnsParams.copy()
    val firstTransformParams = newKenBurnsParams
    val imageSize = fragment.getImageSize(imagePath)
    // If the image size is unknown, it falls back to 1024 by 1024.
    val (width, height) = imageSize ?: (1024 to 1024)
    val previewSize = fragment.computeTargetSize(
        aspectRatio, imageSize,
        movieEffectClip
    )
    val (rotation, mimType) = fragment.getImageOrientationAndMimeType(imagePath)

    // Slot 0 gets a full VideoClip with a default transition effect and an ROI fitted to the
    // aspect ratio. Every other slot gets a picture-in-picture clip.
    val newMovieEffectClip = if (projectIndex == 0) {
        val effect = TransitionEffect(GLFXManager.getEffect("private_", "Default"))
        VideoClip(imagePath, effect).apply {
            setRoiEffect(TemplateRoiHelper.roiForTarget(width, height, aspectRatio))
            originalDurationUs = 0
            orientation = rotation
            mimeType = mimType
            inTimeUs = 0
            this.width = width
            this.height = height
        }
    } else {
        TimelinePiPClip(imagePath, mimType, 0, 0, rotation)
    }

    newMovieEffectClip.apply {
        filePath = imagePath
        colorPattern = null
    }
    firstTransformParams.setSize(previewSize.width, previewSize.height) // update newKenBurnsParams

    newMovieEffectClip.firstTransform = firstTransformParams
    newMovieEffectClip.setDefaultScale(previewSize.width, previewSize.height)

    val oldMaskEffectParam = movieEffectClip.maskEffectParam

    //update Size by mask effect
    if (oldMaskEffectParam != null) {
        val newMaskEffectParam = newMovieEffectClip.firstTransform
        val displaySize = ScenePlayer.getInstance().sceneSize

        // For orientation 90 or 270, a square scene swaps width and height. Any other scene
        // divides the width and multiplies the height by the image's numerator/denominator ratio.
        if (newMovieEffectClip.orientation % 180 != 0) {//revert the picSize
            if (displaySize.getWidth() / displaySize.getHeight() == 1.0f) {
                val tempSize = newMaskEffectParam.getWidth()
                newMaskEffectParam.setSize(newMaskEffectParam.getHeight(), tempSize)
            } else {
                val imageSize = BitmapUtils2.getImageSize(newMovieEffectClip.filePath)
                val scaleFactor = imageSize.numerator / imageSize.denominator.toFloat()
                val newWidth = newMaskEffectParam.getWidth() / scaleFactor
                val newHeight = newMaskEffectParam.getHeight() * scaleFactor
                newMaskEffectParam.setSize(newWidth, newHeight)
            }
        }

        // Pixel sizes of the old image and its mask in scene pixels. Example: scene 1000 by 1000,
        // old transform 0.5 by 0.5 at 0.5, 0.5, and mask sizeX 0.4 give an image of 500 px, a mask
        // of 200 px, and an image left edge at 250.
        val imageWidthPixel = displaySize.getWidth() * originalKenBurnsParams.getWidth()
        val imageHeightPixel = displaySize.getHeight() * originalKenBurnsParams.getHeight()
        val maskSizeX = oldMaskEffectParam.getSizeX()
        val maskSizeXPixel = maskSizeX * imageWidthPixel
        val maskSizeY = oldMaskEffectParam.getSizeY()
        val maskSizeYPixel = maskSizeY * imageHeightPixel

        val newMaskSizeXPixel = displaySize.getWidth() * newMaskEffectParam.getWidth()
        val newMaskSizeYPixel = displaySize.getHeight() * newMaskEffectParam.getHeight()
        // Each ratio is old mask pixels over new image pixels. With a new transform width of 0.8,
        // 200 / 800 gives 0.25.
        var scaleX = maskSizeXPixel / newMaskSizeXPixel
        var scaleY = maskSizeYPixel / newMaskSizeYPixel
        var scale = 1f

        //原圖片左上角
        val imageLeft = displaySize.getWidth() * originalKenBurnsParams.getPositionX() - imageWidthPixel / 2
        val imageTop = displaySize.getHeight() * originalKenBurnsParams.getPositionY() - imageHeightPixel / 2

        //截圖區域中心點
        val maskCenterX = oldMaskEffectParam.getCenterPositionX() * imageWidthPixel + imageLeft
        val maskCenterY = oldMaskEffectParam.getCenterPositionY() * imageHeightPixel + imageTop

        //新圖片左上角
        val newMaskCenterX = displaySize.getWidth() * newMaskEffectParam.getPositionX() - newMaskSizeXPixel / 2
        val newMaskCenterY = displaySize.getHeight() * newMaskEffectParam.getPositionY() - newMaskSizeYPixel / 2

        //原圖片中心點
        val maskLeft = imageLeft + imageWidthPixel / 2
        val maskTop = imageTop + imageHeightPixel / 2

        // The mask centre is measured from the new image's top-left corner, as a fraction of the
        // new image's size. In the example the mask centre is 500 and the new corner is 100, so
        // (500 - 100) / 800 gives 0.5.
        var oldOffsetX = (maskCenterX - newMaskCenterX) / newMaskSizeXPixel
        var oldOffsetY = (maskCenterY - newMaskCenterY) / newMaskSizeYPixel


        //確認遮罩區域是否超出範圍
        val leftFlow = (maskCenterX - maskSizeXPixel / 2) < 0
        val topFlow = (maskCenterY - maskSizeYPixel / 2) < 0
        val rightFlow = (maskCenterX + maskSizeXPixel / 2) > newMaskSizeXPixel
        val bottomFlow = (maskCenterY + maskSizeYPixel / 2) > newMaskSizeYPixel
        // This is true when the old mask is larger than the new image on either axis.
        val maskLessThanImage = maskSizeXPixel > newMaskSizeXPixel || maskSizeYPixel > newMaskSizeYPixel
        val isMaskOverflow = leftFlow || topFlow || rightFlow || bottomFlow

        //unfit圖片和遮罩的比例進行調整
        if (isMaskOverflow) {
            // The larger ratio becomes 1 and the other is divided by it, with the larger one kept
            // in scale. For example, scaleX 2 and scaleY 1.5 become 1 and 0.75, with scale 2.
            // Either way, an overflowing mask is recentred at 0.5, 0.5.
            if (maskLessThanImage) {
                scale = Math.max(scaleX, scaleY)
                if (scaleX == scale) {
                    scaleY = 1f / scaleX * scaleY
                    scaleX = 1f
                } else if (scaleY == scale) {
                    scaleX *= 1f / scaleY
                    scaleY = 1f
                }
            }
            oldOffsetX = 0.5f
            oldOffsetY = 0.5f
        }

        // These calls write into the old clip's mask param object, and that same object is then
        // given to the new clip.
        oldMaskEffectParam.setCenterPosition(oldOffsetX, oldOffsetY)
        oldMaskEffectParam.setSizeX(scaleX)
        oldMaskEffectParam.setSizeY(scaleY)
        newMovieEffectClip.maskEffectParam = oldMaskEffectParam
        // This is the shift of the mask centre from the old image centre, as a fraction of the
        // scene size. It is added to the new transform and to each copied keyframe.
        val offsetX = (maskCenterX - maskLeft) / displaySize.getWidth()
        val offsetY = (maskCenterY - maskTop) / displaySize.getHeight()

        // The new transform is enlarged by scale, which stays 1 unless the mask overflowed and was
        // larger than the new image.
        newMaskEffectParam.setSize(newMaskEffectParam.getWidth() * scale, newMaskEffectParam.getHeight() * scale)
        newMaskEffectParam.setPosition(
            newMaskEffectParam.getPositionX() + offsetX,
            newMaskEffectParam.getPositionY() + offsetY
        ) //offset transform
        newMovieEffectClip.firstTransform = newMaskEffectParam
        newMovieEffectClip.syncEffectParams()

        // Each transform keyframe of the old clip is copied, refit to the new image, and given the
        // same scale and offset. Values that are not KenBurnsParams are skipped.
        if (movieEffectClip.hasKeyframes("transform")) { //copy keyframe if exist
            val hasMaskEffectParam = newMovieEffectClip.maskEffectParam != null
            val isChangeOrientationFor90 = newMovieEffectClip.orientation % 180 != 0
            val screenSize = ScenePlayer.getInstance().sceneSize
            val isHorizontalScreen = screenSize.getWidth() / screenSize.getHeight() == 1.0f
            val picSize = BitmapUtils2.getImageSize(newMovieEffectClip.filePath)

            for (transformValue in movieEffectClip.getKeyframesSortedBy("transform").values) {
                if (transformValue !is KenBurnsParams) continue

                val kenBurnsParams = transformValue.copy()

                val sizeF = getFitCropScaleSize(
                    newMovieEffectClip.filePath,
                    kenBurnsParams.getWidth(),
                    kenBurnsParams.getHeight()
                )
                var w = sizeF.width
                var h = sizeF.height
                // This is the same orientation correction as the one applied to the first
                // transform.
                if (hasMaskEffectParam && isChangeOrientationFor90) {
                    if (isHorizontalScreen) {
                        val tempSize = w
                        w = h
                        h = tempSize
                    } else {
                        val imageSize = picSize
                        val scaleFactor = imageSize.numerator / imageSize.denominator.toFloat()
                        w /= scaleFactor
                        h *= scaleFactor
                    }
                }
                kenBurnsParams.setSize(w * scale, h * scale)
                kenBurnsParams.setPosition(
                    kenBurnsParams.getPositionX() + offsetX,
                    kenBurnsParams.getPositionY() + offsetY
                )
                newMovieEffectClip.addKeyframe("transform", kenBurnsParams)
            }
        }
    }

    // The new clip is placed inside the existing video clip, so the project keeps its slot while
    // the content changes.
    videoClip.timelineClip = newMovieEffectClip
    val selectEditor = SceneEditor(item, null)
    val result = selectEditor.getClipExtraInfo(videoClip, 0)
    // Extra info is updated only when the scene editor returns some. The copy of the original mask
    // keyframe is taken after the centre and sizes were rewritten above.
    if (result != null) {
        result.setPipColorBoard(false)
        result.setReplaceable(true)
        result.setSourceFilePath(imagePath)
        result.setOriginalMaskKeyFrame(oldMaskEffectParam?.copy())
        item.setClipExtraInfo(0, projectIndex, 0, result)
    }

    continuation.resume(true)
}

// Fits the image bounds into a square whose side is the larger scaled screen edge; the result is relative to the screen size
private fun getFitCropScaleSize(filePath: String, scaleWidth: Float, scaleHeight: Float): SizeF {
    val displaySize = ScenePlayer.getInstance().sceneSize
    // With inJustDecodeBounds set, the decode only fills in the image dimensions and does not
    // decode pixels.
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(filePath, options)
    val imageWidth = options.outWidth.toFloat()
    val imageHeight = options.outHeight.toFloat()
    // Example: scene 1080 by 1920 with scales 1 and 0.5 gives side max(1080, 960) = 1080. A 4000
    // by 3000 image then fits at factor 0.27 to 1080 by 810, which returns 1.0 by about 0.42.
    val side = Math.max(
        (displaySize.getWidth() * scaleWidth).toDouble(),
        (scaleHeight * displaySize.getHeight()).toDouble()
    ).toFloat()
    val matrix = Matrix()
    matrix.setRectToRect(
        RectF(0f, 0f, imageWidth, imageHeight),
        RectF(0f, 0f, side, side),
        Matrix.ScaleToFit.CENTER
    )
    val values = FloatArray(9)
    matrix.getValues(values)
    // values[0] and values[4] are the matrix's x and y scale. ScaleToFit.CENTER uses one factor
    // for both, so the image's aspect ratio is kept.
    val fitWidth = imageWidth * values[0]
    val fitHeight = imageHeight * values[4]
    return SizeF(fitWidth / displaySize.getWidth(), fitHeight / displaySize.getHeight())
}
