/*
 * Adapts a token callback to a coroutine continuation: a true status with a non-empty token
 * resumes it with that token, while a false status, a null or empty token, or onError resumes it
 * with GET_MEMBER_TOKEN_FAILED.
 */
package app.mylibrary

import com.torletro.videoaddesigner.credit.ApplyEffectTokenCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class MemberTokenContinuationCallback(private val continuation: CancellableContinuation<String?>) :
    ApplyEffectTokenCallback {
    override fun onComplete(status: Boolean, token: String?, message: String?) {
        if (status && !token.isNullOrEmpty()) {
            continuation.resume(token)
        }
        else {
            continuation.resumeWithException(ApiException(ErrorType.GET_MEMBER_TOKEN_FAILED))
        }
    }

    override fun onError(errorMsg: String) {
        continuation.resumeWithException(ApiException(ErrorType.GET_MEMBER_TOKEN_FAILED))
    }
}
