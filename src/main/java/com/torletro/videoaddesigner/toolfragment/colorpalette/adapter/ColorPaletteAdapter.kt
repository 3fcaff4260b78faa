/*
 * Shows each palette as a card of equal color strips and tracks one selected position. A full bind
 * rebuilds the strips and sets the scale directly: 0.95 when selected, 0.8 otherwise. A bind with
 * payloads only updates the selection and animates between those two scales. A switch listener on
 * each holder writes new colors into items at selectedPosition and reports them through
 * selectionListener.
 */
package com.torletro.videoaddesigner.toolfragment.colorpalette.adapter

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding6
import app.quaverio.AdapterClickListener
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteSelectionListener
import com.torletro.videoaddesigner.toolfragment.colorpalette.viewholder.ColorPaletteViewHolder
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import app.palette.ColorPaletteItem

class ColorPaletteAdapter : RecyclerView.Adapter<ColorPaletteViewHolder>() {

  /**
   * Must be a valid index into items when a color switch arrives, because ColorSwitchListener
   * writes items at this index.
   */
  var selectedPosition: Int = 0

  var items: MutableList<ColorPaletteItem> = mutableListOf()

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: ColorPaletteViewHolder, i: Int) {
    val isSelected: Boolean = selectedPosition == i
    val item: ColorPaletteItem = items[i]
    val colors: List<Int> = item.colors
    holder.colors = colors
    val binding = holder.binding
    // Holders are reused, so the strips of the palette bound before are cleared first.
    binding.linearContainer.removeAllViews()
    for (intValue in colors) {
      val view = View(binding.root.context)
      // Rebuilding from the red, green and blue channels sets alpha to 255, so 0x80FF0000 draws as
      // 0xFFFF0000.
      view.setBackgroundColor(Color.rgb(Color.red(intValue), Color.green(intValue), Color.blue(intValue)))
      // A zero height with weight 1 gives every strip an equal share of the container's length, a
      // third each for three colors.
      view.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f
      )
      binding.linearContainer.addView(view)
    }
    binding.iconView.setOnClickListener(MultiActionClickListener(holder, 19))
    holder.updateSelection(isSelected)


    // The click listener keeps position i from this bind until the item is bound again.
    holder.itemView.setOnClickListener(AdapterClickListener(this, i, holder, 17))
    // The switch listener holds only the adapter and reads selectedPosition when the switch
    // happens, not i.
    holder.switchListener = ColorSwitchListener(adapter = this)
    val scale: Float = if (isSelected) 0.95F else 0.8F
    holder.itemView.scaleX = scale
    holder.itemView.scaleY = scale
  }

  override fun onCreateViewHolder(parent: ViewGroup, i: Int): ColorPaletteViewHolder {
    val binding = CardItemBinding6.inflate(LayoutInflater.from(parent.context), parent)
    return ColorPaletteViewHolder(binding)
  }

  override fun onBindViewHolder(holder: ColorPaletteViewHolder, i: Int, payloads: MutableList<Any>) {
    if (payloads.isEmpty()) {
      super.onBindViewHolder(holder, i, payloads)
      return
    }
    // This is true only when i is selectedPosition and the view is not already marked selected.
    val isSelected: Boolean = !(holder.itemView.isSelected && selectedPosition == i) && selectedPosition == i
    holder.updateSelection(isSelected)
    // Only the last payload is read and it must be a Boolean: true animates 0.8 to 0.95, false
    // 0.95 to 0.8.
    val isItemSelectedNow = payloads.last() as Boolean
    val (start, end) = !isItemSelectedNow to isItemSelectedNow
    val startScale: Float = if (start) 0.95F else 0.8F
    val endScale: Float = if (end) 0.95F else 0.8F
    // Both axes start from startScale rather than the view's current scale, so a running scale
    // jumps there first.
    val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
      holder.itemView,
      PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
      PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale)
    )
    // The overshoot briefly passes endScale before it settles, for example past 0.95 when growing.
    animator.interpolator = OvershootInterpolator()
    animator.start()
  }

  /**
   * ColorSwitchListener reports through this; while it is null, switched colors are still stored
   * but not reported.
   */
  var selectionListener: ColorPaletteSelectionListener? = null


  /**
   * An interface for the listeners of palette selection.
   */
  fun interface ColorPaletteItemListener {

    /**
     * Reports that a palette was selected.
     *
     * @param item     Selected palette item.
     * @param position The position of [item] in [allColors].
     * @param allColors All color palettes available for selection.
     */
    fun onColorSelected(item: ColorPaletteItem, position: Int, allColors: List<List<Int>>)
  }

  companion object
}
