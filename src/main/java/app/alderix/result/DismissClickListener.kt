package app.alderix.result

import android.view.View
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog

/**
 * The bad-words dialog's button on the AldeRix result page: closes the dialog, then leaves the
 * page for the previous one.
 */
class DismissClickListener(private val dialog: ClipMessageDialog, private val fragment: AldeRixResultFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
        fragment.returnToPreviousScreen()
    }
}
