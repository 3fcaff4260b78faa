package app.alderix.result

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

/**
 * Closes a choice panel of the AldeRix result page when the dimmed area around its list is
 * touched; the list's own container consumes its touches, so they never reach this handler.
 */
internal class PanelTouchHandler(
    private val fragment: AldeRixResultFragment,
    private val kind: Int, // 0 = aspect ratio panel, 1 = language panel.
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> fragment.setAspectPanelVisible(false)
            else -> fragment.setLanguagePanelVisible(false)
        }
        return true
    }
}
