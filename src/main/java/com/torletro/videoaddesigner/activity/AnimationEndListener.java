/*
 * Hides a view when its animation ends and delays the caller's end callback until the next layout
 * pass; start and repeat events do nothing.
 */
package com.torletro.videoaddesigner.activity;

import android.view.View;
import android.view.animation.Animation;

public class AnimationEndListener implements Animation.AnimationListener {
   public final Animation.AnimationListener listener;
   public final View view;

   public AnimationEndListener(BrandKitActivity activity, View view, Animation.AnimationListener listener) {
      this.view = view;
      this.listener = listener;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      View view = this.view;
      // The layout listener is added before the view is set GONE, so the layout that hiding the
      // view causes is the one that fires it.
      view.getViewTreeObserver().addOnGlobalLayoutListener(new AnimationEndLayoutListener(this, animation));
      view.setVisibility(View.GONE);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
