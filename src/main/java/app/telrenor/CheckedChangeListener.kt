package app.telrenor

import android.widget.CompoundButton
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterAdapter
import com.torletro.videoaddesigner.ui.preference.ShowAgainCheckBoxPreference

/**
 * Check listener of several screens, picked by kind. Kind 0, the cut-out switch of the ElteTia
 * describe page: the choice is kept in the description and the page is refreshed, since the
 * background section is enabled only while the switch is on. Kind 5, the preference rows' "don't
 * show again" box, below. Kind 7, the filter tool's apply-to-all box, below. Kind 3 (the update
 * dialog's check box, read when a button is pressed) has no effect of its own and does nothing.
 */
class CheckedChangeListener(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val fragment = target as ElteTiaDescribeFragment
                fragment.descriptionInfo.isCutout = isChecked
                fragment.updateSurfaceVisibility()
            }
            // The "don't show again" box of a preference row: its state is kept for the next bind
            // and handed to the preference's listener.
            5 -> {
                val preference = target as ShowAgainCheckBoxPreference
                preference.checked = isChecked
                preference.listener?.onChecked(isChecked)
            }
            // Ticked, the filter shown goes to every scene, as a pick with the box ticked does
            // (FilterItemClickListener); unticked, the scenes keep theirs.
            7 -> {
                val fragment = target as FilterFragment
                val filter = fragment.viewModel.selectedTemplate
                if (isChecked && filter != null && FilterAdapter.isFilterDownloaded(filter)) {
                    fragment.callback?.onApplyToAll(filter, null, null)
                    fragment.onFilterApplied()
                }
            }
        }
    }
}
