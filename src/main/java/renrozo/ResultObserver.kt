/*
 * Acts as one observer for three kinds of values on the result page, chosen by type: 0 takes a
 * remaining count, 1 takes the template list, and any other value starts loadTemplates.
 */
package renrozo

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import eltetia.model.ElteTiaResultData

// type selects which of the fragment's observers this instance serves
class ResultObserver(private val fragment: AiZenvinoFragment, private val type: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // The value must be a Long or null; any other type throws ClassCastException here.
                fragment.updateRemainingCount(value as Long?)
                fragment.refreshGenerateButton()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val templates = value as List<ElteTiaResultData>
                // The counter is set to the full list size, which replaces what the generate click
                // added.
                fragment.counter = templates.size
                fragment.resultAdapter.submitList(templates)
            }
            else -> {
                // Exceptions from loadTemplates reach this handler, which calls
                // updateCreditButton(true), the reverse of the false set when generating. The
                // coroutine is cancelled when the fragment's lifecycle ends.
                val errorHandler = CoroutineExceptionHandler { _, _ ->
                    fragment.updateCreditButton(true)
                }
                fragment.lifecycleScope.launch(errorHandler) {
                    fragment.loadTemplates()
                }
            }
        }
    }

}
