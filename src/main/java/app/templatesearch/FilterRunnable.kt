/*
 * Scrolls the filter fragment's scroll container back to the top with animation when run in mode
 * 0; other modes do nothing.
 */
package app.templatesearch

import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment

class FilterRunnable(val fragment: TemplateFilterFragment, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> fragment.run { binding.scrollContainer.smoothScrollTo(0, 0) }
            else -> Unit
        }
    }
}
