/*
 * Acts as the adapter listener: a template is selectable when the view model finds it. Selecting
 * one stores it and posts a scroll to its index on the root view, or does nothing if the path is
 * absent from the adapter's current list.
 */
package app.telrenor

import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaDetailAdapter
import app.alderix.result.ElteTiaDesignDetailFragment

internal class TelreNorTemplateListener(private val owner: ElteTiaDesignDetailFragment) : ElteTiaDetailAdapter.Listener {

	override fun isTemplateSelectable(template: String): Boolean {
		return owner.viewModel.findTemplate(template) != null
	}

	override fun onTemplateSelected(template: String) {
		val templateIndex = owner.detailAdapter.currentList.indexOfFirst { it.templatePath == template }

		if (templateIndex != -1) {
			owner.template = template

			val task = ScrollToPositionTask(false, owner, templateIndex, 0)

			owner.binding.root.post(task)
		}
	}
}
