/*
 * Saves the selected results and hands them back to the calling activity. The copy runs on the IO
 * dispatcher and fills fragment.items. Each copied file is then passed to the media scanner, and
 * the list is put into the activity's intent as an OK result before the activity finishes.
 */
package aiimage

import android.app.Activity
import android.media.MediaScannerConnection
import app.background.MediaItem
import app.log.LogHelper
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.File

class SaveToMediaLibraryCoroutine(private val fragment: AIImageFragment, private val savingPhotoDir: File) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The copy must be awaited before fragment.items is read, because the copy clears that
        // list and refills it.
        val copyImages = scope.async(Dispatchers.IO, block = CopyResultImagesCoroutine(fragment, savingPhotoDir))
        copyImages.await()
        // If the fragment has lost its activity, the copies stay on disk but nothing is returned.
        val activity = fragment.activity ?: return
        // if saved items exist, hand them back to the calling activity
        if (fragment.items.isNotEmpty()) {
            LogHelper.debug("AIImageResultFragment", "[TTI][AIImageResultFragment] onViewCreated / save to media library")

            // let the media scanner index the saved images
            for (mediaItem in fragment.items) {
                MediaScannerConnection.scanFile(
                    fragment.context, arrayOf(
                        mediaItem.getPath()), arrayOf(
                        "image/png"), null)
            }

            // The items are copied into an ArrayList because putParcelableArrayListExtra requires
            // one.
            val items = arrayListOf<MediaItem>()
            items.addAll(fragment.items)
            activity.intent.putParcelableArrayListExtra("com.torletro.vad.CLIP_SOURCE_INFO_LIST", items)
            activity.setResult(Activity.RESULT_OK, activity.intent)
            activity.finish()
        }
    }
}
