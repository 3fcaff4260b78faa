/*
 * Updates the cloud project picker screen from one of two callbacks chosen by mode. Mode 0
 * receives a type and its result list, then configures the grid and switches to the AI adapter.
 * Other modes receive a position, refresh the count, and sync the select-all toggle.
 */
package app.launcher

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import sytevo.data.ResultItem
import sytevo.data.SyteVoType

class PickerUpdateHandler(
    private val host: CloudProjectFragment,
    private val mode: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(count: Any?, active: Any?) {
        val c = host
        when (mode) {
            0 -> {
                val type = count as SyteVoType
                val data = active as List<ResultItem>
                c.binding.counter.text = type.typeName
                val first = data.firstOrNull()
                // With an empty list, selectedSource becomes null and the grid still gets two
                // columns.
                c.selectedSource = first?.type
                val spanCount = if (first?.type == SyteVoType.AIQuaveRio) 1 else 2
                val lm = FixedStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
                c.binding.itemList.setLayoutManager(lm)
                c.binding.bottomBar.setVisibility(View.VISIBLE)
                c.binding.footer.setVisibility(View.VISIBLE)
                c.binding.titleText.setVisibility(View.GONE)
                c.swapAdapter(c.aiAdapter, ActionLambda(4, c, data))
            }

            else -> {
                val pos = count as Int
                c.updateCountState(pos)
                val adapter = c.aiAdapter
                // Example: 3 items with 3 selected gives all = true and the deselect label. An
                // empty adapter always gives the select label.
                val all = adapter.items.isNotEmpty() && adapter.getSelectedItems().size == adapter.items.size
                c.binding.statusText.isSelected = all
                c.binding.statusText.setText(if (all) R.string.deselect else R.string.select)
            }
        }
    }
}
