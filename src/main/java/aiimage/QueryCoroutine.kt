/*
 * Runs one image-generation query. A one-second counter shows elapsed time while results from the
 * view model's data source are collected. The counter job is stored in fragment.countJob so the
 * error path can stop it. invoke suspends until the flow completes or fails.
 */
package aiimage

import android.view.View
import aiprompt.AiImageResultDataSource
import aiprompt.ImageGenerationViewModel
import app.log.LogHelper
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.timeout

class QueryCoroutine(private val fragment: AIImageFragment, private val viewModel: ImageGenerationViewModel,
                     private val onError: (Throwable) -> Unit, private val onResult: (AiImageResultDataSource.Result) -> Unit) {
    private val TAG = "AIImageResultFragment"

    @OptIn(FlowPreview::class)
    suspend fun invoke(scope: CoroutineScope) {
        val count = Ref.IntRef()

        // Ticks on a background dispatcher and switches to Main only to set the text, so after
        // three ticks it reads "3 sec: ". It runs until cancelled.
        fragment.countJob = scope.launch(Dispatchers.Default) {
            while (isActive) {
                delay(1_000)   // delay a second
                count.element += 1
                withContext(Dispatchers.Main) {
                    fragment.binding.emptyText.text = "${count.element} sec: "
                }
            }
        }

        scope.async(Dispatchers.IO) { }.await()

        val aiImageResultDataSource = viewModel.getAiImageResultDataSource()
        // The timeout covers the wait before each emission. If timeoutMillis passes without an
        // item, the flow fails with a timeout exception, which the catch below handles.
        aiImageResultDataSource.flow.timeout(fragment.timeoutMillis.toDuration(DurationUnit.MILLISECONDS))
            .catch {
                LogHelper.error(TAG, "AI Image exception: $it")
                onError(it)
                fragment.binding.caption.text = it.message
                fragment.binding.backIcon.visibility = View.VISIBLE
                // Non-null here because countJob is assigned above, before collection starts.
                fragment.countJob!!.cancel()
            }
            // Log entries go to showGenerateResult, pictures to onResult (ResultCollector).
            .collect(ResultCollector(scope, fragment, onResult))
    }

}
