package app.dorvarix

import app.background.BitmapUtils.CutoutResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Collects the steps of the product cutout (on-device segmentation or the server's): each step's
 * progress goes to the loading event, and the last step, the one with the cut-out bitmap, becomes
 * the view model's cutout result.
 */
class NativeSegmentationMask(private val viewModel: BackgroundViewModel) : FlowCollector<CutoutResult> {
    override suspend fun emit(value: CutoutResult) {
        if (value.bitmap != null) {
            // Set on the main thread: a posted value would land after the loading event already
            // waiting there, which then finds no cutout.
            withContext(Dispatchers.Main) { viewModel.cutoutResultLiveData.value = value }
        }
        viewModel.loadingMutable.postValue(AICProductBackgroundResultLoadingEvent(value.progress))
    }
}
