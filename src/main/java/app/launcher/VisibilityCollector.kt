/*
 * For each progress value emitted, shows card5 on true and removes it from layout (GONE) on false.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class VisibilityCollector(val fragment: DefaultFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.binding.card5.visibility = if (value) View.VISIBLE else View.GONE
    }
}
