/*
 * Handles touch events for the AI text panel and for the font panel's resizable sheet, with one
 * behaviour per actionId. Ids 0 to 4 cast the host to AIZenvinoFragment and show pressed
 * highlights, collapse the panel or drop keyboard focus. Any other id treats the touch as a drag
 * on the sheet's handle. That drag records the grab offset and the starting height on DOWN,
 * resizes the container on MOVE, and on UP closes the sheet or snaps it to currentCategoryIndex or
 * toolbarHeight. Returning true consumes the event, while false leaves the view free to deliver
 * its own click.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * actionId picks the behaviour; cases 0 to 4 require an AIZenvinoFragment host and any other id a
 * FontPanelFragment.
 */
class AIZenvinoTouchListener(
    val actionId: Int,
    val host: Fragment
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (actionId) {
            0 -> {
                (host as AIZenvinoFragment).setPanelExpanded(false)
                return true
            }
            1 -> {
                val actionMasked = event.actionMasked
                val fragment = host as AIZenvinoFragment
                // The pressed mask shows on DOWN and hides on UP or CANCEL. Returning false lets
                // the view still fire its click.
                if (actionMasked != ACTION_DOWN) {
                    if (actionMasked == ACTION_UP || actionMasked == ACTION_CANCEL) {
                        fragment.binding.pressedMask.visibility = View.GONE
                    }
                } else {
                    fragment.binding.pressedMask.visibility = View.VISIBLE
                }
                return false
            }
            2 -> {
                // Focus is dropped only on UP, but every event is consumed, so this view gets no
                // click of its own.
                if (event.actionMasked == ACTION_UP) {
                    val fragment = host as AIZenvinoFragment
                    fragment.hideKeyboard()
                    fragment.clearResultFocus()
                }
                return true
            }
            3 -> {
                val actionMasked = event.actionMasked
                val fragment = host as AIZenvinoFragment
                if (actionMasked != ACTION_DOWN) {
                    if (actionMasked == ACTION_UP || actionMasked == ACTION_CANCEL) {
                        fragment.binding.firstOptionPressed.visibility = View.GONE
                        fragment.binding.secondOptionPressed.visibility = View.GONE
                        fragment.binding.thirdOptionPressed.visibility = View.GONE
                    }
                } else if (view.isEnabled) {
                    // Highlight the option that was pressed
                    if (view.id == fragment.binding.generateButton.id) {
                        fragment.binding.firstOptionPressed.visibility = View.VISIBLE
                    } else if (view.id == fragment.binding.replaceButton.id) {
                        fragment.binding.secondOptionPressed.visibility = View.VISIBLE
                    } else if (view.id == fragment.binding.wishlistPanel.id) {
                        fragment.binding.thirdOptionPressed.visibility = View.VISIBLE
                    }
                }
                return false
            }
            4 -> {
                // Acts only when the view is not scrolled sideways, so releasing a horizontal
                // scroll does not drop focus.
                if (event.actionMasked == ACTION_UP && view.scrollX == 0) {
                    val fragment = host as AIZenvinoFragment
                    fragment.hideKeyboard()
                    fragment.clearResultFocus()
                }
                return false
            }
            else -> {
                val fragment = host as FontPanelFragment
                if (event.actionMasked == ACTION_DOWN) {
                    view.isSelected = true
                    // Stores how far below the handle's top on screen the finger landed. For
                    // example, rawY 900 with the handle top at 880 gives 20.
                    fragment.scrollPosition = (event.rawY - IntArray(2).apply { fragment.binding.sortPanel.dragHandle.getLocationOnScreen(this) }[1]).toInt()
                    // Records the container height at the start of the drag, which the UP branch
                    // compares against.
                    fragment.pendingHeight = fragment.binding.sortPanel.panelContainer.height
                } else if (event.actionMasked == ACTION_MOVE) {
                    val y = event.rawY
                    val location = IntArray(2).apply { fragment.binding.root.getLocationOnScreen(this) }
                    val rect = Rect()
                    fragment.requireActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
                    val height = fragment.binding.root.height
                    val height2 = fragment.binding.sortPanel.dragHandle.height
                    val toolbarHeight = fragment.toolbarHeight
                    // The height is the distance from the finger to the root's bottom plus the
                    // grab offset, clamped between the handle height and toolbarHeight. For a root
                    // top at 200, height 1000, y 700 and offset 20, this gives 1200 - 700 + 20 =
                    // 520. With a 40 px handle and a toolbarHeight of 900, it stays 520.
                    val newHeight = min(toolbarHeight, max(height2.toFloat(), location[1] + height - y + fragment.scrollPosition).toInt())
                    val layoutParams = fragment.binding.sortPanel.panelContainer.layoutParams
                    layoutParams.height = newHeight
                    fragment.binding.sortPanel.panelContainer.layoutParams = layoutParams
                    // The blurring view is refreshed after each resize.
                    fragment.postSafely(fragment.binding.sortPanel.blurringView)
                } else if (event.actionMasked == ACTION_UP) {
                    view.isSelected = false
                    // On release, close the sheet or snap it to one of its heights
                    val height3 = fragment.binding.sortPanel.panelContainer.height
                    val categoryIndex = fragment.currentCategoryIndex
                    // With currentCategoryIndex at 600, a height below 200 closes the sheet, a
                    // height from 200 to 599 animates up to 600, a height above 600 goes to the
                    // branch below, and exactly 600 is left as is.
                    when {
                        height3 < categoryIndex / 3 -> fragment.closeListener.onClick(null)
                        height3 < categoryIndex -> fragment.animateHeight(categoryIndex, null)
                        height3 > categoryIndex -> {
                            val pendingHeight = fragment.pendingHeight
                            // This path applies when the drag started more than 1 px away from
                            // currentCategoryIndex and the sheet did not end higher than it
                            // started.
                            if (abs(pendingHeight - categoryIndex) > 1 && pendingHeight >= height3) {
                                val maxHeight = fragment.toolbarHeight
                                // Because && binds tighter than ||, this snaps down when the drag
                                // began at toolbarHeight and ended within 1 px of it, or when the
                                // height moved by 1 px or less. Otherwise the sheet stays where it
                                // was released.
                                if (pendingHeight == maxHeight && abs(height3 - maxHeight) <= 1 || abs(height3 - pendingHeight) <= 1) {
                                    fragment.animateHeight(fragment.currentCategoryIndex, null)
                                }
                                return true
                            }
                            // A sheet that was dragged upward, or that started within 1 px of
                            // currentCategoryIndex, opens fully to toolbarHeight.
                            fragment.animateHeight(fragment.toolbarHeight, null)
                        }
                    }
                }
                return true
            }
        }
    }

    companion object {
        /**
         * These match MotionEvent.ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL, which
         * actionMasked is compared against.
         */
        private const val ACTION_DOWN = 0
        private const val ACTION_MOVE = 2
        private const val ACTION_UP = 1
        private const val ACTION_CANCEL = 3
    }
}
