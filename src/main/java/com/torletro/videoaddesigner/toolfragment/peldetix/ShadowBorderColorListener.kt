/*
 * Connects a custom color picker to the fragment's listener and calls the shadow or border
 * callbacks according to fragment.mode. Live picks are sent as selecting events. On dismissal,
 * saveToCache commits the color and rebuilds the color list so the custom color appears as a
 * selected entry. Otherwise, the color captured at construction is sent back and the adapter's
 * selection is restored. Both dismissal paths end by refreshing the fragment's panel with false.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.graphics.Color
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment.Mode
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment
import app.ui.scroll.FirstDividerItemDecoration
import app.settings.viewmodel.TransitionListViewModel

class ShadowBorderColorListener(
    private val fragment: PiPShadowBorderToolSubFragment,
    private val viewModel: TextEditorBaseViewModel,
    private val adapter: FontColorAdapter,
    private val callback: TransitionListViewModel?,
    private val color: Int,
    private val restoreLast: Boolean
) : CustomizeColorPickerFragment.ColorChangeListener {

    override fun customizeColorChanged(color: Int) {
        if (fragment.mode == Mode.Shadow)
            fragment.listener?.onShadowColorSelecting(fragment.timelineUnit, color, true)
        else
            fragment.listener?.onBorderColorSelecting(fragment.timelineUnit, color, true)
    }

    override fun dismissWithCustomizeColor(color: Int, saveToCache: Boolean) {
        if (saveToCache) {
            if (fragment.mode == Mode.Shadow)
                fragment.listener?.onShadowColorChanged(
                    fragment.timelineUnit,
                    this.color,
                    color,
                    restoreLast,
                    true
                )
            else
                fragment.listener?.onBorderColorChanged(
                    fragment.timelineUnit,
                    this.color,
                    color,
                    restoreLast,
                    true
                )

            // show the custom color as a selected item, followed by the "more" item
            val items = arrayListOf<TextStyleItem2>()
            // The list has two entries: the committed color marked type 1 with the selected
            // background, then the "more" icon entry.
            items.add(TextStyleItem2().apply {
                this.color = color
                this.type = 1
                this.backgroundResId = R.drawable.text_editor_color_selected_bg
            })
            items.add(TextStyleItem2().apply {
                this.iconResId = R.drawable.ic_text_editor_more
            })

            viewModel.setStyles(items)
            // Expects the first item decoration of the color list to be a
            // FirstDividerItemDecoration; any other type makes the cast throw.
            with(fragment.binding!!.colorToolContainer.fontColorRecyclerView.getItemDecorationAt(0) as FirstDividerItemDecoration) {
                this.dividerPosition = 2
            }
            adapter.selectedPosition = 1

            callback?.setDividerEnabled(true)
        } else {
            if (fragment.mode == Mode.Shadow)
                fragment.listener?.onShadowColorSelecting(
                    fragment.timelineUnit,
                    this.color,
                    restoreLast
                )
            else
                fragment.listener?.onBorderColorSelecting(
                    fragment.timelineUnit,
                    this.color,
                    restoreLast
                )

            // Color.rgb forces alpha to 255, so the palette lookup matches on RGB alone. For
            // example, 0x80FF0000 is looked up as 0xFFFF0000.
            val partIndex = Color.rgb(Color.red(this.color), Color.green(this.color), Color.blue(this.color))
            // With restoreLast, any negative index from the lookup is clamped to at least -1 by
            // maxOf. Without it, the adapter's default entry is selected.
            adapter.selectedPosition = if (this.restoreLast) maxOf(-1, adapter.indexOfColor(partIndex)) else adapter.getDefaultIndex()
        }
        fragment.refreshPanel(false)
    }
}
