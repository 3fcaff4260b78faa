/*
 * Builds a click analytics event whose parameters are all set once, in the initializer: the click
 * type, the user type's value, the category and a fixed version "1".
 */
package app.analytics.events

import app.analytics2.AnalyticsTracker.UserType

class CategoryClickEvent(
    eventName: String,
    clickType: String,
    userType: UserType,
    category: String?
) : AnalyticsEventBase(eventName) {

    init {
        /* Product type */
        putParam(PROD_TYPE, clickType)

        /* User type */
        putParam(USER_TYPE_PARAM, userType.value)

        /* Category */
        putParam(CATEGORY_PARAM, if (category == null || category.isEmpty()) "" else category)
        putParam(VER, "1")
    }

    companion object {
        // custom params
        private const val PROD_TYPE = "prodType"
        private const val USER_TYPE_PARAM = "userType"
        private const val CATEGORY_PARAM = "category"
        private const val VER = "ver"
    }

}
