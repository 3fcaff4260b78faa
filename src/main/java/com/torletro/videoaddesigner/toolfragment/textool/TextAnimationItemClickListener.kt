/*
 * Handles taps in the text animation list. Before applying the tap, it may show a message chosen
 * by comparing the clip's current paths with the active phase. It then sends the tapped animation
 * to the listener for the fragment's phase. Next it re-reads the clip's three paths, marks the
 * clip's extra info premium if any of them maps to purchase content, and selects the tapped item.
 * The duration callbacks open or close the footer panel.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.View
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationAdapter
import app.textanimation.TitleAnimations

internal class TextAnimationItemClickListener(private val fragment: TextAnimationToolSubFragment) : TextAnimationAdapter.ItemClickListener {
    override fun onAnimationClicked(guid: String, position: Int) {
        // Progress is read as 0 to 100, so 50 gives 0.5 × 0.3 = 0.15. Only the in and out phases
        // receive this duration.
        val binding = fragment.binding!!
        // animation length as a fraction of the clip, at most 0.3
        val duration = binding.footer.value.progress / 100.0f * 0.3f

        (fragment.currentTimelineUnit?.timelineClip as? com.torletro.cheetah.movie.TextClip)?.let { clip ->
            val inPath: String? = clip.startingMotionPath
            val outPath: String? = clip.endingMotionPath
            val loopPath: String? = clip.loopingMotionPath
            // Null or "PATH_NOEFFECT" counts as no animation. Picking loop while an in or out path
            // is set selects one id, and picking in or out while a loop path is set selects the
            // other. Otherwise nothing is shown.
            val strId: Int? = when {
                (inPath != null && inPath != "PATH_NOEFFECT" || outPath != null && outPath != "PATH_NOEFFECT") && fragment.animationType == AnimationPhase.LOOP -> 2131757554
                loopPath != null && loopPath != "PATH_NOEFFECT" && fragment.animationType != AnimationPhase.LOOP -> 2131757555
                else -> null
            }
            strId?.let { App.setViewText(it, binding.root) }
        }

        when (fragment.animationType) {
            AnimationPhase.IN -> {
                val path = TitleAnimations.inPath(guid)
                fragment.animationListener?.onInAnimationChanged(fragment.currentTimelineUnit, path, duration)
            }
            AnimationPhase.OUT -> {
                val path = TitleAnimations.outPath(guid)
                fragment.animationListener?.onOutAnimationChanged(fragment.currentTimelineUnit, path, duration)
            }
            AnimationPhase.LOOP -> {
                // A guid found as a key in loopPaths is replaced by its mapped value. Any other
                // guid is passed unchanged.
                val trueGuid = TitleAnimations.loopPaths.entries.find { it.key == guid }?.value ?: guid
                fragment.animationListener?.onLoopAnimationChanged(fragment.currentTimelineUnit, trueGuid)
            }
        }

        // update clip extra info
        (fragment.currentTimelineUnit?.timelineClip as? com.torletro.cheetah.movie.TextClip)?.let { clip ->
            val inAni = clip.startingMotionPath
            val outAni = clip.endingMotionPath
            val animation = clip.loopingMotionPath

            // Premium if any of the three names maps to content whose isPurchase() is true. Names
            // with no content count as not premium.
            var premiumAnimation = false
            // All three motion paths must be non-null here, because !! throws otherwise.
            val inAssetName = TitleAnimations.inName(inAni!!)
            if (fragment.adapter.getContent(inAssetName)?.isPurchase() == true) premiumAnimation = true
            val outAssetName = TitleAnimations.outName(outAni!!)
            if (fragment.adapter.getContent(outAssetName)?.isPurchase() == true) premiumAnimation = true
            val animationName = TitleAnimations.loopName(animation!!)
            if (fragment.adapter.getContent(animationName)?.isPurchase() == true) premiumAnimation = true

            // Falls back to scene 0 when there is no provider or scene info.
            val currentSceneIndex = fragment.sceneProvider?.getCurrentSceneInfo()?.sceneIndex?.get() ?: 0
            fragment.sceneProvider?.getSceneEditor()
                    ?.getClipExtraInfo(fragment.currentTimelineUnit, currentSceneIndex)
                    ?.apply {
                        this.isPremiumTitle = premiumAnimation
                    }

            // Runs even when no extra info was found to update.
            fragment.animationListener?.updatePremiumUsage()
        }

        fragment.selectAnimation(position)
    }

    override fun onDurationViewChanged() {
        // Opens the panel when the footer is GONE and closes it otherwise.
        fragment.animatePanel(fragment.binding!!.footer.root.visibility == View.GONE)
    }

    override fun onHideDurationView() {
        fragment.animatePanel(false)
    }
}
