/*
 * Sends clicks on the media picker screen to the owning fragment. Each control gets its own
 * listener, and the integer action is fixed when the listener is created. A tab click switches the
 * source type only when its guarding binding flag is not already selected. The permission button
 * asks for the image or the video read permission, depending on that flag. Actions 3 and 4 pop the
 * parent back stack. Action 2 shows a confirm dialog whose positive runnable is a credit task with
 * code 13.
 */
package com.torletro.videoaddesigner.ui.widget

import android.Manifest
import android.view.View
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditTaskRunnable
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment

class MediaPickerClickListener(
    val fragment: MediaPickerFragment,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // video tab
            0 -> {
                val binding = fragment.binding
                if (!binding.durationText.isSelected) {
                    fragment.selectSource(SourceCategoryFragment.SourceType.Video)
                }
            }
            // allow access button
            1 -> {
                val binding = fragment.binding
                // Only one permission is requested per click. It is chosen by the same timeText
                // flag that guards the photo tab switch below.
                val permission = if (binding.timeText.isSelected)
                    Manifest.permission.READ_MEDIA_IMAGES
                else
                    Manifest.permission.READ_MEDIA_VIDEO
                fragment.permissionLauncher.launch(arrayOf(permission))
            }
            // show the confirmation dialog
            2 -> {
                val activity = fragment.activity
                // fragment.activity is null once the fragment is detached, and in that case the
                // click does nothing.
                if (activity != null) {
                    DialogManager.showConfirmDialog(
                        activity,
                        fragment.getString(R.string.projects_abandon_draft),
                        fragment.getString(R.string.projects_abandon_draft_content),
                        null,
                        null,
                        fragment.getString(R.string.feedback_ok),
                        CreditTaskRunnable(fragment, 13),
                    )
                }
            }
            // close: pop back
            3 -> {
                fragment.parentFragmentManager.popBackStack()
            }
            // close: pop back
            4 -> {
                fragment.parentFragmentManager.popBackStack()
            }
            // photo tab
            else -> {
                val binding = fragment.binding
                if (!binding.timeText.isSelected) {
                    fragment.selectSource(SourceCategoryFragment.SourceType.Photo)
                }
            }
        }
    }
}
