/*
 * Collects upload progress only while the fragment's view is at least STARTED, restarting
 * collection each time the view returns there.
 */
package app.launcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun collectUploadsWhileStarted(owner: UploadQueueFragment) {
    owner.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectUploads(owner)
    }
}
