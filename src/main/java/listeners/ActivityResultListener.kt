package listeners

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * A result callback for screens whose result is not read, such as the sign-in page: the caller
 * only needs the page to open and close.
 */
class ActivityResultListener(private val kind: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
    }
}
