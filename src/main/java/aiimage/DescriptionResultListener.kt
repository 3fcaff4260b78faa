/*
 * Receives fragment results for the description screen. Kind 0 reads the subscription flag that
 * ResultBackCallback sends, and any other kind reads a history sample the user chose.
 */
package aiimage

import android.os.Bundle
import android.view.View
import ai.style.AIImageSample
import app.log.LogHelper
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment

class DescriptionResultListener(private val fragment: AIImageDescriptionFragment, private val kinds: Int) : Function2<String, Bundle, Unit> {
    private val TAG = "AIImageDescriptionFragment"

    override fun invoke(requestKey: String, bundle: Bundle) {
        when (kinds) {
            0 -> {
                val isSubscribed = bundle.getSerializable("AIImageResultSubscribedStatus") as Boolean
                LogHelper.debug(TAG, "[TTI][$TAG] setFragmentResultListener / AIImageResult / isSubscribed = $isSubscribed")
                // Only a true flag hides the empty text; false leaves it unchanged.
                if (isSubscribed) {
                    fragment.binding.emptyText.visibility = View.GONE
                }
            }

            else -> {
                // A missing key or a value of another type makes this cast throw. The sample is
                // handled the same way as one picked from the sample list.
                val result = bundle.getSerializable("AIImageSelectedHistoryItem") as AIImageSample
                LogHelper.debug(TAG, "[TTI][$TAG] setFragmentResultListener / AIImageHistory / result = $result")
                fragment.onSampleSelected(result)
            }
        }
    }

}
