package callbacks

import androidx.lifecycle.Observer
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.templatexml.APPTemplateParser

/**
 * Observer of a template list, picked by kind. Kind 16: the image-to-template result page's
 * templates; those whose aspect ratio is one of [payload] (or of the view model's changed aspectRatios) become the page's source items, and the
 * pool of the next batches is emptied so it refills from them.
 */
class ListObserver(private val kind: Int, private val target: Any, private val payload: Any?) : Observer<List<String>> {
    override fun onChanged(value: List<String>) {
        when (kind) {
            16 -> {
                val fragment = target as AldeRixResultFragment
                val ratios = fragment.templateViewModel.aspectRatios ?: payload as List<*>
                fragment.sourceItems = value.filter { APPTemplateParser(it).detectAspectRatio() in ratios }
                fragment.pool.clear()
            }
        }
    }
}
