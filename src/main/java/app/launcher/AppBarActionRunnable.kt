/*
 * Performs one app bar UI action on a LauncherHomeFragment, chosen by mode. Mode 0 makes the
 * template interactive, and 1 collapses the app bar with animation and makes the template
 * non-interactive. Mode 2 smooth-scrolls the feature list to the selected feature, and any other
 * mode resets two progress values to 0.
 */
package app.launcher

import app.launcher.LauncherHomeFragment.Companion.featureAdapter

class AppBarActionRunnable(
    private val host: LauncherHomeFragment,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> host.setTemplateInteractive(true)
            1 -> {
                val b = host.binding
                b.appBar.setExpanded(false, true)
                host.setTemplateInteractive(false)
            }

            2 -> {
                val binding = host.binding
                binding.recyclerK.smoothScrollToPosition(
                    featureAdapter.selectedIndex
                )
            }

            else -> {
                host.updateTelreNorProgress(0f)
                host.updateRenroZoProgress(0f)
            }
        }
    }
}
