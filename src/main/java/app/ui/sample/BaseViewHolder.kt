/*
 * Open base holder that adds nothing to RecyclerView.ViewHolder except being subclassable.
 */
package app.ui.sample

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
