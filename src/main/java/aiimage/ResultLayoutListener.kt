/*
 * Runs once after the result list is laid out, to size the text item at position 0. It measures
 * the text holder and the first image holder and works out how many title lines fit in the
 * leftover height. It then sends that count to the adapter as a change payload: float mode wraps
 * it in ImageHeightPayload, while the other mode sends a bare Int. If either holder is not laid
 * out yet, nothing is sent.
 */
package aiimage

import android.view.ViewTreeObserver
import com.torletro.videoaddesigner.aiImage.adapter.AIImageResultAdapter
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import com.torletro.videoaddesigner.aiImage.viewholder.AIImageResultImageViewHolder
import com.torletro.videoaddesigner.aiImage.viewholder.AIImageResultTextViewHolder

class ResultLayoutListener(private val fragment: AIImageFragment, private val hasFloatMode: Boolean, private val imageItemPadding : Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the measurement runs only on this layout pass and not on later ones,
        // including the one caused by notifyItemChanged.
        fragment.binding.list.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Calculate how many text lines fit into the height left for the text item, and pass it to that item
        fragment.binding.list.findViewHolderForAdapterPosition(0)?.let { u ->
            fragment.binding.list.findViewHolderForAdapterPosition(1)?.let { u2 ->
                val textHolder = u as AIImageResultTextViewHolder
                val imageHolder = u2 as AIImageResultImageViewHolder

                val adapterItemTextDots = textHolder.binding.titleText.lineHeight
                // height of the text item without its text lines
                val textHeight = textHolder.itemView.height - adapterItemTextDots * textHolder.binding.titleText.lineCount

                // In float mode the text item gets half the list height minus two paddings and its
                // fixed part. Otherwise it gets the list height minus six paddings, two image rows
                // and the fixed part. For example, a list of 1000 px, padding 10 and a fixed part
                // of 100 in float mode give 500 - 120 = 380.
                val leftHeight = if (hasFloatMode) (fragment.binding.list.height / 2f - (imageItemPadding * 2 + textHeight)).toInt() else (fragment.binding.list.height - (imageItemPadding * 6 + imageHolder.itemView.height * 2 + textHeight))
                // Integer division rounds toward zero, so 380 px with a 40 px line height yields 9
                // lines, and a negative leftover yields zero or a negative count.
                val numTexts = leftHeight / adapterItemTextDots

                if (hasFloatMode) {
                    fragment.binding.list.adapter?.notifyItemChanged(0, AIImageResultAdapter.ImageHeightPayload(numTexts))
                } else {
                    fragment.binding.list.adapter?.notifyItemChanged(0, numTexts)
                }
            }
        }
    }
}
