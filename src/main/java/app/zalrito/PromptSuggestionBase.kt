/*
 * params is filled once at construction, so the language code is read then and an instance keeps
 * it if the locale later changes; the numbers are stored as decimal strings.
 */
package app.zalrito

import app.background.LocaleUtils

abstract class PromptSuggestionBase(
    type: String,
    contentVer: String,
    startIndex: Long,
    endIndex: Long,
    categoryId: Long
) {
    /** The request's parameters: language, content version, index range and category. */
    val params: HashMap<String, String>

    init {
        params = HashMap<String, String>().apply {
            put("lang", LocaleUtils.getLanguageCode())
            put("contentVer", contentVer)
            put("sindex", startIndex.toString())
            put("eindex", endIndex.toString())
            put("categoryId", categoryId.toString())
        }
    }
}
