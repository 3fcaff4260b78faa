/*
 * Turns the outcome of the one-time purchase verification task into a VerifyResult for the
 * listener. Only the exact string OK counts as verified; any other completion text goes to
 * retryVerify, and cancel or error report Error and log.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.torletro.cesar.glfxwrapper.GlfxUtils

class OneTimePurchaseVerifyCallback(private val purchaseListener: VerifyPurchaseUniqueIdCallback) :
    VerifyPurchaseTaskWorker.VerifyPurchaseTask_VerifyOneTimePurchase.Callback {
    override fun cancel(`object`: Any?) {
        `object` as Void?
        purchaseListener.handleVerifyResult(CreditManager.VerifyResult.Error)
        LogHelper.error("CreditManager", "[verify purchase] [one time] cancel")
    }

    override fun complete(`object`: Any?) {
        val result = `object` as String
        LogHelper.debug("CreditManager", "[verify purchase] [one time] complete $result")
        if (result == "OK") {
            purchaseListener.handleVerifyResult(CreditManager.VerifyResult.OK)
        } else {
            purchaseListener.retryVerify(result)
        }
    }

    override fun error(`object`: Any?) {
        // The error payload must be a CreditTextHolder; its value is what gets logged.
        `object` as CreditTextHolder
        purchaseListener.handleVerifyResult(CreditManager.VerifyResult.Error)
        GlfxUtils.logError("[verify purchase] [one time] error ", `object`.value, "CreditManager")
    }
}
