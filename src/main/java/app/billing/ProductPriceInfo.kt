/*
 * Holds a product's discount and regular prices, in micros and formatted, plus intro-offer and
 * free-trial details.
 */
package app.billing

import java.time.Period

data class ProductPriceInfo(
    val isIntroOffer: Boolean,
    val isFreeTrial: Boolean,
    val discountPriceAmountMicros: Long,
    val regularPriceAmountMicros: Long,
    val discountPriceFormatted: String?,
    val regularPriceFormatted: String,
    val freeTrialPeriod: Period?
)
