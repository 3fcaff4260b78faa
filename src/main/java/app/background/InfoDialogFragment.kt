/*
 * Shows a translucent, untitled dialog with a transparent window. It puts the title in one label
 * and the message as HTML with clickable links in another, and a third label closes it. The title
 * and message are plain properties that must be set before the view is created, because
 * onViewCreated reads them.
 */
package app.background

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ThreeLabelBinding
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment

class InfoDialogFragment : BaseDismissableDialogFragment() {
    private lateinit var binding: ThreeLabelBinding

    var title: String? = null
    var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because this style has no title bar, the title is shown in a label of the layout.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ThreeLabelBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title?.let {
            // A null title leaves the label's text from the layout unchanged.
            binding.third.text = it
        }
        message?.let { msg ->
            binding.first.text = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
            binding.first.movementMethod = LinkMovementMethod.getInstance()
        }
            ?: dismiss()
        binding.second.setOnClickListener {
            dismiss()
        }
    }
}
