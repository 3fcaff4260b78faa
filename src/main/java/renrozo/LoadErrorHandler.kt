/*
 * Handles any uncaught failure in the fragment's coroutine work: it closes the style tool dialog
 * if it is shown, shows a general error text, and then dismisses the fragment.
 */
package renrozo

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoadErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val fragment: AiZenvinoFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The check skips dismissal when the dialog is not attached; dismissAllowingStateLoss
        // still works after the host has saved its state.
        if (fragment.styleTool.isAdded) {
            fragment.styleTool.dismissAllowingStateLoss()
        }
        App.setViewText(R.string.general_error, fragment.binding.rootLayout)
        fragment.dismissIfAdded()
    }
}
