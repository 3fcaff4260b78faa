/*
 * Shows a card about the user's credits and premium options, choosing its texts from the credit
 * balance and an app readiness check. onViewCreated reads both values once, picks one of three
 * string sets and whether to show the crown icon, then attaches click listeners with action codes.
 * The companion show method is the entry point. It does nothing when a dialog with its tag already
 * exists, and it falls back to a state-loss commit when the normal show is refused.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.billing.GoogleBillingWrapper
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditManager
import app.binding.MaterialCardBinding
import app.quaverio.NavigationClickListener

class NotEnoughCreditDialog : BaseDismissableDialogFragment() {

    lateinit var binding: MaterialCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = MaterialCardBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A balance of zero or below counts as having no credit.
        val hasBalance = CreditManager.getInstance().remainCredit.get() > 0
        val isActive = GlfxUtils.checkAppReady(
            App.instance,
            "getInstance(...)",
            GoogleBillingWrapper.Companion,
            App.instance
        )

        // Only the last case shows the crown icon on the action text
        val (footerRes, subtitleRes, titleRes) = when {
            // Checked first, so an empty balance wins even when isActive is true; for example, 0
            // credits with a true check shows the out-of-credits texts.
            !hasBalance -> {
                // Passing 0 for every side removes any compound drawable from the action text.
                binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                Triple(
                    R.string.t0_out_of_credits,
                    R.string.t0_24h_r_mins_several_days,
                    R.string.t0_continue
                )
            }
            isActive -> {
                binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                Triple(
                    R.string.t0_unlock_more_features,
                    R.string.t0_full_access_withoutcharging_credits,
                    R.string.t0_maybe_later
                )
            }
            else -> {
                // Relative placement puts the crown on the start side, which is the right side in
                // right-to-left layouts.
                binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_crown_circle,
                    0,
                    0,
                    0
                )
                Triple(
                    R.string.t0_unlock_more_features_w_credits,
                    R.string.t0_you_have_credits,
                    R.string.t0_continue_without_premium
                )
            }
        }

        binding.apply {
            // The triple is ordered footer, subtitle, title, matching the destructuring above.
            footerText.text = getString(footerRes)
            subtitleText.text = getString(subtitleRes)
            titleText.text = getString(titleRes)
            // Divider, icon and action text use codes 0, 1 and 2; the card uses a separate
            // navigation listener.
            divider.setOnClickListener(DialogActionClickListener(this@NotEnoughCreditDialog, 0))
            cardView.setOnClickListener(
                NavigationClickListener(
                    7
                )
            )
            iconImage.setOnClickListener(DialogActionClickListener(this@NotEnoughCreditDialog, 1))
            titleText.setOnClickListener(DialogActionClickListener(this@NotEnoughCreditDialog, 2))
        }
    }


    companion object {
        private const val DIALOG_NAME_KEY = "NotEnoughCreditDialog"

        fun show(fragmentManager: FragmentManager) {
            // The tag lookup stops a second copy from stacking when show is called repeatedly.
            if (fragmentManager.findFragmentByTag(DIALOG_NAME_KEY) != null) {
                return
            }
            val dialog = NotEnoughCreditDialog()
            try {
                // show commits a transaction, and that throws IllegalStateException after the
                // host's state has been saved.
                dialog.show(fragmentManager, DIALOG_NAME_KEY)
            } catch (e: IllegalStateException) {
                // State already saved: add the dialog without the state check
                fragmentManager.beginTransaction().add(dialog, DIALOG_NAME_KEY).commitAllowingStateLoss()
            }
        }
    }
}
