package app.telrenor

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment

/**
 * Watches a page's layout for the soft keyboard opening or closing (the window's visible frame
 * shrinking by more than a quarter of the screen). Kinds: 0 the ElteTia describe page, 2 the
 * shareable search, 3 the media source page's album list, 4 the profile web page. The profile page
 * pads its view by the keyboard's height so the web content stays above it; on the other pages the
 * focused input loses its focus once the keyboard closes.
 */
class SoftKeyboardListener(private val host: Fragment, private val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    private var keyboardShown = false

    override fun onGlobalLayout() {
        val view = host.view ?: return
        val frame = Rect()
        view.getWindowVisibleDisplayFrame(frame)
        val screenHeight = view.rootView.height
        val keyboardHeight = screenHeight - frame.bottom
        val shown = keyboardHeight > screenHeight / 4
        if (shown == keyboardShown) return
        keyboardShown = shown
        if (kind == 4) {
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, if (shown) keyboardHeight else 0)
        } else if (!shown) {
            view.findFocus()?.clearFocus()
        }
    }
}
