/*
 * Handles clicks in the AI text panel, choosing the behaviour from an actionId fixed when the
 * listener is built. The ids cover mode and tone buttons, the details toggle, generating, applying
 * the shown result, paging through results, leaving the panel, and the quota-limit and purchase
 * flow. Each case works only through the held AIZenvinoFragment's methods and binding. To
 * generate, it copies the fragment's language, input text, tone and mode onto AIZenvinoSession and
 * then launches AIZenvinoLoadCoroutine in the fragment's lifecycle scope.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.View
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import checks.ActivityChecker
import app.billing.GoogleBillingWrapper
import app.background.ClickThrottle
import app.log.LogHelper
import app.zenvino.api.LanguageCode
import app.zenvino.api.TextAlignment
import app.zenvino.api.TextStyle
import zenvino.AIZenvinoSession
import coroutines.CoroutineLauncher
import util.LibraryFunctions

class AIZenvinoClickListener(
    val fragment: AIZenvinoFragment,
    val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            // Expand and summarize pass TextAlignment.UNKNOWN because only the rephrase ids 4 to 6
            // carry a tone.
            0 -> fragment.updateModeSelection(TextStyle.EXPAND, TextAlignment.UNKNOWN)
            1 -> fragment.updateModeSelection(TextStyle.SUMMARIZE, TextAlignment.UNKNOWN)
            // Toggles the details: visible hides them, and GONE or INVISIBLE shows them.
            2 -> fragment.setDetailsVisible(fragment.binding.detailsLayout.visibility != View.VISIBLE)
            3 -> fragment.setDetailsVisible(false)
            4 -> fragment.updateModeSelection(TextStyle.REPHRASE, TextAlignment.NORMAL)
            5 -> fragment.updateModeSelection(TextStyle.REPHRASE, TextAlignment.FUN)
            6 -> fragment.updateModeSelection(TextStyle.REPHRASE, TextAlignment.FORMAL)
            7 -> {
                val app = App.getInstance()
                // Generation goes ahead when the checkAppReady call returns true or
                // getRemainingQuota is any nonzero value. Otherwise the else branch shows the
                // limit view and nothing is launched.
                if (GlfxUtils.checkAppReady(app, "getInstance(...)", GoogleBillingWrapper, app) || fragment.getRemainingQuota() != 0) {
                    // Keyboard and result focus are cleared first, and the search bar and overlay
                    // are shown before the load starts.
                    fragment.hideKeyboard()
                    fragment.clearResultFocus()
                    fragment.binding.searchBar.visibility = View.VISIBLE
                    fragment.binding.overlayView.visibility = View.VISIBLE
                    // An unknown language falls back to enUS. For example, LanguageCode.unknown
                    // stores enUS.value on the session, and any other code stores its own value.
                    val language = (fragment.language.takeIf { it != LanguageCode.unknown } ?: LanguageCode.enUS).value
                    // The session fields are all written before the launch below, so they hold
                    // this request's values when AIZenvinoLoadCoroutine is started.
                    AIZenvinoSession.language = language
                    AIZenvinoSession.inputText = fragment.inputText
                    AIZenvinoSession.tone = fragment.rephraseTone.value
                    AIZenvinoSession.mode = fragment.writeMode.value
                    CoroutineLauncher.launch(
                        LibraryFunctions.lifecycleScope(fragment),
                        null,
                        null,
                        { AIZenvinoLoadCoroutine(fragment).execute(this) },
                        3
                    )
                } else {
                    fragment.clearResultFocus()
                    fragment.setLimitViewVisible(true)
                }
            }
            8 -> {
                // Takes the result on the pager's current page. It is null when resultAdapter or
                // its items are null, and get throws if currentItem is past the end of the list.
                val item = fragment.resultAdapter?.items?.get(fragment.binding.photoPager.currentItem)
                LogHelper.debug("AIZenvinoFragment", "onReplace: $item")
                if (item != null) {
                    // Clears the unsaved flag before handing the text to the listener.
                    fragment.hasUnsavedResult = false
                    fragment.fragmentListener?.onTextApply(
                        item.text,
                        when (item.actionValue) {
                            TextStyle.EXPAND.value -> TextStyle.EXPAND
                            TextStyle.SUMMARIZE.value -> TextStyle.SUMMARIZE
                            TextStyle.REPHRASE.value -> TextStyle.REPHRASE
                            else -> TextStyle.UNKNOWN
                        },
                        when (item.toneValue) {
                            TextAlignment.NORMAL.value -> TextAlignment.NORMAL
                            TextAlignment.FUN.value -> TextAlignment.FUN
                            TextAlignment.FORMAL.value -> TextAlignment.FORMAL
                            else -> TextAlignment.UNKNOWN
                        },
                        LanguageCode.fromValue(item.languageValue)
                    )
                }
            }
            9 -> {
                // Moves back one page with animation, only when not already on the first page.
                if (fragment.binding.photoPager.currentItem > 0) {
                    fragment.binding.photoPager.setCurrentItem(fragment.binding.photoPager.currentItem - 1, true)
                }
            }
            10 -> {
                // Moves forward only while below the last index. With 3 items on page 2, 2 < 2
                // fails and nothing happens; with a null adapter the bound is -1, so the pager
                // never moves.
                if (fragment.binding.photoPager.currentItem < (fragment.resultAdapter?.items?.size ?: 0) - 1) {
                    fragment.binding.photoPager.setCurrentItem(fragment.binding.photoPager.currentItem + 1, true)
                }
            }
            11 -> {
                fragment.hideKeyboard()
                fragment.clearResultFocus()
            }
            12 -> fragment.confirmAbandon(AIZenvinoAbandonListener(fragment))
            13 -> fragment.setLimitViewVisible(false)
            14 -> {
                // Nothing happens while ClickThrottle reports the click as debounced.
                if (!ClickThrottle.isDebounced()) {
                    // When the activity is blocked, the limit view is hidden instead of opening
                    // the purchase dialog.
                    if (ActivityChecker.isBlocked(fragment.requireActivity())) {
                        fragment.setLimitViewVisible(false)
                    } else {
                        // The event and the IAP source are logged before the dialog is shown.
                        LogAgentUtils.sendEvent("ai_zenvino_reach_limit", null)
                        LogAgentUtils.setIapSource("from_edit")
                        // The dialog is tagged with the limit source and given an
                        // IAPDialogResultListener for the fragment, then shown under its class's
                        // simple name.
                        InAppPurchaseDialogFragment().apply {
                            if (!isAdded) {
                                from = "ai_zenvino_reach_limit"
                                extra = null
                                dialogListener = IAPDialogResultListener(fragment)
                                show(fragment.requireActivity().supportFragmentManager, InAppPurchaseDialogFragment::class.java.simpleName)
                            }
                        }
                    }
                }
            }
            15 -> fragment.setLimitViewVisible(false)
            else -> fragment.setPanelExpanded(true)
        }
    }
}
