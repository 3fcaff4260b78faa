/*
 * Turns taps in the PiP trim screen into one of three actions, picked by the constructor's action
 * code: finish the trim, toggle playback, or leave. Each action works through the shared
 * ScenePlayer singleton and the fragment's binding.
 */
package app.pip.trim

import android.view.View
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment

/** Click handling for [PiPTrimMoveFragment]; action: 0=complete trim and close 1=play/pause 2 and up=close */
class PiPTrimClickListener(private val fragment: PiPTrimMoveFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                if (ScenePlayer.getInstance().isPlaying) {
                    ScenePlayer.getInstance().pause()
                }

                // The trim listener is optional. With none set, the trim still completes and the
                // screen closes without reporting anything.
                val videoTrimListener = fragment.trimListener
                videoTrimListener?.onVideoTrimCompleted(fragment.timelineUnit, fragment.originalTimelineUnit)

                // The flag is set before the back press, so it is already true while the back
                // navigation runs.
                fragment.isCompleted = true
                fragment.requireActivity().onBackPressed()
            }
            1 -> {
                val internalPlayer = ScenePlayer.getInstance()
                // The icon shows what the next tap will do: the play icon after pausing, the pause
                // icon after starting.
                if (internalPlayer.isPlaying) {
                    internalPlayer.pause()
                    fragment.binding!!.iconThumbnail.setImageResource(com.torletro.videoaddesigner.R.drawable.vst_play_nml)
                } else {
                    internalPlayer.play()
                    fragment.binding!!.iconThumbnail.setImageResource(com.torletro.videoaddesigner.R.drawable.vst_pause_nml)
                }
            }
            else -> {
                fragment.requireActivity().onBackPressed()
            }
        }
    }
}
