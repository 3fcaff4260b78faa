package core

import com.torletro.videoaddesigner.credit.CreditManager

/**
 * The user's subscription tier, read from the subscription state CreditManager keeps (a verified
 * subscription on this device or the PC one); with billing stood in it stays None.
 */
object SubscriptionManager {

    @JvmStatic
    fun getTier(): SubscriptionTier =
        if (CreditManager.getInstance().isUnlimited) SubscriptionTier.Premium else SubscriptionTier.None
}
