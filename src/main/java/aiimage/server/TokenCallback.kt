/*
 * Passes the result of an asynchronous token request to a thread blocked on the CountDownLatch,
 * using shared Ref holders. Values are written before countDown, so they are visible once await
 * returns.
 */
package aiimage.server

import com.torletro.videoaddesigner.credit.ApplyEffectTokenCallback
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class TokenCallback(
    val successRef: Ref.BooleanRef,
    val tokenRef: Ref.ObjectRef<String?>,
    val extraRef: Ref.ObjectRef<String?>,
    val latch: CountDownLatch,
    val errorRef: Ref.ObjectRef<Exception?>
) : ApplyEffectTokenCallback {
    override fun onComplete(success: Boolean, token: String?, extra: String?) {
        successRef.element = success
        tokenRef.element = token
        extraRef.element = extra
        latch.countDown()
    }

    /**
     * On error only errorRef is set, so the waiting thread should check it before reading the
     * other refs.
     */
    override fun onError(errorMsg: String) {
        errorRef.element = Exception("Get apply effect token failed: $errorMsg")
        latch.countDown()
    }
}
