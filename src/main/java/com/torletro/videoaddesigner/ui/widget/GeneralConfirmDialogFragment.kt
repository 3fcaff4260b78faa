/*
 * Shows a translucent dialog that slides up and down, with its message taken from a string
 * resource, and reports the outcome through a listener. While the dialog lives, it watches the
 * billing wrapper's subscribed and pending states. When either state turns true, onSuccess runs,
 * the listener is cleared and the dialog closes. A cancel calls onCancel and then dismisses.
 * Tapping detailLayout or primaryText only dismisses, with no listener call.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import app.billing.GoogleBillingWrapper
import app.binding.TitleRowBinding2
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R

class GeneralConfirmDialogFragment(
    @StringRes private val textResId: Int = R.string.ai_art_upgrade_dialog_title,
    private val logValue: String = "from_ai_image",
    private val monetizeFrom: String = "text_to_image_iap_dialogue_upgrade",
    private val extra: String? = null
) : BaseDismissableDialogFragment() {

    init {
        // The framework rebuilds the dialog after a turn of the device with no arguments to the
        // constructor, and hands it back these, so the text is kept here.
        arguments = Bundle().apply { putInt("textResId", textResId) }
    }

    private lateinit var binding: TitleRowBinding2
    private val tag = GeneralConfirmDialogFragment::class.java.simpleName

    interface GeneralConfirmDialogListener {
        fun onSuccess()
        fun onCancel()
    }

    /**
     * Set by the caller after construction. It is set to null after the first success, so a later
     * true from the other state cannot call onSuccess a second time.
     */
    var listener: GeneralConfirmDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.attributes?.windowAnimations = R.style.Animation_Slide_UpDown
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TitleRowBinding2.inflate(inflater)
        return binding.root
    }

    override fun onDialogCancelled() {
        super.onDialogCancelled()
        listener?.onCancel()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the id back from the arguments rather than the constructor field, so a rebuilt
        // instance shows the same text.
        binding.secondaryText.setText(requireArguments().getInt("textResId"))

        binding.detailLayout.setOnClickListener {
            dismiss()
        }
        binding.primaryText.setOnClickListener {
            dismiss()
        }
        GoogleBillingWrapper.getInstance(App.getInstance()).apply {
            // Observed with the fragment as lifecycle owner. LiveData hands over its current value
            // on observe, so a user who is already subscribed closes the dialog as soon as it
            // opens.
            subscribedState.observe(this@GeneralConfirmDialogFragment, Observer {
                // Comparing with true also treats a null value as not yet subscribed.
                if (it == true) {
                    listener?.onSuccess()
                    listener = null
                    dismiss()
                }
            })
            // A pending purchase counts as success in the same way as a finished subscription.
            pendingState.observe(this@GeneralConfirmDialogFragment, Observer {
                if (it == true) {
                    listener?.onSuccess()
                    listener = null
                    dismiss()
                }
            })
        }
    }
}
