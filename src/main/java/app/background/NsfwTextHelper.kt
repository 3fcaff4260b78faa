package app.background

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * The notes under the AI prompt screens (content policy, terms) carry links. Each link of the
 * view's text is made to call onLinkClick with its URL, so the screen opens the page itself.
 */
object NsfwTextHelper {

    @JvmStatic
    fun resetSpanableText(textView: TextView, onLinkClick: (Any?) -> Any?) {
        val text = textView.text
        if (text !is Spanned) return
        val spannable = SpannableString(text)
        for (urlSpan in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
            val start = spannable.getSpanStart(urlSpan)
            val end = spannable.getSpanEnd(urlSpan)
            val flags = spannable.getSpanFlags(urlSpan)
            spannable.removeSpan(urlSpan)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onLinkClick(urlSpan.url)
                }
            }, start, end, flags)
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
