/*
 * Performs one action on target, chosen by kind, when the Runnable is run. Kinds 4 and 8 place an
 * overlay row from window coordinates, kind 7 folds a queue of text-input commands into at most
 * one keyboard call and one restart, and the default branch resizes a LayerFragment list. Each
 * branch reads and writes state owned by its target, and the view branches touch views, which
 * Android requires on the main thread.
 */
package org.apache.commons.lang3.concurrent

import aiimage.AIImageDetailResultFragment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import com.torletro.videoaddesigner.aiImage.fragment.AIImageHistoryFragment
import com.torletro.videoaddesigner.eltetia.ElteTiaActivity
import com.torletro.videoaddesigner.alderix.AldeRixActivity
import com.torletro.videoaddesigner.toolfragment.layer.LayerFragment
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import renrozo.RenroZoFragment
import kotlin.math.min
import textinput.TextInputSession

/**
 * Dispatches on kind to one of several deferred UI actions on target; target must be the type each
 * branch casts to, or the cast throws ClassCastException. It stays in this package because kind 0
 * calls TimedSemaphore.endOfPeriod, which commons-lang3 keeps package-private.
 */
class DeferredUiActionRunnable(val target: Any, val kind: Int) : Runnable {
    @Suppress("NewApi")
    override fun run() {
        when (kind) {
            0 -> {
                // Ends the semaphore's current period, which resets its acquire count for the next
                // period.
                target as TimedSemaphore
                target.endOfPeriod()
            }

            1 -> {
                target as AIImageDetailResultFragment
                // Applies the stored position to the pager, the adapter selection and the list
                // scroll, in that order.
                target.binding.detailPager.setCurrentItem(target.pendingScrollPosition)
                target.resultAdapter.setSelectedPosition(target.pendingScrollPosition)
                target.scrollToPosition(target.pendingScrollPosition)
                // -1 marks that no scroll is pending any more.
                target.pendingScrollPosition = -1
            }

            2 -> {
                target as AIImageHistoryFragment
                target.deleteSelected()
            }

            3 -> {
                target as AIImageFragment
                target.parentFragmentManager.popBackStack()
            }

            4 -> {
                target as RenroZoFragment
                // Window coordinates of the three views, as [x, y].
                val header = IntArray(2)
                val thumb = IntArray(2)
                val actions = IntArray(2)
                target.binding.mainLayout.getLocationInWindow(header)
                target.binding.thePic.getLocationInWindow(thumb)
                target.binding.actionIconsLayout.getLocationInWindow(actions)

                // Puts the icon row just below the picture, relative to mainLayout: thumb y 400,
                // header y 100, picture height 300 gives y = 600.
                target.binding.actionIconsLayout.y = (thumb[1] - header[1]).toFloat() + target.binding.thePic.height
                // Centers the like icon over the picture within the row: thumb x 40, row x 0,
                // picture width 200, icon width 48 gives 40 + 100 - 24 = 116; the width halves use
                // integer division.
                target.binding.actionLike.x = (thumb[0] - actions[0] + target.binding.thePic.width / 2 - target.binding.actionLike.width / 2).toFloat()
                // Shown only after both positions are set.
                target.binding.actionIconsLayout.visibility = View.VISIBLE
            }

            5 -> {
                target as SubsamplingScaleImageView.AnimationBuilder
                target.start()
            }

            6 -> {
                target as AldeRixActivity
                AldeRixActivity.DEFAULT_INDEX
                target.finish()
            }

            7 -> {
                target as TextInputSession

                // Drops any pending state before the queue is replayed.
                target.pendingState = null

                // Collapse the queued commands into one restart decision and one keyboard visibility.
                var restartNeeded: Boolean? = null
                var showKeyboard: Boolean? = null
                target.queue.apply {
                    // Later commands override earlier ones. After a StopInput, Show and Hide are
                    // ignored until a StartInput, so [StopInput, ShowKeyboard] still ends with
                    // showKeyboard false.
                    for (i in 0 until size) {
                        val cmd = content[i] as TextInputSession.InputCommand
                        when(cmd) {
                            TextInputSession.InputCommand.StartInput -> {
                                restartNeeded = true
                                showKeyboard = true
                            }
                            TextInputSession.InputCommand.StopInput -> {
                                restartNeeded = false
                                showKeyboard = false
                            }
                            TextInputSession.InputCommand.ShowKeyboard,
                            TextInputSession.InputCommand.HideKeyboard -> if (restartNeeded != false) {
                                showKeyboard = cmd == TextInputSession.InputCommand.ShowKeyboard
                            }
                        }
                    }

                    // Emptied so the same commands are not applied on the next run.
                    clear()
                }

                val restart = restartNeeded
                target.inputMethodManager.run {
                    // On start, input restarts before the keyboard is shown; an empty queue leaves
                    // both values null and calls nothing.
                    if(restart == true) {
                        restartInput()
                    }

                    val show = showKeyboard
                    if(show != null) {
                        if(show) showSoftInput()
                        else hideSoftInput()
                    }

                    // On stop, input restarts only after the keyboard is hidden, so [StopInput]
                    // gives hideSoftInput, then restartInput.
                    if (restart == false) {
                        restartInput()
                    }
                }
            }

            8 -> {
                target as ElteTiaActivity
                val container = IntArray(2)
                val info = IntArray(2)
                val credit = IntArray(2)
                target.binding.container.getLocationInWindow(container)
                target.binding.infoIcon.getLocationInWindow(info)
                target.binding.creditRow.getLocationInWindow(credit)
                // Same placement as kind 4: the credit row sits just below the info icon, relative
                // to the container.
                target.binding.creditRow.y = (info[1] - container[1]).toFloat() + target.binding.infoIcon.height
                // Centers the arrow under the info icon, in the credit row's coordinates.
                target.binding.arrow.x = (info[0] - credit[0] + target.binding.infoIcon.width / 2 - target.binding.arrow.width / 2).toFloat()
                target.binding.creditRow.visibility = View.VISIBLE
            }

            else -> {
                // Reached by any kind not listed above, including negative values.
                target as LayerFragment
                // Measure every row, then size the list to show at most defaultCount rows.
                @Suppress("UNCHECKED_CAST")
                val count = (target.binding.listView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?)?.run {
                    for (i in 0 until itemCount) {
                        val viewType = getItemViewType(i)
                        val holder = createViewHolder(target.binding.listView, viewType)
                        bindViewHolder(holder, i)

                        val view = holder.itemView
                        // Each row is measured at exactly the list width, with height spec 0,
                        // which is UNSPECIFIED.
                        view.measure(View.MeasureSpec.makeMeasureSpec(target.binding.listView.width, View.MeasureSpec.EXACTLY), 0)
                        holder.itemView.measuredHeight
                    }

                    // The list shows at most defaultCount rows: defaultCount 5 with 3 items gives
                    // 3.
                    min(target.defaultCount, itemCount)
                } ?: return

                // Height is row dimension times count: a 150px dimension with 3 rows gives 450px.
                val layoutHeight = target.resources.getDimension(R.dimen.layer_list_item_height) * count
                target.binding.listView.layoutParams.also {
                    it.height = layoutHeight.toInt()
                    // Reassigning the params makes the new height take effect; the list then
                    // scrolls back to its first row.
                    target.binding.listView.layoutParams = it
                    target.binding.listView.scrollToPosition(0)
                }
            }
        }
    }
}
