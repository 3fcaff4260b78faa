package app.analytics.events

/**
 * A stock media usage event: which stock source the item came from, the item's own parameters
 * (its id, as ClipSelectionActivity.getStockItemId gives them) and the kind of stock
 * ("ImageStock" or "VideoStock").
 */
class AnalyticsEvent(
    eventName: String,
    source: String,
    itemParams: Map<String, String>,
    stockType: String
) : AnalyticsEventBase(eventName) {

    init {
        /* Stock source */
        putParam(SOURCE_PARAM, source)

        /* Stock item */
        for ((key, value) in itemParams) {
            putParam(key, value)
        }

        /* Stock type */
        putParam(TYPE_PARAM, stockType)

        /* Version */
        putParam(VER, "1")
    }

    companion object {
        // custom params
        private const val SOURCE_PARAM = "source"
        private const val TYPE_PARAM = "type"
        private const val VER = "ver"
    }
}
