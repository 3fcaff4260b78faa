/*
 * Lets a result template be chosen only when the view model holds a project item for it. Choosing
 * it opens a detail fragment for that template over the current fragment.
 */
package renrozo

import android.os.Bundle
import util.SharedHelpers
import app.alderix.result.ElteTiaDesignDetailFragment
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaResultAdapter

class TemplateSelectionListener(
    private val fragment: AiZenvinoFragment
) : ElteTiaResultAdapter.Listener {
    override fun isTemplateSelectable(template: String): Boolean {
        return fragment.templateViewModel.getProjectItem(template) != null
    }

    override fun onTemplateSelected(template: String) {
        val elteTiaDetailFragment: ElteTiaDesignDetailFragment
        val bundle = Bundle()
        bundle.putString("TEMPLATE", template)
        ElteTiaDesignDetailFragment().apply {
            arguments = bundle
            elteTiaDetailFragment = this
        }

        val parentFragmentManager = fragment.parentFragmentManager
        // The current fragment is hidden rather than removed, so it keeps its views. The back
        // stack entry lets Back reverse the add and hide, which shows the current fragment again.
        SharedHelpers.beginTransaction(parentFragmentManager, parentFragmentManager).apply {
            add(R.id.layoutIncludeFragment, elteTiaDetailFragment, null)
            hide(fragment)
            addToBackStack(null)
            commit()
        }
    }
}
