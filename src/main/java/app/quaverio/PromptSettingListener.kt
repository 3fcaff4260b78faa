package app.quaverio

import app.data.QuaveRioPromptSettingResult
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioPromptAdapter
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * Controller of the prompt setting panel. Apply stores the panel's result in the form; cancel,
 * when the panel was opened by picking the custom card (fromReuse), selects again the card picked
 * before, which PromptSelectionListener kept in selectedIndex.
 */
class PromptSettingListener(private val activity: QuaveRioActivity, private val fromReuse: Boolean) :
    QuaveRioPromptSettingFragment.QuaveRioSettingListener {
    override fun onApplyButtonClicked(result: QuaveRioPromptSettingResult) {
        activity.applyEditInfo(result)
        activity.updateCreditButton()
    }

    override fun onCancelButtonClicked() {
        val index = activity.selectedIndex
        if (fromReuse && index != null) {
            QuaveRioPromptAdapter.selectPosition(activity.promptAdapter, index)
        }
        activity.updateCreditButton()
    }
}
