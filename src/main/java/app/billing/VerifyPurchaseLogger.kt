/*
 * Receives a purchase verification result and logs its enum name through GlfxUtils.logError under
 * the GoogleBillingWrapper tag, whatever the result is.
 */
package app.billing

import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.VerifyPurchaseCallback

class VerifyPurchaseLogger : VerifyPurchaseCallback {
    public override fun onComplete(result: CreditManager.VerifyResult) {
        GlfxUtils.logError("[VerifySub] Subscription verification result: ", result.name, "GoogleBillingWrapper")
    }
}
