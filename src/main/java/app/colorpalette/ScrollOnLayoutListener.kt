/*
 * One-shot layout listener that smooth-scrolls the color palette list once its first layout
 * completes.
 */
package app.colorpalette

import android.view.ViewTreeObserver
import app.ui.scroll.SmoothScroller
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteFragment

class ScrollOnLayoutListener(
    private val fragment: ColorPaletteFragment,
    private val smoothScroller: SmoothScroller
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first keeps later layout passes from starting the scroll again; the
        // binding must still be non-null here.
        fragment.binding!!.list.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.binding!!.list.layoutManager?.startSmoothScroll(smoothScroller)
    }
}
