/*
 * Acts as a coroutine exception handler for the result screen. On any uncaught failure it hides
 * the progress via postDelayedVisibility, shows the generation failure text on the root layout,
 * and then leaves the screen. The key passed in becomes this element's context key.
 */
package app.alderix.result

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Handles failures of the result coroutines and returns to the previous screen.
 */
class ImportErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val fragment: AldeRixResultFragment,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        fragment.postDelayedVisibility(
            show = false
        )
        App.setViewText(
            R.string.generate_failed_toast,
            fragment.binding.rootLayout
        )
        fragment.returnToPreviousScreen()
    }
}
