/*
 * Shows the credit-info bottom sheet. A single label holds the title, then an action sentence
 * followed by the link text, laid out with a hanging indent. The link text is clickable, and a
 * primary button dismisses the sheet.
 */
package credit.listeners

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LeadingMarginSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.telrenor.SingleTargetCallbackDispatcher
import app.background.NsfwTextHelper
import app.binding.AutoResizeLabelBinding
import com.torletro.videoaddesigner.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.regex.Pattern

/**
 * Bottom sheet with no back-press or outside-tap cancel and no dragging, so the confirm button (primaryText) is the only
 * way to close it.
 */
class ConfirmDialogFragment : BottomSheetDialogFragment() {
    private var binding: AutoResizeLabelBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs in onCreate so the sheet theme applies before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AutoResizeLabelBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding with the view keeps no views referenced after onDestroyView. The
        // binding!! calls below assume the view exists.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(R.string.dialog_title_my_credit_info)
        val action = getString(R.string.dialog_message_my_credit_action)
        val link = getString(R.string.dialog_message_my_credit_link)

        val rawText = title + "\n" + action + " " + link
        // The indent is the drawn width of a bullet plus a space in the label's own paint, so it
        // scales with the text size.
        val indent  = binding!!.autoLabel.getPaint().measureText("\u2022 ").toInt()

        // Create the styled CharSequence, indenting every non-empty line
        val spanned: CharSequence = SpannableStringBuilder(rawText).apply {
            var start = 0
            rawText.split("\n").forEach { line ->
                val end = start + line.length
                if (line.isNotEmpty()) {
                    // Standard(0, indent) keeps each piece's first line at the margin and indents
                    // its wrapped lines. split keeps empty pieces, so offsets stay aligned.
                    // Example: "Ab" and "Cd Ef" get spans 0..2 and 3..8.
                    setSpan(
                        LeadingMarginSpan.Standard(0, indent),
                        start,
                        end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                start = end + 1    // +1 for the newline character
            }
        }

        binding!!.autoLabel.setText(spanned)
        // Pattern.quote matches the link text literally. The transform filter returns an empty
        // string, so every match opens the fixed address given as the scheme.
        Linkify.addLinks(
            binding!!.autoLabel,
            Pattern.compile(Pattern.quote(link)),
            "https://www.vendor.example/support-center/faq/content?id=28473",
            null
        ) { _, _ -> "" }

        NsfwTextHelper.resetSpanableText(binding!!.autoLabel, SingleTargetCallbackDispatcher(this, 23))
        binding!!.primaryText.setOnClickListener {
            dismiss()
        }
    }

    companion object
}
