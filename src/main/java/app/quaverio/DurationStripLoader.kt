/*
 * Builds the footer's thumbnail strip on the main thread, then reads the clip duration and starts
 * six IO coroutines, one per slot, each given its index and the shared interval.
 */
package app.quaverio

import android.media.MediaMetadataRetriever
import androidx.lifecycle.lifecycleScope
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DurationStripLoader(
    private val activity: QuaveRioArtworkPreviewActivity
) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            ThumbnailStripLoader(activity).run()
        }

        val duration = activity.metadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )?.toLong() ?: 0L

        // Integer division: a 6000 ms clip gives 1000 ms per slot; with no duration metadata every
        // slot gets 0.
        val interval = duration / 6

        repeat(6) { index ->
            activity.lifecycleScope.launch(Dispatchers.IO) {
                FrameExtractor(index, interval, activity).run()
            }
        }
    }
}
