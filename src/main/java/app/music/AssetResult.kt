package app.music

import app.meta.ErrorCode
import app.meta.MediaItem
import app.stock.AssetData

/**
 * One page of the music library's track list: the tracks, the paging data (its entry key is the
 * cursor of the next page) and, when the request failed, the error.
 */
class AssetResult {
    var items: List<MediaItem>? = null
    var data: AssetData? = null
    var error: ErrorCode? = null
}
