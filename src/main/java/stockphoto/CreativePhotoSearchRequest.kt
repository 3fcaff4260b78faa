/*
 * Sends a creative image search, filtered to exclude nudity and editorial-only images, for the
 * current keyword and page. parseResponse turns the reply into a FetchResult kept in response, and
 * onPostExecute hands that to the callback.
 */
package stockphoto

import app.fetch.ApiRequestTask
import com.torletro.shutterstock.fetcher.OnFetchListener
import getty.FetchResult
import util.PathUtils
import kotlin.math.max

/**
 * Searches creative photos matching a keyword, 100 a page; the callback gets the parsed page, or
 * null when the request failed.
 */
open class CreativePhotoSearchRequest : ApiRequestTask() {
    /**
     * Filled by parseResponse and read by onPostExecute for the callback.
     */
    var response: FetchResult? = null

    private var keyword2 = ""

    final override val phrase: String
        get() = keyword2

    @JvmField
    var callback: OnFetchListener<Any?>? = null

    /**
     * Built again on each read, so it uses the page and keyword set at that moment.
     */
    final override val params: HashMap<String, String>
        get() {
            val result = HashMap<String, String>()
            result["page"] = "" + page
            result["page_size"] = "100"
            result["phrase"] = "" + keyword2
            result["fields"] = "detail_set, download_sizes"
            result["safe_search"] = "true"
            result["exclude_nudity"] = "true"
            result["exclude_editorial_use_only"] = "true"
            return result
        }

    override val url: String
        get() = "https://api.gettyimages.com/v3/search/images/creative"

    /**
     * For example, setPage(0) or setPage(-3) gives page 1, and setPage(4) gives page 4.
     */
    fun setPage(page: Int) {
        // Pages start at 1.
        this.page = max(1, page)
    }

    fun setKeyword(keyword: String?) {
        // A null keyword searches with an empty phrase.
        keyword2 = keyword ?: ""
    }

    final override fun parseResponse(response: String) {
        this.response = PathUtils.fromJson(FetchResult::class.java, response)
    }

    final override fun onPostExecute(result: String?) {
        // The callback runs only after the base class has handled the result.
        super.onPostExecute(result)
        callback?.onFetch(response)
    }
}
