package app.elmeto

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

/**
 * Hears an enhance run's steps. The last one carries the enhanced file, which is renamed to
 * enhanceResult_<id> in the view model's folder before the id is posted as its result; a failure
 * (a message) is logged and posted as the run's failure; any other step posts its progress.
 */
class ProgressCollector(private val viewModel: ElmeToViewModel) : FlowCollector<ElmeToViewModel.ElmeToProgressResult> {
    override suspend fun emit(value: ElmeToViewModel.ElmeToProgressResult) {
        val enhanced = value.enhancedFile
        if (enhanced != null) {
            val id = System.currentTimeMillis().toString()
            val extension = if (enhanced.extension.equals("png", true)) "png" else "jpg"
            enhanced.renameTo(File(viewModel.enhanceFolder(), "enhanceResult_$id.$extension"))
            viewModel.result.postValue(id)
        } else if (value.messageRes != null) {
            Log.e("ElmeTo", "enhance failed: message ${value.messageRes}")
            viewModel.failure.postValue(value.messageRes)
        } else {
            viewModel.progress.postValue(value.progress.toInt())
        }
    }
}
