/*
 * Removes the items whose flag at the same index is true: their sessions are removed from
 * preferences and from trackedIds. The items with false flags are posted as the new list, and a
 * null list does nothing. Items beyond the end of the flags are in neither group. For example,
 * three items with flags [true, false] drop item 0's session and post only item 1.
 */
package app.peltelin

import app.data.QuaveRioPreferences
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioArtworkAdapter.QuaveRioArtworkItemData
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager

internal class ArtworkSelectionTask(
    private val viewModel: AnalyticsTracker,
    private val selectionFlags: List<Boolean>,
) {
    suspend fun run() {
        val preferences = QuaveRioPreferences()
        val artworkList = viewModel.mutableArtworkList.value ?: return
        val unselected = ArrayList<QuaveRioArtworkItemData>().apply {
            artworkList.forEachIndexed { index, artworkAdapterItem ->
                if (selectionFlags.getOrNull(index) == false) add(artworkAdapterItem)
            }
        }
        val selected = ArrayList<QuaveRioArtworkItemData>().apply {
            artworkList.forEachIndexed { index, artworkAdapterItem ->
                if (selectionFlags.getOrNull(index) == true) add(artworkAdapterItem)
            }
        }
        selected.forEach { item ->
            preferences.removeSession(item.session)
            QuaveRioSessionQueryManager.trackedIds.remove(item.session.sessionInfo.sId)
        }
        viewModel.mutableArtworkList.postValue(unselected)
    }
}
