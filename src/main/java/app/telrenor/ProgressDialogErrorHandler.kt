/*
 * Coroutine exception handler for the template fragment: on a failure it dismisses the progress
 * dialog if it is added, shows a message on the root layout and resets the UI.
 */
package app.telrenor

import com.torletro.videoaddesigner.App
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ProgressDialogErrorHandler(private val fragment: ElteTiaTemplateFragment) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (fragment.progressDialog.isAdded) {
            fragment.progressDialog.dismissAllowingStateLoss()
        }
        App.setViewText(2131756972, fragment.binding.rootLayout)
        fragment.resetUi()
    }
}
