/*
 * Makes the preview screen's animation view visible when the animator starts. Cancel, end and
 * repeat do nothing here, so this listener never hides the view again.
 */
package com.torletro.videoaddesigner.activity;

import android.animation.Animator;
import android.view.View;

public class TemplateAnimatorListener implements Animator.AnimatorListener {
   public final TemplatePreviewActivity activity;

   public TemplateAnimatorListener(TemplatePreviewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      this.activity.binding.animationView.setVisibility(View.VISIBLE);
   }
}
