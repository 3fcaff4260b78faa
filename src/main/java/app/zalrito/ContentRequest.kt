/*
 * Abstract base holding the content version and the start and end indexes that fetchContent reads
 * to build its query.
 */
package app.zalrito

import app.background.LocaleUtils

abstract class ContentRequest(type: String, val contentVer: String, val startIndex: Long, val endIndex: Long, categoryId: Long) {
    init {
        val params: MutableMap<String, String> = HashMap()
        params["lang"] = LocaleUtils.getLanguageCode()
        params["contentVer"] = contentVer
        params["sindex"] = startIndex.toString()
        params["eindex"] = endIndex.toString()
        params["categoryId"] = categoryId.toString()
    }
}
