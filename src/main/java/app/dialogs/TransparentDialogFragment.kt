/*
 * Shows a dialog with a full-screen translucent theme and a transparent window background, holding
 * the three-text layout. A click on the secondary text goes to a ClickDispatcher bound to this
 * fragment.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment
import app.telrenor.ClickDispatcher
import app.binding.ThreeTextBinding

class TransparentDialogFragment : BaseDismissableDialogFragment() {
    private lateinit var binding: ThreeTextBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, because the dialog is built after this with that
        // theme.
        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_Translucent_NoTitleBar
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Set the background color to transparent.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here and used in onViewCreated, which runs after this method.
        binding = ThreeTextBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.secondaryText.setOnClickListener(ClickDispatcher(this, 3))
    }
}
