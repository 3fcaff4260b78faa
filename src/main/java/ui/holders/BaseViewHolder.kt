/*
 * Open RecyclerView.ViewHolder base that adds nothing to its parent.
 */
package ui.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
