/*
 * Shows or hides the album list around a shrink or stretch animation. When showing, the list
 * becomes visible as the animation starts, so it can be seen growing. When hiding, it stays
 * visible until the animation ends and only then becomes invisible.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.view.View;
import android.view.animation.Animation;

public class PanelAnimationListener implements Animation.AnimationListener {

    public final boolean hiding;
    public final SourceCategoryFragment fragment;

    public PanelAnimationListener(SourceCategoryFragment fragment, boolean hide) {
        this.fragment = fragment;
        this.hiding = hide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (!hiding)
            fragment.binding.episodeList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (hiding)
            fragment.binding.episodeList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
