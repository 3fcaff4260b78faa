/*
 * Turns activity results into picker state. A successful capture becomes a photo SourceInfo that
 * is added or toggled into the selection. A permission result sets up the content on the first
 * grant or refreshes both lists. It closes the picker when nothing was granted before setup.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import app.background.SourceInfo
import app.files.FilePathResolver

/**
 * Activity result callbacks of [MediaPickerFragment]: action 0 handles the camera capture,
 * any other action handles the media permission request.
 */
class MediaPickerResultCallback(
    val fragment: MediaPickerFragment,
    val action: Int,
) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        when (action) {
            // camera capture
            0 -> {
                // Action 0 must be registered for a contract that returns ActivityResult, because
                // any other result type throws ClassCastException on this cast.
                val captureResult = result as ActivityResult
                val target = fragment.pendingCaptureUri
                // A cancelled capture or a missing pending URI skips the add, but the pending URI
                // is still cleared below in every case.
                if (captureResult.resultCode == Activity.RESULT_OK && target != null) {
                    // Notify the media scanner about the captured file.
                    fragment.context?.let { ctx ->
                        val scan = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply { data = target }
                        ctx.sendBroadcast(scan)
                    }

                    val source = SourceInfo().apply {
                        isPhoto = true
                        uri = target.toString()
                        path = FilePathResolver.getPath(fragment.requireContext(), target)
                    }

                    // isSelecting chooses the add path, which reports back through
                    // PickedSourceCallback with code 1, or else a direct toggle followed by a
                    // reset of mediaListFragment's view model.
                    if (fragment.isSelecting()) {
                        fragment.addSourceItem(source, PickedSourceCallback(fragment, source, 1))
                    } else {
                        fragment.onMultiSelectToggle(source)
                        fragment.mediaListFragment?.resetViewModel(true)
                    }
                }
                fragment.pendingCaptureUri = null
            }
            // media permission request
            else -> {
                val context = fragment.requireContext()
                // The loop returns at the first granted permission, so one grant out of several is
                // enough to proceed.
                for (permission in fragment.requiredPermissions()) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        continue
                    }
                    if (!fragment.initialized) {
                        fragment.initContent()
                    } else {
                        val selected = fragment.binding.timeText.isSelected
                        fragment.updatePermissionState()
                        fragment.mediaListFragment?.resetViewModel(selected)
                        fragment.videoListFragment?.resetViewModel(!selected)
                    }
                    return
                }
                // No media permission was granted.
                if (!fragment.initialized) {
                    fragment.parentFragmentManager.popBackStack()
                }
            }
        }
    }
}
