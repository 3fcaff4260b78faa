package apirequest

/**
 * One PC subscription as the member server reports it: 1 when active, its expiry date, the days
 * left and 1 when it renews itself.
 */
data class SubscriptionInfo(
    val isActive: Int,
    val expiredDate: String,
    val remainDays: Int,
    val isAutoRenewal: Int
)
