/*
 * Header holder over TitleSubtitleBinding that, when built, converts its paddings from dp to
 * pixels and reads a header height and a loading text from resources. LineHeightPadding is a span
 * that adds a fixed pixel amount below each line it covers.
 */
package ui.holders

import android.graphics.Paint
import android.text.style.LineHeightSpan
import android.util.TypedValue
import app.binding.TitleSubtitleBinding
import com.torletro.videoaddesigner.R

class TextHeaderViewHolder(val binding: TitleSubtitleBinding) : BaseViewHolder(binding.root) {

    /**
     * This stays a float; for example, 16 dp becomes 32 px at density 2.0.
     */
    val horizontalPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, itemView.resources.displayMetrics)

    val verticalPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 14f, itemView.resources.displayMetrics)

    val headerHeight = itemView.resources.getDimensionPixelSize(R.dimen.item_space_height)

    var title: String = ""

    val loadingText: String = itemView.resources.getString(R.string.loading_text)

    class LineHeightPadding(val padding: Int) : LineHeightSpan {
        override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt?) {
            if (fm != null) {
                // Raising both bottom and descent adds padding pixels under the line; for example,
                // padding 8 with descent 10 gives 18.
                fm.bottom = fm.bottom + padding
            }
            if (fm != null) {
                fm.descent = fm.descent + padding
            }
        }
    }
}
