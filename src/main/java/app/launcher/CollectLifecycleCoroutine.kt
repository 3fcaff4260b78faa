package app.launcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.sytevo.SyteVoPoller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun collectLifecycleCoroutine(socialTab: ProjectSelectionFragment) {
    socialTab.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Launched in the repeat block's scope, these jobs are cancelled when the lifecycle stops
        // and launched again when the block restarts.
        launch(Dispatchers.Main) {
            onStartedCoroutine(socialTab)
        }

        launch(Dispatchers.Main) {
            SyteVoPoller.loading.collect(LoadingVisibilityCollector(socialTab))
        }

        // This collect suspends the block, so the two launches above run alongside it until the
        // lifecycle drops below STARTED.
        SyteVoPoller.items.collect(SyteVoItemsCollector(socialTab))
    }
}
