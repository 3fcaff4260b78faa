/*
 * Replaces the picture-in-picture clip of one timeline scene with a new clip built from an image
 * file. run() reads the image bounds and EXIF orientation. It sizes the new transform to fit the
 * image inside a square derived from the old transform and the template aspect ratio. If the old
 * clip had a mask, it re-expresses that mask relative to the new clip and rebuilds the transform
 * keyframes the same way. The scene then takes the new clip and its extra info is updated. All of
 * this runs synchronously inside suspendCoroutine, so a thrown exception reaches the caller
 * instead of a result.
 */
package app.telrenor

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

import app.background.BitmapUtils2
import app.background.TemplateRoiHelper
import app.pip.SceneEditor

/**
 * Each instance handles one clip slot; index is halved to find the track, so index values 4 and 5
 * both map to track 2.
 */
internal class ApplyPhotoClipCoroutine(
	private val index: Int,
	private val projectItem: ProjectItem,
	private val templateFragment: ElteTiaTemplateFragment,
	private val filePath: String,
	private val aspectRatio: APPTemplateParser.AspectRatio
) {

	suspend fun run(): Boolean = suspendCoroutine { continuation ->
		val trackIndex = index / 2
		val sceneIndex = 0

		val videoScene = projectItem.project.getTimelineUnit(trackIndex, sceneIndex)
		// The scene's clip must be a TimelinePiPClip, otherwise this cast throws.
		val pipClip = videoScene.timelineClip as TimelinePiPClip
		val pipEffect = pipClip.firstTransform
		// The copy lets the new transform start from the old position and settings while pipEffect
		// stays unchanged for the mask math below; only its size is replaced later.
		val initialClipKenBurnsEffect = pipEffect.copy()

		// read the image bounds only, without decoding the pixels
		val options = BitmapFactory.Options()
		options.inJustDecodeBounds = true
		BitmapFactory.decodeFile(filePath, options)
		// decodeFile leaves outWidth and outHeight at -1 when the file cannot be decoded, which
		// here means no size is known.
		val imageSize: Pair<Int, Int>? = if (options.outWidth != -1 && options.outHeight != -1) {
			Pair(options.outWidth, options.outHeight)
		} else {
			null
		}

		val sizeF = if (imageSize == null) {
			// Without a readable size the new clip falls back to half the scene on each axis.
			SizeF(0.5f, 0.5f)
		} else {
			val currentEffect = pipClip.firstTransform
			val uiAspectRatio = when (aspectRatio) {
				APPTemplateParser.AspectRatio.TAR_16_9 -> SizeF(16f, 9f)
				APPTemplateParser.AspectRatio.TAR_9_16 -> SizeF(9f, 16f)
				APPTemplateParser.AspectRatio.TAR_4_3 -> SizeF(4f, 3f)
				APPTemplateParser.AspectRatio.TAR_3_4 -> SizeF(3f, 4f)
				APPTemplateParser.AspectRatio.TAR_5_4 -> SizeF(5f, 4f)
				APPTemplateParser.AspectRatio.TAR_4_5 -> SizeF(4f, 5f)
				APPTemplateParser.AspectRatio.TAR_3_2 -> SizeF(3f, 2f)
				APPTemplateParser.AspectRatio.TAR_2_3 -> SizeF(2f, 3f)
				APPTemplateParser.AspectRatio.TAR_10_9 -> SizeF(1200f, 1080f)
				APPTemplateParser.AspectRatio.TAR_A4 -> SizeF(2480f, 3508f)
				APPTemplateParser.AspectRatio.TAR_B5 -> SizeF(2079f, 2953f)
				APPTemplateParser.AspectRatio.TAR_1_1 -> SizeF(1f, 1f)
				APPTemplateParser.AspectRatio.TAR_Event_Invitation -> SizeF(2160f, 3040f)
				APPTemplateParser.AspectRatio.TAR_CUSTOM -> templateFragment.customAspectSize
			}

			val originalWidth = imageSize.first.toFloat()
			val originalHeight = imageSize.second.toFloat()

			// This is the side of a square, in aspect-ratio units, that fits inside the old clip's
			// region; 16:9 with a 0.5 by 0.5 transform gives min(8, 4.5) = 4.5.
			val roiSide = (uiAspectRatio.width * currentEffect.width).coerceAtMost(uiAspectRatio.height * currentEffect.height)

			// calculate new KenBurnEffect to fit ROI and <aspect ratio> window
			val src = RectF(0f, 0f, originalWidth, originalHeight)
			val dst = RectF(0f, 0f, roiSide, roiSide)
			val matrix = Matrix().also { it.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER) }
			// CENTER fitting uses one uniform scale, the smaller of side/width and side/height, so
			// the image keeps its proportions inside the square.
			val values = FloatArray(9).also { matrix.getValues(it) }
			val (scaleX, scaleY) = (Pair(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]))

			val clipOutputWidth = originalWidth * scaleX // clip output width
			val clipOutputHeight = originalHeight * scaleY // clip output height
			// Dividing by the aspect units turns the fitted size back into scene fractions; a
			// 4000×3000 image with side 4.5 gets scale 0.001125, a fitted size of 4.5×3.375, and a
			// result of 0.28125×0.375.
			val finalWidth = clipOutputWidth / uiAspectRatio.width
			val finalHeight = clipOutputHeight / uiAspectRatio.height

			// A zero result, as when the old transform has zero width or height, falls back to 0.5
			// on that axis.
			SizeF(if (finalWidth == 0f) 0.5f else finalWidth, if (finalHeight == 0f) 0.5f else finalHeight)
		}

		val (rotation, mimeType) = try {
			val orientation = ExifInterface(filePath).getAttributeInt("Orientation", 0)
			// Orientation values 3, 6 and 8 map to 180, 90 and 270 degrees; every other value,
			// including a missing tag read as 0, means no rotation.
			val degree = when (orientation) {
				3 -> 180
				6 -> 90
				8 -> 270
				else -> 0
			}
			val extension = filePath.substringAfterLast('.', "")
			// The MIME type comes from the file extension alone; a path without a dot gives an
			// empty extension.
			Pair(degree, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
		} catch (e: IOException) {
			e.printStackTrace()
			Pair(0, null)
		}

		val newPipClip: TimelinePiPClip
		// Track 0 gets a VideoClip with a default transition effect and an ROI fitted to the
		// aspect ratio, while other tracks get a plain TimelinePiPClip. An unknown image size uses
		// 1024×1024 for both the ROI and the stored dimensions.
		if (trackIndex == 0) {
			val effect = TransitionEffect(GLFXManager.getEffect("private_", "Default"))
			val videoClip = VideoClip(filePath, effect)
			newPipClip = videoClip
			val imageWidth = imageSize?.first ?: 1024
			val imageHeight = imageSize?.second ?: 1024
			videoClip.setRoi(TemplateRoiHelper.fitRoiToTarget(imageWidth, imageHeight, aspectRatio))
			videoClip.setInTime(0L)
			videoClip.setRotation(rotation)
			videoClip.setMimeType(mimeType)
			videoClip.setOutTime(0L)
			videoClip.setWidth(imageWidth)
			videoClip.setHeight(imageHeight)
		} else {
			newPipClip = TimelinePiPClip(filePath, mimeType, 0, 0, rotation)
		}
		newPipClip.filePath = filePath
		newPipClip.setColorPattern(null)
		initialClipKenBurnsEffect.setSize(sizeF.width, sizeF.height)
		newPipClip.setFirstTransform(initialClipKenBurnsEffect)
		// The same fitted size becomes both the transform size and the default scale.
		newPipClip.setDefaultScale(sizeF.width, sizeF.height)

		val existingMaskParams = pipClip.maskEffectParam
		// From here the old clip's mask object itself is modified and then attached to the new
		// clip.
		if (existingMaskParams != null) {
			// calculate new mask size / ken burns size / ken burns position
			val newClipKenBurnsEffect = newPipClip.firstTransform
			val sceneSize = ScenePlayer.getInstance().getSceneSize()
			// For a 90 or 270 degree image, a square scene swaps the transform's width and height.
			// Otherwise the width is divided and the height multiplied by the image's width/height
			// ratio.
			if (newPipClip.orientation % 180 != 0) {
				val rotatedWidth = newClipKenBurnsEffect.width
				val rotatedHeight = newClipKenBurnsEffect.height
				if (sceneSize.width / sceneSize.height == 1f) {
					newClipKenBurnsEffect.setSize(rotatedHeight, rotatedWidth)
				} else {
					val imageDimension = BitmapUtils2.decodeImageSize(newPipClip.filePath)
					val imageRatio = imageDimension.width.toFloat() / imageDimension.height
					newClipKenBurnsEffect.setSize(rotatedWidth / imageRatio, rotatedHeight * imageRatio)
				}
			}

			// This converts the old clip and its mask to scene pixels. positionX/Y are the clip
			// centre as scene fractions, and the mask size and centre are fractions of the old
			// clip measured from its top-left.
			val oldClipWidth = sceneSize.width * pipEffect.width
			val oldClipHeight = sceneSize.height * pipEffect.height
			val maskWidth = existingMaskParams.sizeX * oldClipWidth
			val maskHeight = existingMaskParams.sizeY * oldClipHeight
			val newClipWidth = sceneSize.width * newClipKenBurnsEffect.width
			val newClipHeight = sceneSize.height * newClipKenBurnsEffect.height
			// The mask is re-expressed as fractions of the new clip, so a mask 200 px wide over a
			// new clip 400 px wide gets sizeX 0.5.
			var maskWidthRatio = maskWidth / newClipWidth
			var maskHeightRatio = maskHeight / newClipHeight
			val oldHalfWidth = oldClipWidth / 2.0f
			val oldClipLeft = sceneSize.width * pipEffect.positionX - oldHalfWidth
			val oldHalfHeight = oldClipHeight / 2.0f
			val oldClipTop = sceneSize.height * pipEffect.positionY - oldHalfHeight
			val maskCenterX = existingMaskParams.centerPositionX * oldClipWidth + oldClipLeft
			val maskCenterY = existingMaskParams.centerPositionY * oldClipHeight + oldClipTop
			val newClipLeft = sceneSize.width * newClipKenBurnsEffect.positionX - newClipWidth / 2.0f
			val newClipTop = sceneSize.height * newClipKenBurnsEffect.positionY - newClipHeight / 2.0f
			val oldClipCenterX = oldClipLeft + oldHalfWidth
			val oldClipCenterY = oldClipTop + oldHalfHeight
			var maskCenterYRatio = (maskCenterY - newClipTop) / newClipHeight
			var maskCenterXRatio = (maskCenterX - newClipLeft) / newClipWidth
			val halfMaskWidth = maskWidth / 2
			// The mask counts as out of the clip when any of its edges crosses an edge of the new
			// clip.
			val maskOutOfClip = maskCenterX - halfMaskWidth < newClipLeft ||
				maskCenterY - maskHeight / 2 < newClipTop ||
				maskCenterX + halfMaskWidth > newClipLeft + newClipWidth ||
				maskHeight / 2 + maskCenterY > newClipTop + newClipHeight
			val maskLargerThanClip = maskWidth > newClipWidth || maskHeight > newClipHeight

			// a mask leaving the new clip is centered; an oversized one also enlarges the clip
			val scale: Float
			if (maskOutOfClip) {
				if (maskLargerThanClip) {
					// With ratios 1.5 and 1.2, scale is 1.5 and the mask becomes 1.0 by 0.8, so
					// its larger side fills the enlarged clip with proportions kept.
					scale = Math.max(maskWidthRatio, maskHeightRatio)
					if (maskWidthRatio == scale) {
						maskHeightRatio *= 1.0f / maskWidthRatio
						maskWidthRatio = 1.0f
					} else if (maskHeightRatio == scale) {
						maskWidthRatio = 1.0f / maskHeightRatio * maskWidthRatio
						maskHeightRatio = 1.0f
					}
				} else {
					scale = 1.0f
				}
				maskCenterYRatio = 0.5f
				maskCenterXRatio = 0.5f
			} else {
				scale = 1.0f
			}

			existingMaskParams.setCenterPosition(maskCenterXRatio, maskCenterYRatio)
			existingMaskParams.setSizeX(maskWidthRatio)
			existingMaskParams.setSizeY(maskHeightRatio)
			newPipClip.setMaskEffectParam(existingMaskParams)
			val scaledWidth = newClipKenBurnsEffect.width * scale
			val scaledHeight = newClipKenBurnsEffect.height * scale
			// This is the offset from the old clip centre to the mask centre, in scene fractions.
			// It is added to the new position in every case, including when the mask stays inside
			// the clip.
			val offsetX = (maskCenterX - oldClipCenterX) / sceneSize.width
			val offsetY = (maskCenterY - oldClipCenterY) / sceneSize.height
			newClipKenBurnsEffect.setSize(scaledWidth, scaledHeight)
			newClipKenBurnsEffect.setPosition(
				newClipKenBurnsEffect.positionX + offsetX,
				newClipKenBurnsEffect.positionY + offsetY
			)
			newPipClip.setFirstTransform(newClipKenBurnsEffect)
			newPipClip.syncEffectParams()

			// Each old transform keyframe of type KenBurnsParams is copied, refitted to the new
			// image, scaled and shifted like the main transform, then added to the new clip. Other
			// keyframe types are dropped.
			if (pipClip.hasKeyframes("transform")) {
				val hasMask = newPipClip.maskEffectParam != null
				val isRotated = newPipClip.orientation % 180 != 0
				val playerSize = ScenePlayer.getInstance().getSceneSize()
				val isSquare = playerSize.width / playerSize.height == 1.0f
				val imageDimension = BitmapUtils2.decodeImageSize(newPipClip.filePath)
				for (keyframe in pipClip.getKeyframes("transform").values) {
					if (keyframe is KenBurnsParams) {
						val keyframeEffect = keyframe.copy()
						val keyframeFilePath: String = newPipClip.filePath
						val keyframeScaleWidth = keyframeEffect.width.toFloat()
						val keyframeScaleHeight = keyframeEffect.height.toFloat()
						val currentSceneSize = ScenePlayer.getInstance().getSceneSize()
						val keyframeOptions = BitmapFactory.Options()
						keyframeOptions.inJustDecodeBounds = true
						BitmapFactory.decodeFile(keyframeFilePath, keyframeOptions)
						val keyframeImageWidth = keyframeOptions.outWidth.toFloat()
						val keyframeImageHeight = keyframeOptions.outHeight.toFloat()
						// Unlike the first fit, the square side here is the larger of the
						// keyframe's scene width and height in pixels.
						val keyframeSide = Math.max(
							(currentSceneSize.width * keyframeScaleWidth).toDouble(),
							(currentSceneSize.height * keyframeScaleHeight).toDouble()
						).toFloat()
						val keyframeMatrix = Matrix().also {
							it.setRectToRect(
								RectF(0f, 0f, keyframeImageWidth, keyframeImageHeight),
								RectF(0f, 0f, keyframeSide, keyframeSide),
								Matrix.ScaleToFit.CENTER
							)
						}
						val keyframeValues = FloatArray(9).also { keyframeMatrix.getValues(it) }
						val fitSize = SizeF(
							keyframeImageWidth * keyframeValues[Matrix.MSCALE_X] / currentSceneSize.width,
							keyframeImageHeight * keyframeValues[Matrix.MSCALE_Y] / currentSceneSize.height
						)
						var fitWidth = fitSize.width
						var fitHeight = fitSize.height
						// This repeats the rotation adjustment of the main transform, using the
						// scene and image size read once before the loop.
						if (hasMask && isRotated) {
							if (isSquare) {
								val swap = fitHeight
								fitHeight = fitWidth
								fitWidth = swap
							} else {
								val imageRatio = imageDimension.width.toFloat() / imageDimension.height
								fitWidth /= imageRatio
								fitHeight *= imageRatio
							}
						}
						keyframeEffect.setSize(fitWidth * scale, fitHeight * scale)
						keyframeEffect.setPosition(
							keyframeEffect.positionX + offsetX,
							keyframeEffect.positionY + offsetY
						)
						newPipClip.addKeyframe("transform", keyframeEffect)
					}
				}
			}
		}

		videoScene.timelineClip = newPipClip

		// The extra info for the scene's first clip is marked replaceable and not a colour board,
		// and records the file path plus a copy of the mask as adjusted above. It is stored under
		// trackIndex; when there is none, nothing is stored.
		val clipExtraInfo = SceneEditor(projectItem, null).getClipExtraInfo(videoScene, 0)
		clipExtraInfo?.let {
			it.setPipColorBoard(false)
			it.setReplaceable(true)
			it.setSourceFilePath(filePath)
			it.setOriginalMaskKeyFrame(existingMaskParams?.copy())
			projectItem.setClipExtraInfo(0, trackIndex, 0, it)
		}

		// Resumes with true whenever control reaches this point.
		continuation.resume(true)
	}
}
