/*
 * Click handler for the second shadow/border sub-fragment. A mode of 0 makes its host activity go
 * back. Any other mode marks the fragment ready and passes the saved shadow position, together
 * with the clip's current angle and distance, to the fragment's listener.
 */
package app.pip.trim

import android.view.View
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment2

internal class PeldeTixClickListener(
    private val PiPShadowBorderFrag: PiPShadowBorderToolSubFragment2,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            // Only 0 selects going back; every other mode value reports the position.
            0 -> mode1_onClick(view)
            else -> mode3_onClick(view)
        }
    }

    fun mode1_onClick(view: View) {
        PiPShadowBorderFrag.activity?.onBackPressed()
    }

    /**
     * Reports the saved shadow position together with the clip's current values.
     */
    fun mode3_onClick(view: View) {
        val frag = PiPShadowBorderFrag
        // Set before any checks, so the fragment is marked ready even when there is no listener,
        // no clip or no saved position.
        frag.isReady = true
        frag.listener?.let { listener ->
            val clipWrapper = frag.clip
            val timelineClip = clipWrapper?.timelineClip
            if (clipWrapper != null && timelineClip is TimelinePiPClip) {
                // If either saved value is null the listener is not called; the return leaves only
                // the let block.
                val posY = frag.savedPositionY ?: return@let
                val posX = frag.savedPositionX ?: return@let
                // Arguments go in the order Y, X, angle, distance, and the listener relies on that
                // order.
                listener.onShadowPositionChanged(
                    clipWrapper,
                    posY,
                    posX,
                    timelineClip.shadowAngle,
                    timelineClip.shadowDistance
                )
            }
        }
    }
}
