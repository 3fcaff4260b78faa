package app.launcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the view model's generation results only while the view lifecycle is at least [Lifecycle.State.STARTED].
 */
internal fun DefaultFragment.collectWhenStarted(): suspend CoroutineScope.() -> Unit = {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Collection is cancelled below STARTED and restarts with a new collector on each return.
        viewModel.generationResult.collect(GenerationResultCollector(this@collectWhenStarted))
    }
}
