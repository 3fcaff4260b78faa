package app.stock

/**
 * Paging data of a music library page: the payload (the link of the next page) and its entry,
 * whose key is the cursor the next page is requested with.
 */
class AssetData {
    var payload: String? = null
    var entry: Entry? = null

    class Entry {
        var key: String? = null
    }
}
