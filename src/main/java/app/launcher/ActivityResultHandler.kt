/*
 * Handles a launched activity's result by kind: kind 0 refetches the fragment's selected template
 * through ShareableManager and reports to ResponseCallback, and any other kind refreshes
 * favorites. The ActivityResult itself is never read, so both paths run whatever the result code.
 */
package app.launcher

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.torletro.videoaddesigner.shareable.ShareableManager

class ActivityResultHandler(
    private val fragment: LauncherHomeTemplateFragment,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                fragment.selectedTemplate?.let { template ->
                    ShareableManager.fetchTemplate(
                        template.id,
                        LauncherHomeTemplateFragment.ResponseCallback(fragment)
                    )
                }
            }

            else -> {
                fragment.refreshFavorites()
            }
        }
    }
}
