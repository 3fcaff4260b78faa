package app.telrenor

import android.widget.CompoundButton
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

/**
 * Check listener of several screens, picked by kind. Kind 0, the cut-out switch of the ElteTia
 * describe page: the choice is kept in the description and the page is refreshed, since the
 * background section is enabled only while the switch is on. The other kinds posted in the tree
 * (3, the update dialog's check box, read when a button is pressed; 7, the filter tool's apply-to-
 * all box) have no effect of their own and do nothing.
 */
class CheckedChangeListener(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val fragment = target as ElteTiaDescribeFragment
                fragment.descriptionInfo.isCutout = isChecked
                fragment.updateSurfaceVisibility()
            }
        }
    }
}
