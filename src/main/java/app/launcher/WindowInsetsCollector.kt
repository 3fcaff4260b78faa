/*
 * Shows the library snackbar once, when processing has finished with successes and no failures,
 * using a flag shared across emissions.
 */
package app.launcher

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import app.mylibrary.CustomSnackbar

class WindowInsetsCollector(
    private val transitioning: Ref.BooleanRef,
    private val owner: ProjectSelectionFragment
) : FlowCollector<Triple<Int, Int, Int>> {

    override suspend fun emit(value: Triple<Int, Int, Int>) {
        val ui = value.first
        val audio = value.second
        val download = value.third

        // The triple holds (processing, failed, succeeded) counts. Example: (2,0,0) sets the flag,
        // and a later (0,0,3) shows the snackbar once and clears it. (0,1,3) shows nothing and
        // leaves the flag set.
        if (ui > 0) {
            transitioning.element = true
        } else {
            if (transitioning.element && audio == 0 && download > 0) {
                transitioning.element = false
                CustomSnackbar.showSnackbar(
                    owner.projectSelectionActivity.window.decorView,
                    owner.projectSelectionActivity.binding.snackbarAnchor
                )
            }
        }
    }
}
