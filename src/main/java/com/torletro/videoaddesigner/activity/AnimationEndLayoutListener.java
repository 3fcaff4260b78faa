/*
 * Delivers a delayed animation-end event. AnimationEndListener registers it after hiding its view;
 * on the next global layout it passes the finished animation to the wrapped listener, if there is
 * one.
 */
package com.torletro.videoaddesigner.activity;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

public class AnimationEndLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final Animation animation;
   public final AnimationEndListener wrapper;

   public AnimationEndLayoutListener(AnimationEndListener wrapper, Animation animation) {
      this.wrapper = wrapper;
      this.animation = animation;
   }

   @Override
   public final void onGlobalLayout() {
      AnimationEndListener wrapper = this.wrapper;
      // Unregistering first means each registration forwards the event at most once, even if more
      // layout passes follow.
      wrapper.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      if(wrapper.listener != null) {
         wrapper.listener.onAnimationEnd(this.animation);
      }

   }
}
