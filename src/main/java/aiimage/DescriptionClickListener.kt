/*
 * Handles taps on the text-to-image description screen. Kind 0 starts a generation, and any other
 * kind clears the search box. For kind 0 the checks run in order: forbidden words, connectivity,
 * credit loading, then balance. The first check that fails shows its message and returns before
 * anything else changes. Once all pass, the chosen style, tags and prompt go into AIImageManager's
 * shared fields, and a coroutine bound to the fragment runs the query.
 */
package aiimage

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.adapters.StyleListAdapter
import app.log.LogHelper
import app.settings.FinishActivityRunnable
import aiimage.server.AIImageManager
import aiprompt.ImageGenerationViewModel
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import java.util.UUID

class DescriptionClickListener(private val fragment: AIImageDescriptionFragment, private val kind: Int) : View.OnClickListener {
    private val TAG = "AIImageDescriptionFragment"

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // A prompt holding a word of the forbidden list (fragment.tags, from
                // forbiddenPromptList.json) is refused; the error title says so.
                val promptWords = fragment.prompt.lowercase().split(" ", ",", ";").filter { it.isNotEmpty() }
                // Matching is by whole word: "Red, cat;dog" becomes ["red","cat","dog"] once the
                // empty pieces between adjacent separators are dropped, so a tag "cat" matches but
                // "cats" would not.
                if (fragment.tags.any { it.toString().lowercase() in promptWords }) {
                    fragment.binding.titleText.setText(R.string.tti_error_forbidden_prompt)
                    fragment.binding.titleText.visibility = View.VISIBLE
                    return
                }
                if (!App.hasInternetConnection()) {
                    App.setViewText(R.string.aiimage_no_credits_message2, fragment.binding.root)
                    return
                }
                // While credit data is still loading, the balance is not checked, so the request
                // is refused instead.
                if (CreditManager.getInstance().isLoading()) {
                    App.setViewText(R.string.aiimage_no_credits_message2, fragment.binding.root)
                    return
                }
                val creditInfo = CreditManager.getInstance()
                    .getFeatureCreditInfo(
                        featureId = CreditFeature.TextToImage.featureId,
                        actionId = CreditFeature.TextToImage.actionIds.firstOrNull().orEmpty()
                    )
                // With no credit info for the feature, 2 per action is assumed. The need is four
                // times that, so by default 8 credits are required, and a balance of 7 opens
                // NotEnoughCreditDialog.
                val credit = creditInfo?.credit ?: 2
                val totalCredit = credit * 4
                if (CreditManager.getInstance().remainCredit.get() < totalCredit) {
                    NotEnoughCreditDialog.show(fragment.parentFragmentManager)
                    return
                }
                // All conditions are ok
                fragment.setQueryingState(true)
                LogHelper.debug(TAG, "[TTI][$TAG] queryAIImages - in")
                fragment.binding.subtitleText.visibility = View.GONE
                fragment.binding.footerDivider.visibility = View.GONE
                fragment.binding.creditButton.isEnabled = true
                val styles = fragment.styleListAdapters
                // The dialog is shown only while the fragment has an activity, and it gets a
                // FinishActivityRunnable built with that activity and RESULT_FIRST_USER.
                if (styles.isEmpty()) {
                    fragment.activity?.let {
                        DialogManager.showMessageDialog(it, R.string.aiimage_no_more_query_count, R.string.aiimage_no_more_query_message,
                            FinishActivityRunnable(it, Activity.RESULT_FIRST_USER)
                        )
                    }
                } else {
                    val style = styles[fragment.selectedPosition]
                    var selectedStyle = style.selectedStyle
                    // Scenery is checked first, so an id holding both tags only loses "_Scenery".
                    // For example, once sceneryTag is found, "Anime_Scenery" becomes "Anime".
                    if (selectedStyle.contains(fragment.sceneryTag)) {
                        selectedStyle = selectedStyle.replace("_Scenery", "")
                    } else if (selectedStyle.contains(fragment.portraitTag)) {
                        selectedStyle = selectedStyle.replace("_Portrait", "")
                    }
                    // These shared static fields are read by the query, so they must be set before
                    // the coroutine below is launched.
                    AIImageManager.tokenValue = selectedStyle
                    AIImageManager.tokenSecret = fragment.promptTag.tags.joinToString(",")
                    AIImageManager.serverUrl = fragment.prompt
                    AIImageManager.serverPath = "1:1"
                    val style2 = styles[fragment.selectedPosition]
                    val sample = fragment.sample
                    sample?.let {
                        // Unlike tokenValue, the cache gets the untrimmed style id, and nothing is
                        // cached when the fragment has no sample.
                        AIImageManager.putAiImageSampleDataCache(
                            uniqueId = it.example_id,
                            describe = fragment.prompt,
                            tag = fragment.promptTag.tags.joinToString(","),
                            styleId = style2.selectedStyle
                        )
                    }
                    AIImageManager.increaseGenerateCount()

                    val guid = UUID.randomUUID().toString().replace("-", "")
                    // Scoped to the fragment, so repeated taps reuse one view model instance.
                    val aiImageViewModel = ViewModelProvider(fragment)[ImageGenerationViewModel::class.java]

                    // The launch ends when the fragment's lifecycle is destroyed.
                    fragment.lifecycleScope.launch {
                        runQueryAndProcessResults(fragment, aiImageViewModel, guid)
                    }
                }
            }

            else -> {
                fragment.binding.searchEdit.text?.clear()
            }
        }
    }

}
