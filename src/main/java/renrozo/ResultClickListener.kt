/*
 * Handles three kinds of clicks on the result page, chosen by type: 0 generates more results, 1
 * hides the clicked view together with the hint text and icon, and any other value closes the
 * fragment with true. Generating passes through a debounce gate, a connection check and a credit
 * or quota check, and each of these can end the click early. Only after all three does it pick
 * templates, grow the fragment's counter and append the new batch.
 */
package renrozo

import android.view.View
import app.billing.GoogleBillingWrapper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import app.log.LogHelper
import app.background.ClickThrottle

// type selects which of the fragment's click handlers this instance serves
class ResultClickListener(val fragment: AiZenvinoFragment, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                if (ClickThrottle.Gate.isDebounced()) return

                if (!App.hasInternetConnection()) {
                    App.setViewText(R.string.network_error_message, fragment.binding.rootLayout)
                    return
                }

                if (fragment.isLocked) {
                    // A locked page needs the remaining credit to reach the feature's cost, or 2
                    // when no cost info is found. With 1 credit against a cost of 2, the
                    // not-enough-credit dialog opens and the click stops.
                    if (!CreditManager.getInstance().isSubscribed()) {
                        val quota = CreditManager.getInstance().remainCredit.get()
                        val feature = CreditManager.getInstance().getFeatureCreditInfo(
                            CreditFeature.ElteTia.featureId,
                            CreditFeature.ElteTia.actionId("_invitation")
                        )

                        if (quota < (feature?.credit ?: 2)) {
                            NotEnoughCreditDialog.show(fragment.parentFragmentManager)
                            return
                        }
                    } else {
                        App.setViewText(R.string.network_error_message, fragment.binding.rootLayout)
                        return
                    }
                } else {
                    val isSubscribing = GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()
                    // An active subscription is enough on its own. Otherwise the quota comes from
                    // the view model's current value, or from loadQuota when that value is null,
                    // and it must be above 0.
                    val isEnoughQuota = isSubscribing || (
                            (fragment.creditViewModel.quota.value
                                ?: fragment.creditViewModel.loadQuota()) > 0)

                    LogHelper.debug(
                        "RenroZoResultFragment",
                        "isSubscribing: $isSubscribing, isEnoughQuota: $isEnoughQuota, " +
                                "quotaCount: ${fragment.creditViewModel.quota.value ?: fragment.creditViewModel.loadQuota()}"
                    )

                    if (!isEnoughQuota) {
                        // When the quota is used up, the limit dialog is shown with a callback on
                        // the fragment and nothing is generated.
                        GeneralConfirmDialogFragment(
                            R.string.event_invitation_limit,
                            "from_event_invitation",
                            "event_invitation_reach_limit",
                            null,
                        ).also {
                            it.listener = ConfirmDialogCallback(fragment)
                        }.show(
                            fragment.parentFragmentManager,
                            GeneralConfirmDialogFragment::class.java.simpleName
                        )
                        return
                    }
                }

                fragment.languageChanged = false
                fragment.updateCreditButton(false)
                // The picked list is kept in pendingTemplates. shuffled returns a new list, so
                // only the generated batch is reordered.
                fragment.pendingTemplates = fragment.resultViewModel.pickTemplates(fragment.progressFraction)
                // take caps the batch at maxAttempts and takes every template when there are
                // fewer: 5 picked with maxAttempts 3 gives 3 random ones, while 2 picked gives
                // both.
                val generateWords = fragment.pendingTemplates
                    .shuffled()
                    .take(fragment.maxAttempts)
                    .toMutableList()
                // The counter grows by the batch size before the batch is appended;
                // ResultObserver's list branch later sets it to the full list size.
                fragment.counter += (generateWords.size)
                fragment.addTemplates(generateWords, _append = true)
            }
            1 -> {
                // A click on a view that is already hidden changes nothing.
                if (view.visibility == View.VISIBLE) {
                    view.visibility = View.GONE
                    fragment.binding.hintText.visibility = View.GONE
                    fragment.binding.hintIcon.visibility = View.GONE
                }
            }
            else -> {
                fragment.close(true)
            }
        }
    }

}
