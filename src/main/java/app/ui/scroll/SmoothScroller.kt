package app.ui.scroll

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * A [LinearSmoothScroller] whose [speed] callers can set: the time in milliseconds to scroll one
 * inch, so a larger value scrolls slower.
 */
class SmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    /**
     * NaN means unset and keeps the default speed.
     */
    var speed = Float.NaN

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return if (speed.isNaN()) {
            super.calculateSpeedPerPixel(displayMetrics)
        } else speed / displayMetrics.densityDpi
    }
}
