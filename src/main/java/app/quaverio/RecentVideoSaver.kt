/*
 * When an emitted preview list lacks the given video path, appends it to the stored list, writes
 * that list back as JSON under the preview list key, and refreshes the activity on the main
 * thread.
 */
package app.quaverio

import androidx.core.content.edit
import app.data.QuaveRioPreferences
import app.data.fetchVideoPreviews
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class RecentVideoSaver(
    private val videoPath: String,
    private val activity: QuaveRioArtworkPreviewActivity
) : FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        val current = value.toMutableList()
        if (!current.contains(videoPath)) {
            val prefs = QuaveRioPreferences()
            // The stored list is re-read rather than the emitted one. runBlocking holds the
            // collecting thread until the read returns, and a null result starts an empty list.
            val updated = runBlocking { fetchVideoPreviews(prefs) }.orEmpty().toMutableList().apply {
                add(videoPath)
            }
            val json = prefs.gson.toJson(updated)
            prefs.prefs.edit {
                putString(prefs.videoPreviewListKey, json)
            }
            withContext(Dispatchers.Main, RefreshActivityCoroutine(activity, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}
