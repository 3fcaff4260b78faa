package com.torletro.videoaddesigner.quaverio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class QuaveRioViewModelExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: QuaveRioViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // An Error or other non-Exception Throwable is wrapped in an Exception before
        // it is posted.
        viewModel.error.postValue(exception as? Exception ?: Exception(exception))
    }
}
