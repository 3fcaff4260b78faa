/*
 * Callback for a subscription purchase; onComplete may throw JSONException, which Java callers
 * must handle as a checked exception.
 */
package com.torletro.videoaddesigner.credit

import com.android.billingclient.api.Purchase
import org.json.JSONException

interface CurrentSubscriptionCallBack {
    @Throws(JSONException::class)
    fun onComplete(purchase: Purchase)

    fun onError(errorMsg: String)
}
