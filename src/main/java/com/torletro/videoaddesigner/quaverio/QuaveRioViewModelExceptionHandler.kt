package com.torletro.videoaddesigner.quaverio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class QuaveRioViewModelExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: QuaveRioViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The cast throws ClassCastException if a coroutine fails with an Error or other
        // non-Exception Throwable.
        viewModel.error.postValue(exception as Exception)
    }
}
