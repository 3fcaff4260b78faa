/*
 * Passes a palette click from the adapter on to the fragment: it smoothly scrolls the fragment's
 * list to the clicked position, then hands on the palette's colors, its position and the colors of
 * every palette.
 */
package com.torletro.videoaddesigner.toolfragment.colorpalette

import com.torletro.videoaddesigner.toolfragment.colorpalette.adapter.ColorPaletteAdapter
import app.palette.ColorPaletteItem
import app.ui.scroll.SmoothScroller

/**
 * Receives callbacks when a palette item of [ColorPaletteAdapter] is clicked.
 *
 * @param fragment a current [ColorPaletteFragment] instance.
 */
class ColorPaletteSelectionListener(private val fragment: ColorPaletteFragment) :
  ColorPaletteAdapter.ColorPaletteItemListener {

  override fun onColorSelected(item: ColorPaletteItem, position: Int, allColors: List<List<Int>>) {
    val smoothScroller = SmoothScroller(fragment.context).apply {
      targetPosition = position
      speed = 150F
    }
    // Needs the fragment's binding to be set, otherwise `!!` throws before any listener is told.
    fragment.binding!!.list.layoutManager?.startSmoothScroll(smoothScroller)

    // A null colorSelectedListener skips the report, but the scroll has already started.
    fragment.colorSelectedListener?.onColorSelected(item.colors, position, allColors)
  }
}
