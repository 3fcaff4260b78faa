/*
 * After a member token arrives, requests the verify-purchase server key with a
 * VerifyPurchaseKeyHandler built from this handler's purchase details, so verification continues
 * in that handler. A token failure ends the flow with MemberTokenError.
 */
package com.torletro.videoaddesigner.credit

class MemberTokenHandler(
    private val verifyType: CreditManager.CreditAction,
    private val creditManager: CreditManager,
    private val productId: String,
    private val purchaseListener: VerifyPurchaseUniqueIdCallback,
    private val packageName: String,
    private val purchaseToken: String,
    private val isSubscription: Boolean
) : MemberTokenCallback {
    override fun onComplete(memberToken: String) {
        CreditManager.keyStore.getVerifyPurchaseKey(
            VerifyPurchaseKeyHandler(verifyType, creditManager, productId, purchaseListener, packageName, memberToken, purchaseToken, isSubscription), false)
    }

    override fun onError(errorMsg: String) {
        purchaseListener.handleVerifyResult(CreditManager.VerifyResult.MemberTokenError)
    }
}
