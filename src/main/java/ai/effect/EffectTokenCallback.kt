/*
 * Bridges the credit manager's asynchronous token callback to a thread blocked on the latch. Each
 * outcome is written into the shared Ref holders before countDown, so a caller that returns from
 * latch.await() can read them.
 */
package ai.effect

import com.torletro.videoaddesigner.credit.ApplyEffectTokenCallback

import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

class EffectTokenCallback(
    val success: Ref.BooleanRef,
    val memberToken: Ref.ObjectRef<String?>,
    val uniqueId: Ref.ObjectRef<String?>,
    val latch: CountDownLatch,
    val error: Ref.ObjectRef<Exception?>,
) : ApplyEffectTokenCallback {
    override fun onComplete(ok: Boolean, token: String?, id: String?) {
        success.element = ok
        memberToken.element = token
        uniqueId.element = id
        latch.countDown()
    }

    /**
     * A failure leaves success, token and id untouched and records an exception for the waiting
     * caller to rethrow; the latch is still released so the wait ends.
     */
    override fun onError(errorMsg: String) {
        error.element = Exception("Get apply effect token failed: "+errorMsg)
        latch.countDown()
    }
}
