/*
 * Shows a quota-exceeded prompt that offers to produce or to start a free trial, and reports the
 * user's choice to the hosting context. The host becomes the listener in onAttach. onViewCreated
 * fills the title and message from the arguments and wires up the buttons. Each button sets
 * actionTaken, dismisses, then calls its own listener method with the isVideo argument; any other
 * dismissal, including a tap on the root view, reaches onDismiss with actionTaken false and
 * reports a cancel.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torletro.videoaddesigner.R

import java.util.Locale

import com.torletro.videoaddesigner.databinding.FragmentFreeProduceOrTrialDialogBinding

/**
 * A user interface to notify quota exceed and ask for further action.
 */
class FreeProduceOrTrialDialogFragment : BaseDismissableDialogFragment() {
    lateinit var binding: FragmentFreeProduceOrTrialDialogBinding
    /**
     * Set to the hosting context in onAttach; calls through it use ?. so they do nothing while it
     * is null.
     */
    @JvmField var listener: FreeProduceOrTrialDialogFragmentListener? = null
    /**
     * Tells onDismiss whether a button already handled the choice; only the two button listeners
     * set it to true, so every other dismissal counts as a cancel.
     */
    @JvmField var actionTaken = false

    enum class PremiumType {
        TEMPLATE,
        CONTENT,
        TEMPLATE_AND_CONTENT,
    }

    interface FreeProduceOrTrialDialogFragmentListener {
        fun onFreeProduceOrTrialDialogProduce(isVideo: Boolean)
        fun onFreeProduceOrTrialDialogFreeTrial(isVideo: Boolean)
        fun onFreeProduceOrTrialDialogCancel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time, with a message naming the context, when the host does not
        // implement the listener interface.
        listener = try {
            context as FreeProduceOrTrialDialogFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement FreeProduceOrTrialDialogFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clears the window background so only the inflated layout's own drawing shows over the
        // translucent theme.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_free_produce_or_trial_dialog, null, false)
        binding = FragmentFreeProduceOrTrialDialogBinding.bind(view)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!actionTaken) {
            listener?.onFreeProduceOrTrialDialogCancel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isVideo = this.arguments?.getBoolean("isVideo") ?: false
        val quota = this.arguments?.getLong("quota")
        // A missing premiumType falls back to TEMPLATE; TEMPLATE_AND_CONTENT, or any other value,
        // takes the else branch and shows title_3.
        val premiumType = this.arguments?.getSerializable("premiumType") ?: PremiumType.TEMPLATE
        val str = resources.getString(R.string.free_produce_trial_message)
        // quota is null only when there are no arguments; a missing key gives getLong's 0.
        binding.messageTextView.text = String.format(Locale.getDefault(), str, quota)
        binding.titleTextView.text = when (premiumType) {
            PremiumType.TEMPLATE -> resources.getString(R.string.free_produce_trial_title)
            PremiumType.CONTENT -> resources.getString(R.string.free_produce_trial_title_2)
            else -> resources.getString(R.string.free_produce_trial_title_3)
        }
        binding.produceButton.setOnClickListener(ProduceListener(isVideo))
        binding.trialButton.setOnClickListener(FreeTrialListener(isVideo))
        // A tap on the root outside the buttons dismisses with actionTaken still false, so
        // onDismiss reports a cancel.
        binding.root.setOnClickListener { dismiss() }
    }

    /**
     * Produce action.
     */
    private inner class ProduceListener constructor(private val isVideo: Boolean) : View.OnClickListener {
        override fun onClick(view: View) {
            // Set before dismiss so that onDismiss does not also send a cancel for this choice.
            actionTaken = true
            dismiss()
            listener?.onFreeProduceOrTrialDialogProduce(isVideo)
        }
    }

    /**
     * Free trial action.
     */
    private inner class FreeTrialListener constructor(private val isVideo: Boolean) : View.OnClickListener {
        override fun onClick(view: View) {
            actionTaken = true
            dismiss()
            listener?.onFreeProduceOrTrialDialogFreeTrial(isVideo)
        }
    }

    companion object {
        /**
         * The value onCreate passes to setStyle.
         */
        const val STYLE_NORMAL = 0
    }
}
