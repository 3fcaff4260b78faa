package listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.torletro.videoaddesigner.toolfragment.sceneduration.SceneDurationFragment

/**
 * Type 0, on the sheet's root: a tap outside the content cancels like the cancel button. Type 1,
 * on the info mark: the info callouts show while it is pressed.
 */
internal class SceneDurationTouchListener(
    private val fragment: SceneDurationFragment,
    private val type: Int
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (type) {
            0 -> if (event.action == MotionEvent.ACTION_UP) {
                fragment.listener?.onSceneDurationFragmentCancel()
                fragment.dismissAllowingStateLoss()
            }
            else -> when (event.action) {
                MotionEvent.ACTION_DOWN -> fragment.animateInfoCallouts(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> fragment.animateInfoCallouts(false)
            }
        }
        return true
    }
}
