package purchase

/** The subscription offer the paywall leads with: none (the yearly plan) or the intro offer. */
enum class OfferType { None, IntroOffer }
