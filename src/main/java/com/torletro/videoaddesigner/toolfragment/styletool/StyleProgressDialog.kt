/*
 * A dialog fragment that cannot be cancelled, whose look follows two stored fields: the tool type
 * picks the progress caption, and a non-null error message replaces that caption, hides the
 * loading bar and shows the button. The setters may run before the view exists. They store state
 * and redraw only once a view is present, and onCreateView then draws from that stored state.
 * Dismissal is passed on to any listener given through setOnDismissListener.
 */
package com.torletro.videoaddesigner.toolfragment.styletool

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.binding.CardActionBinding
import app.garnobex.StyleDialogCloseListener
import com.torletro.videoaddesigner.R

/**
 * Progress dialog of the style, removal and AI tools: shows the running step, or an error with a
 * button that closes it.
 */
class StyleProgressDialog : DialogFragment() {
    enum class StyleToolType { Apply, ApplyRemoval, Download, ElteTia, ElteTiaDownload, FaceDetection, QuaveRioPreview }

    class ViewHolder(val messageText: TextView)

    lateinit var binding: CardActionBinding
    private var toolType = StyleToolType.Apply
    private var errorMessage: String? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setToolType(type: StyleToolType) {
        toolType = type
        // Choosing a type clears any error, so the dialog goes back to its loading look.
        errorMessage = null
        if (view != null) updateViews()
    }

    fun showError(message: String?) {
        // A null message is stored as "" because only null means no error, so the error look still
        // shows, with an empty caption.
        errorMessage = message ?: ""
        if (view != null) updateViews()
    }

    /** Shows a download's progress, 0 to 100, on the loading bar; before the view exists it is dropped. */
    fun setProgress(progress: Int) {
        // binding is lateinit and set in onCreateView, so the view check keeps it from being read
        // before it exists.
        if (view != null) binding.loading.progress = progress
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, DIALOG_STYLE)
        // With cancelling off, back presses and outside taps do not close the dialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardActionBinding.inflate(inflater)
        binding.button.setOnClickListener(StyleDialogCloseListener(this, 0))
        binding.cancelButton.setOnClickListener(StyleDialogCloseListener(this, 1))
        updateViews()
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The stored listener hears the dismissal after the fragment's own handling; with none
        // set, nothing more happens.
        dismissListener?.onDismiss(dialog)
    }

    private fun updateViews() {
        val error = errorMessage
        binding.loading.visibility = if (error == null) View.VISIBLE else View.GONE
        binding.button.visibility = if (error == null) View.GONE else View.VISIBLE
        binding.caption.text = error ?: getString(
            when (toolType) {
                StyleToolType.Apply -> R.string.style_progress_applying
                StyleToolType.ApplyRemoval -> R.string.style_progress_removing
                // Both download types share one caption.
                StyleToolType.Download, StyleToolType.ElteTiaDownload -> R.string.style_progress_downloading
                StyleToolType.ElteTia -> R.string.style_progress_designing
                StyleToolType.FaceDetection -> R.string.style_progress_detecting_faces
                StyleToolType.QuaveRioPreview -> R.string.style_progress_preview
            }
        )
    }

    companion object {
        @JvmField
        val DIALOG_STYLE = R.style.ConfirmDialogTheme
    }
}
