/*
 * Base for paged content queries; StyleContentFetcher reads the content version and the start and
 * end indexes kept here to build its request URL.
 */
package app.zalrito

import app.background.LocaleUtils

abstract class ContentQuery(
    type: String,
    val contentVer: String,
    val sindex: Long,
    val eindex: Long,
    categoryId: Long
) {

    init {
        val parms : HashMap<String,String> = HashMap()
        parms["lang"] = LocaleUtils.getLanguageCode()
        parms["contentVer"] = contentVer
        parms["sindex"] = sindex.toString()
        parms["eindex"] = eindex.toString()
         parms["categoryId"] = categoryId.toString()
    }



}
