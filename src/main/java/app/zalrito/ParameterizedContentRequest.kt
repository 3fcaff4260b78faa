package app.zalrito

import app.background.LocaleUtils

/**
 * the base class for content request connect
 */
internal abstract class ParameterizedContentRequest(
    val type: String,
    contentVer: String,
    startIndex: Long,
    endIndex: Long,
    categoryId: Long
) {
    /**
     * Mutable: FetchContentTask writes createParams() entries into this map.
     */
    val params: HashMap<String, String>

    /**
     * create query parameters for content request
     *
     * @return hashmap with keys/values pairs
     */
    open fun createParams(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * Runs at construction, so the language code is fixed when the request is created, not when
     * fetched.
     */
    init {
        val map: HashMap<String, String> = HashMap()
        map["lang"] = LocaleUtils.getLanguageCode()
        map["contentVer"] = contentVer
        map["sindex"] = startIndex.toString()
        map["eindex"] = endIndex.toString()
        map["categoryId"] = categoryId.toString()
        params = map
    }
}
