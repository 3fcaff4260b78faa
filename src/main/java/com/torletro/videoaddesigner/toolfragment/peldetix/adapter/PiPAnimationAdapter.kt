/*
 * Shows the animation strip as cells built in code: a thumbnail above a centred name. items holds
 * animation rows and divider rows in list order. A tap on an animation row other than the selected
 * one reports the animation's name, category label and position to listener, then moves the
 * highlight. selectedPosition -1 means nothing is highlighted.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.viewmodel.PipAnimationCatalog

/**
 * The PiP animation strip: one cell per catalog animation, showing its category's thumbnail and
 * its name; divider rows separate the categories.
 */
class PiPAnimationAdapter : RecyclerView.Adapter<PiPAnimationAdapter.PiPAnimationViewHolder>() {

    interface ItemClickListener {
        fun onAnimationClicked(transitionName: String?, categoryRes: Int, position: Int)
    }

    class PiPAnimationViewHolder(
        val root: LinearLayout,
        val image: ImageView,
        val nameText: TextView
    ) : RecyclerView.ViewHolder(root)

    var listener: ItemClickListener? = null

    var items: List<PipAnimationCatalog.PiPAnimationData> = emptyList()

    var selectedPosition = -1

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PiPAnimationViewHolder {
        val context = parent.context
        val image = ImageView(context)
        val nameText = TextView(context).apply { gravity = Gravity.CENTER }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Cells wrap their width and take the full height of the strip.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(image)
            addView(nameText)
        }
        val holder = PiPAnimationViewHolder(root, image, nameText)
        root.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // Tapping the cell that is already selected does nothing, so the listener fires only
            // when the choice changes.
            if (position == RecyclerView.NO_POSITION || position == selectedPosition) return@setOnClickListener
            val item = items[position]
            if (item.isDivider) return@setOnClickListener
            // The listener runs before selectedPosition moves, so during the callback it still
            // holds the previous cell.
            listener?.onAnimationClicked(item.transitionName, item.categoryData.categoryRes, position)
            val previous = selectedPosition
            selectedPosition = position
            // A previous value of -1, or one out of range after items was replaced, is skipped.
            if (previous in items.indices) notifyItemChanged(previous)
            notifyItemChanged(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: PiPAnimationViewHolder, position: Int) {
        val item = items[position]
        // Divider rows are bound the same way, from their categoryData and animationRes.
        holder.image.setImageResource(item.categoryData.aThumbnailRes)
        holder.nameText.setText(item.animationRes)
        holder.root.isSelected = position == selectedPosition
    }
}
