/*
 * Shows an update prompt in one of two forms chosen by isForceUpdate. The forced form swaps in its
 * own texts, shows detailText and hides statusText, titleText and the checkbox. Clicks and
 * checkbox changes go to listener objects that hold this fragment and an index. The Listener
 * interface reports update or cancel together with the isRequestedAskAgainAfterDays flag.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.CheckItemBinding
import app.telrenor.CheckedChangeListener

class UpdateAppConfirmDialogFragment(val isForceUpdate: Boolean = false) :
    BaseDismissableDialogFragment() {
    lateinit var binding: CheckItemBinding
    @JvmField
    var dismissed = false
    @JvmField
    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This sets a translucent, no-title theme; onCreateDialog also clears the window
        // background so only the inflated layout is drawn.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        var dialog = super.onCreateDialog(bundle).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // In forced mode the base dialog, with its transparent background, is dropped and
        // UpdateAppConfirmDialog is returned with the same theme.
        if (isForceUpdate) dialog = UpdateAppConfirmDialog(this, requireActivity(), theme)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CheckItemBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isForceUpdate) {
            binding.footerText.text = getString(2131756467)
            binding.valueText.text = getString(2131756466)
            binding.detailText.visibility = View.VISIBLE
            binding.statusText.visibility = View.GONE
            binding.titleText.visibility = View.GONE
            binding.checkBox.visibility = View.GONE
        } else {
            binding.footerText.text = getString(2131757153)
            binding.valueText.text = getString(2131757152)
        }
        // Listeners are attached in both modes; in forced mode only detailText (index 0) can be
        // tapped, since the other targets are hidden.
        binding.detailText.setOnClickListener(UpdateAppConfirmClickListener(this, 0))
        binding.statusText.setOnClickListener(UpdateAppConfirmClickListener(this, 1))
        binding.checkBox.setOnCheckedChangeListener(CheckedChangeListener(this, 3))
        binding.titleText.setOnClickListener(UpdateAppConfirmClickListener(this, 2))
    }

    interface Listener {
        fun onUpdate(isRequestedAskAgainAfterDays: Boolean)
        fun onCancel(isRequestedAskAgainAfterDays: Boolean)
    }
}
