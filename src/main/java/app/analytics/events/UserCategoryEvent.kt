/*
 * Builds an analytics event with the user type value and the user's category list, tagged version
 * "1". The list is sent as "" when it is null or empty, and otherwise as its toString, such as
 * "[a, b]".
 */
package app.analytics.events

import app.analytics2.AnalyticsTracker.UserType

class UserCategoryEvent(eventName: String, userType: UserType, list: List<String>?) : AnalyticsEventBase(eventName) {

    init {
        /* User type */
        putParam(USER_TYPE_PARAM, userType.value)

        /* Category */
        putParam(CATEGORY_PARAM, if (list == null || list.isEmpty()) "" else list.toString())
        putParam(VER, "1")
    }

    companion object {
        // custom params
        private const val USER_TYPE_PARAM = "userType"
        private const val CATEGORY_PARAM = "category"
        private const val VER = "ver"
    }

}
