/*
 * Opens a detail fragment for a tapped result template on top of the host. Only templates that the
 * host's repository can find are selectable.
 */
package app.telrenor

import android.os.Bundle
import util.SharedHelpers
import app.alderix.result.ElteTiaDesignDetailFragment
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaResultAdapter

internal class TemplateSelectionListener(
    private val host: ElteTiaTemplateFragment,
) : ElteTiaResultAdapter.Listener {

    override fun onTemplateSelected(template: String) {
        val detailFragment = ElteTiaDesignDetailFragment()
        val bundle = Bundle()
        bundle.putString("TEMPLATE", template)
        detailFragment.arguments = bundle

        val parentFragmentManager = host.parentFragmentManager
        // The detail is added while the host is hidden, and the transaction goes on the back
        // stack, so Back removes the detail and shows the host again.
        SharedHelpers.beginTransaction(parentFragmentManager, parentFragmentManager).apply {
            add(2131231658, detailFragment, null)
            hide(host)
            addToBackStack(null)
            commit()
        }
    }

    override fun isTemplateSelectable(template: String): Boolean {
        return host.run { templateRepository().findTemplate(template) != null }
    }
}
