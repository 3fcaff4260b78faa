/*
 * Connects the result list adapter to navigation. A template can be picked only when
 * generatorViewModel finds it, and picking it opens a design detail fragment that receives the
 * template under the "TEMPLATE" argument.
 */
package app.alderix.result

import android.os.Bundle
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaResultAdapter
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import util.SharedHelpers

class TemplateSelectionListener(
    private val fragment: AldeRixResultFragment,
) : ElteTiaResultAdapter.Listener {

    override fun isTemplateSelectable(template: String): Boolean {
        return fragment.generatorViewModel.findTemplate(template) != null
    }

    override fun onTemplateSelected(template: String) {
        val detailFragment =
            ElteTiaDesignDetailFragment().apply {
                arguments =
                    Bundle().apply {
                        putString(
                            "TEMPLATE",
                            template
                        )
                    }
            }
        val parentFragmentManager = fragment.parentFragmentManager
        // The detail fragment is added over R.id.content without animations and the result
        // fragment is hidden, so a back press pops the detail and shows the results again.
        SharedHelpers.beginTransaction(parentFragmentManager, parentFragmentManager).apply {
            add(R.id.content, detailFragment, null)
            hide(fragment)
            addToBackStack(null)
            commit()
        }
    }
}
