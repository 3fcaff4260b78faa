/*
 * Shows a translucent full-screen card whose subtitle and footer depend on whether the billing
 * wrapper reports an active subscription. The lifecycle overrides set the theme, clear the window
 * background, inflate the binding and then fill in text and click handlers. The companion show()
 * is the way in.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import app.billing.GoogleBillingWrapper
import app.binding.CardItemBinding7
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import app.quaverio.NavigationClickListener

class CreditIntroDialogFragment : BaseDismissableDialogFragment() {

    private lateinit var binding: CardItemBinding7

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background leaves only the inflated card visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardItemBinding7.inflate(inflater)
        return binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription state is read once, when the view is created, so the text does not
        // change while the dialog stays open.
        if (GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()) {
            binding.footerText.setText(R.string.dialog_footer_active)
            binding.subtitleText.setText(R.string.dialog_message_active)
        } else {
            binding.footerText.setText(R.string.dialog_footer_expired)
            binding.subtitleText.setText(R.string.dialog_message_expired)
        }
        binding.dividerView.setOnClickListener(ChooseDialogDismissListener(this, 0))
        binding.cardView.setOnClickListener(NavigationClickListener(6))
        binding.titleText.setOnClickListener(ChooseDialogDismissListener(this, 1))
    }

    companion object {

        fun show(fragmentManager: FragmentManager) {
            // Returns early when a fragment with this tag is already in the manager, so repeated
            // calls do not stack copies of the dialog.
            if (fragmentManager.findFragmentByTag("CreditIntroDialog") != null) return
            val fragment = CreditIntroDialogFragment()
            try {
                fragment.show(fragmentManager, "CreditIntroDialog")
            } catch (e: IllegalStateException) {
                fragmentManager.commit(allowStateLoss = true) { add(fragment, "CreditIntroDialog") }
            }
        }
    }
}
