/*
 * Holds one shop entry: its SKU, credit and price text, and a popularity flag.
 */
package credit.listeners

data class CreditShopItem(
    val skuId: String,
    val credits: String,
    val price: String,
    val premiumPrice: String,
    val isMostPopular: Boolean = false
)
