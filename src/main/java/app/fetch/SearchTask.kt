/*
 * Fetches one page of results for phrase2 with extra filtering parameters and parses the JSON into
 * response on the background thread. onPostExecute then hands that object to listener; if the
 * request fails, response keeps its previous value, which is null on a first run.
 */
package app.fetch

import com.torletro.shutterstock.fetcher.OnFetchListener
import util.PathUtils
import getty.FetchResult
import kotlin.math.max

/**
 * Searches creative videos matching a phrase
 */
open class SearchTask : ApiRequestTask() {
	var response: FetchResult? = null

	var phrase2 = ""
	final override val phrase: String
        get() = phrase2
    var listener: OnFetchListener<Any?>? = null

    final override val params: HashMap<String, String>
        get() {
		val result = HashMap<String, String>()
		result["page"] = "" + page
		result["page_size"] = "100"
		result["phrase"] = "" + phrase2
		result["download_product"] = "easyaccess"
		result["fields"] = "detail_set, download_sizes"
		result["safe_search"] = "true"
		result["exclude_nudity"] = "true"
		result["exclude_editorial_use_only"] = "true"
		return result
	}

    override val url: String
        get() {
		return "https://api.gettyimages.com/v3/search/videos/creative"
    }

    fun setPage(page: Int) {
        // Pages are clamped to at least 1, so setPage(0) or setPage(-4) both request page 1.
        this.page = max(1, page)
    }

    fun setPhrase(phrase: String?) {
        phrase2 = phrase ?: ""
    }

    final override fun parseResponse(response: String){
        this.response = PathUtils.fromJson(FetchResult::class.java, response)
    }

    final override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        listener?.onFetch(response)
    }
}
