package com.torletro.videoaddesigner.toolfragment.colorpalette.adapter

import com.torletro.videoaddesigner.toolfragment.colorpalette.viewholder.ColorPaletteViewHolder
import app.palette.ColorPaletteItem

/**
 * [ColorPaletteViewHolder.SwitchColorListener] implementation that replaces the colors of the
 * selected palette and reports the updated selection.
 */
class ColorSwitchListener(
  private val adapter: ColorPaletteAdapter
) : ColorPaletteViewHolder.SwitchColorListener {
  override fun onSwitchColor(colors: List<Int>) {
    // Replaces the selected item in place, so selectedPosition must index into items; the listener
    // then gets the full list after the replacement.
    adapter.items[adapter.selectedPosition] = ColorPaletteItem(colors)
    adapter.selectionListener?.onColorSelected(
      adapter.items[adapter.selectedPosition],
      adapter.selectedPosition,
      adapter.items.map { it.colors }
    )
  }
}
