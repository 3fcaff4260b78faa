/*
 * Puts new text into a scene's text clip and picks a font by the result's language. It then
 * re-breaks the lines, rescales the font to the measured bounds, and shifts the clip horizontally
 * according to its alignment. run() returns false without changes when the fragment is detached or
 * has no context. Any exception is logged and rethrown through resumeWithException.
 */
package app.telrenor

import android.util.Size

import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider
import com.torletro.videoaddesigner.util.ProjectManager

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import app.background.RenvaVanCache
import app.zenvino.api.LanguageCode
import app.background.TextMeasure
import app.background.FontManager
import app.log.LogHelper

internal class ApplyTextStyleCoroutine(
	private val fragment: ElteTiaTemplateFragment,
	private val projectItem: ProjectItem,
	private val clipPosition: Int,
	private val styleIndex: Int,
	private val text: String
) {

	suspend fun run(): Boolean {

		if (!fragment.isAdded || fragment.context == null) {
			return false
		}

		return suspendCoroutine { continuation ->
			try {
				// clipPosition is halved to find the track, and the scene's clip must be a
				// TextClip.
				val videoScene = projectItem.project.getTimelineUnit(clipPosition / 2, 0)
				val textClip = videoScene.timelineClip as TextClip
				textClip.resetPosition(-1f, -1f)
				var textClipX = textClip.titleParams.positionX
				val textClipY = textClip.titleParams.positionY
				val textClipWidth = textClip.titleParams.width
				val aspectRatio = ProjectManager.getAspectRatioValue(projectItem.aspectRatio)
				val sceneLayoutInfoProvider = SceneLayoutInfoProvider(
					ElteTiaTemplateFragment.getPreviewView(fragment),
					aspectRatio,
					fragment.resources
				)
				val videoSize = Size(sceneLayoutInfoProvider.getWidth(), sceneLayoutInfoProvider.getHeight())
				val videoWidth = videoSize.width
				// These bounds are measured with the old text and font and serve as the target box
				// for line breaking and sizing; a null result throws at the !! below and goes to
				// the catch.
				val textBounds = TextMeasure.getTextBounds(textClip, videoWidth, textClip.fontSize)

				val fontManager = FontManager.FontManagerHolder.instance

				// en_US keeps the current font. zh_TW and ja_JP take a random entry from the
				// handwriting or display list, which throws on an empty list. Other languages use
				// the LanguageCode at styleIndex, and an index outside the enum, or a font that
				// getFont does not find, leaves the font unchanged.
				when (fragment.resultInfo.language) {
					"en_US" -> {
						// keep the default font
					}
					"zh_TW" -> {
						val fontName = fontManager.mapFontName(
							RenvaVanCache.handwritingFonts.random()
						)
						val font = fontManager.getFont(fontName)
						font?.let {
							textClip.setFontName(it.fontId)
							textClip.setFontPath(it.fontPath)
							textClip.setTypeface(it.typeface)
						}
					}
					"ja_JP" -> {
						val fontName = fontManager.mapFontName(
							RenvaVanCache.displayFonts.random()
						)
						val font = fontManager.getFont(fontName)
						font?.let {
							textClip.setFontName(it.fontId)
							textClip.setFontPath(it.fontPath)
							textClip.setTypeface(it.typeface)
						}
					}
					else -> {
						val locale = LanguageCode.values().getOrNull(styleIndex)?.code
						locale?.let {
							val fontName = fontManager.mapFontName(it)
							val font = fontManager.getFont(fontName)
							font?.let { font ->
								textClip.setFontName(font.fontId)
								textClip.setFontPath(font.fontPath)
								textClip.setTypeface(font.typeface)
							}
						}
					}
				}

				val newTextSize = textClip.fontSize
				// Font size is a fraction of video width, so this product gives a pixel size for
				// line breaking.
				val calcUserFontSize = textClip.fontSize * videoSize.width
				textClip.setText(text)
				val lineBreakedText = ElteTiaTemplateFragment.breakTextLines(
					fragment,
					textClip,
					text,
					textBounds!!,
					calcUserFontSize,
					videoSize
				)
				// This restores the size captured before breakTextLines ran.
				textClip.setFontSize(newTextSize)
				textClip.setText(lineBreakedText)

				val nativeLBS = TextMeasure.calculateTextSize(textClip, textBounds, videoSize.width)
				// Dividing by the video width turns the measured pixel size back into a width
				// fraction.
				val nativeLBSRatio = nativeLBS / videoSize.width

				textClip.setFontSize(nativeLBSRatio)
				val newTextBounds = TextMeasure.getTextBounds(textClip, videoSize.width, textClip.fontSize)

				// xCorrect is half the gap between the old box width and the new text width, as a
				// width fraction. A 0.5 box on a 1000 px video with 300 px of text gives 0.1;
				// alignment 0 moves X by -0.1, 1 by +0.1, and other values leave X alone.
				var xCorrect =
					(videoSize.width * textClipWidth - newTextBounds.width()) / 2.0f / videoSize.width
				val ht = textClip.textAlignment
				when (ht) {
					0 -> {
						xCorrect = -xCorrect
						textClipX += xCorrect
					}
					1 -> textClipX += xCorrect
					else -> {}
				}
				val horizontalFlip = textClip.isTitleVerticalLayout
				// A vertically laid out clip has its rotation reduced by 270 degrees before the
				// layout is set.
				val rotateDegree = if (horizontalFlip) textClip.titleParams.rotation - 270 else textClip.titleParams.rotation

				// The flag is cleared only after the rotation above has read it.
				textClip.setTitleVerticalLayout(false)
				textClip.setTitleLayout(
					textClipX,
					textClipY,
					-1f,
					-1f,
					textClip.titleParams.scaleX,
					textClip.titleParams.scaleY,
					rotateDegree
				)
				textClip.syncTitleData()
				continuation.resume(true)
			} catch (e: Exception) {
				LogHelper.error("ElteTiaResultFragment", e.message)
				continuation.resumeWithException(e)
			}
		}
	}
}
