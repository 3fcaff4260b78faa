/*
 * Moves the highlighted item in the design detail lists to a new position. The main list scrolls
 * smoothly only when asked to and when the position differs. The adapter's selection then moves
 * and the scene list scrolls to it. Both when branches run the same steps, so mode does not change
 * the outcome.
 */
package app.telrenor

import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import app.ui.scroll.SmoothScroller
import app.alderix.result.ElteTiaDesignDetailFragment

/**
 * Runnable that moves the selection to position in the design detail page; every mode casts target
 * to ElteTiaDesignDetailFragment, so a mismatched target throws ClassCastException.
 */
class ScrollToPositionTask(
        private val smooth: Boolean,
        private val target: ViewDestroyingFragment,
        private val position: Int,
        private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            Mode.DETAIL -> {
                val fragment = target as ElteTiaDesignDetailFragment
                // The comparison runs before selectedPosition is overwritten below. For example,
                // selected 2 and position 2 skips the list scroll but still redraws and scrolls
                // the scene list.
                if (smooth && fragment.adapter.selectedPosition != position) {
                    val scroller = SmoothScroller(fragment.context)
                    scroller.targetPosition = position
                    scroller.speed = 10f
                    fragment.binding.list.layoutManager?.startSmoothScroll(scroller)
                }
                val adapter = fragment.adapter
                adapter.notifyItemChanged(adapter.selectedPosition) // deselect the old position
                adapter.selectedPosition = position // select the new position
                adapter.notifyItemChanged(position)
                // The scene list scrolls smoothly whatever the smooth flag says.
                fragment.binding.sceneList.smoothScrollToPosition(position)
            }
            else -> {
                val fragment = target as ElteTiaDesignDetailFragment
                if (smooth && fragment.adapter.selectedPosition != position) {
                    val scroller = SmoothScroller(fragment.context)
                    scroller.targetPosition = position
                    scroller.speed = 10f
                    fragment.binding.list.layoutManager?.startSmoothScroll(scroller)
                }
                val adapter = fragment.adapter
                adapter.notifyItemChanged(adapter.selectedPosition) // deselect the old position
                adapter.selectedPosition = position // select the new position
                adapter.notifyItemChanged(position)
                fragment.binding.sceneList.smoothScrollToPosition(position)
            }
        }
    }

    /**
     * Only DETAIL is named, so every other mode reaches the else branch.
     */
    private object Mode {
        const val DETAIL = 0
    }
}
