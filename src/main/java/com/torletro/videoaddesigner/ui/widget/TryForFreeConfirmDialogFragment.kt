/*
 * Shows a translucent confirmation prompt before a trial feature runs, or skips the prompt and
 * calls the listener at once. createInstance stores the feature's ordinal in the arguments.
 * onViewCreated maps the ordinal back, fills the texts and decides whether to prompt, and
 * onDismiss records the result. Two switches turn the prompt off: the shared showConfirmation
 * flag, which is cleared when isSubscribing2 reports true, and a per-feature boolean stored under
 * "try_for_free_" plus the feature value when the box is checked.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import app.billing.GoogleBillingWrapper
import com.torletro.videoaddesigner.App
import app.binding.CheckableRowBinding
import util.PathUtils

class TryForFreeConfirmDialogFragment : BaseDismissableDialogFragment() {
    lateinit var binding: CheckableRowBinding
    /**
     * This must be set before the view is created; if it is null, the skipping path confirms
     * nothing.
     */
    @JvmField
    var listener: TryForFreeConfirmDialogListener? = null
    @JvmField
    var feature = ConfirmFeatureType.UNKNOWN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        return super.onCreateDialog(bundle).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CheckableRowBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        val app = App.getInstance()
        // The flag lives in the companion, so every later instance in this process skips the
        // prompt.
        if (GoogleBillingWrapper.getInstance(app).isSubscribing2()) {
            showConfirmation = false
        }
        // Checking the box stores false under the same key that onViewCreated passes to
        // PathUtils.getBoolean.
        if (binding.selectBox.isChecked) {
            val key = "try_for_free_" + feature.value
            PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
                .edit().putBoolean(key, false).apply()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null arguments bundle or a missing key gives index 0, the first constant; only an
        // index outside the enum's range maps to UNKNOWN.
        val index = arguments?.getInt("feature") ?: 0
        feature = ConfirmFeatureType.values().getOrNull(index) ?: ConfirmFeatureType.UNKNOWN
        when (feature) {
            ConfirmFeatureType.AI_ENHANCE -> {
                binding.timeText.text = getString(2131755832)
                binding.detailText.text = getString(2131755831)
            }

            ConfirmFeatureType.OBJECT_REMOVAL -> {
                binding.timeText.text = getString(2131757160)
                binding.detailText.text = getString(2131757159)
            }

            ConfirmFeatureType.UNKNOWN -> {
                dismiss()
            }
        }
        val key = "try_for_free_" + feature.value
        if (PathUtils.getBoolean(App.getInstance(), key, true) && showConfirmation) {
            binding.statusText.setOnClickListener(TryForFreeConfirmClickListener(this, 0))
            binding.countText.setOnClickListener(TryForFreeConfirmClickListener(this, 1))
            binding.labelText.setOnClickListener(TryForFreeConfirmClickListener(this, 2))
            val app = App.getInstance()
            val isLicensed: Boolean =
                GoogleBillingWrapper.getInstance(app).isSubscribing2()
            // Subscribers see only labelText; everyone else sees countText and statusText instead.
            binding.countText.visibility = if (isLicensed) View.GONE else View.VISIBLE
            binding.statusText.visibility = if (isLicensed) View.GONE else View.VISIBLE
            binding.labelText.visibility = if (isLicensed) View.VISIBLE else View.GONE
            return
        }
        // confirmation not needed, proceed directly
        listener?.onConfirm()
        dismiss()
    }

    interface TryForFreeConfirmDialogListener {
        fun onConfirm()
    }

    companion object {
        var showConfirmation = true

        fun createInstance(feature: ConfirmFeatureType): TryForFreeConfirmDialogFragment {
            val fragment = TryForFreeConfirmDialogFragment()
            val args = Bundle()
            // The ordinal is stored, not the enum, so reordering ConfirmFeatureType changes which
            // feature a saved argument restores.
            args.putInt("feature", feature.ordinal)
            fragment.arguments = args
            return fragment
        }
    }
}
