/*
 * Builds an analytics event carrying the given SKU, tagged version "1"; the SKU may be null and is
 * passed to putParam unchanged.
 */
package app.analytics.events

class SkuEvent(eventName: String, sku: String?) : AnalyticsEventBase(eventName) {

    init {
        putParam(SKU_PARAM, sku)
        putParam(VER, "1")
    }

    companion object {
        // custom params
        private const val SKU_PARAM = "sku"
        private const val VER = "ver"
    }

}
