/*
 * Runs once, after the status layout is measured, and lays out the trim view for a
 * picture-in-picture clip. It sizes a window for the trim length against the clip's duration and
 * offsets the thumbnail strip so the in-point lines up with that window. It then sizes the side
 * views on either side of the window and fills the strip with six thumbnails. containerWidth,
 * thumbWidth and sometimes inPointUs are written back to the fragment before updateTrimOffset is
 * called. Thumbnails come from the shared TrimThumbnailsManager; missing ones are requested in the
 * background, and each view gets whatever bitmap is cached at that moment.
 */
package app.pip.trim

import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.scene.tools.TrimThumbnailTask
import com.torletro.cesar.movie.Cut
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider

class PiPTrimLayoutListener(
    val trimFragment: PiPTrimMoveFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val fragment = trimFragment
        val binding = fragment.binding!!
        // Half the status width is the narrowest the window may be.
        val inset = binding.statusLayout.width / 2
        // Removed before the layout changes below, which cause new layout passes, so this method
        // does not run again.
        binding.statusLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val maxWidth = binding.statusLayout.width
        fragment.containerWidth = maxWidth

        val clipParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // When the trim length exceeds the clip, the in-point is reset to 0, the window fills the
        // width and a message replaces the title.
        if (fragment.trimLengthUs > fragment.clipDurationUs) {
            fragment.inPointUs = 0L
            clipParams.width = maxWidth

            binding.titleText.visibility = View.GONE
            binding.headerLayout.visibility = View.VISIBLE
            binding.subtitleText.setText(R.string.pip_trim_trim_view_description_too_short)
        } else {
            fragment.thumbWidth = maxWidth
            // A zero duration would divide by zero on the next step, so the container is hidden
            // and the rest is skipped.
            if (fragment.clipDurationUs == 0L) {
                binding.containerLayout.alpha = 0.0f
                return
            }
            // The window takes the trim's share of the full width; width 1000 and a trim of 2 s
            // out of 8 s gives 250.
            clipParams.width = (fragment.thumbWidth * fragment.trimLengthUs / fragment.clipDurationUs).toInt()
        }

        // Too-narrow clips are widened to the inset. The strip scales by the same ratio: inset 300,
        // width 200 gives factor 1.5.
        if (clipParams.width != 0 && clipParams.width < inset) {
            fragment.thumbWidth = fragment.thumbWidth * inset / clipParams.width
            clipParams.width = inset
        }

        // Zero means the trim equals the whole clip, so the window gets no margins; any other
        // value also keeps the division on the shift below from being by zero.
        val elapsedUs = fragment.clipDurationUs - fragment.trimLengthUs
        if (elapsedUs != 0L) {
            val totalPadding = fragment.containerWidth - clipParams.width
            // Centres the window, with any odd pixel going to the right margin; container 1000 and
            // window 251 give left 374 and right 375.
            val topPadding = (1.0f * totalPadding / 2.0f).toInt()
            clipParams.leftMargin = topPadding
            clipParams.rightMargin = totalPadding - topPadding

            val badgeLp = binding.badgeLayout.layoutParams as FrameLayout.LayoutParams
            badgeLp.width = fragment.thumbWidth

            val overflow = fragment.thumbWidth - clipParams.width
            // The in-point's share of the movable range (duration minus trim) picks how much of
            // the overflow lies left of the window; e.g. strip 1000, window 250 and left margin
            // 375: an in-point halfway gives 375 - 375 = 0, and an in-point of 0 gives -375, so
            // the strip starts at the window's left edge.
            val leftShift = (fragment.inPointUs * overflow / (fragment.clipDurationUs - fragment.trimLengthUs) - clipParams.leftMargin).toInt()

            badgeLp.leftMargin = -leftShift
            // Margins plus strip width add up to the container width.
            badgeLp.rightMargin = fragment.containerWidth - fragment.thumbWidth - badgeLp.leftMargin
            binding.badgeLayout.layoutParams = badgeLp
        } else {
            clipParams.leftMargin = 0
            clipParams.rightMargin = 0
        }
        binding.iconExtra.layoutParams = clipParams

        val leftParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The left view spans from the container's start to 5 px past the window's left edge.
        leftParams.width = clipParams.leftMargin + 5
        leftParams.leftMargin = 0
        leftParams.rightMargin = fragment.containerWidth - clipParams.leftMargin - 5
        binding.iconFavorite.layoutParams = leftParams

        val rightParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The right view mirrors the left one from the window's right edge.
        rightParams.width = clipParams.rightMargin + 5
        rightParams.leftMargin = fragment.containerWidth - clipParams.rightMargin - 5
        rightParams.rightMargin = 0
        binding.iconStatus.layoutParams = rightParams

        val textParams = binding.titleText.layoutParams as ConstraintLayout.LayoutParams
        // Adds to the title's existing margin so it starts at the window.
        textParams.leftMargin += clipParams.leftMargin
        binding.titleText.requestLayout()

        // Called only after the widths and in-point above are stored.
        fragment.updateTrimOffset(fragment.inPointUs)

        // The rotation comes from the current scene's editor; if the activity, scene or editor is
        // missing, USER_ROTATION_0 is used.
        val userRotation = if (fragment.activity is ToolListenerSceneProvider) {
            val p = fragment.activity as ToolListenerSceneProvider?
            val sceneInfo = p?.currentSceneInfo
            if (sceneInfo != null) {
                val editor = sceneInfo.editor
                if (editor != null) editor.userRotate else Cut.UserRotation.USER_ROTATION_0.flipType
            } else {
                Cut.UserRotation.USER_ROTATION_0.flipType
            }
        } else {
            Cut.UserRotation.USER_ROTATION_0.flipType
        }

        // The combined HV flip counts for both axes.
        val needFlippedH = userRotation == Cut.UserRotation.USER_ROTATION_HV_FLIP_0.flipType || userRotation == Cut.UserRotation.USER_ROTATION_H_FLIP_0.flipType
        val needFlippedV = userRotation == Cut.UserRotation.USER_ROTATION_HV_FLIP_0.flipType || userRotation == Cut.UserRotation.USER_ROTATION_V_FLIP_0.flipType

        val mgr = TrimThumbnailsManager.getInstance()
        mgr.activity = fragment.requireActivity()
        // The clip is set on the shared manager before the loop reads its thumbnails and duration.
        mgr.setClip(fragment.pipClip)

        // Six thumbnails; missing ones are loaded in the background.
        for (i in 0 until 6) {
            val imageView = ImageView(fragment.context)
            imageView.scaleX = if (needFlippedH) -1.0f else 1.0f
            imageView.scaleY = if (needFlippedV) -1.0f else 1.0f

            // Each view takes a sixth of the strip width, rounded down.
            val lp = FrameLayout.LayoutParams(fragment.thumbWidth / 6, ViewGroup.LayoutParams.MATCH_PARENT)
            val thumbMgr = TrimThumbnailsManager.getInstance()
            if (thumbMgr.thumbnails[i] == null) {
                // Evenly spaced from the start; a 12 s clip gives 0, 2, 4, 6, 8 and 10 s.
                val sampleTime = thumbMgr.clip.originalDurationUs / 6L * i
                val thumbTask = TrimThumbnailTask(thumbMgr, i, sampleTime)
                AsyncTask.execute(thumbTask)
            }
            // Read right after the task is queued, so this bitmap can still be null.
            imageView.setImageBitmap(thumbMgr.thumbnails[i])
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = lp

            binding.extrasLayout.addView(imageView)
        }
    }
}
