/*
 * Header row holder that, on construction, resolves a loading string and three spacing values from
 * the item view's resources and keeps a mutable text field. Its nested span lets a styled line
 * grow taller below its baseline.
 */
package app.ui.sample

import android.graphics.Paint
import android.text.style.LineHeightSpan
import android.util.TypedValue
import com.torletro.videoaddesigner.R
import app.binding.TitleBinding

class HeaderViewHolder(val binding: TitleBinding) : BaseViewHolder(binding.root) {
    val loadingText = itemView.resources.getString(R.string.loading_text)
    /**
     * applyDimension returns fractional pixels, so 16 dp at density 2.0 gives 32.0f, while spacing
     * is an int because getDimensionPixelSize rounds.
     */
    val largeSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, itemView.resources.displayMetrics)
    val smallSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, itemView.resources.displayMetrics)
    val spacing = itemView.resources.getDimensionPixelSize(R.dimen.sub_card_margin)
    var text:String = ""

    /**
     * Adds extraHeight pixels to bottom and descent only, so the extra space goes below each
     * covered line. With descent 10 and extraHeight 8, the line reports 18, and a null fontMetrics
     * leaves it unchanged.
     */
    class ExtraLineHeightSpan(private val extraHeight: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence?,
            start: Int,
            end: Int,
            spanStartV: Int,
            v: Int,
            fontMetrics: Paint.FontMetricsInt?,
        ) {
            fontMetrics?.run {
                bottom += extraHeight
                descent += extraHeight
            }
        }
    }
}
