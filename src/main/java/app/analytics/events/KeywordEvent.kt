/*
 * Builds a search keyword analytics event from the source type, the user type, a cleaned keyword
 * and the entry data's method, category, format and aspect ratio, tagged version "2".
 */
package app.analytics.events

import app.analytics2.AnalyticsTracker.EntryData

class KeywordEvent(
    eventName: String,
    srcType: String,
    userType: String,
    keyword: String?,
    entryData: EntryData
) : AnalyticsEventBase(eventName) {

    init {
        /* Product type */
        putParam(PROD_TYPE, srcType)

        /* User type */
        putParam(USER_TYPE_PARAM, userType)

        /* Search keyword, escape sequences and quotes replaced by spaces */
        val filteredKeyword = keyword?.replace("\\b", "  ")
            ?.replace("\\f", "  ")
            ?.replace("\\n", "  ")
            ?.replace("\\r", "  ")
            ?.replace("\\t", "  ")
            ?.replace("\\", "  ")
            ?.replace("\"", "  ")?.trim() ?: ""
        // The filter above calls replace with String arguments, which match literally, so each
        // pattern is a backslash followed by a letter. Those pairs are replaced before the lone
        // backslash, or a backslash followed by n would leave a stray "n". Example: a\nb" becomes
        // "a  b  ", which trims to "a  b". A null keyword gives "".
        putParam(SEARCH_KEYWORD, filteredKeyword)

        /* EntryData */putParam(ENTRANCE, entryData.method)
        putParam(ENTRANCE_CATEGORY, entryData.category)
        putParam(ENTRANCE_FORMAT, entryData.format)
        putParam(ENTRANCE_ASP_RATIO, entryData.aspRatio)
        putParam(VER, "2")
    }

    companion object {
        // custom params
        private const val PROD_TYPE = "prodType"
        private const val USER_TYPE_PARAM = "userType"
        private const val SEARCH_KEYWORD = "keyword"
        private const val ENTRANCE = "method"
        private const val ENTRANCE_CATEGORY = "method_category"
        private const val ENTRANCE_FORMAT = "method_format"
        private const val ENTRANCE_ASP_RATIO = "method_asp_ratio"
        private const val VER = "ver"
    }

}
