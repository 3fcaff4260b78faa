/*
 * Callable that passes a panel root view and targetView to updatePanelLayout: mode 0 uses the blur
 * tool panel and any other mode uses the opacity tool panel.
 */
package app.pip.trim

import android.view.View
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment
import java.util.concurrent.Callable

internal class PiPBorderLayoutTask(
    private val PiPShadowBorderFrag: PiPShadowBorderToolSubFragment,
    private val targetView: Int,
    private val mode: Int
) : Callable<Unit> {
    override fun call() {
        when (mode) {
            0 -> this.mode1_call()
            else -> this.mode2_call()
        }
    }

    private fun mode1_call() {
        // Throws if the fragment binding has already been cleared.
        val view: View = PiPShadowBorderFrag.binding!!.blurToolContainer.root
        PiPShadowBorderFrag.updatePanelLayout(targetView, view)
        return
    }

    private fun mode2_call() {
        val view: View = PiPShadowBorderFrag.binding!!.opacityToolContainer.root
        PiPShadowBorderFrag.updatePanelLayout(targetView, view)
        return
    }
}
