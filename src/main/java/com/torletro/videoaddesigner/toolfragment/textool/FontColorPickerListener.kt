/*
 * Receives results from the custom colour picker for one clip's shape colour at a given position.
 * While the user picks, each colour is previewed through the tool listener. On confirm, the
 * preview is reset to the original colour, the new colour is committed and stored in the view
 * model, and the colour list observer is re-registered. On cancel, only the original is restored
 * and its row reselected. Either way, the picker is marked as no longer showing.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import com.torletro.cheetah.movie.MotionGraphicsClip
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment
import app.ui.scroll.FirstDividerItemDecoration

class FontColorPickerListener(
    val controller: ShapeColorToolSubFragment,
    val clip: MotionGraphicsClip,
    val position: Int,
    val originalColor: Int,
    val viewModel: TextEditorBaseViewModel,
    val adapter: FontColorAdapter
) : CustomizeColorPickerFragment.ColorChangeListener {

    override fun customizeColorChanged(newColor: Int) {
        this.controller.toolListener?.onSelectingColor(this.clip, this.position, newColor, true)
    }

    override fun dismissWithCustomizeColor(color: Int, valueSelected: Boolean) {
        if (valueSelected) {
            // Before committing on confirm, the preview is returned to the original colour, and
            // only then is the change reported and applied.
            controller.toolListener?.onSelectingColor(clip, position, originalColor, true)
            controller.toolListener?.onShapeColorChanged(clip, position, color)
            controller.applyShapeColor(clip, position, color)
            // Removing the observers before adding one keeps a single FontListUpdateCallback
            // feeding the adapter the new colour list.
            viewModel.styleLiveData.removeObservers(controller.viewLifecycleOwner)
            viewModel.styleLiveData.observe(controller.viewLifecycleOwner, FunctionObserverAdapter(FontListUpdateCallback(adapter, 0)))
            viewModel.setColor(color)
            // This needs the controller's view binding to still exist; otherwise !! throws.
            val binding = controller.binding!!
            // The divider is moved to the last index of the updated list.
            val itemDecorationAt = binding.colorToolContainer.fontColorRecyclerView.getItemDecorationAt(0)
            (itemDecorationAt as FirstDividerItemDecoration).dividerPosition = viewModel.getItemCount() - 1
            // Position 1 is selected when the picker was confirmed.
            adapter.selectedPosition = 1
        } else {
            // No change is committed; the preview just goes back to originalColor.
            controller.toolListener?.onSelectingColor(clip, position, originalColor, true)
            // Cancelled: the row of the colour the shape keeps is selected again.
            adapter.selectedPosition = adapter.indexOfColor(originalColor)
        }
        controller.setPickerShowing(false)
    }
}
