/*
 * Shows a translucent progress card for background removal and reports the outcome to
 * dismissListener. Callers push percentages through updateProgress, which writes both the
 * percentage label and the bar; either card button closes the dialog, and onDismiss passes success
 * as whether the bar reached its maximum. waitingForCloseConfirmation switches to the bare-card
 * state, and pendingReset lets onStart apply that state when the request came before the view was
 * inflated.
 */
package com.torletro.videoaddesigner.dorvarix

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment
import app.binding.CardButtonBinding
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class BgRemovalProgressDialogFragment: BaseDismissableDialogFragment() {
    companion object {
    }

    interface OnDismissListener {
        fun onDialogDismiss(dialog: DialogFragment?, success: Boolean)
    }

    /**
     * Null until onCreateView runs; every method reads it with safe calls, so updates before
     * inflation are dropped, not deferred.
     */
    var binding: CardButtonBinding? = null
    var dismissListener: OnDismissListener? = null
    val pendingReset = AtomicBoolean(false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Translucent, title-less theme so only the card is drawn over the screen behind.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = 2131820866

        return dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both buttons only dismiss; the result reaches the listener through onDismiss, not
        // through the click handlers.
        binding = CardButtonBinding.inflate(inflater).apply {
            secondaryButton?.setOnClickListener {
                dismiss()
            }

            actionButton?.setOnClickListener {
                dismiss()
            }
        }
        val root = binding?.root

        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Success means progress equals max, e.g. 100 of 100; with no binding both sides are null,
        // compare equal, and success is reported as true.
        dismissListener?.onDialogDismiss(this, binding?.loadingBar?.progress == binding?.loadingBar?.max)
    }

    override fun onStart() {
        super.onStart()
        if (pendingReset.get()) {
            binding?.also {
                it.titleText?.text = null
                it.subtitleText?.visibility = View.INVISIBLE
                it.loadingBar?.visibility = View.INVISIBLE
                it.cardView?.visibility = View.VISIBLE
            } ?:pendingReset.set(true)
            pendingReset.set(false)
        }else if ((binding?.loadingBar?.progress ?: 0) >= 100) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Shows the closing state (the card alone, without title, percentage or bar) while the dialog
     * waits to be closed; before the view exists, onStart shows it.
     */
    fun waitingForCloseConfirmation() {
        binding?.also {
            it.titleText.text = null
            it.subtitleText.visibility = View.INVISIBLE
            it.loadingBar.visibility = View.INVISIBLE
            it.cardView.visibility = View.VISIBLE
        } ?: pendingReset.set(true)
    }

    fun updateProgress(progress:Int) {

        // Formats with the default locale, so 42 becomes "42%"; the bar then animates to the same
        // value.
        binding?.subtitleText?.text = "%d%%".format(Locale.getDefault(), progress)
        binding?.loadingBar?.setProgress(progress, true)

    }


}
