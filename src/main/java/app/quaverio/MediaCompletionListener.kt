/*
 * Dispatches a player's completion on kind, casting target to the screen type that kind expects,
 * so a mismatched pair throws ClassCastException. Kinds 0 and the default rewind and show the
 * paused button. Kind 2 stops the timer and resets the icon, kinds 3 and 4 restart from zero to
 * loop and restart their timers, and kind 1 restarts the feedback video.
 */
package app.quaverio

import android.media.MediaPlayer
import app.dialogs.FeedbackFragment
import app.launcher.CloudPreviewFragment
import com.torletro.videoaddesigner.activity.FullScreenPreviewActivity
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionFragment
import com.torletro.videoaddesigner.ui.widget.VideoPreviewFragment

/** 视频播放完成后触发
  */
class MediaCompletionListener(
	val target: Any,
	val kind: Int
) : MediaPlayer.OnCompletionListener
{
	override fun onCompletion(v: MediaPlayer)
	{
		when (kind)
		{
			0 ->
			{
				val activity = target as QuaveRioArtworkPreviewActivity
				activity.updatePlayButton(false)
				activity.binding.videoView.seekTo(0)
			}
			1 ->
			{
				val b = (target as FeedbackFragment).binding
				b.videoView.start()
			}
			2 ->
			{
				val activity = target as FullScreenPreviewActivity
				val timer = activity.timer
				timer?.cancel()
				activity.binding.controller.playPauseButton.setImageResource(2131165967)
			}
			3 ->
			{
				val f = target as ClipSelectionFragment
				v.seekTo(0)
				v.start()
				// timer!! relies on updateUi creating the timer when it is null.
				if (f.timer == null) f.updateUi()
				f.timer!!.start()
			}
			4 ->
			{
				v.seekTo(0)
				v.start()
				val f = target as VideoPreviewFragment
				if (f.hideTimer == null) f.startProgressTimer()
				f.hideTimer?.start()
			}
			else ->
			{
				val f = target as CloudPreviewFragment
				f.updatePlayButton(false)
				f.binding.videoView.seekTo(0)
			}
		}
	}
}
