/*
 * Shows a translucent full-screen dialog whose body text turns the terms-of-service and
 * privacy-policy phrases into tappable links. Tapping the title or the background is handled by
 * FragmentDismissClickListener. The Android lifecycle drives the order: onCreate sets the style,
 * onCreateDialog clears the window background, onCreateView inflates the binding, and
 * onViewCreated fills in and links the text.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torletro.videoaddesigner.R
import app.binding.ScrollTextBinding
import java.util.regex.Matcher
import java.util.regex.Pattern

class DialogFragmentHost : BaseDismissableDialogFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ScrollTextBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_Translucent_NoTitleBar
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollTextBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleText.setOnClickListener(FragmentDismissClickListener(this, 0))
        binding.root.setOnClickListener(FragmentDismissClickListener(this, 1))
        val patternTerms = resources.getString(R.string.terms_of_service)
        val patternPrivacy = resources.getString(R.string.privacy_policy)
        val urlTermOfService = EmptyUrlTransformFilter(0)
        // The terms phrase fills the first placeholder and the privacy phrase fills the second, so
        // their order must match the format string.
        binding.bodyText.text = String.format(
            resources.getString(R.string.text_terms_and_privacy),
            patternTerms,
            patternPrivacy
        )
        // Without LinkMovementMethod the URL spans would be drawn but taps would not open them.
        binding.bodyText.movementMethod = LinkMovementMethod.getInstance()
        // The resource text is used as a regex as it stands, so characters such as dots or
        // parentheses act as regex syntax; matching ignores case.
        val patternTermsCompiled: java.util.regex.Pattern = Pattern.compile(patternTerms, Pattern.CASE_INSENSITIVE)
        // The link target is built from declaredUrl together with whatever the transform filter
        // returns for each match.
        Linkify.addLinks(
            binding.bodyText,
            patternTermsCompiled,
            declaredUrl,
            null,
            urlTermOfService
        )
        val spannableString = binding.bodyText.text

        // Replace the spans Linkify created for the terms text with plain URL spans
        if (spannableString is Spannable) {
            // Each match's span is replaced by URLSpan(declaredUrl), so the target is exactly
            // declaredUrl whatever the transform filter returned, and the original flags are kept.
            val matcher: Matcher = patternTermsCompiled.matcher(spannableString)
            while (matcher.find()) {
                val spanRawArray: Array<URLSpan> =
                    spannableString.getSpans(matcher.start(), matcher.end(), URLSpan::class.java)
                // Assumes every match received a span from the addLinks call above; a match with
                // none makes first() throw.
                val span: URLSpan = spanRawArray.first()
                val spanFlags = spannableString.getSpanFlags(span)
                spannableString.removeSpan(span)
                spannableString.apply {
                    setSpan(
                        URLSpan(declaredUrl),
                        matcher.start(), matcher.end(), spanFlags
                    )
                }
            }
        }


        // The privacy phrase is linked after the terms rewrite, case-sensitively and without span
        // replacement, so its target comes from declaredUrlStatement and the filter output.
        Linkify.addLinks(
            binding.bodyText,
            Pattern.compile(patternPrivacy),
            declaredUrlStatement,
            null,
            urlTermOfService
        )
    }

    companion object {
        /**
         * Link targets for the terms phrase and the privacy phrase respectively.
         */
        private const val declaredUrl = "https://portal.example/info/termsOfService.jsp"
        private const val declaredUrlStatement =
            "https://support.example/support/faq-content.do?id=25642"
    }

}
