/*
 * Receives activity results for a RenroZoFragment. Mode 0 forwards to onResultCancelled without
 * reading the result. Any other mode clears the pending result and applies a returned clip as the
 * fragment's image.
 */
package renrozo

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.background.SourceInfo
import java.io.File

class RenroZoResultCallback(
    @JvmField
    val driver: RenroZoFragment,
    @JvmField
    val mode: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (mode) {
            0 -> {
                driver.onResultCancelled()
            }
            else -> {
                driver.clearPendingResult()
                // The safe cast yields null when the extra is missing or is not a SourceInfo, and
                // such a result changes nothing.
                var sourceInfo = result.data?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? SourceInfo
                if (sourceInfo != null) {
                    // Replace a selected clip
                    driver.descriptionInfo.imageFile = null
                    driver.descriptionInfo.imageFile = File(sourceInfo.path)
                    driver.loadImagePreview()
                    // Scrolls the page so the checkItem view comes into sight after the new
                    // preview is loaded.
                    driver.binding.nestedScrollView.smoothScrollTo(0, driver.binding.checkItem.root.getTop())
                }
            }
        }
    }
}
