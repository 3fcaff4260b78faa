/*
 * Opens the editor on a product-background project and then logs which style category the imported
 * style came from. run builds the project.json path, launches VADEditActivity through the
 * fragment's launcher, dismisses the snackbar and hides the touch-block view. It then searches the
 * view model's style map for the result's style id.
 */
package app.dorvarix

import android.content.Intent
import android.view.View
import dorvarix.model.ProductBackgroundResult
import dorvarix.model.StyleCategory
import dorvarix.model.StyleItem
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.google.android.material.snackbar.Snackbar
import java.io.File

class ProductBackgroundImportAction(
    private val projectDirectory: String,
    private val fragment: DorvaRixPreviewFragment,
    private val snackbar: Snackbar,
    private val target: ProductBackgroundResult
) {
    fun run() {
        // For example, a directory "/p" gives "/p/project.json".
        val projectPath = "$projectDirectory${File.separator}project.json"

        val intent = Intent(fragment.activity, VADEditActivity::class.java)
        intent.putExtra("com.torletro.vad.FROM_PRODUCT_BACKGROUND", true)
        intent.putExtra("com.torletro.vad.PROJECT_PATH", projectPath)
        // With CLEAR_TOP and SINGLE_TOP together, an existing VADEditActivity in the task receives
        // this intent instead of a new copy being stacked.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        fragment.launcher.launch(intent)

        snackbar.dismiss()

        fragment.binding.editLoadingTouchBlockView.visibility = View.GONE

        val viewModel: DorvaRixViewModel = fragment.viewModel
        val map = viewModel.styles.value
        // If the styles are not loaded, or no category holds the style, nothing is logged, but the
        // editor launch above has already happened.
        if (map != null) {
            val styleKey = target.styleId
            // Find the category that contains the imported style
            val matchingEntry =
                map.entries.firstOrNull { entry -> entry.value.any { it.guid == styleKey } }
            // If several categories list the same guid, the first entry in map order is logged.
            if (matchingEntry != null) {
                val categoryGuid = matchingEntry.key.guid
                LogAgentUtils.logEventWithCategoryAndBackground(
                    AppLogEvent.AIProductBgImport,
                    categoryGuid,
                    styleKey
                )
            }
        }
    }
}
