/*
 * Bridges the asynchronous effect-token callback to a waiting thread. Each outcome writes into the
 * caller's Ref holders and then counts down the shared latch, so the waiter reads them only after
 * the latch opens.
 */
package ai.effect

import com.torletro.videoaddesigner.credit.ApplyEffectTokenCallback
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class ApplyTokenCallback(
    val isMember: Ref.BooleanRef,
    val memberToken: Ref.ObjectRef<String?>,
    val uniqueId: Ref.ObjectRef<String?>,
    val latch: CountDownLatch,
    val error: Ref.ObjectRef<Exception?>
) : ApplyEffectTokenCallback {

    override fun onComplete(_isMember: Boolean, _memberToken: String?, _uniqueId: String?) {
        isMember.element = _isMember
        memberToken.element = _memberToken
        uniqueId.element = _uniqueId
        latch.countDown()
    }

    override fun onError(errorMsg: String) {
        // onError leaves the other holders untouched, so the waiter must check error before using
        // them.
        error.element = Exception("Get apply effect token failed: $errorMsg")
        latch.countDown()
    }
}
