/*
 * Holder for CardItemBinding12 rows, marked non-recyclable when it is built.
 */
package ui.holders

import androidx.recyclerview.widget.RecyclerView
import app.background.LocaleUtils
import app.binding.CardItemBinding12

class StyleViewHolder(val binding: CardItemBinding12) : RecyclerView.ViewHolder(binding.root) {

    companion object Defaults {
        /**
         * Read once, on first use of the companion, so a later locale change is not picked up.
         */
        val isoCode: String = LocaleUtils.getLanguageCode()
    }

    init {
        setIsRecyclable(false)
    }
}
