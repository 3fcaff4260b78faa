/*
 * Turns seek bar progress into a brush size. The drawing view gets the size as a raw number, and
 * infoCard becomes a dp-scaled circle of the same diameter that is shown only while the thumb is
 * dragged.
 */
package aimodel

import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout

class SeekBarListener(
    private val fragment: ObjectRemovalFragment,
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 0 gives 5 and progress 15 gives 20, so the brush is never smaller than 5.
        val diameterPx = 5f + progress.toFloat()
        val diameterDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            diameterPx,
            fragment.resources.displayMetrics,
        )
        fragment.binding.drawingView.setStrokeWidth(diameterPx)

        val cardLayoutParams = fragment.binding.infoCard.layoutParams as ConstraintLayout.LayoutParams
        // At density 2, progress 15 gives 20dp, which is 40px, so the card is 40 by 40 with a
        // corner radius of 20 and renders as a circle.
        cardLayoutParams.height = diameterDp.toInt()
        cardLayoutParams.width = diameterDp.toInt()
        fragment.binding.infoCard.layoutParams = cardLayoutParams
        fragment.binding.infoCard.radius = diameterDp / 2f
    }

    override fun onStartTrackingTouch(seek: SeekBar) {
        fragment.binding.infoCard.visibility = View.VISIBLE
    }

    override fun onStopTrackingTouch(seek: SeekBar) {
        fragment.binding.infoCard.visibility = View.GONE
    }
}
