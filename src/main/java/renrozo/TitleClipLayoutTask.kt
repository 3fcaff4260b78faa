/*
 * Lays out a scene's title after its text is replaced. The clip is reset to its own size, may get
 * a new font, and receives the new text. With autoFit it is then re-wrapped and shrunk to fit the
 * old text's bounds. Finally it is re-positioned so its aligned edge stays put. layout() returns
 * false only when the fragment is detached. Otherwise it resumes true, or logs and rethrows a
 * caught exception. All text bounds are measured by TextMeasure at the scene view's layout size.
 */
package renrozo

import android.graphics.Rect
import android.util.Size
import app.log.LogHelper
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider
import com.torletro.videoaddesigner.util.ProjectManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min
import app.background.RenvaVanCache
import app.background.FontManager
import app.background.FontSource
import app.background.TextMeasure

class TitleClipLayoutTask(
    private val fragment: AiZenvinoFragment,
    private val projectItem: ProjectItem,
    private val timelineIndex: Int,
    private val textStyleIndex: Int?,
    private val text: String,
    private val autoFit: Boolean
) {
    suspend fun layout(): Boolean {
        // This is checked before suspending, so no layout work runs on a detached fragment.
        if (!fragment.isAdded || fragment.context == null) {
            return false
        }
        return suspendCoroutine { continuation ->
            try {
                // timelineIndex counts two per unit, so indices 6 and 7 both address unit 3.
                val titleClip = projectItem.project.getTimelineUnit(timelineIndex / 2, 0).timelineClip as TextClip
                titleClip.resetPosition(-1f, -1f)
                // These are read after the reset but before the text changes, so they describe the
                // old text's box.
                val positionX = titleClip.titleParams.positionX
                val positionY = titleClip.titleParams.positionY
                val boxWidth = titleClip.titleParams.width
                val layoutItem = SceneLayoutInfoProvider(
                    fragment.sceneView,
                    ProjectManager.getAspectRatioValue(projectItem.aspectRatio),
                    fragment.resources
                )
                val size = Size(layoutItem.width, layoutItem.height)
                // These are the bounds of the current text at its current font size, taken before
                // any font or text change. They serve as the wrap width and as the auto-fit
                // target.
                val bNoAutoWrap: Rect? = with(size) { TextMeasure.getTextBounds(titleClip, width, titleClip.fontSize) }
                // Fonts change only when a style index is given. For en_US the font is kept. For
                // ja_JP and zh_TW a random font comes from a cached list. Any other language uses
                // the FontSource entry at that index. random() throws on an empty list, which
                // lands in the catch below.
                textStyleIndex?.also {
                    val fontManager = FontManager.FontManagerHolder.instance
                    when (fragment.descriptionInfo.language.code) {
                        "en_US" -> {
                        }
                        "ja_JP" -> {
                            val favCandidates = RenvaVanCache.displayFonts
                            val favFontName = favCandidates.random()
                            val favFont = fontManager.getFont(
                                fontManager.mapFontName(favFontName)
                            )
                            if (favFont != null) {
                                titleClip.fontName = favFont.fontPath
                                titleClip.fontPath = favFont.fontId
                                titleClip.typeface = favFont.typeface
                            }
                        }
                        "zh_TW" -> {
                            val favCandidates = RenvaVanCache.handwritingFonts
                            val favFontName = favCandidates.random()
                            val favFont = fontManager.getFont(
                                fontManager.mapFontName(favFontName)
                            )
                            if (favFont != null) {
                                titleClip.fontName = favFont.fontPath
                                titleClip.fontPath = favFont.fontId
                                titleClip.typeface = favFont.typeface
                            }
                        }
                        else -> {
                            run {
                                // An index outside FontSource leaves the font unchanged.
                                FontSource.values().getOrNull(it)?.fontName
                            }?.let {
                                fontManager.getFont(
                                    fontManager.mapFontName(it)
                                )?.let {
                                    titleClip.fontName = it.fontPath
                                    titleClip.fontPath = it.fontId
                                    titleClip.typeface = it.typeface
                                }
                            }
                        }
                    }
                }
                // This keeps the old text's font size, so the wrapped text is measured starting
                // from it.
                val originScale = titleClip.fontSize
                // This is the width available for line breaks, in pixels: the box's width. The box
                // was reset above to the size of its text (width -1), so that is the width of the
                // current text's bounds.
                val maxWidth = (bNoAutoWrap?.width() ?: 0).toFloat()
                titleClip.setText(text)
                if (autoFit) {
                    // If bNoAutoWrap is null, the !! throws and the catch resumes with that
                    // exception.
                    val noAutoWrap = bNoAutoWrap!!
                    val wrappedText = fragment.insertReturn(titleClip, text, noAutoWrap, maxWidth, size)
                    titleClip.setFontSize(originScale)
                    titleClip.setText(wrappedText)
                    // The pixel size from calculateTextSize is divided by the scene width before
                    // being stored as the font size.
                    titleClip.setFontSize(with(size) { TextMeasure.calculateTextSize(titleClip, noAutoWrap, width) } / size.width)
                    val bAutoWrap = with(size) { TextMeasure.getTextBounds(titleClip, width, titleClip.fontSize) }
                    // The text is shrunk by the smaller ratio so it fits the old bounds on both
                    // axes. For example, old 400x100 and new 500x80 give 0.8 and 1.25, so the font
                    // becomes 0.8 of its size.
                    val xRatio = noAutoWrap.width().toFloat() / bAutoWrap.width()
                    val yRatio = noAutoWrap.height().toFloat() / bAutoWrap.height()
                    val s = min(xRatio, yRatio)
                    titleClip.setFontSize(titleClip.fontSize * s)
                }
                val bMarginCenteralized =
                    with(size) { TextMeasure.getTextBounds(titleClip, width, titleClip.fontSize) }
                // This is half the gap between the old box width and the new text width, as a
                // scene fraction. Alignment 0 moves the center left by it and 1 moves it right,
                // which keeps that edge in place. Rotated titles keep their center.
                val alignXOffset = (size.width * boxWidth - bMarginCenteralized.width()) * .5f / size.width
                var posX = positionX

                val align = titleClip.textAlignment
                if (titleClip.titleParams.rotation == 0) {
                    when (align) {
                        0 -> posX = positionX - alignXOffset
                        1 -> posX = positionX + alignXOffset
                    }
                }

                // The vertical flag is cleared below, so a vertical title loses 270 degrees of
                // rotation. For example, 270 becomes 0.
                val rotation = titleClip.isTitleVerticalLayout.let { hStabilized ->
                    if (hStabilized) {
                        titleClip.titleParams.rotation - 270
                    } else {
                        titleClip.titleParams.rotation
                    }
                }
                titleClip.setTitleVerticalLayout(false)
                // Width and height of -1 let the box follow its text, as after resetPosition
                // above.
                titleClip.setTitleLayout(
                    posX,
                    positionY,
                    -1f,
                    -1f,
                    titleClip.titleParams.scaleX,
                    titleClip.titleParams.scaleY,
                    rotation
                )
                titleClip.syncTitleData()
                continuation.resume(true)
            } catch (ex: Exception) {
                LogHelper.error("RenroZoResultFragment", ex.message)
                continuation.resumeWithException(ex)
            }
        }
    }
}
