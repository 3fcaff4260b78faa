/*
 * Builds an analytics event that carries the given user id as the member id parameter, plus
 * version "1".
 */
package app.analytics.events

class MemberEvent(eventName: String, userId: String) : AnalyticsEventBase(eventName) {

    init {
        /* Member ID */
        putParam(MEMBER_ID, userId)

        /* Version */
        putParam(VERSION, "1")
    }

    companion object {
        // custom params
        private const val MEMBER_ID = "clmemberId"
        private const val VERSION = "ver"
    }

}
