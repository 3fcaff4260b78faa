package app.callbacks

import app.log.LogHelper
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener

/**
 * The app's shared task failure and cancel callback: kind says which task it follows.
 */
class TaskFailureLogger(val kind: Int) : OnFailureListener, OnCanceledListener {
    override fun onFailure(e: Exception) {
        // Google sign-in for Drive picking failed.
        if (kind == 5) LogHelper.error("DriveSignInHelper", "Google sign-in failed: $e")
    }

    override fun onCanceled() {
        // Face detection was canceled.
        if (kind == 28) LogHelper.warn("FaceDetectionHelper", "Face detection canceled")
    }
}
