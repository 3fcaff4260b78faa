/*
 * Sends each callback from the prompt settings fragment to the one branch chosen by the index
 * given at construction. The same object works as a plain function and, through onChanged, as a
 * LiveData Observer, so both paths run the same branch. Each branch reads or writes
 * fragment.viewModel and fragment fields, then calls fragment setup or refresh methods. Index 0
 * returns the model found for a guid; every other branch returns Unit. Each branch casts its
 * argument to the type it expects, so a value of another type throws ClassCastException.
 */
package app.dialogs

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import app.background.LocaleCodes
import app.data.QuaveRioInspirationAdapterItemData as InspirationItemData
import app.effect2.toAdapterItem
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * index picks the branch in invoke; any value outside 0 to 5 falls to the inspiration list branch.
 */
class PromptSettingCallback(private val index: Int, private val fragment: QuaveRioPromptSettingFragment) : (Any?) -> Any?, Observer<Any?> {
    // Branches 1, 3, 5 and 6 are registered as LiveData observers.
    override fun onChanged(value: Any?) {
        invoke(value)
    }

    override fun invoke(value: Any?): Any? {
        when (index) {
            0 -> {
                val guid = value as String
                // Returns whatever findModel gives for the guid, passing it straight back to the
                // caller.
                return fragment.viewModel.findModel(guid)
            }
            1 -> {
                val map = value as HashMap<*, *>
                fragment.refreshContent()
                return Unit
            }
            2 -> {
                val text = value as String
                // Opens a view intent for a fixed terms page whose path includes the current
                // language code.
                val intent =
                    Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/stat/policy/" + LocaleCodes.getLanguageCode() + "/tos.html?srsltid=AfmBOorAdYTEqPIysVwZliDmf_PyTNq4rbI9FuRmyCnFBJngRCIPxQf0"))
                fragment.startActivity(intent)
                return Unit
            }
            3 -> {
                val list = value as List<*>
                // The cast to MutableList<String> is unchecked, so wrong element types only fail
                // later, when an element is read.
                fragment.items = list as MutableList<String>
                return Unit
            }
            4 -> {
                val intValue = value as Int
                fragment.viewModel.selectedModeIndex = intValue
                val modeInfo = fragment.viewModel.selectedModeInfo
                val durations = if (modeInfo != null) modeInfo.duration else null
                // The stored duration resets when the new mode has no info, no duration list, or a
                // list without the current choice; e.g. selectedDuration "10s" with durations
                // ["5s","8s"] becomes "5s".
                if (modeInfo == null || durations == null || !(durations as List<*>).contains(fragment.viewModel.selectedDuration)) {
                    val viewModel = fragment.viewModel
                    val modeDurations = if (modeInfo != null) modeInfo.duration else null
                    var duration: String? = if (modeInfo != null && modeDurations != null) modeDurations.firstOrNull() else null
                    // A missing or empty duration list leaves an empty string rather than null.
                    if (duration == null) {
                        duration = ""
                    }
                    viewModel.selectedDuration = duration
                }
                // Options are rebuilt after the mode and duration change; sound options only when
                // a model is selected.
                fragment.setupDurationOptions()
                fragment.setupAspectRatioOptions()
                val selectedModel = fragment.viewModel.getSelectedModel()
                if (selectedModel != null) {
                    fragment.setupSoundOptions(selectedModel)
                }
                // The counter is recomputed from the current input text after the mode switch.
                fragment.updateCounter(fragment.binding.headerBinding.inputEditText.text.toString())
                return Unit
            }
            5 -> {
                val list = value as List<*>
                val viewModel = fragment.viewModel
                val arguments = fragment.arguments
                // Applies the fragment's "prompt" argument, or null when the fragment has no
                // arguments, before refreshing.
                viewModel.applyPrompt(if (arguments != null) arguments.getString("prompt") else null)
                fragment.refreshContent()
                return Unit
            }
            else -> {
                val list = value as List<*>
                val adapter = fragment.inspirationAdapter
                @Suppress("UNCHECKED_CAST")
                adapter.items = (list as List<InspirationItemData>).map { it.toAdapterItem() }
                val selected = fragment.settingsState
                if (selected != null) {
                    val selectedId = selected.guid
                    if (selectedId != null) {
                        val inspirationAdapter = fragment.inspirationAdapter
                        val items = inspirationAdapter.items
                        // Linear search for the first item whose guid equals the selected guid;
                        // e.g. guids [a, b, c] with b selected gives position 1, and no match
                        // gives -1.
                        val iterator = items.iterator()
                        var position = 0
                        while (true) {
                            if (!iterator.hasNext()) {
                                position = -1
                                break
                            } else if (iterator.next().guid == selectedId) {
                                break
                            } else {
                                position++
                            }
                        }
                        // When no item matches, the adapter's selection is left as it was.
                        if (position >= 0) {
                            inspirationAdapter.updateSelectedPosition(position)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
