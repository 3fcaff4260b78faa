package app.solnerex

import app.fetch.AbstractSearchTask
import org.json.JSONObject

/**
 * Asks GettyImages for the download address of one video at the given size; the listener gets
 * the address, empty when the request failed.
 */
class VideoDownloadRequest : AbstractSearchTask() {
    var assetId = ""
    var size = ""
    private var uri = ""

    override val query: String
        get() = uri

    override val url: String
        get() = "https://api.gettyimages.com/v3/downloads/videos/$assetId"

    override val params: HashMap<String, String>
        get() {
            val result = HashMap<String, String>()
            result["size"] = size
            return result
        }

    override fun parseResponse(response: String) {
        uri = JSONObject(response).optString("uri")
    }
}
