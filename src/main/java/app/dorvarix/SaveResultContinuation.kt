/*
 * Ends the preview with a result: it clears the loading state, returns the result object and both
 * file paths to the calling activity, and then finishes that activity.
 */
package app.dorvarix

import android.app.Activity
import android.content.Intent
import android.view.View
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.google.android.material.snackbar.Snackbar
import dorvarix.model.ProductBackgroundResult
import java.io.File

internal suspend fun saveResult(
    snackbar: Snackbar,
    fragment: DorvaRixPreviewFragment,
    result: ProductBackgroundResult,
    imageFile: File,
    cutoutFile: File
) {
    snackbar.dismiss()
    fragment.binding.editLoadingTouchBlockView.visibility = View.GONE

    // If the fragment is detached, the loading UI is still cleared, but no result is set and the
    // activity is not finished.
    val activity = fragment.activity ?: return

    val resultIntent = Intent()
    resultIntent.apply {
        putExtra(
            "DorvaRixResult",
            result
        )
        putExtra(
            "videoClip.filePath",
            imageFile.absolutePath
        )
        putExtra(
            "pipClip.filePath",
            cutoutFile.absolutePath
        )
    }
    // Callers read the extras keyed "DorvaRixResult", "videoClip.filePath" and
    // "pipClip.filePath".
    activity.setResult(Activity.RESULT_OK, resultIntent)
    activity.finish()
}
