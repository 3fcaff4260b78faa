/*
 * Shows snap guides while the highlight view is dragged. Each position is set as a fraction of
 * infoCard's size on one of two guidelines, and the matching line view is shown or hidden. Left
 * and right snaps move the horizontal-named guideline, and top and bottom snaps move the
 * vertical-named one. Edge snaps sit getSnapPadding pixels inside the card. A haptic tick plays
 * only when a snap moves a guideline or reveals its line.
 */
package com.torletro.videoaddesigner.dorvarix

import android.util.Size
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import kotlin.math.min

class SnapListener(private val activity: DorvaRixActivity): AIProductBgHighlightView.SnapListener {

    override fun onSnapToLeft() {
        val padding = getSnapPadding()
        val existingGuideline = activity.binding.snapLineHorizontalGuideline
        // Example: infoCard 1000 px wide with padding 80 gives 0.08; the right edge uses 1 - 0.08
        // = 0.92.
        val newGuidelineValue = padding.toFloat() / activity.binding.infoCard.width
        // Must run before setGuidelinePercent, since it compares the guideline's old fraction with
        // the new one.
        vibrateOnSnap(existingGuideline, activity.binding.snapLineHorizontal, newGuidelineValue)

        existingGuideline.setGuidelinePercent(newGuidelineValue)
        activity.binding.snapLineHorizontal.visibility = View.VISIBLE

    }

    override fun onSnapToRight() {
        val padding = getSnapPadding()
        val existingGuideline = activity.binding.snapLineHorizontalGuideline
        val newGuidelineValue = 1f - padding.toFloat() / activity.binding.infoCard.width
        vibrateOnSnap(existingGuideline, activity.binding.snapLineHorizontal, newGuidelineValue)

        existingGuideline.setGuidelinePercent(newGuidelineValue)
        activity.binding.snapLineHorizontal.visibility = View.VISIBLE

    }

    override fun onSnapToCenterX() {
        val existingGuideline = activity.binding.snapLineHorizontalGuideline
        vibrateOnSnap(existingGuideline, activity.binding.snapLineHorizontal, 0.5f)
        existingGuideline.setGuidelinePercent(0.5f)
        activity.binding.snapLineHorizontal.visibility = View.VISIBLE

    }

    override fun onSnapHorizontalNone() {

        // Hides only the line; the guideline keeps its last fraction, which the next snap compares
        // against.
        activity.binding.snapLineHorizontal.visibility = View.GONE
    }

    override fun onSnapToTop() {
        val padding = getSnapPadding()
        val existingGuideline = activity.binding.snapLineVerticalGuideline
        // Example: height 800 and padding 80 give 0.1 for top and 0.9 for bottom.
        val newGuidelineValue = padding.toFloat() / activity.binding.infoCard.height
        vibrateOnSnap(existingGuideline, activity.binding.snapLineVertical, newGuidelineValue)

        existingGuideline.setGuidelinePercent(newGuidelineValue)
        activity.binding.snapLineVertical.visibility = View.VISIBLE


    }

    override fun onSnapToBottom() {
        val padding = getSnapPadding()
        val existingGuideline = activity.binding.snapLineVerticalGuideline
        val newGuidelineValue = 1f - padding.toFloat() / activity.binding.infoCard.height
        vibrateOnSnap(existingGuideline, activity.binding.snapLineVertical, newGuidelineValue)

        existingGuideline.setGuidelinePercent(newGuidelineValue)
        activity.binding.snapLineVertical.visibility = View.VISIBLE

    }

    override fun onSnapToCenterY() {
        val existingGuideline = activity.binding.snapLineVerticalGuideline
        vibrateOnSnap(existingGuideline, activity.binding.snapLineVertical, 0.5f)
        existingGuideline.setGuidelinePercent(0.5f)
        activity.binding.snapLineVertical.visibility = View.VISIBLE

    }

    override fun onSnapVerticalNone() {
        activity.binding.snapLineVertical.visibility = View.GONE
    }

    /**
     * Fires on every rotation snap regardless of degree, and with the flag it ignores the user's
     * global haptic setting.
     */
    override fun onSnapDegree(degree: Float) {
        activity.binding.rootLayout.performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )

    }

    override fun getSnapPadding(): Int {

        // Smaller card side times minScale, truncated: 1000x800 with minScale 0.1 gives 80.
        return min(activity.binding.infoCard.width, activity.binding.infoCard.height).times(activity.minScale).toInt()
    }

    override fun getSnapViewSize(): Size {

        return Size(activity.binding.infoCard.width, activity.binding.infoCard.height)
    }

    /**
     * Hides both lines at the end of a gesture; guideline fractions are left as they are.
     */
    override fun onSnapEnd() {
        activity.binding.snapLineVertical.visibility = View.GONE
        activity.binding.snapLineHorizontal.visibility = View.GONE
    }

    fun vibrateOnSnap(view: Guideline, separator: View, newGuidelineValue: Float) {

        val layoutParams = view.layoutParams

        // Layout params that are not ConstraintLayout params count as 0, so any non-zero target
        // triggers the tick.
        val currentGuidelinePercent: Float = if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.guidePercent
        } else {
            0f
        }

        // Skips the tick while the snap stays put and its line is already visible, so repeated
        // callbacks during a drag do not buzz again.
        if(currentGuidelinePercent != newGuidelineValue || separator.visibility != View.VISIBLE) {

            activity.binding.rootLayout.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
    }
}
