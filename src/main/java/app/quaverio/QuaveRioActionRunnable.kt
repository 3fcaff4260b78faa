/*
 * Carries one numbered UI action, posted to a handler by callers such as checkNsfw. Actions 0 to 3
 * click the first card, hide frameContainer or show one of two dialogs; any other number starts a
 * generation. Starting depends on the selected card: the custom card needs a promptSettingResult
 * and uses its action id and duration, while other cards ask the prompt view model for an action
 * id and take 5 or 10 seconds from formState. Each path checks the cost against remaining credit
 * before showing frameContainer, calling the IAP view model and logging a QuaveRioGenerate event.
 */
package app.quaverio

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import app.background.InfoDialogFragment
import app.data.QuaveRioPromptItem
import app.log.LogHelper

class QuaveRioActionRunnable(val activity: QuaveRioActivity, val action: Int) :
Runnable {
    override fun run() {
        when (action) {
            // Taps the first list card only if its view holder is currently laid out; otherwise
            // nothing happens.
            0 -> {
                activity.binding.recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
            }

            1 -> {
                activity.binding.frameContainer.visibility = View.GONE
            }

            // Any exception from showing the dialog is printed and dropped, so the rest of the UI
            // stays as it is.
            2 -> {
                try {
                    DialogManager.showMessageDialog(activity, 2131756635, 2131756971, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            3 -> {
                try {
                    InfoDialogFragment().apply {
                        title = this@QuaveRioActionRunnable.activity.getString(2131756635)
                        message =
                            this@QuaveRioActionRunnable.activity.getString(2131756634)
                    }.also { it.show(activity.supportFragmentManager, it.tag) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {
                val descriptionInfo = activity.formState
                // getOrNull returns null when selectedPosition is out of range, for example -1,
                // which sends the action to the non-custom branch and from there to the error
                // text.
                val promptItem: QuaveRioPromptItem? = activity.promptAdapter.items.getOrNull(activity.promptAdapter.selectedPosition)
                val isCustom: Boolean = promptItem?.guid == "Style_000_Custom_00"

                if (isCustom) {
                    val result = descriptionInfo.promptSettingResult

                    // Without a settings result the settings fragment is opened instead of
                    // generating.
                    if (result == null) {
                        activity.showSettingsFragment(showPromptPanel = true, fromReuse = false)
                    } else {
                        val creditManager = CreditManager.getInstance()
                        val creditInfo = creditManager.getFeatureCreditInfo("QuaveRio", result.actionId)

                        if (creditInfo == null) {
                            App.setViewText(2131756971, activity.binding.root)
                        } else if (creditInfo.credit * result.durationSeconds > creditManager.remainCredit.get()) {
                            NotEnoughCreditDialog.show(activity.supportFragmentManager)
                        } else {
                            activity.applyEditInfo(result)
                            val actionId = result.actionId
                            LogHelper.info("QuaveRioActivity", "startQuaveRioWithCredit descriptionInfo: $descriptionInfo actionId: $actionId")
                            // frameContainer is shown before the request starts; action 1 hides it
                            // again.
                            activity.binding.frameContainer.visibility = View.VISIBLE

                            val iapViewModel = activity.iapViewModel
                            // Input image as a bitmap, sized from the drawable or else from the view
                            val drawable = activity.binding.imageThree.drawable
                            // A BitmapDrawable's bitmap is used directly; other drawables are
                            // rendered at their intrinsic size, or at the view size (at least 1
                            // px) when that size is not positive, as with a color drawable's -1. A
                            // null drawable passes a null bitmap.
                            val bitmap = drawable?.let {
                                (it as? BitmapDrawable)?.bitmap ?: it.toBitmap(
                                    it.intrinsicWidth.takeIf { width -> width > 0 }
                                        ?: activity.binding.imageThree.width.coerceAtLeast(1),
                                    it.intrinsicHeight.takeIf { height -> height > 0 }
                                        ?: activity.binding.imageThree.height.coerceAtLeast(1)
                                )
                            }
                            iapViewModel.quaveRioWithCredit(
                                activity.formState,
                                bitmap,
                                actionId,
                                result.aiModelApplySetting,
                                result.aiModelModeInfo
                            )
                            // LinkedHashMap keeps the logged keys in insertion order; inspiration
                            // is logged as custom for the custom guid, otherwise as the guid, or
                            // as empty when there is no prompt data.
                            val eventProperties = LinkedHashMap<LogAgentUtils.Parameter, String>().apply {
                                put(LogKey.duration, if (descriptionInfo.isDuration5s) "5" else "10")
                                put(LogKey.quality, if (descriptionInfo.isStandard) "standard" else "pro")
                                put(LogKey.inspiration, if (descriptionInfo.promptData?.guid == "Style_000_Custom_00") "custom" else descriptionInfo.promptData?.guid ?: "")
                                put(LogKey.prompt, descriptionInfo.userPrompt ?: "")
                                put(LogKey.prompt_use_entry, if (descriptionInfo.isReusePrompt) "reuse_entry" else "first_use_entry")
                            }
                            LogAgentUtils.logEvent(AppLogEvent.QuaveRioGenerate, eventProperties)
                        }
                    }
                } else {
                    // promptItem is never the custom card here, so the guid check only rules out a
                    // null item; an empty id shows the error text.
                    val actionId = if (promptItem != null && promptItem.guid != "Style_000_Custom_00")
                        activity.promptViewModel.getCardCreditActionId(descriptionInfo.isStandard)
                    else ""

                    if (actionId.isEmpty()) {
                        App.setViewText(2131756971, activity.binding.root)
                    } else {
                        val creditManager = CreditManager.getInstance()
                        val creditInfo = creditManager.getFeatureCreditInfo("QuaveRio", actionId)

                        if (creditInfo == null) {
                            App.setViewText(2131756971, activity.binding.root)
                        } else {
                            val credit = creditInfo.credit
                            // Non-custom cards take the duration from formState: 5 seconds when
                            // isDuration5s, otherwise 10.
                            val durationSeconds = if (activity.formState.isDuration5s) 5 else 10

                            if (credit * durationSeconds > creditManager.remainCredit.get()) {
                                NotEnoughCreditDialog.show(activity.supportFragmentManager)
                            } else {
                                LogHelper.info("QuaveRioActivity", "startQuaveRioStyleWithCredit descriptionInfo: $descriptionInfo actionId: $actionId")
                                activity.binding.frameContainer.visibility = View.VISIBLE

                                // This path passes only formState and the action id, with no
                                // bitmap.
                                activity.iapViewModel.createSessionWithCredit(
                                    descriptionInfo,
                                    actionId
                                )
                                val eventProperties = LinkedHashMap<LogAgentUtils.Parameter, String>().apply {
                                    put(LogKey.duration, if (descriptionInfo.isDuration5s) "5" else "10")
                                    put(LogKey.quality, if (descriptionInfo.isStandard) "standard" else "pro")
                                    put(LogKey.inspiration, descriptionInfo.promptData?.guid ?: "")
                                    put(LogKey.prompt, descriptionInfo.userPrompt ?: "")
                                    // This path always logs first_use_entry, whatever
                                    // isReusePrompt holds.
                                    put(LogKey.prompt_use_entry, "first_use_entry")
                                }
                                LogAgentUtils.logEvent(AppLogEvent.QuaveRioGenerate, eventProperties)
                            }
                        }
                    }
                }
            }
        }
    }
}
