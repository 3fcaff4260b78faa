package app.launcher

import com.google.gson.Gson
import app.shareable.ShareableTemplateInfo

/**
 * Applies a template result received as JSON: updates the template on success,
 * otherwise removes the selected entry.
 */
class TemplateApplyTask(
    private val json: String,
    private val fragment: LauncherHomeTemplateFragment,
) {
    suspend operator fun invoke() {
        val result = Gson().fromJson(json, ShareableTemplateInfo::class.java)
        // A non-null error drops the entry at the current selected position instead of updating
        // it.
        if (result.error == null) {
            fragment.templateAdapter.updateTemplate(result)
        } else {
            fragment.templateAdapter.removeAt(fragment.selectedPosition)
        }
    }
}
