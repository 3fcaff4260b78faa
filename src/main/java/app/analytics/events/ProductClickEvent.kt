/*
 * Builds a product click analytics event from the click type, the user type value, where the user
 * entered (the entry data's method, category, format and aspect ratio) and the filter selections
 * in effect. The event is tagged version "1", and every value is read once in the initializer.
 */
package app.analytics.events

import app.analytics2.AnalyticsTracker.EntryData
import app.analytics2.AnalyticsTracker.FilterSearchData
import app.analytics2.AnalyticsTracker.UserType

class ProductClickEvent(
    eventName: String,
    clickType: String,
    userType: UserType,
    entryData: EntryData,
    filterSearchData: FilterSearchData
) : AnalyticsEventBase(eventName) {

    init {
        /* Product type */
        putParam(PROD_TYPE, clickType)

        /* User type */
        putParam(USER_TYPE_PARAM, userType.value)

        /* EntryData */putParam(ENTRANCE, entryData.method)
        putParam(ENTRANCE_CATEGORY, entryData.category)
        putParam(ENTRANCE_FORMAT, entryData.format)
        putParam(ENTRANCE_ASP_RATIO, entryData.aspRatio)

        /* FilterSearchData */putParam(SELECT_CATEGORY, filterSearchData.category.toString())
        // The filter selections are turned into text with toString, so they are sent in string
        // form. If a field is nullable and holds null, Kotlin's toString sends the text "null".
        putParam(SELECT_FORMAT, filterSearchData.format.toString())
        putParam(SELECT_ASP_RATIO, filterSearchData.aspRatio.toString())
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
        private const val SELECT_CATEGORY = "select_category"
        private const val SELECT_FORMAT = "select_format"
        private const val SELECT_ASP_RATIO = "select_asp_ratio"
        private const val VER = "ver"
    }

}
