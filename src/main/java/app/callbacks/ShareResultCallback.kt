package app.callbacks

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * The result callback of the share launchers; kind says which screen launched the share. What the
 * share chooser or the target app reports back is not used, so no kind acts on the result.
 */
class ShareResultCallback(val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
    }
}
