/*
 * Turns a selected clip index into a Runnable posted to the project selection activity's UI
 * thread. Modes 0 and 1 post an ItemSelectionRunnable carrying that same mode, and any other mode
 * posts a StyleUpdateRunnable.
 */
package app.launcher

import app.binding.ActionDialogBinding
import app.garnobex.StyleUpdateRunnable

class ActivityRunnerFunction(
    private val host: ProjectSelectionFragment,
    private val callback: Int,
    private val name: List<Any?>,
    private val item: ActionDialogBinding,
    private val mode: Int
) : Function1<Int, Unit> {

    override fun invoke(clipIndex: Int) {
        // For modes other than 0 and 1, name must be an ArrayList at runtime or the cast throws
        // ClassCastException. The cast does not check the element types.
        when (mode) {
            0 -> host.projectSelectionActivity.runOnUiThread(
                ItemSelectionRunnable(
                    callback, clipIndex, name, item,
                    host, 0
                )
            )

            1 -> host.projectSelectionActivity.runOnUiThread(
                ItemSelectionRunnable(
                    callback, clipIndex, name, item,
                    host, 1
                )
            )

            else -> host.projectSelectionActivity.runOnUiThread(
                StyleUpdateRunnable(callback, clipIndex, name as ArrayList<String>, item, host)
            )
        }
    }
}
