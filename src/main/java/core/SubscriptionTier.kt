package core

/** What the user's subscription gives: nothing, or premium use of the app. */
enum class SubscriptionTier {
    None,
    Premium
}
