package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.View;
import android.view.animation.Animation;

/**
 * Drives the category list's visibility around its animation: shown at start when animating in,
 * hidden at end when animating out, so it stays visible for the whole animation.
 */
public class VisibilityAnimationListener implements Animation.AnimationListener {
  public final MusicLocalFragment fragment;
  public final boolean visible;

  public VisibilityAnimationListener(MusicLocalFragment fragment, boolean visible) {
    this.fragment = fragment;
    this.visible = visible;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    if (visible) {
      this.fragment.binding.itemList.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {}

  @Override
  public final void onAnimationStart(Animation animation) {
    if (!visible) {
      this.fragment.binding.itemList.setVisibility(View.VISIBLE);
    }
  }
}
