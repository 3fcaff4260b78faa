package app.launcher

import app.sytevo.SyteVoHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Opens a new project with the first of the picked items.
 */
internal fun ProjectSelectionFragment.importFirstItem(paths: ArrayList<String>): suspend CoroutineScope.() -> Unit = {
    SyteVoHelper.openNewProjectWithImage(requireContext(), paths.first())
}
