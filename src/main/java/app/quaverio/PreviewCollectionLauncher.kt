/*
 * Collects the preview settings for the activity's selected id and passes each emitted session to
 * a PreviewStateCollector bound to the given scope.
 */
package app.quaverio

import app.peltelin.AnalyticsTracker
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import kotlinx.coroutines.CoroutineScope

class PreviewCollectionLauncher(private val activity: QuaveRioArtworkPreviewActivity) {

    suspend fun run(scope: CoroutineScope) {
        AnalyticsTracker()
        previewSettings(activity.selectedId).collect(PreviewStateCollector(activity, scope))
    }
}
