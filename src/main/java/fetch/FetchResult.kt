package fetch

/**
 * Gson model of a music category list (genres, moods or tempos) of the music library: items,
 * each with its display name and its id. Either may be missing in the response.
 */
class FetchResult {
    var items: List<Item>? = null

    class Item {
        var name: String? = null
        var id: String? = null
    }
}
