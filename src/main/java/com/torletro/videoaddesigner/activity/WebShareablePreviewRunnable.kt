/*
 * Performs one UI step of the web template preview per instance, chosen by action: pausing the web
 * template, returning to project selection, applying the template, going back, hiding or fading
 * out the preview cover, starting playback, or animating the progress view into its done state.
 * Routes 1 and 3 call prepareToLeave before leaving.
 */
package com.torletro.videoaddesigner.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.view.View
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer

class WebShareablePreviewRunnable(val activity: WebShareablePreviewActivity, val action: Int):Runnable {
    override fun run() {
        when(action){
            0->{
                activity.binding.webView.evaluateJavascript(WebShareablePreviewActivity.buildJsCommand("pause-template"),SimpleValueCallback(1))
            }
            1->{
                WebShareablePreviewActivity.prepareToLeave()
                val intent = Intent(activity, ProjectSelectionActivity::class.java)
                // CLEAR_TOP brings an existing ProjectSelectionActivity to the front and finishes
                // the activities above it.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
            }
            2-> {
                val apply = App.getResString(R.string.apply_template)
                activity.processTemplate(apply)
            }
            3->{
                WebShareablePreviewActivity.prepareToLeave()
                activity.onBackPressed()

            }
            4 -> {
                activity.binding.previewCover.visibility = View.INVISIBLE
            }
            5->{
                // isCoverHidden makes the fade run only once; the preview is prepared first only
                // if it is not ready yet.
                if (!activity.isCoverHidden) {
                    activity.isCoverHidden = true
                    if (!activity.isReady) {
                        activity.preparePreview(false)
                    }

                    activity.binding.previewCover.animate().alpha(0f)
                    activity.binding.loadingView.visibility = View.GONE
                }
            }
            6 -> {
                // Without a loaded project there is nothing to play, so the action returns
                // silently.
                val movieEdit = ScenePlayer.getInstance().projectItem?.project ?: return
                activity.startPreview(movieEdit)
            }
            else ->{
                val p = activity.progressFragment

                val set = AnimatorSet()

                val pvhS = arrayOfNulls<PropertyValuesHolder>(1)
                val pvhScale = arrayOfNulls<PropertyValuesHolder>(1)
                val pvhAlpha = arrayOfNulls<PropertyValuesHolder>(1)

                val progressS = View.ALPHA
                pvhAlpha[0] = PropertyValuesHolder.ofFloat(progressS, 0f, 1f)

                val imageS = View.ALPHA
                val pvhFadeOut = PropertyValuesHolder.ofFloat(imageS, 1f, 0f)

                // The same fade-out holder drives both the progress text and the progress bar,
                // while the complete icon fades in, all over 300 ms.
                pvhS[0] = pvhFadeOut
                pvhScale[0] = pvhFadeOut

                set.playTogether(
                    ObjectAnimator.ofPropertyValuesHolder(p.binding.completeIcon, *pvhAlpha),
                    ObjectAnimator.ofPropertyValuesHolder(p.binding.progressText, *pvhS),
                    ObjectAnimator.ofPropertyValuesHolder(p.binding.progressView, *pvhScale)
                )
                set.duration = 300
                set.start()
            }
        }
    }
}
