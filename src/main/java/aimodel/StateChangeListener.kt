/*
 * Keeps photoView in step with drawingView: each center or scale change is copied over, and the
 * other value is taken from drawingView.
 */
package aimodel

import android.graphics.PointF
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class StateChangeListener(
    private val fragment: ObjectRemovalFragment,
) : SubsamplingScaleImageView.OnStateChangedListener {

    override fun onCenterChanged(newCenter: PointF?, origin: Int) {
        fragment.binding.photoView.setScaleAndCenter(
            fragment.binding.drawingView.scale,
            newCenter,
        )
    }

    override fun onScaleChanged(newScale: Float, origin: Int) {
        fragment.binding.photoView.setScaleAndCenter(
            newScale,
            fragment.binding.drawingView.center,
        )
    }
}
