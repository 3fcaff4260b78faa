package apirequest

/**
 * The member server's answer to a subscription query: its status word and each sid's subscription.
 */
data class QuerySubscriptionResponse(
    val status: String,
    val statuses: Map<String, SubscriptionInfo>
)
