/*
 * Applies one fragment update per call, picked by mode: 0 puts a Long into the title, 1 shows a
 * language list, 2 starts template loading in the fragment's lifecycle scope, any other mode
 * completes progress with a Long.
 */
package app.telrenor

import util.LibraryFunctions
import app.language.LanguageItem
import coroutines.CoroutineLauncher
import com.torletro.videoaddesigner.R
import kotlinx.coroutines.CoroutineExceptionHandler

class FragmentCallback(
    val fragment: ElteTiaTemplateFragment,
    val mode: Int
): Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                fragment.binding.titleText.text = fragment.getString(R.string.template_title, p1 as Long)
            }
            1 -> {
                // p1 must be a List here or the cast throws; itemCount always equals the size of
                // the list handed to the adapter.
                val list = p1 as List<LanguageItem>
                fragment.itemCount = list.size
                fragment.listAdapter.submitItems(list)
            }
            2 -> {
                val handler = ProgressDialogErrorHandler(fragment)
                CoroutineLauncher.launch(LibraryFunctions.lifecycleScope(fragment), handler, null, { TemplateLoadCoroutine(fragment).load() }, 2)
            }
            else -> {
                val time = p1 as Long
                fragment.setProgress(time)
                fragment.finishProgress()
            }
        }
    }
}
