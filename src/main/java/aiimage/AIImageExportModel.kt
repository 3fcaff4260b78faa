package aiimage

import ai.style.AIImageResultData
import app.background.MediaItem
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The AI image results a save works on, as CopyExportedImages reads them: [resultsState] holds the
 * current results and [mediaItems] the media items of their copies.
 */
class AIImageExportModel {
    @JvmField val resultsState = MutableStateFlow<List<AIImageResultData>>(emptyList())
    @JvmField val mediaItems = ArrayList<MediaItem>()
}
