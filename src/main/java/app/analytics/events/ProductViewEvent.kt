/*
 * Builds a product view analytics event from the source type, the user type value and the entry
 * data's method, category, format and aspect ratio, tagged version "1".
 */
package app.analytics.events

import app.analytics2.AnalyticsTracker.EntryData
import app.analytics2.AnalyticsTracker.UserType

class ProductViewEvent(
    eventName: String,
    srcType: String,
    userType: UserType,
    entryData: EntryData
) : AnalyticsEventBase(eventName) {

    init {
        /* Product type */
        putParam(PROD_TYPE, srcType)

        /* User type */
        putParam(USER_TYPE_PARAM, userType.value)

        /* EntryData */putParam(ENTRANCE, entryData.method)
        // These entry keys match the ones in ProductClickEvent, KeywordEvent and TemplateEvent, so
        // renaming a key here means renaming it in all four.
        putParam(ENTRANCE_CATEGORY, entryData.category)
        putParam(ENTRANCE_FORMAT, entryData.format)
        putParam(ENTRANCE_ASP_RATIO, entryData.aspRatio)
        putParam(VER, "1")
    }

    companion object {
        // custom params
        private const val PROD_TYPE = "prodType"
        private const val USER_TYPE_PARAM = "userType"
        private const val ENTRANCE = "method"
        private const val ENTRANCE_CATEGORY = "method_category"
        private const val ENTRANCE_FORMAT = "method_format"
        private const val ENTRANCE_ASP_RATIO = "method_asp_ratio"
        private const val VER = "ver"
    }

}
