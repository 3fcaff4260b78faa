package util

import androidx.lifecycle.Observer
import com.torletro.videoaddesigner.R
import app.alderix.result.ElteTiaDesignDetailFragment
import com.torletro.videoaddesigner.alderix.DescriptionFragment
import eltetia.model.ElteTiaResultData

/**
 * Observer of what a page shows, by kind. Kind 2: the AldeRix description page's title shows how
 * many templates are left to make today. Kind 3: the design detail page (ElteTiaDesignDetailFragment) shows
 * the finished designs in both its lists and selects the chosen one.
 */
class RefreshCallback(private val target: Any, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            2 -> {
                val fragment = target as DescriptionFragment
                fragment.binding.title.text = fragment.getString(R.string.image_remaining) + " " + (value as Long?)
            }
            3 -> {
                val controller = target as ElteTiaDesignDetailFragment
                @Suppress("UNCHECKED_CAST")
                val designs = value as List<ElteTiaResultData>
                controller.thumbnailAdapter.submitList(designs)
                controller.detailAdapter.submitList(designs)
                controller.selectItem(designs.indexOfFirst { it.templatePath == controller.selectedTemplate })
            }
        }
    }
}
