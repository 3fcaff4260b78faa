/*
 * Collects the stored video preview list and passes each emitted list to a RecentVideoSaver for
 * this path.
 */
package app.quaverio

import app.data.QuaveRioPreferences
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import kotlinx.coroutines.CoroutineScope

class RecentVideoSaveJob(
    private val videoPath: String,
    private val activity: QuaveRioArtworkPreviewActivity
) {

    suspend fun run(scope: CoroutineScope) {
        QuaveRioPreferences().videoPreviewFlow.collect(RecentVideoSaver(videoPath, activity))
    }

}
