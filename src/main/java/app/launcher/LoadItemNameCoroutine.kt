/*
 * Starts a new project from the item's source file path, using the fragment's context.
 */
package app.launcher

import app.sytevo.SyteVoHelper
import sytevo.data.ResultItem

suspend fun loadItemName(fragment: ProjectSelectionFragment, item: ResultItem) {
    SyteVoHelper.openNewProjectWithFile(fragment.requireContext(), item.sourcePath)
}
