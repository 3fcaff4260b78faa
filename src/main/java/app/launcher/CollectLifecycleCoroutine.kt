package app.launcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.sytevo.SyteVoPoller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun collectLifecycleCoroutine(socialTab: ProjectSelectionFragment) {
    socialTab.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Launched in lifecycleScope, these jobs are not cancelled when the repeat block restarts
        // after a stop.
        socialTab.lifecycleScope.launch(Dispatchers.Main) {
            onStartedCoroutine(socialTab)
        }

        socialTab.lifecycleScope.launch(Dispatchers.Main) {
            SyteVoPoller.loading.collect(VisibilityCollector2(socialTab))
        }

        // This collect suspends the block, so the two launches above run alongside it until the
        // lifecycle drops below STARTED.
        SyteVoPoller.items.collect(SyteVoItemsCollector(socialTab))
    }
}
