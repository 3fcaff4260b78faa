package app.elmeto

import android.util.Log
import com.torletro.videoaddesigner.R
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

/**
 * Hears an enhance run's steps. The last one carries the enhanced file, which is renamed to
 * enhanceResult_<id> in the view model's folder before the id is posted as its result (a file that
 * cannot be moved fails the run); a failure (a message) is logged and posted as the run's failure;
 * any other step posts its progress.
 */
class ProgressCollector(private val viewModel: ElmeToViewModel) : FlowCollector<ElmeToViewModel.ElmeToProgressResult> {
    override suspend fun emit(value: ElmeToViewModel.ElmeToProgressResult) {
        val enhanced = value.enhancedFile
        if (enhanced != null) {
            val id = System.currentTimeMillis().toString()
            val extension = if (enhanced.extension.equals("png", true)) "png" else "jpg"
            if (enhanced.renameTo(File(viewModel.enhanceFolder(), "enhanceResult_$id.$extension"))) {
                viewModel.result.postValue(id)
            } else {
                Log.e("ElmeTo", "enhance failed: could not move ${enhanced.path}")
                viewModel.failure.postValue(R.string.ks_msg_ai_enhance_failed)
            }
        } else if (value.messageRes != null) {
            Log.e("ElmeTo", "enhance failed: message ${value.messageRes}")
            viewModel.failure.postValue(value.messageRes)
        } else {
            viewModel.progress.postValue(value.progress.toInt())
        }
    }
}
