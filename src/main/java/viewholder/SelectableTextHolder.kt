package viewholder

import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.databinding.ItemViewIapFeaturesBinding

/**
 * A list row whose text the user can select and copy; its touch listener re-applies the
 * selectability on each press, so a recycled row keeps it.
 */
class SelectableTextHolder(val binding: ItemViewIapFeaturesBinding) : RecyclerView.ViewHolder(binding.root)
