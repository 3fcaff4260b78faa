package app.telrenor

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

/**
 * A touch on the magic designer's describe page outside its inputs (kind 0 the content, 1 the
 * scroll view) ends the typing: the inputs lose focus and the keyboard closes. The touch goes on
 * to the view, so the page still scrolls.
 */
class FragmentTouchListener(private val fragment: ElteTiaDescribeFragment, private val kind: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) fragment.clearInputFocus()
        return false
    }
}
