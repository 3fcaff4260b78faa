/*
 * Plain holder keeping its CardRowBinding for the adapter to fill.
 */
package ui.holders

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardRowBinding

class SectionViewHolder(val binding: CardRowBinding) : RecyclerView.ViewHolder(binding.root)
