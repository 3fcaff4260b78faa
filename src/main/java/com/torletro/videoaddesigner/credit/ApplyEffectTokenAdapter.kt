/*
 * Adapts a member-token result to an ApplyEffectTokenCallback, passing the stored flag and extra
 * along with the token and forwarding errors unchanged.
 */
package com.torletro.videoaddesigner.credit

class ApplyEffectTokenAdapter(
    val callback: ApplyEffectTokenCallback,
    val flag: Boolean,
    val extra: String
) : MemberTokenCallback {

    override fun onComplete(memberToken: String) {
        callback.onComplete(flag, memberToken, extra)
    }

    override fun onError(errorMsg: String) {
        callback.onError(errorMsg)
    }
}
