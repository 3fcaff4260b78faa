package app.zalrito

import app.background.LocaleUtils

abstract class PromptSuggestionBase(
    type: String,
    contentVer: String,
    startIndex: Long,
    endIndex: Long,
    categoryId: Long
) {
    init {
        HashMap<String, String>().apply {
            put("lang", LocaleUtils.getLanguageCode())
            put("contentVer", contentVer)
            put("sindex", startIndex.toString())
            put("eindex", endIndex.toString())
            put("categoryId", categoryId.toString())
        }
    }
}
