package purchase

/**
 * The running subscription promotion: which offer is shown, and how much cheaper a month of the
 * promoted plan is than the monthly plan, in percent (the home screen works it out from the
 * store prices).
 */
object SubscriptionPromotion {
    @JvmStatic
    var offerType: OfferType = OfferType.None

    @JvmStatic
    var discountPercent: Int = 0
}
