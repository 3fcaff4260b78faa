/*
 * Writes a version of a styled image framed to match a PiP clip's mask crop, saved in the
 * project's "mask" folder under a "-style-" name. applyMaskStyle passes the styled image as
 * originalFilePath and the mask-folder source as filePath. The bitmap is flipped into the clip's
 * orientation and cropped to a rectangle derived from the clip's position at the current scene
 * marker, its mask effect and its crop-mask keyframe. It is then flipped back and compressed at
 * quality 100.
 */
package app.editing.commands

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import app.background.BitmapUtils
import app.background.BitmapUtils2
import catalog.PremiumCatalog.CatalogItem
import app.editing.commands.StyleToolListenerImpl.Companion.getStyledFilePath
import com.torletro.cesar.movie.Cut
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

internal suspend fun createMaskFile(
    filePath: String?, style: CatalogItem,
    originalFilePath: String,
    clip: MovieEffectClip?,
    extraInfo: ExtraProjectInfo.ClipExtraInfo?,
    sceneProvider: ToolListenerSceneProvider
): String? {
    if (filePath != null) {
        val styledPath = getStyledFilePath(filePath, style, "mask")
        val styledFile = File(styledPath)
        // The cached file is matched only on name and style guid, so the clip's transform and mask
        // are not consulted when it already exists.
        if (styledFile.exists()) {
            return styledFile.absolutePath
        }

        var originalBmp = BitmapFactory.decodeFile(originalFilePath)

        // userRotate is compared with the flip types, and HV_FLIP_0 sets both flags.
        val hFlip =
            (clip != null && clip.userRotate == Cut.UserRotation.USER_ROTATION_H_FLIP_0.flipType ||
                    clip != null && clip.userRotate == Cut.UserRotation.USER_ROTATION_HV_FLIP_0.flipType)

        val vFlip =
            (clip != null && clip.userRotate == Cut.UserRotation.USER_ROTATION_V_FLIP_0.flipType ||
                    clip != null && clip.userRotate == Cut.UserRotation.USER_ROTATION_HV_FLIP_0.flipType)

        if (hFlip || vFlip) {
            val newBmp = BitmapUtils2.flip(originalBmp, hFlip, vFlip)
            // flip may hand back the same bitmap, so the old one is recycled only when a new one
            // was made.
            if (newBmp != originalBmp) {
                originalBmp.recycle()
                originalBmp = newBmp
            }
        }

        if (originalBmp == null) {
            return null
        }

        var cropArea: Rect? = null
        // Cropping happens only for a PiP clip with extra info and a crop-mask keyframe. In every
        // other case the whole bitmap is written.
        if (clip != null && extraInfo != null) {
            val maskRectParam = extraInfo.getCropMaskKeyFrame()
            if (maskRectParam != null) {
                var cropRects: PiPMaskCropFragment.CropRects? = null
                if (clip.timelineClip is TimelinePiPClip) {
                    val pip = clip.timelineClip as TimelinePiPClip
                    var posWidth = pip.firstTransform.width
                    var posHeight = pip.firstTransform.height
                    var posX = pip.firstTransform.positionX
                    var posY = pip.firstTransform.positionY
                    val sceneInfo = sceneProvider.currentSceneInfo
                    // The clip's transform is read at the marker progress of the current scene,
                    // then scaled by the scene view item size below.
                    val pos = pip.getPositionAt(
                        sceneProvider.sceneEditor.getMarkerProgress(
                            pip,
                            sceneInfo.sceneIndex.get()
                        )
                    )
                    posWidth = pos.width
                    posHeight = pos.height
                    posX = pos.positionX
                    posY = pos.positionY

                    val sceneItemSize = sceneProvider.sceneViewItemSize
                    val width = posWidth.toFloat() * sceneItemSize.width.toFloat()
                    val height = posHeight.toFloat() * sceneItemSize.height.toFloat()
                    var left = posX.toFloat() * sceneItemSize.width.toFloat()
                    var top = posY.toFloat() * sceneItemSize.height.toFloat()

                    // The position is a centre, so half the size is subtracted: positionX 0.5 and
                    // width 0.4 on a 1000-pixel item give width 400 and left 500 - 200 = 300.
                    left -= width / 2f
                    top -= height / 2f

                    val crop = RectF(left, top, left + width, top + height)
                    cropRects = PiPMaskCropFragment.CropRects(
                        crop,
                        RectF(crop)
                    )

                    val maskParam = pip.maskEffectParam
                    if (maskParam != null) {
                        // The mask effect is relative to the clip rectangle: sizeX 0.5 and centre
                        // 0.5 on that 400-wide clip at left 300 give a 200-wide mask starting at
                        // 0.5 * 400 + 300 - 100 = 400.
                        val maskWidth = maskParam.getSizeX() * width
                        val maskHeight = maskParam.getSizeY() * height
                        val maskLeft =
                            maskParam.getCenterPositionX() * width + left - maskWidth / 2f
                        val maskTop =
                            maskParam.getCenterPositionY() * height + top - maskHeight / 2f
                        cropRects.cropRect.set(
                            maskLeft,
                            maskTop,
                            maskLeft + maskWidth,
                            maskTop + maskHeight
                        )
                    }
                }

                if (cropRects != null) {
                    val cropRect = cropRects.cropRect
                    val width = cropRect.width()
                    val height = cropRect.height()
                    val centerX = cropRect.centerX()
                    val centerY = cropRect.centerY()

                    // The zoom factors scale the crop-mask keyframe back to the full frame: a
                    // 200-wide crop rect with keyframe sizeX 0.5 gives 400.
                    val localZoomFactorX = width / maskRectParam.getSizeX()
                    val localZoomFactorY = height / maskRectParam.getSizeY()
                    var localLeft = centerX - localZoomFactorX * maskRectParam.getCenterPositionX()
                    var localTop = centerY - localZoomFactorY * maskRectParam.getCenterPositionY()
                    val maskRect = RectF(
                        localLeft,
                        localTop,
                        localLeft + localZoomFactorX / 2,
                        localTop + localZoomFactorY / 2
                    )

                    val materialRect = cropRects.frameRect
                    // zoomFactor converts scene-view pixels to bitmap pixels, scaling about
                    // maskRect's centre: a 1200-pixel-wide bitmap over a factor of 400 gives 3.
                    val zoomFactor = originalBmp.width / localZoomFactorX
                    val matrix = Matrix()
                    matrix.setScale(zoomFactor, zoomFactor, maskRect.centerX(), maskRect.centerY())
                    matrix.mapRect(materialRect)
                    matrix.mapRect(maskRect)
                    // Shifting by maskRect's mapped top-left corner puts materialRect in
                    // coordinates relative to maskRect.
                    materialRect.offset(-maskRect.left, -maskRect.top)

                    val itemSize = BitmapUtils2.decodeImageSize(filePath)
                    val intRect = Rect()
                    materialRect.roundOut(intRect)

                    // Only the centre of the mapped rect is kept, and the crop takes the size of
                    // the image at filePath. Integer halving trims odd sizes, so an 801x600 item
                    // gives an 800x600 rect.
                    val intCenterX = intRect.centerX()
                    val intCenterY = intRect.centerY()
                    val halfWidth = itemSize.width / 2
                    intRect.left = intCenterX - halfWidth
                    val halfHeight = itemSize.height / 2
                    intRect.top = intCenterY - halfHeight
                    intRect.right = halfWidth + intCenterX
                    intRect.bottom = halfHeight + intCenterY
                    cropArea = intRect
                }
            }
        }

        val maskBmp = if (cropArea != null) BitmapUtils2.crop(originalBmp, cropArea) else originalBmp
        var newBmp = maskBmp
        // flip back to the original orientation
        if (hFlip || vFlip) {
            newBmp = BitmapUtils2.flip(maskBmp, hFlip, vFlip)
            if (newBmp != maskBmp) {
                maskBmp.recycle()
            }
        }

        val os: OutputStream = FileOutputStream(styledFile)

        // PNG is chosen only when filePath has a png extension in any letter case, and everything
        // else becomes JPEG.
        var compressFormat =  Bitmap.CompressFormat.JPEG
        if ("png".equals(File(filePath).extension, ignoreCase = true)) {
            compressFormat =  Bitmap.CompressFormat.PNG
        }

        newBmp.compress(compressFormat, 100, os)
        os.close()
        newBmp.recycle()

        // When no crop was made, originalBmp was also maskBmp or newBmp and may already be
        // recycled, so this check keeps it from being recycled twice.
        if (!originalBmp.isRecycled) {
            originalBmp.recycle()
        }

        return styledFile.absolutePath
    }
    return null
}
