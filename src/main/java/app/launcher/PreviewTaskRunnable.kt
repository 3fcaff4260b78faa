/*
 * Runs one of three deferred actions on a cloud preview fragment, chosen by kind.
 */
package app.launcher

import app.log.LogHelper

class PreviewTaskRunnable(
    private val fragment: CloudPreviewFragment,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 is a timeout check: the unsupported state is shown only when no frame has
                // rendered and no error was already reported, so a late check after success or
                // failure does nothing.
                if (!fragment.rendered && !fragment.errored) {
                    LogHelper.error(
                        "LauncherCloudPreviewFragment",
                        "[CloudPreview] no rendered frame within timeout -> unsupported"
                    )
                    fragment.showUnsupported()
                }
            }

            1 -> {
                // Kind 1 hands the single item to the library view model before leaving the
                // screen; any other kind resets progress to 0.
                fragment.libraryViewModel.processItems(listOf(fragment.item))
                fragment.parentFragmentManager.popBackStack()
            }

            else -> {
                fragment.updateProgress(0)
            }
        }
    }
}
