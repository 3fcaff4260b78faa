package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.quaverio.AdapterClickListener
import app.textanimation.TextAnimationContent
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.toolfragment.textool.AnimationPhase

/**
 * The text animation strip: the animations of the current phase (in, out or loop), each with its
 * thumbnail and name. The "no effect" entry always comes first.
 */
class TextAnimationAdapter : RecyclerView.Adapter<TextAnimationAdapter.ItemViewHolder>() {

    interface ItemClickListener {
        fun onAnimationClicked(guid: String, position: Int)
        fun onDurationViewChanged()
        fun onHideDurationView()
    }

    class ItemViewHolder(val root: LinearLayout, val image: ImageView, val nameText: TextView) : RecyclerView.ViewHolder(root)

    companion object {
        /** The "no effect" entry; its guid maps to PATH_NOEFFECT in TitleAnimations. */
        val EMPTY = TextAnimationContent(guid = "Promeo_TitleAnimation_No_Effect", name = "None")
    }

    var listener: ItemClickListener? = null

    /** Every animation the server listed, of all phases. */
    private var allContents: List<TextAnimationContent> = emptyList()

    private var phase: AnimationPhase = AnimationPhase.IN

    /** The animations shown for the current phase. */
    var items: List<TextAnimationContent> = listOf(EMPTY)

    var selectedPosition = -1

    fun setContents(contents: List<*>) {
        allContents = contents.filterIsInstance<TextAnimationContent>()
        updatePhase(phase)
    }

    /** Shows the animations of this phase. */
    fun updatePhase(phase: AnimationPhase) {
        this.phase = phase
        items = listOf(EMPTY) + allContents.filter {
            when (phase) {
                AnimationPhase.IN -> it.isInAnimation()
                AnimationPhase.OUT -> it.isOutAnimation()
                AnimationPhase.LOOP -> it.isLoopAnimation()
            }
        }
        selectedPosition = -1
        notifyDataSetChanged()
    }

    /** Marks the animation with this guid as selected. */
    fun selectAnimation(guid: String?) {
        selectedPosition = items.indexOfFirst { it.guid == guid }
        notifyDataSetChanged()
    }

    /** The animation with this guid (asset name), in any phase. */
    fun getContent(guid: String): TextAnimationContent? =
        if (guid == EMPTY.guid) EMPTY else allContents.find { it.guid == guid }

    /** Guid of the first category of the animation at this position, or null. */
    fun getCategoryAt(position: Int): String? = items.getOrNull(position)?.categories?.firstOrNull()?.getGuid()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        val image = ImageView(context)
        val nameText = TextView(context).apply { gravity = Gravity.CENTER }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(image)
            addView(nameText)
        }
        return ItemViewHolder(root, image, nameText)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        if (item.thumbnail.isNotEmpty()) {
            Glide.with(holder.image).load(item.thumbnail).into(holder.image)
        } else {
            Glide.with(holder.image).clear(holder.image)
            holder.image.setImageDrawable(null)
        }
        holder.nameText.text = item.name
        holder.root.isSelected = position == selectedPosition
        // A tap on the selected item toggles the duration footer; a tap elsewhere picks it.
        if (position == selectedPosition) {
            holder.root.setOnClickListener { listener?.onDurationViewChanged() }
        } else {
            holder.root.setOnClickListener(AdapterClickListener(this, position, item, 4))
        }
    }
}
