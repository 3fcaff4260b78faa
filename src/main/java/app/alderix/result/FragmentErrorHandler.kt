/*
 * Coroutine exception handler for the result fragment. On any uncaught failure it clears
 * pendingState, hides the delayed-visibility view, shows the decode-failure text in the root
 * layout and returns to the previous screen.
 */
package app.alderix.result

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class FragmentErrorHandler(private val fragment: AldeRixResultFragment) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    /**
     * The exception is not inspected, so every failure gets the same recovery.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        fragment.pendingState = null
        fragment.postDelayedVisibility(false)
        App.setViewText(R.string.image_to_template_decode_fail, fragment.binding.rootLayout)
        fragment.returnToPreviousScreen()
    }
}
