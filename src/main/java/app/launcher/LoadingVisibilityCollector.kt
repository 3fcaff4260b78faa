/*
 * Shows the progress bar while loading is true; on false, it hides the bar and also calls
 * hideLoading.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class LoadingVisibilityCollector(private val socialTab: ProjectSelectionFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            socialTab.binding.progressBar.visibility = View.GONE
            socialTab.hideLoading()
        } else {
            socialTab.binding.progressBar.visibility = View.VISIBLE
        }
    }

}
