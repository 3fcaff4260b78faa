/*
 * Linear smooth scroller whose per-pixel speed can be set, and which aligns the target with the
 * start edge on both axes.
 */
package app.ui.scroll

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Creates a [LinearSmoothScroller] that has a [speedPerPixel] .
 */
class SpeedSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    /**
     * NaN means unset, which keeps the default speed.
     */
    var speedPerPixel = Float.NaN

    /**
     * A set value is divided by the density dpi, so 60 at 480 dpi gives 0.125 ms per pixel.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return if (speedPerPixel.isNaN()) {
            super.calculateSpeedPerPixel(displayMetrics)
        } else speedPerPixel / displayMetrics.densityDpi
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
