/*
 * Handles an uncaught coroutine failure by hiding the fragment's pending view, showing the
 * image-to-template error text in its root layout, and returning to the previous screen.
 */
package app.alderix.result

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class TemplateExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val fragment: AldeRixResultFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        fragment.postDelayedVisibility(false)
        val binding = fragment.binding
        App.setViewText(R.string.image_to_templates_error_msg, binding.rootLayout)
        fragment.returnToPreviousScreen()
    }
}
