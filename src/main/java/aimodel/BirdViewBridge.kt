/*
 * Links the mask-drawing view's bird-view delegate to this fragment's views. It toggles the
 * removal progress dialog, supplies the bird image view, pins cardFirst to the parent's start or
 * end edge with an animated constraint change, mirrors visibility onto cardFirst, and shows each
 * removal bitmap in photoView. The alignment field keeps the last applied side so repeated
 * notifications leave the layout alone.
 */
package aimodel

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.ui.widget.MaskDrawingSubsamplingScaleImageView
import com.davemorrissey.labs.subscaleview.ImageSource

class BirdViewBridge(
    private val fragment: ObjectRemovalFragment,
) : MaskDrawingSubsamplingScaleImageView.BirdViewDelegate {

    /**
     * Starts at LEFT, so an initial LEFT notification returns early and leaves cardFirst's
     * constraints as they are.
     */
    private var alignment: MaskDrawingSubsamplingScaleImageView.BirdViewAlignment =
        MaskDrawingSubsamplingScaleImageView.BirdViewAlignment.LEFT

    override fun applyRemoval(finished: Boolean) {
        // The tool type is set before either branch. false dismisses the dialog, and true shows it
        // only when it is not already added, so it is never shown twice.
        fragment.progressDialog.setToolType(StyleProgressDialog.StyleToolType.ApplyRemoval)
        if (!finished) {
            fragment.progressDialog.dismissAllowingStateLoss()
        } else if (!fragment.progressDialog.isAdded) {
            fragment.progressDialog.show(fragment.parentFragmentManager, null)
        }
    }

    override fun getBirdView(): ImageView =
        fragment.binding.birdImageView

    override fun onBirdViewAlignmentChange(alignment: MaskDrawingSubsamplingScaleImageView.BirdViewAlignment) {
        if (this.alignment == alignment) return
        this.alignment = alignment
        val leftAlign = alignment == MaskDrawingSubsamplingScaleImageView.BirdViewAlignment.LEFT
        val layoutParams = fragment.binding.cardFirst.layoutParams as ConstraintLayout.LayoutParams
        // 0 is ConstraintLayout's parent id and -1 is unset, so LEFT gives startToStart=parent and
        // endToEnd unset; RIGHT swaps them.
        layoutParams.startToStart = if (leftAlign) 0 else -1
        layoutParams.endToEnd = if (leftAlign) -1 else 0
        fragment.binding.cardFirst.layoutParams = layoutParams
        // Runs after the new params are assigned but before the next layout pass, so the move to
        // the other edge is animated with the default transition.
        TransitionManager.beginDelayedTransition(fragment.binding.rootLayout, null)
    }

    override fun onBirdViewVisibilityChange(visibility: Int) {
        // Writes only on a real change, skipping redundant visibility updates.
        if (fragment.binding.cardFirst.visibility != visibility) {
            fragment.binding.cardFirst.visibility = visibility
        }
    }

    override fun updateRemovalImageView(removalBitmap: Bitmap) {
        val source = ImageSource.bitmap(removalBitmap)
        fragment.binding.photoView.setImage(source)
    }
}
