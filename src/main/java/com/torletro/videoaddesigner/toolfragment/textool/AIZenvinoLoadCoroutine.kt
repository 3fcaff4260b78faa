/*
 * Fetches a zenvino response on the IO dispatcher with a poll budget of 20, resets the session,
 * and posts the response to the fragment's root layout as a callback runnable, first awaiting the
 * deferred-apply wait only when results came back.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import com.torletro.videoaddesigner.credit.CallbackRunnable
import zenvino.AIZenvinoSession
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class AIZenvinoLoadCoroutine(private val fragment: AIZenvinoFragment) {

    suspend fun execute(scope: CoroutineScope) {
        val waitCount = Ref.IntRef().apply {
            element = 20
        }
        val apiDeferred = scope.async(Dispatchers.IO) {
            AIZenvinoSessionCoroutine(pollCount = waitCount).execute()
        }
        val response = apiDeferred.await()
        AIZenvinoSession.reset()

        val deferredApply = scope.async(Dispatchers.IO) {
            AIZenvinoDeferredApplyCoroutine(fragment = fragment).execute()
        }
        // With no results the wait is not awaited, so errors reach the UI without the defer delay.
        if (response.results().isNotEmpty()) {
            // Deferred the apply operation if the user has used the feature many times.
            deferredApply.await()
        }

        fragment.binding.rootLayout.post(
            CallbackRunnable(
                16,
                fragment,
                response
            )
        )
    }
}
