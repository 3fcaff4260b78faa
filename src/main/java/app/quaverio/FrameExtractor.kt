/*
 * Decodes and caches one preview thumbnail, skipping slots already filled, then posts a progress
 * update to the UI thread through the footer view.
 */
package app.quaverio

import android.media.MediaMetadataRetriever
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import util.ActivityProgressRunnable

/** QuaveRioArtworkPreviewActivity
  * 提取缩略帧
  */
class FrameExtractor(
	val frameIndex: Int,
	val frameIntervalMs: Long,
	val activity: QuaveRioArtworkPreviewActivity
)
{
	fun run()
	{
		// Milliseconds become microseconds for getFrameAtTime; frame 3 at 500 ms gives 1,500,000
		// µs.
		val timeUs = frameIndex * frameIntervalMs * 1000
		if (activity.thumbnails[frameIndex] == null)
		{
			activity.thumbnails[frameIndex] = activity.metadataRetriever.getFrameAtTime(
				timeUs,
				MediaMetadataRetriever.OPTION_CLOSEST
			)
			activity.binding.footer.post(ActivityProgressRunnable(activity, frameIndex, 1))
		}
	}
}
