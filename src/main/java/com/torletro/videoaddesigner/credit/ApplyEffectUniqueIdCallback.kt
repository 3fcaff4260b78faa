package com.torletro.videoaddesigner.credit

class ApplyEffectUniqueIdCallback(
    val apply: Boolean,
    val cb: ApplyEffectTokenCallback,
    val manager: CreditManager
) : UniqueIdCallback {
    override fun onComplete(uniqueId: String) {
        // Without apply the unique id is reported directly, otherwise a token is requested first.
        if (!apply) {
            // The first argument is always false on this path, and the callback receives no token.
            cb.onComplete(false, null, uniqueId)
        } else {
            // Token failures and results flow through the adapter, which also carries the unique
            // id.
            manager.requestMemberToken(ApplyEffectTokenAdapter(cb, apply, uniqueId))
        }
    }

    override fun onError(errorMsg: String) {
        cb.onError(errorMsg)
    }
}
