/*
 * Bridges the token callback to a thread blocked on the latch: each callback fills the caller's
 * holders before countDown, so their values are visible once await returns.
 */
package ai.effect

import com.torletro.videoaddesigner.credit.ApplyEffectTokenCallback
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class ApplyEffectTokenLatch(
    val successHolder: Ref.BooleanRef,
    val tokenHolder: Ref.ObjectRef<String?>,
    val extraHolder: Ref.ObjectRef<String?>,
    val latch: CountDownLatch,
    val errorHolder: Ref.ObjectRef<Exception?>
) : ApplyEffectTokenCallback {

    override fun onComplete(success: Boolean, token: String?, extra: String?) {
        successHolder.element = success
        tokenHolder.element = token
        extraHolder.element = extra
        latch.countDown()
    }

    override fun onError(errorMsg: String) {
        // Only errorHolder is set here; the other holders keep their prior values.
        errorHolder.element = Exception("Get apply effect token failed: $errorMsg")
        latch.countDown()
    }
}
