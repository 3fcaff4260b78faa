/*
 * Runs once, after the footer is measured. It fits the scene size into the footer minus a shadow
 * margin and applies the result to two views. It then stores that size as the fragment's frame
 * size and posts a PiPTrimDelayedAction to the UI thread.
 */
package app.pip.trim

import android.view.ViewTreeObserver
import app.background.ImageSizeUtils
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment
import kotlin.math.ceil

class PiPTrimSizeListener(
    val trimFragment: PiPTrimMoveFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val fragment = trimFragment
        val binding = fragment.binding!!
        // Removed first so the size changes below do not make this run again.
        binding.footerLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val shadowSize = ceil(binding.cardView.cardElevation).toInt()
        // Four times the card elevation, rounded up; an elevation of 3.5 gives 16 px taken from
        // each dimension.
        val padding = shadowSize * 4

        val availW = binding.footerLayout.width - padding
        val availH = binding.footerLayout.height - padding

        // fitSize receives the scene's size and the available box, and its result sizes both
        // views.
        val thumbTarget = ScenePlayer.getInstance().sceneSize
        val scaledThumb = ImageSizeUtils.fitSize(
            thumbTarget.width, thumbTarget.height,
            availW, availH
        )

        val cardParams = binding.actionsLayout.layoutParams
        cardParams.width = scaledThumb.width
        cardParams.height = scaledThumb.height
        binding.actionsLayout.requestLayout()

        fragment.frameWidth = cardParams.width
        fragment.frameHeight = cardParams.height

        val shareParams = binding.iconShare.layoutParams
        shareParams.width = scaledThumb.width
        shareParams.height = scaledThumb.height
        binding.iconShare.requestLayout()

        // Posted only after frameWidth and frameHeight are stored.
        fragment.requireActivity().runOnUiThread(PiPTrimDelayedAction(fragment, 2));
    }
}
