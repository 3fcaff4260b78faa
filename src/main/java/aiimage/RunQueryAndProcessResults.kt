package aiimage

import androidx.core.os.bundleOf
import aiprompt.ImageGenerationViewModel
import app.log.LogHelper
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import kotlinx.coroutines.coroutineScope

/**
 * The description page's run of the text-to-image flow: the result screen (AIImageFragment, on the
 * prompt) takes the page's place in the activity, and the view model's results are collected into
 * it as its own "more results" run does (QueryCoroutine, ResultFlowCallback 0 for each result and 1
 * for the error). [guid] names the run in the log.
 */
suspend fun runQueryAndProcessResults(
    fragment: AIImageDescriptionFragment,
    viewModel: ImageGenerationViewModel,
    guid: String
) {
    val activity = fragment.activity ?: return
    LogHelper.debug(
        "AIImageDescriptionFragment",
        "[TTI][AIImageDescriptionFragment] queryAIImages / guid = $guid"
    )
    val resultFragment = AIImageFragment().apply { arguments = bundleOf("prompt" to fragment.prompt) }
    val fragmentManager = activity.supportFragmentManager
    fragmentManager.beginTransaction()
        .replace(R.id.fragmentContainerView, resultFragment)
        .addToBackStack(null)
        .commit()
    // The result screen's list must exist before the first result is added to it.
    fragmentManager.executePendingTransactions()
    fragment.setQueryingState(false)
    coroutineScope {
        QueryCoroutine(
            resultFragment,
            viewModel,
            ResultFlowCallback(resultFragment, 1),
            ResultFlowCallback(resultFragment, 0)
        ).invoke(this)
    }
}
