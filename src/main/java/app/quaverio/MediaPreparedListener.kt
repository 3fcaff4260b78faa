/*
 * Dispatches a player's prepared event on kind, casting target to the screen that kind expects.
 * Depending on the kind, it starts or loops playback, stores the MediaPlayer on its owner, or
 * schedules a follow-up runnable. Some kinds install a MediaCompletionListener, so end-of-playback
 * handling is wired only once the player is ready.
 */
package app.quaverio

import android.media.MediaPlayer
import app.launcher.CloudPreviewFragment
import app.launcher.GlobalLayoutOnceListener
import com.torletro.videoaddesigner.activity.FullScreenPreviewActivity
import com.torletro.videoaddesigner.credit.CreditTaskRunnable
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionFragment
import com.torletro.videoaddesigner.ui.InAppPurchase.IAPDialogRunnable
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.videoaddesigner.ui.InAppPurchase.WhatsNewFeatureRecyclerAdapter
import com.torletro.videoaddesigner.ui.widget.VideoPreviewFragment
import com.torletro.videoaddesigner.ui.openintro.OpenIntroPagerAdapter

/** 媒体准备完成后触发
  */
class MediaPreparedListener(
	val target: Any,
	val kind: Int
) : MediaPlayer.OnPreparedListener
{
	override fun onPrepared(v: MediaPlayer)
	{
		when (kind)
		{
			0 ->
			{
				val activity = target as QuaveRioArtworkPreviewActivity
				activity.updatePlayButton(true)
				activity.mediaPlayer = v
				val h = activity.handler
				val r = activity.progressUpdater
				// Removing before posting keeps at most one pending progressUpdater from this
				// path, even if preparation fires again.
				h.removeCallbacks(r)
				h.post(r)
				activity.binding.videoView.seekTo(0)
			}
			1 ->
			{
				(target as FullScreenPreviewActivity).updateUi()
			}
			2 ->
			{
				val f = target as ClipSelectionFragment
				f.binding.coverView.animate().alpha(0f)
				f.updateFor(f.binding.playerView)
				f.updateUi()
				// Completion kind 3 rewinds and restarts, so this clip loops once it is prepared.
				val listener = MediaCompletionListener(f, 3)
				v.setOnCompletionListener(listener)
			}
			3 ->
			{
				val d = target as InAppPurchaseDialogFragment
				v.start()
				v.setLooping(true)
				val binding = d.binding!!
				// The follow-up runnable runs 200 ms after playback starts; kind 4 does the same,
				// and the default branch waits 300 ms.
				binding.videoView.postDelayed(IAPDialogRunnable(d, 2), 200)
			}
			4 ->
			{
				v.start()
				v.setLooping(true)
				val holder = target as WhatsNewFeatureRecyclerAdapter.WhatsNewViewHolder
				holder.videoView.postDelayed(CreditTaskRunnable(holder, 10), 200)
			}
			5 ->
			{
				val f = target as VideoPreviewFragment
				val binding = f.binding!!
				binding.thumbnail.animate().alpha(0f)
				f.startProgressTimer()
				// Completion kind 4 loops this preview and restarts its progress timer.
				val listener = MediaCompletionListener(f, 4)
				v.setOnCompletionListener(listener)
			}
			6 ->
			{
				val f = target as CloudPreviewFragment
				f.mediaPlayer = v
				val binding = f.binding
				binding.videoView.requestLayout()
				f.binding.videoView.start()
				f.updatePlayButton(true)
				val h = f.handler
				val r = f.hideControlsRunnable
				h.removeCallbacks(r)
				h.post(r)
				val binding1 = f.binding
				val layout = binding1.trimThumbnailView
				// A zero width means the thumbnail strip has not been laid out yet, so setup waits
				// for a GlobalLayoutOnceListener instead of calling setupPlayer now.
				if (layout.getWidth() == 0)
				{
					layout.getViewTreeObserver().addOnGlobalLayoutListener(
						GlobalLayoutOnceListener(layout, f)
					)
				}
				else
				{
					f.setupPlayer()
				}
			}
			else ->
			{
				v.start()
				v.setLooping(true)
				val holder = target as OpenIntroPagerAdapter.OpenIntroViewHolder
				holder.binding.videoPreview.postDelayed(CreditTaskRunnable(holder, 24), 300)
			}
		}
	}
}
