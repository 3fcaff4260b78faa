/*
 * Refits a project's title text clip to new text so the wrapped block keeps roughly the shape the
 * old title had in the preview frame. run first measures the old bounds, then swaps the font
 * according to the result language. It then bisects a pixel font size, wrapping the text at each
 * step, until the block's width/height ratio matches the old one or the search ends. Finally it
 * scales the chosen wrapping into the old bounds, shifts the left edge by alignment, clears the
 * vertical layout and syncs the clip. Font sizes stored on the clip are fractions of the frame
 * width, while the loop works in pixels.
 */
package app.alderix.result

import android.util.Size
import app.background.RenvaVanCache
import app.background.FontManager
import app.background.FontSource
import app.background.TextFormatter
import app.background.TextMeasure
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider
import com.torletro.videoaddesigner.util.ProjectManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class FitTitleTextJob(
    private val projectItem: ProjectItem,
    private val position: Int,
    private val fragment: AldeRixResultFragment,
    private val styleIndex: Int,
    private val text: String,
) {
    suspend fun run(): Boolean = suspendCoroutine { continuation ->
        val titleTextClip =
            projectItem.project.getTimelineUnit(position / 2, 0).timelineClip as TextClip

        titleTextClip.resetPosition(-1f, -1f)

        // Left, top and layout width are captured before anything changes, so the final placement
        // can be offset from the old values.
        val initTextLeft = titleTextClip.titleParams.positionX
        val initTextTop = titleTextClip.titleParams.positionY
        val textLayoutSize = titleTextClip.titleParams.width
        val frameLayout = fragment.binding.frameLayout
        val layoutInfoProvider =
            SceneLayoutInfoProvider(
                frameLayout,
                ProjectManager.getAspectRatioValue(projectItem.aspectRatio),
                fragment.resources
            )
        val frameLayoutSize = Size(
            layoutInfoProvider.getWidth(),
            layoutInfoProvider.getHeight()
        )
        // Measured with the old text and font, before the font swap and setText below, so these
        // bounds become the fit target. The !! further down requires this measurement to be
        // non-null.
        val titleTextBounds =
            TextMeasure.getTextBounds(
                titleTextClip,
                frameLayoutSize.width,
                titleTextClip.fontSize,
            )

        val fontManager = FontManager.FontManagerHolder.instance
        // A language with no branch, or a null resultInfo, takes the font for styleIndex. en_US
        // keeps the current font, and a null from any lookup leaves the font unchanged.
        when (fragment.resultInfo?.language) {
            // 繁體中文
            "zh_TW" ->
                RenvaVanCache.handwritingFonts.random()
                    .let { fontManager.mapFontName(it) }
                    .let { fontManager.getFont(it) }
                    ?.let {
                        titleTextClip.setFontPath(it.fontPath)
                        titleTextClip.setFontName(it.fontId)
                        titleTextClip.setTypeface(it.typeface)
                    }
            // 日文
            "ja_JP" ->
                RenvaVanCache.displayFonts.random()
                    .let { fontManager.mapFontName(it) }
                    .let { fontManager.getFont(it) }
                    ?.let {
                        titleTextClip.setFontPath(it.fontPath)
                        titleTextClip.setFontName(it.fontId)
                        titleTextClip.setTypeface(it.typeface)
                    }
            "en_US" -> {}
            else ->
                FontSource.values()
                    .getOrNull(styleIndex)
                    ?.fontName
                    ?.let { fontManager.mapFontName(it) }
                    ?.let { fontManager.getFont(it) }
                    ?.let {
                        titleTextClip.setFontPath(it.fontPath)
                        titleTextClip.setFontName(it.fontId)
                        titleTextClip.setTypeface(it.typeface)
                    }
        }

        // text size
        val initTextSize = titleTextClip.fontSize
        // Converted to pixels, so a stored size of 0.05 in a 1080-wide frame starts the search at
        // 54.
        var textSize = titleTextClip.fontSize * frameLayoutSize.width
        titleTextClip.setText(text)
        val targetBounds = titleTextBounds!!

        // Counts the line breaks the caller typed, so "A\nB" gives 1. A wrapping is accepted early
        // only if it adds no breaks beyond these.
        var maxLines: Int = 0
        for (char in text) {
            if (char == '\n') maxLines++
        }

        // Bisect the text size until the wrapped text matches the original aspect ratio
        val targetAspectRatio = targetBounds.width().toFloat() / targetBounds.height()
        var lowerText: String = text
        var upperText: String = lowerText
        var lowerSize: Float = 0f
        var upperSize: Float = 0f
        var count: Int = 0
        var lowerAspectRatio: Float = 0f
        var upperAspectRatio: Float = 0f
        var fitText: String = ""

        while (true) {
            titleTextClip.setFontSize(textSize)
            fitText =
                TextFormatter.wrapText(
                    text,
                    targetBounds,
                    titleTextClip.typeface,
                    textSize,
                )
            titleTextClip.setText(fitText)
            // Compute the display size now.
            val textBounds =
                TextMeasure.getTextBounds(
                    titleTextClip,
                    frameLayoutSize.width,
                    textSize / frameLayoutSize.width,
                )

            val aspectRatio = textBounds.width().toFloat() / textBounds.height()
            if (aspectRatio == targetAspectRatio) {
                break
            }

            // Accepts a block at or below the target ratio, as long as wrapping added no lines
            // beyond those in the input.
            if (
                aspectRatio <= targetAspectRatio &&
                maxLines >= fitText.count { it == '\n' }
            ) {
                break
            }

            val nextSize: Float
            // A ratio below the target means the block is too tall, so the size shrinks. With no
            // lower bound yet it halves (54 to 27); otherwise it moves to the midpoint with the
            // lower bound. The current size then becomes the upper bound. The else branch mirrors
            // this, doubling until an upper bound exists.
            if (aspectRatio < targetAspectRatio) {
                nextSize = if (lowerSize == 0f) 0.5f * textSize else (lowerSize + textSize) / 2f
                upperSize = textSize
                upperAspectRatio = aspectRatio
                upperText = fitText
            } else {
                nextSize = if (upperSize == 0f) textSize * 2f else (textSize + upperSize) / 2f
                lowerSize = textSize
                lowerAspectRatio = aspectRatio
                lowerText = fitText
            }
            textSize = nextSize

            // The search ends after seven passes, or once the bracket is narrower than 1% of the
            // frame width (10.8 px at 1080). It keeps whichever bracketed wrapping had the ratio
            // nearer the target.
            if (count > 5 || upperSize > 0f && upperSize - lowerSize < frameLayoutSize.width * 0.01f) {
                fitText =
                    if (lowerAspectRatio - targetAspectRatio < targetAspectRatio - upperAspectRatio) {
                        lowerText
                    } else {
                        upperText
                    }
                break
            }
            count++
        }

        // The size is reset to the old value before setText so that calculateTextSize can fit the
        // chosen wrapping into the target bounds. Its pixel result is divided back into a fraction
        // of the width.
        titleTextClip.setFontSize(initTextSize)
        titleTextClip.setText(fitText)
        titleTextClip.setFontSize(
            TextMeasure.calculateTextSize(
                titleTextClip,
                targetBounds,
                frameLayoutSize.width,
            ) / frameLayoutSize.width
        )

        // text bounds
        val textBounds =
            TextMeasure.getTextBounds(
                titleTextClip,
                frameLayoutSize.width,
                titleTextClip.fontSize,
            )

        // calculate offset
        val modifiedTextW = (textLayoutSize * frameLayoutSize.width - textBounds.width()) / 2f
        val textLeft =
            when (titleTextClip.textAlignment) {
                // Alignment 0 moves the left edge left and alignment 1 moves it right, each by
                // that half difference; other values keep the original edge.
                0 -> initTextLeft - modifiedTextW / frameLayoutSize.width
                1 -> initTextLeft + modifiedTextW / frameLayoutSize.width
                else -> initTextLeft
            }
        val textRotation =
            if (titleTextClip.isTitleVerticalLayout) {
                // Removes the 270 that applies to the vertical layout, which is switched off
                // below, so a rotation of 270 becomes 0.
                titleTextClip.titleParams.rotation - 270
            } else {
                titleTextClip.titleParams.rotation
            }

        // update position
        titleTextClip.setTitleVerticalLayout(false)
        // Passing -1 for the size, with the vertical layout turned off, lets syncTitleData() size the clip from the
        // new text.
        titleTextClip.setTitleLayout(
            textLeft,
            initTextTop,
            -1f,
            -1f,
            titleTextClip.titleParams.scaleX,
            titleTextClip.titleParams.scaleY,
            textRotation,
        )

        titleTextClip.syncTitleData()
        // Resumes synchronously once the clip is synced, so the caller gets true whenever the
        // block completes.
        continuation.resume(true)
    }
}
