/*
 * Runs one deferred action on a target, with the kind fixed at construction choosing the action.
 * The actions are: signalling download completion, cancelling, dismissing a snackbar, scrolling
 * colors to position 0, syncing the animation list with the current text clip, or finishing a
 * progress dialog. Kind 4 looks up the clip's in, out or loop animation in the adapter and moves
 * the selection there.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import com.torletro.cheetah.movie.TextClip
import com.google.android.material.snackbar.Snackbar
import app.textanimation.TitleAnimations
import kotlin.math.max

class TextToolRunnable(private val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as TextDraggableFragment.TextDownloadListener).onDownloadAllComplete()
            // A null target is allowed here and skips the call.
            1 -> (target as AIZenvinoFragment.AIZenvinoConfirmAbandonListener?)?.onCanceled()
            2 -> (target as Snackbar).dismiss()
            3 -> (target as FontColorFragment).scrollColorsTo(0)
            4 -> {
                val animationFragment = target as TextAnimationToolSubFragment
                val movieEffectClip = animationFragment.currentTimelineUnit
                // Nothing happens unless the current unit holds a TextClip.
                if (movieEffectClip != null && movieEffectClip.timelineClip is TextClip) {
                    val clip = movieEffectClip.timelineClip as TextClip
                    val effectGuid = when (animationFragment.animationType) {
                        AnimationPhase.IN -> TitleAnimations.inName(clip.startingMotionPath)
                        AnimationPhase.OUT -> TitleAnimations.outName(clip.endingMotionPath)
                        AnimationPhase.LOOP -> TitleAnimations.loopName(clip.loopingMotionPath)
                    }
                    val adapter = animationFragment.adapter
                    var position = adapter.items.indexOfFirst { it.guid == effectGuid }
                    // An effect that is not in the list gives -1, which falls back to the first
                    // item.
                    position = max(0, position)
                    // The scroll is posted and checks the binding again, because the binding may
                    // be gone by the time it runs.
                    animationFragment.binding!!.list.post {
                        animationFragment.binding?.list?.scrollToPosition(position)
                    }
                    val previous = adapter.selectedPosition
                    val current = position
                    // If the selection is unchanged, the method returns early and skips the redraw
                    // and onAnimationSelected.
                    if (previous == current)
                        return
                    // The old row is redrawn with payload false, then the new row with payload
                    // true.
                    adapter.notifyItemChanged(previous, false)
                    adapter.selectedPosition = current
                    adapter.notifyItemChanged(current, true)
                    animationFragment.onAnimationSelected(position)
                }
            }
            else -> {
                val textDraggableFragment = target as TextDraggableFragment
                textDraggableFragment.progressDialog.finishProgress()
            }
        }
    }
}
