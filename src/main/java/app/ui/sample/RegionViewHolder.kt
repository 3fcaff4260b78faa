/*
 * Card holder opted out of recycling, with a language code read once when the companion
 * initializes and never refreshed.
 */
package app.ui.sample

import androidx.recyclerview.widget.RecyclerView
import app.background.LocaleUtils
import app.binding.CardItemBinding

class RegionViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.rootLayout) {
    init {
        setIsRecyclable(false)
    }

    companion object {
        @JvmField
        val isoCode: String = LocaleUtils.getLanguageCode()
    }
}
