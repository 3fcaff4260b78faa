/*
 * Runs as a Callable and routes the value by selector: 0 to 3, 8 and 9 go to the first row, 4 and
 * 5 to the third, 6 and 7 to the second, and 10 or any other code to the fourth. binding must be
 * set when call runs, or !! throws.
 */
package app.britevan.listeners

import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment
import java.util.concurrent.Callable

// Writes a value into the slider row picked by the selector.
class ResetViewTask(
    val fragment: BriteVanSubFragment,
    val value: Int,
    val selector: Int
) : Callable<Unit> {
    override fun call() {
        when (selector) {
            0, 1, 2, 3, 8, 9 -> fragment.showSizeIndicator(value, fragment.binding!!.firstAction.root)
            4, 5 -> fragment.showSizeIndicator(value, fragment.binding!!.thirdAction.root)
            6, 7 -> fragment.showSizeIndicator(value, fragment.binding!!.secondAction.root)
            10 -> fragment.showSizeIndicator(value, fragment.binding!!.fourthAction.root)
            else -> fragment.showSizeIndicator(value, fragment.binding!!.fourthAction.root)
        }
    }
}
