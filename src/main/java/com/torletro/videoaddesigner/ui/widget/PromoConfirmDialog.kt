/*
 * Translucent full-screen dialog fragment built on a credit header layout. onCreate sets the
 * no-title style and onCreateDialog clears the window background. onCreateView inflates and stores
 * the binding, and then onViewCreated wires the value text and credit image to
 * PromoConfirmClickListener. This order means the binding exists before any listener is attached.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.CreditHeaderBinding
import com.torletro.videoaddesigner.activity.ProjectPromoDialogListener

class PromoConfirmDialog : BaseDismissableDialogFragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated; any access before inflation throws.
     */
    lateinit var binding: CreditHeaderBinding
    /**
     * A public JVM field, so Java code can read and set it directly. It is null when no host has
     * set it.
     */
    @JvmField var listener: ProjectPromoDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CreditHeaderBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // valueText maps to click action 0, creditImage to action 1.
        binding.valueText.setOnClickListener(PromoConfirmClickListener(this, 0))
        binding.creditImage.setOnClickListener(PromoConfirmClickListener(this, 1))
    }

    interface Listener {
        fun onDismiss()
        fun onTryNow()
    }
}
