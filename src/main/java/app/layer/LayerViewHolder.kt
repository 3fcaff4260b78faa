/*
 * Holds a layer row's binding so drag callbacks can update its views.
 */
package app.layer

import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageItemBinding4

class LayerViewHolder(val binding: ImageItemBinding4) : RecyclerView.ViewHolder(binding.rootView)
