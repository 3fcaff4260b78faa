package app.launcher

import kotlinx.coroutines.CoroutineScope

/**
 * The cloud preview page's "open in editor": the previewed item opens as a new one-clip project, as
 * the item sheet's open action does (OpenInEditorCoroutine, given a sheet holding the same item).
 */
class TemplateSettings(private val fragment: CloudPreviewFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sheet = MediaInfoDialog().apply { item = fragment.item }
        OpenInEditorCoroutine(sheet, fragment.requireActivity()).run()
    }
}
