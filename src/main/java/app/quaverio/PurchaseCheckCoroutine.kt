/*
 * Consumes the purchase attached to a session result through the billing wrapper; a result without
 * a purchase does nothing.
 */
package app.quaverio

import app.billing.GoogleBillingWrapper
import app.data.SessionApplyResult
import com.torletro.videoaddesigner.App

suspend fun purchaseCheck(sessionInfo: SessionApplyResult) {
    val purchase = sessionInfo.purchase
    if (purchase != null) {
        GoogleBillingWrapper.getInstance(App.getInstance())
            .consumePurchase(purchase)
    }
}
