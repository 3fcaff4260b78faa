package stockphoto

import app.fetch.AbstractSearchTask
import org.json.JSONObject

/**
 * Asks GettyImages for the download address of one photo at the given height; the listener gets
 * the address, empty when the request failed.
 */
class PhotoDownloadRequest : AbstractSearchTask() {
    var assetId = ""
    var size = ""
    private var uri = ""

    override val query: String
        get() = uri

    override val url: String
        get() = "https://api.gettyimages.com/v3/downloads/images/$assetId"

    override val params: HashMap<String, String>
        get() {
            val result = HashMap<String, String>()
            result["height"] = size
            return result
        }

    override fun parseResponse(response: String) {
        uri = JSONObject(response).optString("uri")
    }
}
