/*
 * Sends a remote config list as one string made with List.toString, tagged version "1". For
 * example, ["a", "b"] becomes "[a, b]" and an empty list becomes "[]".
 */
package app.analytics.events

class RemoteConfigEvent(eventName: String, remoteConfigList: List<String>) : AnalyticsEventBase(eventName) {

    init {
        putParam(REMOTE_CONFIG, remoteConfigList.toString())
        putParam(VER, "1")
    }

    companion object {
        // custom params
        private const val REMOTE_CONFIG = "remote_config"
        private const val VER = "ver"
    }

}
