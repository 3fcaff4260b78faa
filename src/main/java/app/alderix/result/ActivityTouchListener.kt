package app.alderix.result

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.torletro.videoaddesigner.alderix.DescriptionFragment

/**
 * Closes a choice panel of the AldeRix description page when the dimmed area around its list is
 * touched (kind 0 the language panel, 1 the aspect ratio panel); the list's own card consumes its
 * touches, so they never reach this listener.
 */
class ActivityTouchListener(private val fragment: DescriptionFragment, private val kind: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> fragment.setLanguageListVisible(false)
            else -> fragment.setAspectRatioListVisible(false)
        }
        return true
    }
}
