package app.telrenor

import app.templatesearch.TemplateSearchViewModel
import com.torletro.videoaddesigner.toolfragment.layer.LayerFragment

/**
 * A no-argument function handed to several screens, picked by kind; R is whatever the receiving
 * call expects. Kind 11: after a format change cleared the visible categories, the search view
 * model rebuilds them. Kind 17: the layer list's drag callback reads the selected row. Kind 6 (the
 * search screen's load) has no visible effect in the tree and does nothing.
 */
class DelegateInvoker<R>(val target: Any, val kind: Int) : () -> R {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): R = when (kind) {
        11 -> (target as TemplateSearchViewModel).refreshVisibleCategories() as R
        17 -> (target as LayerFragment).adapter.selectedPosition as R
        else -> Unit as R
    }
}
