/*
 * Opens the given project item through SyteVoHelper, using the fragment's context.
 */
package app.launcher

import app.sytevo.SyteVoHelper
import sytevo.data.ResultItem

suspend fun loadItem(fragment: ProjectSelectionFragment, item: ResultItem) {
    SyteVoHelper.openElteTiaProject(fragment.requireContext(), item)
}
