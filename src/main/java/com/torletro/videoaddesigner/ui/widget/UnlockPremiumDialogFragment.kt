/*
 * Shows a premium-unlock dialog whose message gets a highlight word, either at a {premium}
 * placeholder or after a space at the end. The highlight's start and end are worked out here and
 * posted with the text to DeferredUiUpdateRunnable. The three buttons route through
 * DialogClickListener by action code.
 */
package com.torletro.videoaddesigner.ui.widget

import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.CardLayoutBinding
import com.torletro.videoaddesigner.R

class UnlockPremiumDialogFragment : DialogFragment() {

    private lateinit var binding: CardLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardLayoutBinding.inflate(inflater, container)
        return binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = getString(R.string.dialog_message)
        val target = getString(R.string.dialog_highlight)
        var start = message.indexOf("{premium}")
        val formattedMessage = if (start >= 0) {
            message.replace("{premium}", target)
        } else {
            // With no placeholder, the message "Go" and the target "PRO" give "Go PRO", with start
            // 3 and end 6.
            start = (message + " ").length
            "$message $target"
        }
        // end is one past the last highlighted character.
        val end = start + target.length
        binding.textUnlockTitle.apply {
            text = formattedMessage
            post(DeferredUiUpdateRunnable(formattedMessage, this, start, end, 0))
        }
        binding.icon.setOnClickListener(DialogClickListener(this, 0))
        binding.titleText.setOnClickListener(DialogClickListener(this, 1))
        binding.subtitleText.setOnClickListener(DialogClickListener(this, 2))
    }

    class GradientSpan(
            private val startColor: Int,
            private val endColor: Int,
            private val height: Float
    ) : CharacterStyle(), UpdateAppearance {

        /**
         * Builds a new shader on each draw, running from startColor at y=0 to endColor at height
         * and clamped beyond that. As an UpdateAppearance, the span changes only how the glyphs
         * are painted, not their size.
         */
        override fun updateDrawState(tp: TextPaint) {
            tp.shader = LinearGradient(0f, 0f, 0f, height, startColor, endColor, Shader.TileMode.CLAMP)
        }
    }

    companion object {

        /**
         * The class's simple name, kept as a constant so callers can use it as a tag.
         */
        @JvmField val TAG: String = UnlockPremiumDialogFragment::class.java.simpleName
    }
}
