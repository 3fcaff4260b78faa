package app.telrenor

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hands the color style of the result to the style view model and lets it refresh on the main thread.
 */
internal class ApplyColorStyleCoroutine(
    private val host: ElteTiaTemplateFragment,
    private val enabled: Boolean,
) {

    suspend fun run() {
        host.run {
            val styleController = styleController()
            val colorStyleItem = resultInfo.colorStyleItem
            // The enabled flag and color style are set before the launch, so applyColorStyle sees
            // both.
            styleController.enabled = this@ApplyColorStyleCoroutine.enabled
            styleController.colorStyleItem = colorStyleItem
            // The launch returns at once; run completes before applyColorStyle finishes on the
            // main thread.
            styleController.viewModelScope.launch(Dispatchers.Main) {
                styleController.applyColorStyle()
            }
        }
    }
}
