package app.telrenor

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.torletro.videoaddesigner.activity.BrandKitColorPickerListener

/**
 * Click listener shared by several dialogs and screens: kind picks what the click does to target.
 */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // The secondary text of the transparent dialog, the export setting title and the
            // clip message's label close their dialog.
            3, 15, 24 -> (target as DialogFragment).dismiss()
            // The trim screen's cancel button and the back icon of a tool sub-screen go back, as the
            // other tool screens' back buttons do.
            9, 10 -> (target as Fragment).activity?.onBackPressed()
            // The overlay around the brand kit colour picker closes the picker.
            19 -> (target as BrandKitColorPickerListener).onDismissPicker()
            // A tap anywhere on the checkbox row toggles the checkbox.
            27 -> (target as CheckBox).toggle()
        }
    }
}
