/*
 * Shows a translucent card with the number of subscription days left and connects its views to
 * click handlers. onCreate sets a translucent no-title theme and onCreateDialog clears the window
 * background, so only the inflated card is visible. The day count is read once in onViewCreated
 * and is not refreshed while the dialog stays open.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torletro.videoaddesigner.R
import app.binding.MaterialCardBinding2
import app.quaverio.NavigationClickListener
import app.subscription.PcSubscriptionChecker

class CreditInfoDialog : BaseDismissableDialogFragment() {

    lateinit var binding: MaterialCardBinding2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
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
        binding = MaterialCardBinding2.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val expired = PcSubscriptionChecker.expiredDate
        val remaining = PcSubscriptionChecker.daysRemaining(expired, PcSubscriptionChecker.effectiveToday())
        // A null day count is shown as 0 days.
        binding.subtitle.text = getString(R.string.t0_Y_days, remaining?: 0)
        binding.apply {
            // Divider, title and icon share one listener class with codes 0, 1 and 2; the card
            // uses a separate listener.
            divider.setOnClickListener(SubscriptionRenewClickListener(this@CreditInfoDialog, 0))
            card.setOnClickListener(
                NavigationClickListener(
                    8
                )
            )
            title.setOnClickListener(SubscriptionRenewClickListener(this@CreditInfoDialog, 1))
            icon.setOnClickListener(SubscriptionRenewClickListener(this@CreditInfoDialog, 2))
        }
    }

    companion object

}
