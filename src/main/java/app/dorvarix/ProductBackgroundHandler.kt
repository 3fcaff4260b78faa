package app.dorvarix

import app.log.LogHelper
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleCategoryAdapter
import dorvarix.model.StyleCategory
import dorvarix.model.StyleItem

/**
 * The DorvaRix screen's callbacks on its view model and its back button; [kind] picks which:
 * 0 the cutout's loading events, 1 a failure of the background work, 2 back pressed, 3 the styles
 * loaded.
 */
class ProductBackgroundHandler(
    private val activity: DorvaRixActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // The dialog follows the cutout; when it is done the cut-out product is shown on the
            // tool's background and the dialog closes at 100%, which its dismiss listener reads as
            // a success.
            0 -> {
                val event = value as AICProductBackgroundResultLoadingEvent? ?: return
                activity.progressDialog.updateProgress((event.progress * 100).toInt())
                if (event.progress >= 1f) {
                    activity.mainViewModel.cutoutResultLiveData.value?.let { result ->
                        activity.cutoutFile = result.cutoutFile
                        activity.binding.previewImage.setImageBitmap(result.bitmap)
                        activity.showToolBackground(result.sourceResizeFile)
                    }
                    activity.progressDialog.dismissAllowingStateLoss()
                }
            }
            // The dialog turns to its closing state; closing it before the cutout is done ends
            // the screen (ProgressListener).
            1 -> {
                val exception = value as Exception? ?: return
                LogHelper.error(activity.mainViewModel.tag, "background work failed: ${exception.message}")
                activity.progressDialog.waitingForCloseConfirmation()
            }
            // An opened panel (cutout editor, custom scene, preview) closes first, then the screen.
            2 -> {
                if (activity.supportFragmentManager.backStackEntryCount > 0) {
                    activity.supportFragmentManager.popBackStack()
                } else {
                    activity.finish()
                }
            }
            // The category tabs and the style list show the loaded styles, in the order served.
            3 -> {
                val styles = value as Map<StyleCategory, List<StyleItem>>? ?: return
                (activity.binding.styleCategoryRecyclerView.adapter as AIProdBgStyleCategoryAdapter).apply { categories = styles.keys.toList() }.notifyDataSetChanged()
                (activity.binding.styleListRecyclerView.adapter as AIProdBgStyleAdapter).apply { this.styles = styles.values.flatten() }.notifyDataSetChanged()
            }
        }
    }
}
