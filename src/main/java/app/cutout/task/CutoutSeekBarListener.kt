/*
 * Turns brush-size seek bar progress into the mask stroke width and a round preview card of the
 * same size. The card is shown when a drag starts, resized on every progress change and hidden
 * again when the drag ends.
 */
package app.cutout.task

import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment

class CutoutSeekBarListener(val fragment: CutoutFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Adds 5 so the size is never below 5. For example, progress 10 gives a stroke width of 15
        // and a card 15 dp across, converted to pixels on the next line.
        val size = (progress + 5).toFloat()
        val cardSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, fragment.resources.displayMetrics)
        fragment.binding!!.maskImage.setStrokeWidth(size)
        val layoutParams = fragment.binding!!.controlCard.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = cardSize.toInt()
        // Equal width and height make the card square.
        layoutParams.height = layoutParams.width
        fragment.binding!!.controlCard.layoutParams = layoutParams
        // A radius of half the side turns the square card into a circle.
        fragment.binding!!.controlCard.radius = cardSize / 2
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        fragment.binding!!.controlCard.visibility = View.VISIBLE
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.binding!!.controlCard.visibility = View.GONE
    }
}
