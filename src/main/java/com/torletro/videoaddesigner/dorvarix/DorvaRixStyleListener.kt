/*
 * Handles a tap on a style and tells AIProdBgStyleAdapter whether to apply the new selection.
 * While generation runs, tapping a different style pauses generation, shows a confirm dialog and
 * returns true, so the adapter keeps its current selection. Otherwise the custom style opens a
 * scene panel and any other style enables the credit button. Both lists then scroll, the category
 * highlight moves, and false lets the adapter apply the change.
 */
package com.torletro.videoaddesigner.dorvarix

import android.graphics.Color
import android.view.ContextThemeWrapper
import androidx.core.view.isVisible
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleCategoryAdapter
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dorvarix.BgStyleClickListener
import app.dorvarix.EditConfirmDialogListener
import dorvarix.model.StyleItem
import app.ui.scroll.smoothScrollToPosition

class DorvaRixStyleListener(
    val activity: DorvaRixActivity,
    val categoryAdapter: AIProdBgStyleCategoryAdapter,
    val styleAdapter: AIProdBgStyleAdapter,
) : AIProdBgStyleAdapter.ItemClickListener {

    override fun onStyleClicked(
        originalStyleData: StyleItem?,
        newStyleData: StyleItem,
        originalPosition: Int,
        newPosition: Int
    ): Boolean {
        val isSameItem = newPosition == originalPosition

        with(activity.binding) {
            if (generateProgressContainer.isVisible) {
                // Re-tapping the current style while generating does nothing, and the true result
                // still keeps the adapter unchanged.
                if (isSameItem) return true

                // Ask before switching the style while generating
                val builder = MaterialAlertDialogBuilder(
                    ContextThemeWrapper(activity, R.style.MainMaterialAlertDialog)
                )

                var dialog = builder
                    .setTitle(R.string.change_style_title)
                    .setMessage(R.string.change_style_message)
                    .setPositiveButton(R.string.common_ok, BgStyleClickListener(activity, styleAdapter, newStyleData))
                    .setNegativeButton(R.string.common_cancel, EditConfirmDialogListener(activity, 0))
                    .setCancelable(false)
                    .show()

                // change color
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(Color.RED)

                // Generation is paused as soon as the dialog appears. The dialog cannot be
                // dismissed by tapping outside, so the user must pick one of its two buttons.
                activity.mainViewModel.pauseGeneration()
                return true
            }

            // This guid adds DorvaRixCustomSceneFragment over the container on the back stack. Any
            // other style enables the credit button instead.
            if (newStyleData.guid == "Style_000_Custom_00") {
                activity.supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(R.anim.tool_panel_enter, R.anim.tool_panel_exit, R.anim.tool_panel_enter, R.anim.tool_panel_exit)
                    add(fragmentContainer.id, DorvaRixCustomSceneFragment())
                    addToBackStack(null)
                    commit()
                }
            } else {
                creditButton.isEnabled = true
            }

            styleListRecyclerView.smoothScrollToPosition(newPosition, true)
            // indexOfCategory returns -1 when no category has this id.
            val newCategoryPosition = categoryAdapter.indexOfCategory(newStyleData.categoryId)

            // Scroll the new category into view and also select it
            styleCategoryRecyclerView.smoothScrollToPosition(newCategoryPosition, true)
            categoryAdapter.setSelectedCategory(newCategoryPosition)
        }

        // false lets selectStyle move the highlight to the new row.
        return false
    }
}
