/*
 * Collects the view model's progress flow while the fragment's view is at least STARTED,
 * restarting on each start, and passes values to VisibilityCollector.
 */
package app.launcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LifecycleCollectorJob(val fragment: DefaultFragment) {
    suspend operator fun invoke() {
        val lifecycleOwner = fragment.viewLifecycleOwner
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.progressFlow.collect(VisibilityCollector(fragment))
        }
    }
}
